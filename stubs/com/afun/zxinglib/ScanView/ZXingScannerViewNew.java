/*
 * Stand-in for the com.afun.zxinglib QR scanner view, written from its caller (ScanCodeFragment). The camera is a
 * device: this view shows the given layout (setContentView) and, while started, reads the camera's preview frames
 * (android.hardware.Camera; no preview picture is drawn) and decodes each one with zxing core, inside the detect rect
 * that QrSize gives, for the formats set with setFormats. The first code found goes to the ResultHandler and ends the
 * reading until the camera is started again.
 */
package com.afun.zxinglib.ScanView;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerViewNew extends FrameLayout implements Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public interface QrSize {
        Rect getDetectRect();
    }

    private static final String TAG = "ZXingScannerViewNew";

    private final MultiFormatReader reader = new MultiFormatReader();
    private ResultHandler resultHandler;
    private QrSize qrSize;
    private Camera camera;
    private boolean flash;
    private boolean autoFocus;

    public ZXingScannerViewNew(Context context) {
        super(context);
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setQrSize(QrSize qrSize) {
        this.qrSize = qrSize;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    /** cameraId < 0: the first back-facing camera. A camera still open from before reads frames again. */
    public void startCamera(int cameraId) {
        if (camera == null) {
            try {
                camera = cameraId < 0 ? Camera.open() : Camera.open(cameraId);
            } catch (RuntimeException e) {
                Log.w(TAG, "no camera to scan with", e);
                camera = null;
            }
            if (camera == null) {
                return;
            }
            applyParameters();
            camera.startPreview();
        }
        camera.setPreviewCallback(this);
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
        applyParameters();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applyParameters();
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String flashMode = flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        String focusMode = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect frame = frameRect(size.width, size.height);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, frame.left, frame.top, frame.width(), frame.height(), false))));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        camera.setPreviewCallback(null);
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }

    /** The detect rect (view coordinates) in preview-frame coordinates; the whole frame when there is none yet. */
    private Rect frameRect(int frameWidth, int frameHeight) {
        Rect whole = new Rect(0, 0, frameWidth, frameHeight);
        Rect detect = qrSize != null ? qrSize.getDetectRect() : null;
        if (detect == null || getWidth() == 0 || getHeight() == 0) {
            return whole;
        }
        Rect frame = new Rect(detect.left * frameWidth / getWidth(), detect.top * frameHeight / getHeight(),
                detect.right * frameWidth / getWidth(), detect.bottom * frameHeight / getHeight());
        return frame.intersect(whole) && !frame.isEmpty() ? frame : whole;
    }
}
