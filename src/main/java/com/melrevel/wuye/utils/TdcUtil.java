/*
 * Encodes text as a 500 by 500 black-and-white QR code bitmap with ZXing, using UTF-8 and a
 * quiet-zone margin of 1. Empty input and encoding failures give null, and failures are logged.
 */
package com.melrevel.wuye.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images (二维码), with ZXing.
 */
public class TdcUtil {

    private static final int SIZE = 500;

    // Null when the content is empty or can't be encoded.
    public static Bitmap createQRImage(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // The UTF-8 hint lets non-Latin text such as Chinese be encoded correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            // One int per pixel, 250000 for a 500 px side, filled row by row so that index y*500+x
            // lines up with setPixels using a stride of SIZE.
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            return bitmap;
        } catch (Exception e) {
            Logger.e("TdcUtil", e);
            return null;
        }
    }
}
