/*
 * Host glue for runs and tests, not part of the app: starts the server stand-in on a free port of
 * this machine, points the app's "sfwj.server" setting at it, and starts the app under
 * Robolectric the way Android does, from the manifest's launcher activity.
 */
package stub.start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.PatrolServer
import java.io.File
import java.net.InetAddress
import java.time.Duration

object AppHost {

    val server: MockWebServer by lazy {
        MockWebServer().apply {
            setDispatcher(PatrolServer())
            start(InetAddress.getLoopbackAddress(), 0)
            System.setProperty("sfwj.server", url("/").toString())
        }
    }

    /** Launches the launcher activity, lets the splash pass and answers the activity it starts. */
    fun launch(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(launcher)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        return start(shadowOf(app).nextStartedActivity)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until the condition holds, giving the server's answers time to arrive. */
    fun idleUntil(seconds: Int = 10, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The window roots the user sees: the activity's, then each showing dialog's on top. */
    fun windows(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter(Dialog::isShowing).map { it.window!!.decorView }

    fun visibleTexts(activity: Activity): List<String> = windows(activity).flatMap { texts(it) }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull((view.text?.takeIf { it.isNotEmpty() } ?: view.hint)?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        windows(activity).drop(1).forEach { dialog ->
            if (dialog.width == 0) {
                dialog.measure(View.MeasureSpec.makeMeasureSpec(root.width * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.AT_MOST))
                dialog.layout(0, 0, dialog.measuredWidth, dialog.measuredHeight)
            }
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
