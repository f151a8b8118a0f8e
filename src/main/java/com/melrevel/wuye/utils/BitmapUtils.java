package com.melrevel.wuye.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.silinkeji.wuguan.R;

import org.xutils.image.ImageOptions;

/**
 * Photo helpers: camera rotation, upload-sized decoding and the full-size preview options.
 */
public class BitmapUtils {

    // Longest side of a decoded upload picture.
    private static final int UPLOAD_MAX_SIDE = 1280;

    public static ImageOptions previewImageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.loadingpic)
            .setFailureDrawableId(R.drawable.loadingpic)
            .build();

    /**
     * EXIF orientation of the picture in degrees (0, 90, 180 or 270).
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    // A new bitmap; the caller recycles the source.
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Decodes the file sampled down so its longest side is at most UPLOAD_MAX_SIDE. Null when
     * the file is no picture.
     */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > UPLOAD_MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
