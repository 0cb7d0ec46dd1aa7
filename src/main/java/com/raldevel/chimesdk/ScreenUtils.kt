package com.raldevel.chimesdk

import android.content.Context

/**
 * Pixel sizes of the screen, read from the display metrics of the context's resources.
 */
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

fun getStatusBarHeight(context: Context): Int =
    context.resources.getDimensionPixelSize(R.dimen.status_bar_height)

/**
 * Rounds to the nearest pixel, so 120 dp at density 3 gives 360 px.
 */
fun dp2px(context: Context, dp: Int): Int =
    (dp * context.resources.displayMetrics.density + 0.5f).toInt()
