package preferences

import android.content.Context
import android.content.SharedPreferences

/** The preferences the first SDK version kept (the legacy "guest_id" lives there). */
fun Context.getPreferences(): SharedPreferences = getSharedPreferences("fw_sdk_preferences", Context.MODE_PRIVATE)
