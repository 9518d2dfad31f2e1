package com.mivavik.supercars_puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.Field;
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

		/** Puts this surface under the game's render thread, then tells the view it was created. */
		void attach(Thread game, SurfaceView view) throws Exception {
			Field holder = game.getClass().getDeclaredField("mSurfaceHolder");
			holder.setAccessible(true);
			holder.set(game, this);
			for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(view.getHolder());
			}
		}

		void waitForFrames(int count) throws InterruptedException {
			for (int i = 0; i < 100 && frames.size() < count; i++) {
				Thread.sleep(50);
			}
		}
	}
}
