/*
 * Walks the app's screens with no input. Starting from the launcher intent, it launches each
 * activity, lets 3.5 s of clock run, draws the window's decor view into a bitmap and saves it as a
 * PNG. It then follows the next activity that screen started. The walk stops at the first screen
 * that starts nothing in that time.
 */
package com.lorvotec.icons.themes.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, not a test (the README's start command runs it): Robolectric, Android's host here,
 * loads the manifest, creates IconApp and launches the launcher activity; each activity that the app
 * starts is followed, and each screen is printed and saved as target/screens/<activity>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val screens = File("target/screens").apply { mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = launch(type, intent)
            // 3.5 s covers the splash screen's three-second hand-off, which AppStartTest checks.
            idle(3500)
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size; launch() has already run one frame
            // of layout.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val png = File(screens, "${type.simpleName}.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: ${type.name} -> $png")
            // Only the first activity each screen started is followed; any others are left in the
            // queue.
            intent = nextStarted()
        }
    }
}
