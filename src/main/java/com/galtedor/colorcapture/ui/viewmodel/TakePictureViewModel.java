/*
 * Drives a camera screen. create registers for surface events, resume opens the camera, and pause
 * releases it. The preview starts only once both a camera and a surface holder exist, whichever
 * arrives last. The TakePicture command requests one JPEG. Its callback writes the image to a
 * fixed file in the external cache and, if the write succeeds, sets RESULT_OK with the file's Uri.
 * The activity finishes either way.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galtedor.colorcapture.ui.TakePictureActivity;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera preview on the surface; a touch takes the picture, which is saved as a JPEG file
 * whose Uri is returned to the caller.
 */
public class TakePictureViewModel implements SurfaceHolder.Callback {
    private final static String TAG = TakePictureViewModel.class.getName();
    private final static String PICTURE_FILE = "picture.jpg";

    private final TakePictureActivity activity;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set when a picture is requested and cleared on resume, so only one takePicture call runs per
     * resume.
     */
    private boolean takingPicture;

    public final Command TakePicture = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // the camera refuses a second picture while it takes one
            if (camera != null && !takingPicture) {
                takingPicture = true;
                camera.takePicture(null, null, pictureCallback);
            }
        }
    };

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The file name is always the same, so each picture overwrites the one before it.
            File file = new File(activity.getExternalCacheDir(), PICTURE_FILE);
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    // Closed in finally so a failed write still releases the file. The outer catch
                    // handles failures of both the write and the close.
                    out.close();
                }
                activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (IOException e) {
                Log.e(TAG, "Cannot save the picture.", e);
            }
            // The activity finishes even when saving failed, and then returns the default
            // RESULT_CANCELED with no data.
            activity.finish();
        }
    };

    public TakePictureViewModel(TakePictureActivity activity) {
        this.activity = activity;
    }

    public void create() {
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surface);
        surface.getHolder().addCallback(this);
    }

    public void resume() {
        // Cleared so that a picture interrupted by pause can be taken again after resume.
        takingPicture = false;
        try {
            // Camera.open() opens the first back-facing camera. It returns null when there is none
            // and throws when the camera cannot be opened. Either way camera stays null, and the
            // command and preview do nothing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot open the camera.", e);
        }
        // Starts at once only if the surface already has a holder; otherwise surfaceChanged starts
        // the preview later.
        startPreview();
    }

    public void pause() {
        if (camera != null) {
            camera.stopPreview();
            // release frees the camera for other users. The field is then set to null so
            // TakePicture and startPreview skip it until the next resume.
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Cannot show the camera preview.", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is stored here rather than in surfaceCreated, so it is kept only once the
        // surface has a size.
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later resume does not attach the camera to a destroyed surface.
        surfaceHolder = null;
    }
}
