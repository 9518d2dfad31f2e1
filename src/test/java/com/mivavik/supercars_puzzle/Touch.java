package com.mivavik.supercars_puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowSurfaceView;

/** Touches as a finger gives them, and a surface whose frames can be looked at. */
class Touch {
	static void send(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
	}

	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		send(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		send(view, MotionEvent.ACTION_MOVE, toX, toY);
		send(view, MotionEvent.ACTION_UP, toX, toY);
	}

	/** Draws into an 800x480 bitmap and keeps a copy of every frame posted. */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		final List<Bitmap> frames = new CopyOnWriteArrayList<>();

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames.add(screen.copy(Bitmap.Config.ARGB_8888, false));
		}

		void waitForFrames(int count) throws InterruptedException {
			for (int i = 0; i < 100 && frames.size() < count; i++) {
				Thread.sleep(50);
			}
		}
	}
}
