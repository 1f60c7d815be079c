package app.bitmap

import android.graphics.Bitmap
import app.bitmap.b_2
import mj.i_2

class ReusableBitmapFactory(private val bitmapPool: i_2, private val closeableReferenceFactory: ej.a_2) : b_2() {

    override fun d(width: Int, height: Int, bitmapConfig: Bitmap.Config): ai.a_2<Bitmap> {
        val bitmap = bitmapPool.get(sj.a_2.f(width, height, bitmapConfig)) as Bitmap
        // The pooled bitmap must hold at least width × height × sj.a_2.e(config) bytes before
        // reconfigure reuses its memory.
        check(bitmap.allocationByteCount >= width * height * sj.a_2.e(bitmapConfig))
        bitmap.reconfigure(width, height, bitmapConfig)
        return closeableReferenceFactory.c(bitmap, bitmapPool)
    }
}
