/*
 * Runs a memory pair-matching game on its own thread and draws it onto a SurfaceHolder, sleeping
 * 100 ms between frames. The constructor loads and scales the bitmaps and sizes the board from the
 * level (4x4, 6x4 or 7x4). It then creates the chips and deals them through Prepare and InitChips.
 * run repeatedly locks the canvas, draws the board and text through refreshCanvas, and advances
 * GameTime in tenths of a second until the game is over. Callers map screen points with
 * GetChipNoByPos and isReturnButtonHit, count moves with incMovesCounter, and end the round with
 * SetGameOver, which computes the score.
 */
package com.mivavik.supercars_puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class gmFindPair extends Thread {

	public static final int CARS_IN_COLLECTION_COUNT = 14;

	public static MediaPlayer mpBGMusic; // BackGround music

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Volatile so that a setRunning call from another thread is seen by the loop in run.
	 */
	private volatile boolean mRunning;

	float ScaleX;
	float ScaleY;
	float myScaleX;
	float myScaleY;

	Paint PaintScores;
	Paint PaintScoresShadow;
	Paint PaintHighScores;
	Paint PaintHighScoresShadow;

	/**
	 * Static, so each new game overwrites them for every instance; the constructor sets them to
	 * the screen size.
	 */
	public static int FIELD_WIDTH = 800;
	public static int FIELD_HEIGHT = 400;
	public int FIELD_SIZE = 28;
	public int FIELD_COLUMNS = 7;
	public int FIELD_ROWS = 4;

	/**
	 * Sized from the initial FIELD_SIZE of 28, which is the largest board (7x4); only the first
	 * FIELD_SIZE slots are ever filled.
	 */
	public TChips chips[] = new TChips[FIELD_SIZE];

	public boolean isGameOver = false;
	Bitmap btmGoodJob;
	int GameOverPosX;
	int GameOverPosY;

	public int VictoryPosY = 5000;

	boolean isSoundOn = true;
	int MovesCounter = 0;
	/**
	 * Counts tenths of a second: run adds one per 100 ms frame.
	 */
	int GameTime = 0;
	String sGameTime = "";
	String Scores = "0";

	int myGameLevel = 0;

	float myChipsScale = 1.0f;

	boolean isGoodJobVisible = true;
	int TextPosY = 0;

	// ///// Images area
	Bitmap btmFindPairBG;
	Bitmap btmChips;
	Bitmap btmChipBackground;
	Bitmap btmChipOpenBackground;
	Bitmap btmItemsCollection;
	Bitmap btmSoundButtonON;
	Bitmap btmSoundButtonOFF;

	Paint mSymbolsPaint;

	public gmFindPair(SurfaceHolder surfaceHolder, Context context, int iGameLevel, int ScreenWidth, int ScreenHeight) {

		mSurfaceHolder = surfaceHolder;
		mRunning = false;

		// Ratios to an 800x480 reference layout; e.g. a 1600x960 screen gives 2.0 for both, which
		// doubles the text sizes below.
		ScaleX = ScreenWidth / (float) 800;
		ScaleY = ScreenHeight / (float) 480;

		// Init Paints styles
		PaintScores = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintScores.setColor(Color.BLACK);
		PaintScores.setTextSize(16 * ScaleY);
		PaintScores.setStrokeWidth(2);
		PaintScores.setStyle(Paint.Style.FILL_AND_STROKE);
		PaintScores.setTypeface(Typeface.createFromAsset(context.getAssets(), "cooper_black_std.ttf"));

		PaintScoresShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintScoresShadow.setColor(Color.WHITE);
		PaintScoresShadow.setStyle(Paint.Style.FILL);
		PaintScoresShadow.setTextSize(16 * ScaleY);
		PaintScoresShadow.setTypeface(Typeface.createFromAsset(context.getAssets(), "cooper_black_std.ttf"));

		PaintHighScores = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintHighScores.setColor(Color.WHITE);
		PaintHighScores.setTextSize(46 * ScaleY);
		PaintHighScores.setStrokeWidth(4 * ScaleY);
		PaintHighScores.setStyle(Paint.Style.FILL_AND_STROKE);
		PaintHighScores.setTypeface(Typeface.createFromAsset(context.getAssets(), "cooper_black_std.ttf"));

		PaintHighScoresShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintHighScoresShadow.setColor(Color.RED);
		PaintHighScoresShadow.setStyle(Paint.Style.FILL);
		PaintHighScoresShadow.setTextSize(46 * ScaleY);
		PaintHighScoresShadow.setTypeface(Typeface.createFromAsset(context.getAssets(), "cooper_black_std.ttf"));

		// TEXT Y Pos
		Rect myRect = new Rect();
		PaintScores.getTextBounds("MOVES", 1, 5, myRect);
		// The height of the measured glyphs becomes the baseline y, so the status line's top sits
		// near the top edge of the screen.
		TextPosY = myRect.height();

		// Good Job init
		btmGoodJob = ImageProcessor.LoadAndScaleImage(R.raw.good_job);
		int initTextSize = 80;
		
		// Shrinks the large font one step at a time until a six-digit score line fits in 80% of
		// the image width; if it already fits at 46, the size stays at 46.
		while (PaintHighScores.measureText("Score = 999999") > (btmGoodJob.getWidth() * 0.8)) {
			initTextSize--;
			PaintHighScores.setTextSize(initTextSize * ScaleY);
			PaintHighScoresShadow.setTextSize(initTextSize * ScaleY);
		}

		// Centres the image on the screen.
		GameOverPosX = (ScreenWidth - btmGoodJob.getWidth()) / 2;
		GameOverPosY = (ScreenHeight - btmGoodJob.getHeight()) / 2;
		// ItemsCollection
		btmItemsCollection = ImageProcessor.LoadAndScaleImage(R.raw.cars_collection);
		// Chips
		btmChips = ImageProcessor.LoadAndScaleImage(R.raw.chips);

		// Background bmp init
		btmFindPairBG = ImageProcessor.LoadAndScaleImage(R.raw.fp_bg);
		// Takes the larger ratio so the background covers the whole screen and the overflow is cut
		// off; e.g. a 1000x500 image on 800x480 gives max(0.8, 0.96) = 0.96.
		float bgScale = ((float) ScreenWidth / btmFindPairBG.getWidth()) > ((float) ScreenHeight / btmFindPairBG.getHeight()) ? ((float) ScreenWidth / btmFindPairBG.getWidth())
				: ((float) ScreenHeight / btmFindPairBG.getHeight());

		Matrix myMatrix2 = new Matrix();
		myMatrix2.setScale(bgScale, bgScale);
		btmFindPairBG = Bitmap.createBitmap(btmFindPairBG, 0, 0, btmFindPairBG.getWidth(), btmFindPairBG.getHeight(), myMatrix2, true);

		// Chips scale calculation
		myChipsScale = ((float) ScreenHeight / ((btmChips.getWidth() + 15) * 4));
		Matrix myMatrix = new Matrix();
		myMatrix.setScale(myChipsScale, myChipsScale);

		Bitmap ScaledChips = Bitmap.createBitmap(btmChips, 0, 0, btmChips.getWidth(), btmChips.getHeight(), myMatrix, true);

		try {
			// The top square of the scaled sheet becomes the face-up background, and the strip
			// starting one pixel above the middle becomes the face-down one.
			btmChipOpenBackground = Bitmap.createBitmap(ScaledChips, 0, 0, ScaledChips.getWidth(), ScaledChips.getWidth(), null, true);
			int chipHeight = (ScaledChips.getHeight() / 2) - 1;
			btmChipBackground = Bitmap.createBitmap(ScaledChips, 0, chipHeight, ScaledChips.getWidth(), chipHeight, null, true);

		} catch (Exception e) {
		}
		// Only the two cut backgrounds are used from here on.
		btmChips = null;

		myGameLevel = iGameLevel;

		// The level also feeds the time allowance in SetGameOver; any other value keeps the 7x4
		// default.
		switch (iGameLevel) {
		case 1: // Easy level of the Game ("puzzle")
			FIELD_COLUMNS = 4;
			FIELD_ROWS = 4;
			break;
		case 2: // Medium level of the Game ("puzzle")
			FIELD_COLUMNS = 6;
			FIELD_ROWS = 4;
			break;
		case 3: // Hard level of the Game ("puzzle")
			FIELD_COLUMNS = 7;
			FIELD_ROWS = 4;
			break;
		}

		FIELD_SIZE = FIELD_COLUMNS * FIELD_ROWS;
		FIELD_HEIGHT = ScreenHeight;
		FIELD_WIDTH = ScreenWidth;

		// refreshCanvas and GetChipNoByPos loop over the same count, so every slot they touch
		// exists.
		for (int i = 0; i < FIELD_SIZE; i++) {
			chips[i] = new TChips(context);
		}

		btmSoundButtonON = ImageProcessor.LoadAndScaleImage(R.raw.button_menu_music_on);
		btmSoundButtonOFF = ImageProcessor.LoadAndScaleImage(R.raw.button_menu_music_off);

		// Prepare game
		Prepare(context);
		MovesCounter = 0;
		// With false this only clears the flag; the score is computed only on true.
		SetGameOver(false);

	}

	public void Prepare(Context context) {

		// Deals and positions all chips again; MovesCounter and GameTime are left as they are.
		InitChips();

		mSymbolsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSymbolsPaint.setColor(Color.rgb(70, 70, 170));
		mSymbolsPaint.setTextSize(48);
		mSymbolsPaint.setStrokeWidth(6);
	}

	public void SetGameOver(boolean isGO) {
		isGameOver = isGO;
		if (isGameOver) {
			isGoodJobVisible = true;
			// Calculate scores from time and moves
			int iScores = 1000;
			if ((GameTime / 10) < (myGameLevel * 60)) {
				iScores += (((myGameLevel * 60) - GameTime / 10)) * 15;
			}
			if (MovesCounter < (FIELD_COLUMNS * FIELD_ROWS)) {
				iScores += ((FIELD_COLUMNS * FIELD_ROWS) - MovesCounter) * 25;
			}

			Scores = String.valueOf(iScores);
		}
	}

	public void setRunning(boolean run) {
		mRunning = run;
	}

	@Override
	public void run() {
		Canvas c;
		while (mRunning) {
			c = null;
			try {
				c = mSurfaceHolder.lockCanvas();
				refreshCanvas(c);

				// The canvas stays locked through the sleep and is posted only in finally.
				Thread.sleep(100);

				// The clock stops once the game is over, so the final time stays on screen; e.g.
				// GameTime 123 shows as 12.3 in the default locale.
				if (!isGameOver) {
					GameTime++;
					sGameTime = String.format("%.1f", (float) GameTime / 10);
				}

			} catch (Exception e) {
			} finally {
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	private void refreshCanvas(Canvas canvas) throws InterruptedException {

		canvas.drawColor(Color.BLACK);

		canvas.drawBitmap(btmFindPairBG, 0, 0, null);

		for (int i = 0; i < FIELD_SIZE; i++) {
			// OpenState 0 draws the face-down back; any other value draws the open background with
			// the car image inset 3 px.
			if (chips[i].OpenState == 0) {
				canvas.drawBitmap(btmChipBackground, chips[i].PosX, chips[i].PosY, null);
			} else {
				canvas.drawBitmap(btmChipOpenBackground, chips[i].PosX, chips[i].PosY, null);
				canvas.drawBitmap(chips[i].AssociatedImage, chips[i].PosX + 3, chips[i].PosY + 3, null);
			}

		}

		if (isGameOver) {
			// Draw a "success" bitmap

			canvas.drawBitmap(btmGoodJob, GameOverPosX, GameOverPosY, null);

			// Draw Player moves, time and score
			String FormattedText;
			FormattedText = "Moves = " + String.valueOf(MovesCounter);

			// Each line is drawn first with the stroked paint and then with its fill-only partner
			// on top, so the stroke shows as an outline; the lines sit at 40%, 60% and 80% of the
			// image height.
			canvas.drawText(FormattedText, GameOverPosX + btmGoodJob.getWidth() * 0.1f, GameOverPosY + btmGoodJob.getHeight() * 0.4f, PaintHighScores);
			canvas.drawText(FormattedText, GameOverPosX + btmGoodJob.getWidth() * 0.1f, GameOverPosY + btmGoodJob.getHeight() * 0.4f, PaintHighScoresShadow);

			FormattedText = "Time = " + sGameTime + " s.";
			canvas.drawText(FormattedText, GameOverPosX + btmGoodJob.getWidth() * 0.1f, GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.2f, PaintHighScores);
			canvas.drawText(FormattedText, GameOverPosX + btmGoodJob.getWidth() * 0.1f, GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.2f, PaintHighScoresShadow);

			FormattedText = "Score = " + Scores;
			canvas.drawText(FormattedText, GameOverPosX + btmGoodJob.getWidth() * 0.1f, GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.4f, PaintHighScores);
			canvas.drawText(FormattedText, GameOverPosX + btmGoodJob.getWidth() * 0.1f, GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.4f, PaintHighScoresShadow);

		} else {
			// Uses the same outline technique as the game-over text, at x = 10 and baseline
			// TextPosY.
			canvas.drawText("MOVES = " + String.valueOf(MovesCounter) + "    TIME = " + sGameTime, 10, TextPosY, PaintScores);
			canvas.drawText("MOVES = " + String.valueOf(MovesCounter) + "    TIME = " + sGameTime, 10, TextPosY, PaintScoresShadow);
		}

		if (isSoundOn) {
			// Pinned 2 px from the bottom-right corner using the landscape screen size.
			canvas.drawBitmap(btmSoundButtonON, MyApplication.getInstance().landscapeScreenWidth - btmSoundButtonON.getWidth() - 2, MyApplication.getInstance().landscapeScreenHeight
					- btmSoundButtonON.getHeight() - 2, null);
		} else {
			canvas.drawBitmap(btmSoundButtonOFF, MyApplication.getInstance().landscapeScreenWidth - btmSoundButtonOFF.getWidth() - 2, MyApplication.getInstance().landscapeScreenHeight
					- btmSoundButtonOFF.getHeight() - 2, null);
		}

	}

	public void incMovesCounter() {

		MovesCounter++;

	}

	public void InitChips() {
		List<Integer> list = new ArrayList<Integer>();

		Random myRandom = new Random();

		// Create pairs of numbers
		for (int i = 0; i < (FIELD_SIZE / 2); i++) {
			list.add(i);
			list.add(i);
		}

		// Init chips pairs by pairs
		for (int row = 0; row < FIELD_ROWS; row++) {
			for (int col = 0; col < FIELD_COLUMNS; col++) {

				int i = row * FIELD_COLUMNS + col;
				// Taking a random remaining entry and removing it deals the pairs in random order
				// without repeats.
				int newRandom = myRandom.nextInt(list.size());
				chips[i].ChipNo = list.get(newRandom);
				list.remove(newRandom);
				chips[i].ColumnNo = col;
				chips[i].RowNo = row;
				chips[i].OpenState = 0;
			}
		}

		Matrix m = new Matrix();
		m.setScale(myChipsScale, myChipsScale);

		// Cut LineArt
		int bmpItemsCollectionsWidth = btmItemsCollection.getWidth();
		if ((bmpItemsCollectionsWidth * list.size() > btmItemsCollection.getHeight())) {
			bmpItemsCollectionsWidth--;
		}

		for (int j = 0; j < FIELD_SIZE; j++) {

			// Position right
			chips[j].ChipSize = btmChipBackground.getWidth();
			// Centres the board horizontally, using a pitch of chip width plus 10/myChipsScale;
			// e.g. with ChipScale 1, 100 px chips and myChipsScale 1, seven columns on 800 px give
			// (800 - 770) / 2 + 4 = 19.
			chips[j].offsetX = (int) ((FIELD_WIDTH - (FIELD_COLUMNS * ((chips[j].ChipSize + 10 / myChipsScale)) * chips[j].ChipScale))) / 2 + 4;
			chips[j].PosX = (int) (chips[j].ColumnNo * (chips[j].ChipSize + 10 / myChipsScale) * chips[j].ChipScale) + chips[j].offsetX;
			chips[j].PosY = (int) (chips[j].RowNo * (chips[j].ChipSize + 10 / myChipsScale) * chips[j].ChipScale) + chips[j].offsetY;

			try {
				// The collection is a vertical strip of square images, one per ChipNo; a last slot
				// that would run past the bottom is cut to the remaining height, e.g. width 100,
				// height 1350 and ChipNo 13 give height 50.
				if (bmpItemsCollectionsWidth * (chips[j].ChipNo + 1) > btmItemsCollection.getHeight()) {
					chips[j].AssociatedImage = Bitmap.createBitmap(btmItemsCollection, 0, bmpItemsCollectionsWidth * (chips[j].ChipNo), bmpItemsCollectionsWidth,
							btmItemsCollection.getHeight() - (bmpItemsCollectionsWidth * (chips[j].ChipNo)), m, true);
				} else {
					chips[j].AssociatedImage = Bitmap.createBitmap(btmItemsCollection, 0, bmpItemsCollectionsWidth * (chips[j].ChipNo), bmpItemsCollectionsWidth,
							bmpItemsCollectionsWidth, m, true);
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Returns the first chip whose square of side ChipSize*ChipScale contains the point, with
	 * edges inclusive; points in the gaps between chips return -1.
	 */
	public int GetChipNoByPos(int x, int y) {
		for (int i = 0; i < FIELD_SIZE; i++) {
			if ((chips[i].PosX <= x) && ((chips[i].PosX + (chips[i].ChipSize * chips[i].ChipScale)) >= x) && (chips[i].PosY <= y) && ((chips[i].PosY + (chips[i].ChipSize * chips[i].ChipScale)) >= y)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isReturnButtonHit(float x, float y) {

		// True only after game over, for points inside a box reaching 90 scaled pixels each way
		// from the image's bottom-right corner.
		return (isGameOver && x > (GameOverPosX + btmGoodJob.getWidth() - 90 * MyApplication.getInstance().ScreenScaleX) && x < (GameOverPosX + btmGoodJob.getWidth() + 90
				* MyApplication.getInstance().ScreenScaleX)
				&& y > (GameOverPosY + btmGoodJob.getHeight() - 90 * MyApplication.getInstance().ScreenScaleY) && y < (GameOverPosY + btmGoodJob.getHeight() + 90
				* MyApplication.getInstance().ScreenScaleY));
	}

}
