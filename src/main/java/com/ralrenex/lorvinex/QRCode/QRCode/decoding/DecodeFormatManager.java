/*
 * Groups the barcode formats the scanner may accept. MipcaCaptureActivity merges all three groups
 * into its decode hints.
 */
package com.ralrenex.lorvinex.QRCode.QRCode.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * 扫码时允许的条码格式分组。
 */
public final class DecodeFormatManager {

    /**
     * Nine one-dimensional formats, wrapped as unmodifiable so callers that share this constant
     * cannot change it.
     */
    public static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR));
    /**
     * singletonList is also immutable, like the 1D list.
     */
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);
    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.singletonList(BarcodeFormat.DATA_MATRIX);

    /**
     * Only holds constants, so no instance is ever created.
     */
    private DecodeFormatManager() {
    }
}
