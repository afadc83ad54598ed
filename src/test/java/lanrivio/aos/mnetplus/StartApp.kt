package lanrivio.aos.mnetplus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.RestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start under Robolectric, its host here: starts the REST back-end stand-in, points the
 * app at it, launches the manifest's LAUNCHER activity and prints what its first screen shows.
 * Not part of the test run: `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val backend = RestBackend("rtmp://127.0.0.1:1935/live", emptyMap()).start()
        System.setProperty("app.api.url", backend.url)
        System.setProperty("app.log.url", backend.url)
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        println("Activity: ${activity.javaClass.name}")
        show(activity.window.decorView.findViewById(android.R.id.content), "")
        backend.stop()
    }

    private fun show(view: View, indent: String) {
        val id = if (view.id > 0 && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else "-"
        val text = (view as? TextView)?.let { " text=\"${it.text}\" hint=\"${it.hint ?: ""}\"" } ?: ""
        println("$indent${view.javaClass.simpleName} id=$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}
