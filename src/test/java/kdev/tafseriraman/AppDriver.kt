package kdev.tafseriraman

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import kdev.tafseriraman.db.AppDatabaseProvider
import kdev.tafseriraman.db.AppDb
import kdev.tafseriraman.screen.DetailActivity
import kdev.tafseriraman.screen.detail.DetailFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * Drives the app the way the device does: the launcher activity named by the manifest, the main
 * looper run until the Rx work on io threads has come back.
 */
object AppDriver {

    /**
     * Robolectric keeps a class's statics from one test to the next, while each test gets a new
     * application and data directory: drop the database that AppDatabaseProvider holds for the
     * process, so the next test's start installs and opens its own.
     */
    fun endProcess() {
        // Reads the private static field by reflection, so renaming it in AppDatabaseProvider
        // breaks every test's teardown.
        val field = AppDatabaseProvider::class.java.getDeclaredField("database").apply { isAccessible = true }
        (field.get(null) as AppDb?)?.close()
        // Null makes the next start build a new database for the new data directory.
        field.set(null, null)
    }

    /**
     * Never throws on timeout; it returns false so the caller decides. With the 5000 ms default
     * and 10 ms sleeps this is about 500 rounds.
     */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives the io threads time to post their results to the main looper.
            Thread.sleep(10)
        }
        // One last idle delivers anything posted after the loop's final check.
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    fun launch(): ActivityController<out Activity> {
        val context = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() throws if the manifest declares no launcher activity or more than one.
        val name = context.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        return Robolectric.buildActivity(type, main.setClassName(context, name)).setup()
    }

    /** Starts the activity that [from] asked for with startActivity, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        val next = shadowOf(from).nextStartedActivity
        // Fails with the component that was started instead, not a later null view.
        check(next.component?.className == type.name) { "started ${next.component}" }
        return Robolectric.buildActivity(type, next).setup()
    }

    /** The reader's page at pager [item] once its verses have loaded. */
    fun page(reader: DetailActivity, item: Int): View {
        val pager = reader.findViewById<ViewPager>(R.id.quran_view_pager)
        idleUntil { pager.currentItem == item && pager.childCount > 0 }
        val fragment = pager.adapter!!.instantiateItem(pager, item) as DetailFragment
        idleUntil { fragment.view?.findViewById<View>(R.id.loading_view)?.visibility == View.GONE }
        return fragment.requireView()
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped so empty labels do not show in the output.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, path: String) {
        val root = activity.window.decorView
        // The window must already be laid out: createBitmap throws on a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).apply { parentFile?.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
