package app.bitmap

import app.bitmap.b_2
import mj.c0_2
import nj.d_2

object ReusableBitmapFactories {
    @JvmStatic
    fun createFactory(poolFactory: c0_2, platformDecoder: d_2, closeableReferenceFactory: ej.a_2): b_2 {
        // Each call takes a pool from poolFactory.b() and hands it to a new factory.
        val bitmapPool = poolFactory.b()
        return ReusableBitmapFactory(bitmapPool, closeableReferenceFactory)
    }
}
