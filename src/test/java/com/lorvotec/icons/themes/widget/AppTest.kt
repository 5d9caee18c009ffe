/*
 * Base class for every Robolectric test here. Each subclass runs with HostShadows' asset and
 * wallpaper shadows, a paused Choreographer and utilcodex initialised. It gets helpers to launch
 * an activity, to move the main looper's clock in frame-sized steps, to pop the next started
 * activity, to read the latest toast and to build billing results. subscribe() sets the paid flag,
 * and the shared preferences are wiped after each test so that flag never leaks into the next one.
 */
package com.lorvotec.icons.themes.widget

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.android.billingclient.api.BillingResult
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The app under Robolectric, as the manifest joins it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostShadows.AssetFolders::class, HostShadows.Wallpaper::class])
abstract class AppTest {
    /**
     * Read on each use, because Robolectric creates a fresh Application for every test.
     */
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * One frame's delay in milliseconds, read again on every use; idle() and launch() step the
     * clock by it.
     */
    private val frame get() = ShadowChoreographer.getFrameDelay().toMillis()

    // The strips scroll and the ripple grows for ever: frames come only as idle() moves the clock
    // on, or idling would never end. Android creates the manifest's providers at start, where
    // utilcodex's runs Utils.init; Robolectric creates none.
    @Before
    fun startLikeAndroid() {
        ShadowChoreographer.setPaused(true)
        Utils.init(app)
    }

    // SPUtils keeps its instance from test to test
    @After
    fun clearPaidState() = SPUtils.getInstance().clear()

    /** The purchase check's own flag, set only by a test's call. */
    protected fun subscribe() = SPUtils.getInstance().put("is_login", true)

    /** Creates and shows the activity, then lets its first frame lay it out. */
    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle(frame) }

    /** Moves the clock on frame by frame, running what falls due. */
    protected fun idle(millis: Long) {
        var left = millis
        // Each step is at most one frame, and the last one is cut short, so the clock moves
        // exactly millis. With a 15 ms frame, 40 runs as 15, 15 and 10. Zero or a negative value
        // runs nothing.
        while (left > 0) {
            ShadowLooper.idleMainLooper(minOf(frame, left), TimeUnit.MILLISECONDS)
            left -= frame
        }
    }

    /**
     * Removes the intent from the application's queue of started activities, so each call returns
     * the next one; null once the queue is empty.
     */
    protected fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Null when no toast has been shown in this test.
     */
    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Only the response code is set, which is all that MyGoogleUtil.onPurchasesUpdated is given in
     * these tests.
     */
    protected fun billingResult(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()
}
