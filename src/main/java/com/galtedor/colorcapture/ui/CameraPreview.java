/*
 * A SurfaceView that connects a given Camera to its surface. Once the surface exists the camera
 * draws into it. Each size or format change stops the preview, turns the display 90 degrees,
 * attaches the preview callback and restarts the preview. It then asks for one autofocus, whose
 * outcome goes to the given callback.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Shows the camera's preview for the QR code scanner. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = CameraPreview.class.getName();

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;

		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push buffers let the camera feed frames straight into the surface. The call is
		// deprecated, and newer platforms set this type on their own.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Only replaces the field; the new camera is attached at the next surfaceChanged, not here.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// No camera yet means nothing to attach now; surfaceChanged attaches the holder again
			// later.
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			Log.e(TAG, "Error setting camera preview", e);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			// The preview is stopped first because orientation and display are changed while it is
			// not running.
			mCamera.stopPreview();
			// the activity is held in portrait
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// autoFocus comes after startPreview because it needs a running preview. It focuses
			// once per surface change.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.e(TAG, "Error starting camera preview", e);
		}
	}
}
