/*
 * Static wrappers over View and ViewTreeObserver calls, plus a YUV-to-Bitmap converter that picks
 * one of two PictureHelper routines depending on whether a Context is given.
 */
package com.renbelia.mobile.android.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

public class CompatHelper {

    public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver,
                                                  ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static Bitmap convertYuvImageToBitmap(@Nullable Context context, byte[] data, int width, int height) {
        // A null context selects the compat routine, which takes no Context; otherwise the
        // Context-based conversion is used.
        if (context != null) {
            return PictureHelper.YuvToBitmap(context, data, width, height);
        } else {
            return PictureHelper.YuvToBitmapCompat(data, width, height);
        }
    }

}
