/*
 * Inflates a shared placeholder layout in onCreateView, then fills its title, description and icon
 * in onViewCreated by calling the subclass hooks. The binding is held only from onCreateView until
 * onDestroyView.
 */
package com.calrefen.app.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calrefen.app.R
import com.calrefen.app.databinding.FragmentComingSoonBinding

/** Placeholder screen for tabs not built yet; subclasses supply title and description. */
abstract class ComingSoonFragment : Fragment() {

    private var _binding: FragmentComingSoonBinding? = null
    /**
     * This throws if read before onCreateView or after onDestroyView, so only touch it while the
     * view exists.
     */
    private val binding get() = _binding!!

    protected abstract fun getTabTitle(): String
    protected abstract fun getTabDescription(): String
    protected open fun getTabIcon(): Int = R.drawable.ic_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComingSoonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtTitle.text = getTabTitle()
        binding.txtDesc.text = getTabDescription()
        binding.imgIcon.setImageResource(getTabIcon())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be freed while the fragment instance
        // itself outlives its view, as on the back stack.
        _binding = null
    }
}
