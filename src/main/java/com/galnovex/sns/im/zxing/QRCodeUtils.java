/*
 * Converts between QR code images and text with ZXing. scanningImage downsamples an image file,
 * turns its pixels into a luminance source and decodes them as a QR code. encodeTextToQRCode
 * renders a string into a black-and-white ARGB bitmap and can draw an icon over its center. Both
 * methods are static and share only the two colour constants. Each returns null instead of
 * throwing when the input is empty or when decoding or encoding fails.
 */
package com.galnovex.sns.im.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

public class QRCodeUtils {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * 扫描二维码图片
     *
     * @param path 图片路径
     * @return 解析结果，失败时为null
     */
    public static Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight. The
        // sample size is the height divided by 200, truncated. A 1000-pixel-tall image gives 5;
        // anything under 200 pixels gives 0, which is raised to 1, meaning no downscaling.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile gives null for a missing or non-image file, and that is reported the same way
        // as a failed scan.
        if (scanBitmap == null) {
            return null;
        }
        int width = scanBitmap.getWidth();
        int height = scanBitmap.getHeight();
        int[] pixels = new int[width * height];
        scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        // Any decode failure, including no QR code being found, is caught and turned into null.
        try {
            return reader.decode(bitmap1, hints);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * @param contents        data to encode.
     * @param dimension       The preferred dimension, in pixels.
     * @param centerImage     Center icon, may be null.
     * @return Bitmap containing the encoded QRCode.
     */
    public static Bitmap encodeTextToQRCode(String contents, int dimension, Bitmap centerImage) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        
        Map<EncodeHintType, Object> hints = null;
        // Hints stay null for text whose characters all fit in one byte, so the writer's default
        // character set applies; only wider text gets an explicit charset.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (Exception iae) {
            return null;
        }

        // The matrix size, not the requested dimension, decides the bitmap size. Pixels are stored
        // row by row at index y*width+x.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (centerImage != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            // The icon is scaled into a square one eighth of the code's width, centered on the
            // bitmap. For a 400-pixel code, centerWidth is 50 and the rect spans 175 to 225 on
            // both axes.
            int centerWidth = width / 8;
            Rect rect = new Rect(width / 2 - centerWidth / 2,
                    height / 2 - centerWidth / 2,
                    width / 2 + centerWidth / 2,
                    height / 2 + centerWidth / 2);
            canvas.drawBitmap(centerImage, null, rect, mPaint);
        }
        return bitmap;
    }

    /**
     * Returns UTF-8 when any character is above 0xFF, as with Chinese text, and null when every
     * character is at most 0xFF, such as plain ASCII.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

}
