package com.mivavik.supercars_puzzle;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen activity that hosts the find-a-pair surface. gmFindPair draws it; the taps open
 * chips two at a time, and the bottom-right corner toggles the music.
 */
public class FindPairActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {
	SurfaceView MyFindPairView;
	gmFindPair MyGMFindPair;
	int myGameLevel = 0;
	int ScreenWidth, ScreenHeight;
	/** The open chips of the current turn, -1 while none. */
	int FirstChip = -1;
	int SecondChip = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			myGameLevel = Integer.parseInt(extras.getString("GameLevel"));
		}
		ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		ScreenHeight = getResources().getDisplayMetrics().heightPixels;

		MyFindPairView = new SurfaceView(this);
		MyFindPairView.getHolder().addCallback(this);
		MyFindPairView.setKeepScreenOn(true);
		MyGMFindPair = new gmFindPair(MyFindPairView.getHolder(), this, myGameLevel, ScreenWidth, ScreenHeight);
		MyGMFindPair.isSoundOn = MyApplication.getInstance().getMusicState();
		setContentView(MyFindPairView);
		MyFindPairView.setOnTouchListener(this);

		try {
			// MediaPlayer.create returns null when it fails; the catch then leaves no music.
			gmFindPair.mpBGMusic = MediaPlayer.create(MyApplication.getInstance().getApplicationContext(), R.raw.bg1_minute);
			gmFindPair.mpBGMusic.setLooping(true);
			if (MyApplication.getInstance().getMusicState()) {
				gmFindPair.mpBGMusic.start();
			}
		} catch (Exception e) {
			gmFindPair.mpBGMusic = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			MyGMFindPair.setRunning(true);
			MyGMFindPair.start();
		} catch (Exception e) {
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		StopGame();
	}

	/** Stops the render thread and waits for it to end. */
	void StopGame() {
		MyGMFindPair.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				MyGMFindPair.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StopGame();
		// As in the sliding puzzle, leaving this screen ends it; the music goes with it.
		finish();
		if (gmFindPair.mpBGMusic != null) {
			gmFindPair.mpBGMusic.stop();
			gmFindPair.mpBGMusic.release();
			gmFindPair.mpBGMusic = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		// Touching the bottom-right corner toggles the music
		if ((event.getX() > (ScreenWidth - 75.0f * MyApplication.getInstance().ScreenScaleX)) && (event.getY() > (ScreenHeight - 75.0f * MyApplication.getInstance().ScreenScaleY))) {
			boolean isOn = !MyApplication.getInstance().getMusicState();
			MyApplication.getInstance().setMusicState(isOn);
			MyGMFindPair.isSoundOn = isOn;
			if (gmFindPair.mpBGMusic != null) {
				if (isOn) {
					gmFindPair.mpBGMusic.start();
				} else {
					gmFindPair.mpBGMusic.pause();
				}
			}
			return true;
		}
		if (MyGMFindPair.isGameOver) {
			if (MyGMFindPair.isReturnButtonHit(event.getX(), event.getY())) {
				finish();
			}
			return true;
		}
		// A wrong pair stays shown until this next tap closes it.
		if (SecondChip > -1) {
			MyGMFindPair.chips[FirstChip].OpenState = 0;
			MyGMFindPair.chips[SecondChip].OpenState = 0;
			FirstChip = -1;
			SecondChip = -1;
		}
		int i = MyGMFindPair.GetChipNoByPos((int) event.getX(), (int) event.getY());
		if (i < 0 || MyGMFindPair.chips[i].OpenState != 0) {
			return true;
		}
		MyGMFindPair.chips[i].OpenState = 1;
		if (FirstChip < 0) {
			FirstChip = i;
			return true;
		}
		MyGMFindPair.incMovesCounter();
		if (MyGMFindPair.chips[i].ChipNo != MyGMFindPair.chips[FirstChip].ChipNo) {
			SecondChip = i;
			return true;
		}
		// Equal pictures stay open for good.
		FirstChip = -1;
		for (int j = 0; j < MyGMFindPair.FIELD_SIZE; j++) {
			if (MyGMFindPair.chips[j].OpenState == 0) {
				return true;
			}
		}
		MyGMFindPair.SetGameOver(true);
		return true;
	}
}
