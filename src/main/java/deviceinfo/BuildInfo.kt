/*
 * Captures the device's build identifiers from android.os.Build in an immutable value.
 */
package deviceinfo

import android.os.Build

data class BuildInfo(
    val fingerprint: String,
    val model: String,
    val manufacturer: String,
    val hardware: String,
    val product: String,
    val brand: String,
    val device: String,
    val board: String,
    val bootLoader: String
) {
    /**
     * This no-argument constructor copies each value from the matching android.os.Build static
     * field when it is called.
     */
    constructor() : this (
        fingerprint = Build.FINGERPRINT,
        model = Build.MODEL,
        manufacturer = Build.MANUFACTURER,
        hardware = Build.HARDWARE,
        product = Build.PRODUCT,
        brand = Build.BRAND,
        device = Build.DEVICE,
        board = Build.BOARD,
        bootLoader = Build.BOOTLOADER
    )
}
