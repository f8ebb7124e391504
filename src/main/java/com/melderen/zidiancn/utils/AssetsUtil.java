/*
 * Opens a file from the app's assets by its path and decodes it into a Bitmap. Read failures are
 * caught, so callers only need to check for null.
 */
package com.melderen.zidiancn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * 读取assets中的图片; null when the file is missing or can't be read.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // decodeStream returns null without throwing when the bytes are not an image, so null
            // also covers a file that is not an image.
            Bitmap image = BitmapFactory.decodeStream(is);
            is.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
