package com.mivavik.supercars_puzzle;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Application object: screen figures for the 800x480 reference layout, the car chosen on the
 * select screen and the music setting, which dbHelper keeps across restarts.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private dbHelper db;

	int ScreenWidth;
	int ScreenHeight;
	/** The landscape screen against the 800x480 reference. */
	float ScreenScaleX;
	float ScreenScaleY;
	/** Width and height the landscape screens draw on: the long and the short side. */
	int landscapeScreenWidth;
	int landscapeScreenHeight;

	int selectedCarGalleryIndex = 0;
	Uri URISlidingPuzzleBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		db = new dbHelper(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenWidth = metrics.widthPixels;
		ScreenHeight = metrics.heightPixels;
		landscapeScreenWidth = Math.max(ScreenWidth, ScreenHeight);
		landscapeScreenHeight = Math.min(ScreenWidth, ScreenHeight);
		ScreenScaleX = landscapeScreenWidth / 800.0f;
		ScreenScaleY = landscapeScreenHeight / 480.0f;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static ContentResolver ContentResolver() {
		return instance.getContentResolver();
	}

	public boolean getMusicState() {
		return (Boolean) db.getCode("MusicState", true);
	}

	public void setMusicState(boolean isOn) {
		db.setCode("MusicState", isOn, "boolean");
	}
}
