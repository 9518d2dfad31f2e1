package com.mivavik.supercars_puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Bitmap helpers shared by the screens.
 */
public class ImageProcessor {

	/**
	 * Decodes a res/raw image at its file size and scales it by the screen against the 800x480
	 * reference, so buttons and banners keep their place on any screen.
	 */
	public static Bitmap LoadAndScaleImage(int rawId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap btmTemp = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), rawId, options);
		Matrix matrix = new Matrix();
		matrix.setScale(MyApplication.getInstance().ScreenScaleX, MyApplication.getInstance().ScreenScaleY);
		return Bitmap.createBitmap(btmTemp, 0, 0, btmTemp.getWidth(), btmTemp.getHeight(), matrix, true);
	}

	/**
	 * Turns the bitmap as the EXIF orientation asks; any other value gives it back unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(270);
			break;
		default:
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
