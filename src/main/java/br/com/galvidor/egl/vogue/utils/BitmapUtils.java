package br.com.galvidor.egl.vogue.utils;

import android.graphics.Bitmap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapUtils {

    @Inject
    public BitmapUtils() {
    }

    /** width * height * bytes per pixel of the config (4 when the config is null or unknown), at most Integer.MAX_VALUE. */
    public int getEstimatedBitmapSizeInBytes(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        if (config == Bitmap.Config.ALPHA_8) {
            bytesPerPixel = 1;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            bytesPerPixel = 2;
        } else {
            bytesPerPixel = 4;
        }
        return (int) Math.min((long) width * height * bytesPerPixel, Integer.MAX_VALUE);
    }
}
