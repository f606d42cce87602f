package com.quararen.ut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap file helpers. */
public class BitmapUtils {

    /**
     * Writes the picture at srcPath to destPath, scaled down to at most 1280 px a side and compressed (PNG stays
     * lossless when keepPng); answers the written path, or srcPath when the picture can't be read or written.
     */
    public static String compressImage(String srcPath, String destPath, boolean keepPng) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) return srcPath;
        boolean png = keepPng && srcPath.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            return destPath;
        } catch (IOException e) {
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }
}
