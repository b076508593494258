package com.galtedor.colorcapture.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Loading, rotating, scaling and saving of bitmaps.
 */
public class BitmapUtil {
	private static final String TAG = BitmapUtil.class.getName();

	/**
	 * Decodes the image file, subsampled by a power of two while it stays at least as big as the given size.
	 */
	public static Bitmap decodeFileWithSampleSize(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Returns the rotation in degrees the image file's EXIF orientation asks for.
	 */
	public static int readBitmapOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot read the orientation of " + path, e);
		}
		return 0;
	}

	/**
	 * Returns the bitmap rotated by the given degrees, or the bitmap itself when there is nothing to rotate.
	 */
	public static Bitmap rotateToMatchOrientation(Bitmap bitmap, Integer degrees) {
		if (degrees == null || degrees % 360 == 0) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Lays the view out at the given size and draws it into a new bitmap.
	 */
	public static Bitmap loadBitmapFromView(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Scales the bitmap to cover the given size and crops what lies outside it, keeping the centre.
	 */
	public static Bitmap scaleBitmapToCropFromInside(Bitmap bitmap, int width, int height, boolean filter, boolean recycle) {
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
		int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));

		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, filter);
		Bitmap cropped = Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);

		if (scaled != bitmap && scaled != cropped) {
			scaled.recycle();
		}
		if (recycle && bitmap != cropped) {
			bitmap.recycle();
		}
		return cropped;
	}

	/**
	 * Compresses the bitmap into bytes; null for no bitmap.
	 */
	public static byte[] save(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null) {
			return null;
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(format, quality, stream);
		return stream.toByteArray();
	}
}
