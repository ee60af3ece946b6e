package com.calrefen.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start in its host (README: `mvn -B test -Dtest=AppStart`; left out of the test run): the
 * stand-ins on loopback, the launcher activity from the manifest, what its screen shows, then, with a
 * stored session, the screen it routes to.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test fun start() {
        println("router stand-in: 127.0.0.1:${Stands.router.port}, cloud stand-in: ${Stands.cloud.baseUrl}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Stands.ctx.packageName)
        val info = Stands.ctx.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        show(Robolectric.buildActivity(cls, launcher).setup().get())

        Stands.signedIn()
        val again = Robolectric.buildActivity(cls, launcher).setup().get()
        waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        val next = shadowOf(again).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get())
    }

    private fun show(a: Activity) {
        println("== ${a.javaClass.simpleName}")
        fun walk(v: View) {
            if (v is TextView && v.isShown && v.text.isNotBlank()) println("  ${v.text}")
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.window.decorView)
    }
}
