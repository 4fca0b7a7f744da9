/*
 * Writes bitmaps as JPEG files at full quality and returns where each was written.
 */
package com.belrivia.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片为JPEG
 */
public class ImageSaveUtil {

    /** Saves into the app's files folder under fileName; returns the saved file's absolute path. */
    public static String saveCameraBitmap(Context context, Bitmap bitmap, String fileName) {
        // For example, "detect.jpg" is saved as detect.jpg inside getFilesDir().
        return saveCameraBitmap2(context, bitmap, new File(context.getFilesDir(), fileName).getAbsolutePath());
    }

    /** Saves at path; returns the saved file's absolute path, or null when it can't be written. */
    public static String saveCameraBitmap2(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        // An existing file is overwritten. A missing parent folder makes the open throw
        // FileNotFoundException, which gives null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting; try-with-resources closes the stream even
            // if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
