/*
 * Drives FindPairActivity under Robolectric on an 800x480 landscape screen. Each test starts the
 * activity with a level string, taps chips through Touch, and reads the game's chips, counters and
 * score directly. partnerOf finds a chip's match by comparing ChipNo, so tests can play known
 * right and wrong pairs whatever the shuffle. The render test lets the game thread draw frames
 * into a recording surface and compares their pixels with the source bitmaps.
 */
package com.mivavik.supercars_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindPairTest {
	FindPairActivity activity;
	SurfaceView view;
	gmFindPair game;

	/** Starts the game with the string extra the menu sends. */
	private void start(String level) {
		activity = Robolectric.buildActivity(FindPairActivity.class, new Intent().putExtra("GameLevel", level)).setup().get();
		view = activity.MyFindPairView;
		game = activity.MyGMFindPair;
	}

	private void tapChip(int i) {
		TChips chip = game.chips[i];
		// The tap lands a third of the way into the chip's square, so the spacing around chips
		// cannot decide which one is hit.
		Touch.tap(view, chip.PosX + chip.ChipSize / 3, chip.PosY + chip.ChipSize / 3);
	}

	private int partnerOf(int i) {
		for (int j = 0; j < game.FIELD_SIZE; j++) {
			// Returns -1 when no other chip has the same picture; the level test treats that as a
			// failure.
			if (j != i && game.chips[j].ChipNo == game.chips[i].ChipNo) return j;
		}
		return -1;
	}

	@Test
	public void levelGivesItsGridOfPairs() {
		// Each row is level, columns, rows: level 1 is 4x4 (16 chips, 8 pairs), level 2 is 6x4 and
		// level 3 is 7x4 (28 chips).
		int[][] grids = { { 1, 4, 4 }, { 2, 6, 4 }, { 3, 7, 4 } };
		for (int[] grid : grids) {
			start(String.valueOf(grid[0]));
			assertEquals(grid[1], game.FIELD_COLUMNS);
			assertEquals(grid[2], game.FIELD_ROWS);
			for (int i = 0; i < game.FIELD_SIZE; i++) {
				assertTrue(partnerOf(i) >= 0);
				// A point 5 pixels inside each chip's corner must map back to that chip's index,
				// which ties GetChipNoByPos to the layout.
				assertEquals(i, game.GetChipNoByPos(game.chips[i].PosX + 5, game.chips[i].PosY + 5));
			}
		}
	}

	@Test
	@Config(qualifiers = "w854dp-h480dp-land")
	public void aWiderScreenStillGivesEveryChipItsPicture() {
		// The wider qualifier changes the screen size that chips are laid out for; every chip must
		// still get a picture.
		start("3");
		for (int i = 0; i < game.FIELD_SIZE; i++) {
			assertNotNull(game.chips[i].AssociatedImage);
		}
	}

	@Test
	public void wrongPairIsCountedAndClosesOnTheNextTap() {
		start("2");
		// Chip 0 and second form a wrong pair: second is 1 unless chip 1 is chip 0's partner, in
		// which case it is 2. third is chip 0's partner, used here only as a fresh chip to tap.
		int first = 0, second = partnerOf(0) == 1 ? 2 : 1, third = partnerOf(0);
		tapChip(first);
		// onTouch ignores a tap on a chip that is already open, and it counts a move only on the
		// second chip of a turn.
		tapChip(first);
		assertEquals(0, game.MovesCounter);
		tapChip(second);
		assertEquals(1, game.MovesCounter);
		assertEquals(1, game.chips[first].OpenState);
		assertEquals(1, game.chips[second].OpenState);

		// A tap after a wrong pair first closes both chips, then opens the tapped chip as the
		// start of a new turn, so the counter stays at 1.
		tapChip(third);
		assertEquals(0, game.chips[first].OpenState);
		assertEquals(0, game.chips[second].OpenState);
		assertEquals(1, game.chips[third].OpenState);
		assertEquals(1, game.MovesCounter);
	}

	@Test
	public void findingEveryPairEndsTheGameAndReturnLeaves() {
		start("1");
		// Opening each closed chip together with its partner plays eight right pairs on the 4x4
		// level, one move each.
		for (int i = 0; i < game.FIELD_SIZE; i++) {
			if (game.chips[i].OpenState == 0) {
				assertFalse(game.isGameOver);
				tapChip(i);
				tapChip(partnerOf(i));
			}
		}
		assertTrue(game.isGameOver);
		assertEquals(8, game.MovesCounter);
		// No clock ran: 1000, 60 s under the limit at 15 each, 25 for each move under 16.
		assertEquals(String.valueOf(1000 + 60 * 15 + 8 * 25), game.Scores);

		// A tap away from the return button leaves the game-over screen and the activity as they
		// are.
		Touch.tap(view, 100, 100);
		assertFalse(activity.isFinishing());
		// Ten pixels in from the good-job banner's bottom-right corner is on the return button.
		Touch.tap(view, game.GameOverPosX + game.btmGoodJob.getWidth() - 10, game.GameOverPosY + game.btmGoodJob.getHeight() - 10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bottomRightCornerFlipsTheStoredMusicSetting() {
		start("3");
		assertTrue(game.isSoundOn);
		// At scale 1 the point (790, 470) lies inside the 75x75 corner that onTouch checks before
		// any chip, so no move is counted.
		Touch.tap(view, 790, 470);
		assertFalse(MyApplication.getInstance().getMusicState());
		assertFalse(game.isSoundOn);
		Touch.tap(view, 790, 470);
		assertTrue(MyApplication.getInstance().getMusicState());
		assertTrue(game.isSoundOn);
		assertEquals(0, game.MovesCounter);
	}

	@Test
	public void renderLoopDrawsChipsClockAndBanner() throws Exception {
		start("1");
		// surface.frames collects a Bitmap for each frame the game thread draws, so the frames can
		// be read back afterwards.
		Touch.Surface surface = new Touch.Surface();
		// Chip 0 is opened before the thread starts, so the frames show it face up while chip 15
		// stays closed.
		tapChip(0);
		surface.attach(game, view);
		surface.waitForFrames(3);
		// Game over is set from the test thread while the loop runs; waiting for two more frames
		// makes the last frame show the banner.
		game.SetGameOver(true);
		int frames = surface.frames.size();
		surface.waitForFrames(frames + 2);
		// Goes through StopGame, which joins the render thread, so no more frames are drawn while
		// pixels are read.
		activity.surfaceDestroyed(view.getHolder());

		Bitmap playing = surface.frames.get(1);
		TChips open = game.chips[0], closed = game.chips[15];
		// Pixel (10, 10) of the image appears at (13, 13) of the chip, so the picture is drawn 3
		// pixels in, while the closed background starts at the chip's corner.
		assertEquals(open.AssociatedImage.getPixel(10, 10), playing.getPixel(open.PosX + 13, open.PosY + 13));
		assertEquals(game.btmChipBackground.getPixel(10, 10), playing.getPixel(closed.PosX + 10, closed.PosY + 10));
		// The clock must have advanced by at least 2 while the frames were drawn.
		assertTrue(game.GameTime >= 2);
		Bitmap over = surface.frames.get(surface.frames.size() - 1);
		int x = game.btmGoodJob.getWidth() / 2, y = game.btmGoodJob.getHeight() - 3;
		assertEquals(game.btmGoodJob.getPixel(x, y), over.getPixel(game.GameOverPosX + x, game.GameOverPosY + y));
	}
}
