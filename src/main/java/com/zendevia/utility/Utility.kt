/*
 * Declares providers of a unique id and of device and host-app facts. It also adds two helpers
 * that read the host app's own package and application info, using the flags-object overloads on
 * API 33 and later and the older int-flag calls before that.
 */
package com.zendevia.utility

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

interface UniqueIdProvider {
    fun getUUID(): String
}

/** Facts about the device and the host app that requests carry. */
interface EnvironmentInfoProvider {
    val language: String
    val OS: String
    val platform: String
    val osVersion: String
    val countryCode: String
    val displayWidth: Int
    val displayHeight: Int
    val systemCommaSeparatedLocales: String
    val hostAppVersionName: String?
}

/**
 * Flags of 0 request no optional fields.
 */
fun Context.getPackageInfoCompat(): PackageInfo =
    if (Build.VERSION.SDK_INT >= 33) packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    else @Suppress("DEPRECATION") packageManager.getPackageInfo(packageName, 0)

fun Context.getApplicationInfoCompat(): ApplicationInfo =
    if (Build.VERSION.SDK_INT >= 33) packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0))
    else @Suppress("DEPRECATION") packageManager.getApplicationInfo(packageName, 0)
