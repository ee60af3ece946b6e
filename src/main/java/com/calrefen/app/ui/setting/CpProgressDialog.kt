package com.calrefen.app.ui.setting

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.calrefen.app.databinding.DialogCpProgressBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// CpProgressDialog — modal progress dialog with step text, progress bar and percent:
// - % rises with a short animation (ไม่กระโดดทันที)
// - "crawl" (trickleTo) while waiting on suspend work, so the bar keeps moving slowly rather than stuck
class CpProgressDialog(private val ctx: Context) {

    private val binding = DialogCpProgressBinding.inflate(LayoutInflater.from(ctx))
    private val dialog = AlertDialog.Builder(ctx)
        .setView(binding.root).setCancelable(false).create()   // กดนอก/back ปิดไม่ได้
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var pct = 0
    private var trickleJob: Job? = null
    private var anim: ValueAnimator? = null

    fun show(step: String, start: Int) {
        pct = start.coerceIn(0, 100)
        binding.cpStep.setText(step)
        binding.cpBar.setProgressCompat(pct, false)
        binding.cpPct.setText("$pct%")
        dialog.show()
        // พื้นหลัง window โปร่งใส + กว้าง 250dp
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // At density 2.0 the window is 500px wide.
            setLayout((250 * ctx.resources.displayMetrics.density).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /** set step + % target — animates up over 360ms, never goes down */
    fun set(target: Int, step: String? = null) {
        // The crawl is stopped first so it does not bump pct while the animator is writing it.
        stopTrickle()
        if (step != null) binding.cpStep.setText(step)
        // The lower bound is the current pct, so a smaller target holds the bar where it is
        // instead of moving it back.
        val to = target.coerceIn(pct, 100)
        // The previous animation stops, so it cannot write its lower values after this one.
        anim?.cancel()
        anim = ValueAnimator.ofInt(pct, to).apply {
            duration = 360
            addUpdateListener { a ->
                val v = a.animatedValue as Int; pct = v
                binding.cpBar.setProgressCompat(v, false); binding.cpPct.setText("$v%")
            }
            start()
        }
    }

    /** while waiting for suspend work — raises pct by 1 every 700ms until cap */
    fun trickleTo(cap: Int) {
        stopTrickle()
        trickleJob = scope.launch {
            while (isActive) {
                delay(700)
                // Reaching cap does not end the loop; it keeps waking every 700ms until
                // stopTrickle or dismiss. Going from 40 to cap 60 takes 14s.
                if (pct < cap) { pct += 1; binding.cpBar.setProgressCompat(pct, true); binding.cpPct.setText("$pct%") }
            }
        }
    }

    fun stopTrickle() { trickleJob?.cancel(); trickleJob = null }

    fun dismiss() {
        // After scope.cancel this dialog cannot trickle again; a later trickleTo coroutine never
        // runs.
        stopTrickle(); scope.cancel()
        runCatching { if (dialog.isShowing) dialog.dismiss() }
    }
}
