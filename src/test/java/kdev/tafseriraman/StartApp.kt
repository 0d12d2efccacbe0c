package kdev.tafseriraman

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the app from its manifest, waits for the surah list, prints
 * what the screen shows and writes target/screen.png. Not a test; the default test run skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Runs as a test only so a JUnit runner can start it. Native graphics make draw() give real
     * pixels for the screenshot.
     */
    @Test
    fun start() {
        val activity = AppDriver.launch().get()
        val list = activity.findViewById<RecyclerView>(R.id.surat_list)
        AppDriver.idleUntil { list.childCount > 0 }
        AppDriver.texts(activity.window.decorView).forEach(::println)
        // The path is relative to the test run's working directory.
        AppDriver.screenshot(activity, "target/screen.png")
        println("screenshot: target/screen.png")
    }
}
