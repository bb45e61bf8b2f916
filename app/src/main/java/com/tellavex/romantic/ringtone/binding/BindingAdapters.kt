package com.tellavex.romantic.ringtone.binding

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.tellavex.romantic.ringtone.utils.AppLogger
import java.net.URL

/**
 * Binding adapters of the hand-written bindings. No image library is in the build: the view gets
 * a plain placeholder, and a given URL is fetched on a background thread.
 */
object BindingAdapters {

    @JvmStatic
    @BindingAdapter("imageUrl")
    fun loadImage(view: ImageView, url: String?) {
        view.setImageDrawable(ColorDrawable(Color.parseColor("#F8BBD0")))
        if (url.isNullOrEmpty()) return
        Thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                if (bitmap != null) view.post { view.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                AppLogger.logError(e, "load image failed: $url")
            }
        }.start()
    }
}
