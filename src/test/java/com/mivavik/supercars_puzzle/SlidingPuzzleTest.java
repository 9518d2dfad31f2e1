/*
 * Drives SlidingPuzzleActivity under Robolectric on an 800x480 landscape screen, starting it with
 * the int extras SelectCarActivity sends. Tests touch the SlidingPuzzle view through Touch and
 * read gmSlidingPuzzle's tiles, counters and flags directly. Dropping one tile onto another swaps
 * them for one move, and solveByDrags puts every tile in its home cell that way to reach game
 * over. The help corner, music corner, back key, options menu and render thread are checked on the
 * same running activity.
 */
package com.mivavik.supercars_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingPuzzleTest {
	SlidingPuzzleActivity activity;
	SlidingPuzzle view;
	gmSlidingPuzzle game;

	/** Starts the puzzle with the int extras SelectCarActivity sends. */
	private void start(int level, int car) {
		// isGameRestored is sent as 0, as SelectCarActivity sends it for a new game.
		Intent intent = new Intent().putExtra("GameLevel", level).putExtra("SelectedCarIndex", car).putExtra("isGameRestored", 0);
		activity = Robolectric.buildActivity(SlidingPuzzleActivity.class, intent).setup().get();
		view = activity.MySlidingPuzzle;
		game = view.MyGMSlidingPuzzle;
	}

	/**
	 * Drops just inside the target's top-left corner: a drop that ends the game on the return
	 * button (the banner's bottom-right corner) would also open the menu and hide the banner.
	 */
	private void dragTile(int from, int to) {
		TTiles a = game.Tiles[from], b = game.Tiles[to];
		// Positions and sizes are read from the tiles themselves, so the drag works at any level's
		// tile size.
		Touch.drag(view, a.TilePosX + a.Width / 2, a.TilePosY + a.Height / 2, b.TilePosX + 1, b.TilePosY + 1);
	}

	/** Drags, cell by cell, the tile that belongs there onto the one that stands there. */
	private void solveByDrags() {
		// Cells go in row-major order: cell 7 on a 4-column grid is row 1, column 3.
		for (int cell = 0; cell < game.FIELD_SIZE; cell++) {
			int row = cell / game.FIELD_COLUMNS, column = cell % game.FIELD_COLUMNS;
			int belongs = -1, stands = -1;
			for (int i = 0; i < game.FIELD_SIZE; i++) {
				// InitRow and InitColumn give a tile's home cell; CurrentRow and CurrentColumn
				// give the cell it stands in now.
				if (game.Tiles[i].InitRow == row && game.Tiles[i].InitColumn == column) belongs = i;
				if (game.Tiles[i].CurrentRow == row && game.Tiles[i].CurrentColumn == column) stands = i;
			}
			// The swap settles this cell and sends the displaced tile to the home tile's old cell,
			// which is a later one, so solved cells stay solved and each cell needs at most one
			// drag.
			if (belongs != stands) dragTile(belongs, stands);
		}
	}

	@Test
	public void levelGivesItsShuffledGrid() {
		// Each row is level, columns, rows: 4x4, 6x5 and 8x6.
		int[][] grids = { { 1, 4, 4 }, { 2, 6, 5 }, { 3, 8, 6 } };
		for (int[] grid : grids) {
			start(grid[0], 2);
			assertEquals(grid[1], game.FIELD_COLUMNS);
			assertEquals(grid[2], game.FIELD_ROWS);
			// Tile width is 800 divided by the columns in integer arithmetic: 200, 133 and 100.
			assertEquals(800 / grid[1], game.Tiles[0].Width);
			assertFalse(view.isGameOver());
			assertEquals(0, game.MovesCounter);
		}
	}

	@Test
	public void draggingATileOntoAnotherSwapsThemAsOneMove() {
		start(1, 1);
		// Any two distinct tiles will do; after the swap each must sit at the other's old screen
		// position.
		TTiles a = game.Tiles[0], b = game.Tiles[5];
		int ax = a.TilePosX, ay = a.TilePosY, bx = b.TilePosX, by = b.TilePosY;
		dragTile(0, 5);
		assertEquals(bx, a.TilePosX);
		assertEquals(by, a.TilePosY);
		assertEquals(ax, b.TilePosX);
		assertEquals(ay, b.TilePosY);
		assertEquals(1, game.MovesCounter);
		// The SoundPool shadow records that the slide sound was played for the swap.
		assertTrue(shadowOf(view.soundPool).wasResourcePlayed(R.raw.slide));

		// Dropping a tile on itself swaps nothing, counts no move and clears the selection.
		dragTile(5, 5);
		assertEquals(1, game.MovesCounter);
		assertFalse(a.isSelected);
	}

	@Test
	public void solvingByDragsEndsTheGameWithItsScore() {
		start(1, 4);
		solveByDrags();
		assertTrue(game.GetGameOver());
		assertTrue(game.isGoodJobVisible);
		// No clock ran: 1000, 60 s under the limit at 50 each, 100 for each move under 16.
		assertTrue(game.MovesCounter < 16);
		// For example, 12 moves give 1000 + 3000 + 4 * 100 = 4400.
		assertEquals(String.valueOf(1000 + 60 * 50 + (16 - game.MovesCounter) * 100), game.Scores);

		int moves = game.MovesCounter;
		// After game over a drag no longer counts as a move.
		dragTile(0, 1);
		assertEquals(moves, game.MovesCounter);
	}

	@Test
	public void holdingTheTopRightCornerShowsThePictureForFiveSeconds() {
		start(2, 3);
		// (790, 10) is in the top-right corner; holding it shows the picture while GameTime stays
		// at 0.
		Touch.send(view, MotionEvent.ACTION_DOWN, 790, 10);
		assertTrue(game.isHelpVisible);
		assertEquals(0, game.GameTime);
		Touch.send(view, MotionEvent.ACTION_UP, 790, 10);
		assertFalse(game.isHelpVisible);
		// Releasing hides the picture and adds 50 to GameTime at once.
		assertEquals(50, game.GameTime);
	}

	@Test
	public void bottomRightCornerFlipsTheStoredMusicSetting() {
		// Robolectric's MediaPlayer needs media info for a source before it can prepare and play;
		// every source here gets a 60000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The stored setting is off before start, so the activity opens with the music stopped.
		MyApplication.getInstance().setMusicState(false);
		start(1, 1);
		assertFalse(activity.mpBackgroundMusic.isPlaying());
		assertFalse(game.isSoundOn);

		// A tap in the bottom-right corner stores the flipped setting and starts the player.
		Touch.tap(view, 790, 470);
		assertTrue(MyApplication.getInstance().getMusicState());
		assertTrue(game.isSoundOn);
		assertTrue(activity.mpBackgroundMusic.isPlaying());

		Touch.tap(view, 790, 470);
		assertFalse(game.isSoundOn);
		assertFalse(activity.mpBackgroundMusic.isPlaying());
		// The setting is kept in the database, where a later start reads it.
		assertEquals(false, new dbHelper(activity).getCode("MusicState", true));
	}

	@Test
	public void backAsksWhilePlayingAndLeavesAfterGameOver() {
		start(1, 1);
		// While the game runs, back asks for confirmation and does not finish.
		activity.onBackPressed();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to quit?", shadowOf(asked).getMessage());
		assertFalse(activity.isFinishing());

		solveByDrags();
		activity.onBackPressed();
		// After game over, back shows no new dialog (the latest is still the first) and finishes
		// the activity.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterGameOverTheReturnButtonOpensTheMenuThatSetsTheWallpaper() {
		start(1, 6);
		WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
		// While the game runs, clicking menu item 101 sets no wallpaper.
		shadowOf(activity).clickMenuItem(101);
		assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

		solveByDrags();
		// The return button hides the good-job banner, and the options menu then holds item 101.
		Touch.tap(view, game.GameOverPosX + game.btmGoodJob.getWidth() - 10, game.GameOverPosY + game.btmGoodJob.getHeight() - 10);
		assertFalse(game.isGoodJobVisible);
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(101));

		shadowOf(activity).clickMenuItem(101);
		// Item 101 now sets the car picture as the system wallpaper without finishing; item 104
		// then finishes the activity.
		assertTrue(game.btmCurrentCar.sameAs(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(104);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void renderLoopDrawsCountdownTilesClockAndBanner() throws Exception {
		start(1, 5);
		Touch.Surface surface = new Touch.Surface();
		// With a countdown of 3, the first frame shows the get-ready picture, and by frame 6 tiles
		// are drawn.
		game.GameBeginningCounter = 3;
		surface.attach(game, view);
		surface.waitForFrames(7);
		game.SetGameOver(true);
		int frames = surface.frames.size();
		surface.waitForFrames(frames + 2);
		// The loop is stopped before surfaceDestroyed, so no frame is drawn while the pixels are
		// read.
		game.setRunning(false);
		view.surfaceDestroyed(view.getHolder());

		Bitmap countdown = surface.frames.get(0);
		assertEquals(game.btmGetReady.getPixel(5, 5), countdown.getPixel(game.GetReadyPosX + 5, game.GetReadyPosY + 5));
		Bitmap playing = surface.frames.get(6);
		TTiles tile = game.Tiles[3];
		// The tile bitmap's centre pixel must appear at the tile's centre on screen.
		assertEquals(tile.TileBitmap.getPixel(tile.Width / 2, tile.Height / 2), playing.getPixel(tile.TilePosX + tile.Width / 2, tile.TilePosY + tile.Height / 2));
		// GameTime must have reached at least 6 while the frames were drawn.
		assertTrue(game.GameTime >= 6);
		Bitmap over = surface.frames.get(surface.frames.size() - 1);
		int x = game.btmGoodJob.getWidth() / 2, y = game.btmGoodJob.getHeight() - 3;
		assertEquals(game.btmGoodJob.getPixel(x, y), over.getPixel(game.GameOverPosX + x, game.GameOverPosY + y));
	}
}
