/*
 * Stand-in for the QR scanner library's CodeScanner (the library is not served), with only the
 * members MainActivity calls. Own code: it opens android.hardware.Camera, decodes each preview
 * frame (NV21, whose first plane is the luminance) with ZXing, and hands the first Result to the
 * DecodeCallback. See README.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

@SuppressWarnings("deprecation")
public class CodeScanner {
    private static final String TAG = "CodeScanner";

    private final QRCodeReader reader = new QRCodeReader();
    private DecodeCallback decodeCallback;
    private Camera camera;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this::decodeFrame);
        camera.startPreview();
    }

    public void releaseResources() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void decodeFrame(byte[] frame, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                frame, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            if (decodeCallback != null) {
                decodeCallback.onDecoded(result);
            }
        } catch (NotFoundException e) {
            // No QR code in this frame: wait for the next one.
        } catch (ReaderException e) {
            Log.d(TAG, "Unreadable QR code: " + e);
        } finally {
            reader.reset();
        }
    }
}
