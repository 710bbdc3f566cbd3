/*
 * Renders QR codes as ARGB bitmaps with ZXing, one matrix module per pixel colour. A second method
 * can paint a logo over the centre of such a bitmap. Callers make the code first and then pass it,
 * with a logo, to addLogoQRCode.
 */
package com.ralrenex.lorvinex.QRCode.QRCode.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成二维码图片，可在中间加上logo。
 */
public final class EncodingHandler {

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private EncodingHandler() {
    }

    /**
     * @param content 二维码内容
     * @param size    边长（像素）
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // UTF-8 is set so text outside Latin-1, such as Chinese, is encoded correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 最高纠错等级，中间盖上logo后仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // The bitmap takes the matrix's own dimensions rather than size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major fill, where index y * width + x matches the layout setPixels reads
                // with stride width.
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 在二维码中间画上logo，logo缩放到二维码边长的1/5；失败时返回null。
     */
    public static Bitmap addLogoQRCode(Bitmap qrcode, Bitmap logo) {
        // Null inputs, or an empty image or logo, give null rather than a bitmap.
        if (qrcode == null || logo == null) {
            return null;
        }
        int width = qrcode.getWidth();
        int height = qrcode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (width == 0 || height == 0 || logoWidth == 0 || logoHeight == 0) {
            return null;
        }
        // The factor makes the logo one fifth of the code's width, and the same factor is applied
        // to height so the logo keeps its aspect ratio. Example: a 500-pixel code and a 200-pixel
        // logo give 0.5, so the logo is drawn 100 pixels wide.
        float scale = width / 5f / logoWidth;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(qrcode, 0, 0, null);
            // Scaling around the centre after drawing the code affects only the logo. Because the
            // logo is placed centred in unscaled coordinates, it stays centred after scaling.
            canvas.scale(scale, scale, width / 2f, height / 2f);
            canvas.drawBitmap(logo, (width - logoWidth) / 2f, (height - logoHeight) / 2f, null);
        } catch (Exception e) {
            return null;
        }
        return result;
    }
}
