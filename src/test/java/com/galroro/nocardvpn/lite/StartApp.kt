/*
 * Launches the app's main screen under Robolectric with native graphics, prints the texts of each
 * open window, and then draws all windows into one PNG. AppRunner supplies the activity, the
 * idling and the window list. The first window sets the image size, and the rest are painted over
 * it in list order.
 */
package com.galroro.nocardvpn.lite

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (`mvn -B -q test -Dtest=StartApp`): launches the app, prints what is on screen, saves target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = AppRunner.launchMain().get()
        AppRunner.idle(15)
        val windows = AppRunner.windows(activity)
        windows.forEach { println("SCREEN ${it.javaClass.simpleName}: " + AppRunner.texts(it).joinToString(" | ")) }

        // `first()` throws if no window is open. Every other window is laid over this one.
        val root = windows.first()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { w ->
            canvas.save()
            // This centers each window on the first. For example, a 1080×1920 root and an 800×600
            // dialog give an offset of (140, 660), while the root itself gets (0, 0).
            canvas.translate((root.width - w.width) / 2f, (root.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        val png = File(System.getProperty("user.dir"), "target/screen.png")
        // PNG is lossless, so the quality of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT $png")
    }
}
