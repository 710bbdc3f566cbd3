package com.ralrenex.lorvinex.QRCode.QRCode.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.QRCode.QRCode.camera.CameraManager;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.Hashtable;

/**
 * Wraps one MultiFormatReader, so an instance is not meant to be used from two threads at once;
 * each decode resets the reader when it finishes.
 */
public class Decoder {

    private MultiFormatReader multiFormatReader;

    public Decoder(Hashtable<DecodeHintType, Object> hints) {
        this.multiFormatReader = new MultiFormatReader();
        // The hints are fixed here and reused by every decodeWithState call, which reads them
        // without being given them again.
        this.multiFormatReader.setHints(hints);
    }

    /**
     * Decodes a camera preview frame, rotating it by 90 degrees first.
     * @param data     the preview frame data
     * @param width    the frame width
     * @param height   the frame height
     * @return         the decode result, or null if nothing was found
     */
    public Result decode(byte[] data, int width, int height) {
        Result rawResult = null;
        if (data != null && width > 0 && height > 0) {
            // Only the first width*height bytes, the luminance plane, are rotated; any chroma
            // bytes after them are left as zeros.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates 90 degrees clockwise: source (x, y) goes to row x, column height-1-y
                    // of the new frame. With a 4x2 frame, (0,0) lands at index 1 and (3,1) at
                    // index 6.
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // After rotating, rows and columns trade places, so the luminance source must get the
            // swapped size.
            int tmp = width; // Here we are swapping
            width = height;
            height = tmp;

            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no code found, result stays null
            } finally {
                // Resetting in finally clears per-call state even when no code is found, so the
                // next frame starts clean.
                multiFormatReader.reset();
            }
        }
        return rawResult;
    }

	/**
	 * Decodes an image file, scaled down to the screen size.
	 * @param path          the image file path
	 * @return              the decode result, or null if nothing was found
	 */
    public Result decode(Context context, String path) {
        Result rawResult = null;
        if (context != null && !TextUtils.isEmpty(path)) {

			// load the image no larger than the screen
            int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
			// This assumes the loader returns a bitmap; a null here would throw on getWidth below.
			Bitmap bp = BitmapCondense.getAdaptiveBitmap(path, maxWidth, maxHeight);
            int bpWidth = bp.getWidth();
            int bpHeight = bp.getHeight();

			// read the pixels for the luminance source
            int[] pixels = new int[bpWidth * bpHeight];
            // Stride equals the width, so the pixel rows are packed with no gap.
            bp.getPixels(pixels, 0, bpWidth, 0, 0, bpWidth, bpHeight);

            RGBLuminanceSource source = new RGBLuminanceSource(bpWidth, bpHeight, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			// Recycling is done after the pixels are copied into the luminance source, which no
			// longer needs the bitmap.
			bp.recycle();
            try {
                rawResult = multiFormatReader.decodeWithState(binaryBitmap);
            } catch (ReaderException re) {
                // no code found, result stays null
            } finally {
                multiFormatReader.reset();
            }
        }
        return rawResult;
    }

    public Result decode(Context context, Bitmap bitmap) {
        Result rawResult = null;
        if (context != null && bitmap != null) {
            Bitmap bp = bitmap;
            int bpWidth = bp.getWidth();
            int bpHeight = bp.getHeight();

            // read the pixels for the luminance source
            int[] pixels = new int[bpWidth * bpHeight];
            bp.getPixels(pixels, 0, bpWidth, 0, 0, bpWidth, bpHeight);

            RGBLuminanceSource source = new RGBLuminanceSource(bpWidth, bpHeight, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            // This recycles the bitmap the caller passed in, so the caller must not draw or read
            // it after this call.
            bp.recycle();
            try {
                rawResult = multiFormatReader.decodeWithState(binaryBitmap);
            } catch (ReaderException re) {
                // no code found, result stays null
            } finally {
                multiFormatReader.reset();
            }
        }
        return rawResult;
    }

}
