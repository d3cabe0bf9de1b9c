package com.renvivex.libscreencamera.recorders;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import com.renvivex.libscreencamera.MediaCodecInitException;
import com.renvivex.libscreencamera.base.Dimension;
import com.renvivex.libscreencamera.base.RecordController;
import com.renvivex.libscreencamera.base.RenderTarget;
import com.renvivex.libscreencamera.utils.CameraUtils;
import com.renvivex.libscreencamera.utils.LogDispatcher;

import java.util.List;

/**
 * The rear camera (Camera1 API) drawn by the recorder's SurfaceDrawer into the on-screen TextureView
 * (this is its SurfaceTextureListener). The camera frames land in the drawer's texture; the drawer draws
 * them into the preview and into the targets a subclass adds (the encoder's input surface).
 */
public abstract class CameraPreviewRecorder extends RecordController implements TextureView.SurfaceTextureListener {
    private static final String TAG = "com.renvivex.libscreencamera." + CameraPreviewRecorder.class.getSimpleName();

    /** Flash modes of {@link #setFlashMode}. */
    public static final int FLASH_OFF = 273;
    public static final int FLASH_ON = 274;
    /** Clarities of {@link #setZoom} and the constructor. */
    public static final int CLARITY_HD = 289;
    public static final int CLARITY_SMOOTH = 290;

    /** Error codes given to the frame listeners. */
    public static final int ERROR_CAMERA = 9;

    public interface CameraStateListener {
        /** The camera preview runs for the first time. */
        void onCameraStarted();

        /** The preview surface came back (the screen was shown again). */
        void onCameraResumed();
    }

    protected final Context context;
    protected Camera camera;
    private final RenderTarget previewTarget = new RenderTarget();
    private CameraStateListener cameraStateListener;
    private volatile boolean drawerStarted;

    protected CameraPreviewRecorder(Context context, int clarity, int width, int height) throws MediaCodecInitException {
        this.context = context;
        Dimension size = new Dimension(width, height);
        this.encoder = createEncoder(size, size, qualityOf(clarity), Math.max(width, height), null, true);
        if (this.encoder == null) {
            throw new MediaCodecInitException();
        }
        this.drawer = createDrawer(width, height, DEFAULT_FPS);
        this.drawer.setDrawerListener(this);
    }

    /** Bitrate factor of a clarity: HD spends twice the bits of smooth. */
    protected static float qualityOf(int clarity) {
        return clarity == CLARITY_SMOOTH ? 1.5F : 3.0F;
    }

    public void setCameraStateListener(CameraStateListener listener) {
        cameraStateListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        previewTarget.setSurface(new Surface(surface));
        previewTarget.setWidth(width);
        previewTarget.setHeight(height);
        previewTarget.setEnabled(true);
        if (!isCapturing()) {
            // the drawer thread starts; onStart opens the camera into its texture
            startCapture();
        } else if (drawerStarted) {
            drawer.addTargetAsync(previewTarget);
            if (cameraStateListener != null) {
                cameraStateListener.onCameraResumed();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        previewTarget.setWidth(width);
        previewTarget.setHeight(height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        previewTarget.setEnabled(false);
        if (drawer != null) {
            drawer.removeTargetAsync(previewTarget);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** The drawer's GL thread runs: the camera previews into its texture, drawn into the TextureView. */
    @Override
    public void onStart() {
        drawerStarted = true;
        if (!openCamera()) {
            return;
        }
        drawer.addTargetAsync(previewTarget);
        if (cameraStateListener != null) {
            cameraStateListener.onCameraStarted();
        }
        super.onStart();
    }

    private boolean openCamera() {
        try {
            camera = Camera.open();
            if (camera == null) {
                dispatchError(ERROR_CAMERA, "no rear camera");
                return false;
            }
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = CameraUtils.findBestSize(params.getSupportedPreviewSizes(), drawer.getWidth(), drawer.getHeight());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
            camera.setPreviewTexture(drawer.getSurfaceTexture());
            camera.startPreview();
            return true;
        } catch (Exception e) {
            LogDispatcher.dispatch(TAG, "open camera failed: " + e);
            releaseCamera();
            dispatchError(ERROR_CAMERA, "open camera failed: " + e);
            return false;
        }
    }

    private void releaseCamera() {
        Camera current = camera;
        camera = null;
        if (current != null) {
            current.stopPreview();
            current.release();
        }
    }

    public void autoFocus() {
        Camera current = camera;
        if (current == null) {
            return;
        }
        try {
            current.cancelAutoFocus();
            current.autoFocus(null);
        } catch (RuntimeException e) {
            LogDispatcher.dispatch(TAG, "auto focus failed: " + e);
        }
    }

    /** {@link #FLASH_ON} turns the torch on, anything else off. */
    public void setFlashMode(int mode) {
        Camera current = camera;
        if (current == null) {
            return;
        }
        try {
            Camera.Parameters params = current.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String flash = mode == FLASH_ON ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(flash)) {
                params.setFlashMode(flash);
                current.setParameters(params);
            }
        } catch (RuntimeException e) {
            LogDispatcher.dispatch(TAG, "flash failed: " + e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseCamera();
    }

    @Override
    public void stopCapture() {
        drawerStarted = false;
        super.stopCapture();
    }
}
