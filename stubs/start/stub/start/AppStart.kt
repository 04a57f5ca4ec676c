/*
 * The app's start, not a test (surefire's default includes leave it out): starts the server
 * stand-in, launches the app under Robolectric, lets the 2 s splash pass, writes
 * target/screen.png of what the user then sees and prints its visible texts.
 * Run it with the README's start command.
 */
package stub.start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = AppHost.launch()
        AppHost.idleUntil(3) { false }
        AppHost.screenshot(activity, File("target/screen.png"))
        println("== ${activity.javaClass.simpleName}: target/screen.png ==")
        AppHost.visibleTexts(activity).forEach { println(it) }
    }
}
