package com.valdavio.podiumpodcast

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): starts the app from its launcher,
 * with the replacement servers, lets it run for a few seconds (`-Dstart.seconds=N`), then prints
 * the texts that the screen shows and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        Host.launch()
        Host.until { Host.activities.any { it is MainActivity } }
        Host.run(System.getProperty("start.seconds", "5").toLong() * 1000)
        val screen = Host.top.window.decorView
        println("Screen: ${Host.top.javaClass.simpleName}")
        print(screen, "  ")
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    private fun print(view: View, indent: String) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
