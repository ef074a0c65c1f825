/*
 * Part of the replacement for the CodeScanner library, which no registry here serves: it opens the camera through
 * android.hardware.Camera, shows its preview in the CodeScannerView, decodes each preview frame
 * with zxing for the set formats on a thread of its own, and hands camera failures to the error
 * callback.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CodeScanner implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** The first camera that faces back. */
    public static final int CAMERA_BACK = -1;

    private final SurfaceHolder holder;
    private ExecutorService decoder;
    private final MultiFormatReader reader = new MultiFormatReader();
    private int cameraId = CAMERA_BACK;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocus = true;
    private boolean flash;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean decoding;
    private volatile boolean stopped;

    public CodeScanner(Context context, CodeScannerView view) {
        holder = view.getPreviewView().getHolder();
        holder.addCallback(this);
    }

    /** Sets the camera: an id, or CAMERA_BACK. */
    public void setCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setFlashEnabled(boolean flash) {
        this.flash = flash;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /** Starts the preview, opening the camera first when it is not open. */
    public void startPreview() {
        try {
            if (camera == null) {
                // The camera is opened synchronously on the calling thread, whereas the library
                // opens it on an initialization thread of its own.
                camera = Camera.open(findCamera());
                Camera.Parameters parameters = camera.getParameters();
                if (autoFocus && autoFocusMode == AutoFocusMode.SAFE
                        && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                    parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                if (surfaceReady) camera.setPreviewDisplay(holder);
            }
            if (decoder == null) decoder = Executors.newSingleThreadExecutor();
            stopped = false;
            camera.setPreviewCallback(this);
            camera.startPreview();
            // Focuses once per start, whereas the library's SAFE mode keeps refocusing at its
            // auto-focus interval.
            if (autoFocus && Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode()))
                camera.autoFocus(null);
        } catch (IOException | RuntimeException e) {
            releaseResources();
            if (errorCallback != null) errorCallback.onError(e);
        }
    }

    /** Stops the preview and releases the camera. */
    public void releaseResources() {
        stopped = true;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decoder != null) {
            decoder.shutdown();
            decoder = null;
        }
    }

    private int findCamera() {
        if (cameraId != CAMERA_BACK) return cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return id;
        }
        return 0;
    }

    // Frames that come while one is decoding are dropped.
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (stopped || decoding || decodeCallback == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        decoder.execute(() -> {
            try {
                // Decodes the whole frame, whereas the library decodes only the part under the
                // view's frame rectangle.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                if (stopped) return;
                // In SINGLE mode only decoding stops here and the preview keeps running, whereas
                // the library stops the preview after the first code.
                if (scanMode == ScanMode.SINGLE) stopped = true;
                decodeCallback.onDecoded(result);
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                reader.reset();
                decoding = false;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            if (errorCallback != null) errorCallback.onError(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }
}
