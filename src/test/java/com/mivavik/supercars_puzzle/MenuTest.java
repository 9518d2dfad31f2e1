/*
 * Taps the menu's decor view at fixed points of the 800x480 layout and checks what each tap does.
 * The lower zones pick a level and draw its marker without starting anything. The two top halves
 * start the puzzle or the find-pair game with the chosen level string, and the bottom corners open
 * help and more-games. Started intents come from the Robolectric shadow, which returns null when
 * nothing started; help and more-games are then run as activities of their own.
 */
package com.mivavik.supercars_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	SuperCarsPuzzleActivity menu;
	View screen;

	@Before
	public void openMenu() {
		menu = Robolectric.buildActivity(SuperCarsPuzzleActivity.class).setup().get();
		screen = menu.getWindow().getDecorView();
	}

	private Intent tapAndGetStarted(float x, float y) {
		Touch.tap(screen, x, y);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
		// what the latest tap started.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void levelZonesChooseTheLevelAndDrawItsMarker() {
		// Zone centre, marker position and marker of each level on the 800x480 menu.
		Object[][] levels = { { "3", 480, 430, 468, 367, menu.btmHard }, { "2", 440, 360, 315, 326, menu.btmNormal },
				{ "1", 280, 430, 284, 367, menu.btmEasy } };
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		for (Object[] level : levels) {
			// A level tap starts no activity and sets GameLevel to that level's string.
			assertNull(tapAndGetStarted((Integer) level[1], (Integer) level[2]));
			assertEquals(level[0], menu.GameLevel);
			screen.draw(new Canvas(shot));
			for (Object[] other : levels) {
				// Pixel (15, 15) of each marker is compared at the same offset on screen; only the
				// chosen level's marker may show, so the menu must redraw without the others.
				int markerColour = ((Bitmap) other[5]).getPixel(15, 15);
				int shown = shot.getPixel((Integer) other[3] + 15, (Integer) other[4] + 15);
				if (other == level) {
					assertEquals(markerColour, shown);
				} else {
					assertNotEquals(markerColour, shown);
				}
			}
		}
	}

	@Test
	public void topHalvesStartTheGamesWithTheChosenLevel() {
		// Picks level 3 first; the left top half then sends it as the string "3" to
		// SelectCarActivity.
		Touch.tap(screen, 480, 430);
		Intent puzzle = tapAndGetStarted(200, 150);
		assertEquals(SelectCarActivity.class.getName(), puzzle.getComponent().getClassName());
		assertEquals("3", puzzle.getStringExtra("GameLevel"));

		Touch.tap(screen, 440, 360);
		// The right top half starts find-pair with the level picked just before it, here 2.
		Intent findPair = tapAndGetStarted(600, 150);
		assertEquals(FindPairActivity.class.getName(), findPair.getComponent().getClassName());
		assertEquals("2", findPair.getStringExtra("GameLevel"));

		// (700, 360) hits no zone, so nothing starts and the level stays 2.
		assertNull(tapAndGetStarted(700, 360));
		assertEquals("2", menu.GameLevel);
	}

	@Test
	public void helpButtonShowsHowToPlayAndBackReturns() {
		// (40, 450), in the bottom-left corner, opens help.
		Intent help = tapAndGetStarted(40, 450);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		Activity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		ViewGroup scroller = (ViewGroup) ((ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) scroller.getChildAt(0);
		assertEquals(helpScreen.getString(R.string.help_text), text.getText().toString());
		assertTrue(text.isShown());
		// HelpActivity does not override back, so the default onBackPressed finishes it.
		helpScreen.onBackPressed();
		assertTrue(helpScreen.isFinishing());
	}

	@Test
	public void moreGamesButtonSendsTheStoreViewAndCloses() {
		// (760, 450), in the bottom-right corner, opens the more-games activity.
		Intent more = tapAndGetStarted(760, 450);
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
		Activity moreGames = Robolectric.buildActivity(MoreGamesActivity.class, more).setup().get();
		// MoreGamesActivity starts the store view and finishes inside onCreate, so both have
		// happened by the time setup returns.
		Intent store = shadowOf(moreGames).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(menu.getString(R.string.more_games_uri), store.getDataString());
		assertTrue(moreGames.isFinishing());
	}
}
