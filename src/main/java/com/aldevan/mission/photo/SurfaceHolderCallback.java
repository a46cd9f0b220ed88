package com.aldevan.mission.photo;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera when the preview surface exists, shows its preview there and releases it when
 * the surface goes.
 */
@SuppressWarnings("deprecation")
public class SurfaceHolderCallback implements SurfaceHolder.Callback {

    private final SurfaceHolder surfaceHolder;
    private Camera camera;

    public SurfaceHolderCallback(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            camera.release();
            camera = null;
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.stopPreview();
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Null while there is no surface.
     */
    public Camera getCamera() {
        return camera;
    }
}
