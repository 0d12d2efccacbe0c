/*
 * Robolectric base class that drops the process-wide database after every test.
 */
package kdev.tafseriraman

import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun endProcess() = AppDriver.endProcess()
}
