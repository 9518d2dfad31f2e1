/*
 * Runs SelectCarActivity as the menu starts it, with the level as the string "2", and checks its
 * gallery flow. A first click on a car shows its figures, and a second click on the same car
 * starts the sliding puzzle with int extras. Position 0 asks a picker for a photo, and tapping the
 * selected-car picture with nothing clicked starts car 1. startPuzzle builds SlidingPuzzleActivity
 * from the sent intent so each test can see which bitmap the game plays.
 */
package com.mivavik.supercars_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectCarTest {
	SelectCarActivity select;

	@Before
	public void openAsTheMenuDoes() {
		// The level arrives as the string "2" and must leave as the int 2 in the puzzle intent.
		select = Robolectric.buildActivity(SelectCarActivity.class, new Intent().putExtra("GameLevel", "2")).setup().get();
	}

	private Intent started() {
		return shadowOf(select).getNextStartedActivity();
	}

	static SlidingPuzzleActivity startPuzzle(Intent intent) {
		assertEquals(SlidingPuzzleActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SlidingPuzzleActivity.class, intent).setup().get();
	}

	@Test
	public void firstClickShowsTheFiguresSecondStartsThePuzzle() {
		assertEquals(13, select.gallery.getAdapter().getCount());
		// Position 3 maps through ImageAdapter to CarIds[2], the third car.
		select.gallery.performItemClick(null, 3, 3);
		assertEquals("325 km/h", select.imgSelectedCar.TopSpeed);
		assertEquals("560 hp", select.imgSelectedCar.Power);
		// A first click only shows the figures; no activity starts yet.
		assertNull(started());

		select.gallery.performItemClick(null, 3, 3);
		Intent game = started();
		// Each getIntExtra default differs from the expected value, so a missing extra fails the
		// check.
		assertEquals(2, game.getIntExtra("GameLevel", 0));
		assertEquals(3, game.getIntExtra("SelectedCarIndex", 0));
		assertEquals(0, game.getIntExtra("isGameRestored", -1));
	}

	@Test
	public void clickAfterACancelledPhotoPickShowsTheCarAgain() {
		select.gallery.performItemClick(null, 3, 3);
		select.gallery.performItemClick(null, 0, 0);
		// A cancelled pick brings no photo back, and the next click on car 3 counts as a first
		// click again, showing only its figures.
		shadowOf(select).receiveResult(started(), Activity.RESULT_CANCELED, new Intent());
		select.gallery.performItemClick(null, 3, 3);
		assertEquals("325 km/h", select.imgSelectedCar.TopSpeed);
		assertNull(started());

		select.gallery.performItemClick(null, 3, 3);
		// The click after that starts car 3.
		assertEquals(3, started().getIntExtra("SelectedCarIndex", 0));
	}

	@Test
	public void startWithNoCarClickedShowsCar1() {
		// A photo picked on an earlier visit stays in MyApplication; the screen shows car1's figures.
		MyApplication.getInstance().URISlidingPuzzleBitmap = Uri.parse("content://media/external/images/media/7");
		// Tapping near the top-right of the selected-car view with no gallery click starts the
		// game; the default -5 shows that index 1 is really sent.
		Touch.tap(select.imgSelectedCar, select.imgSelectedCar.getWidth() * 0.9f, 20);
		Intent game = started();
		assertEquals(1, game.getIntExtra("SelectedCarIndex", -5));

		// Index 1 makes the puzzle load car1, checked on one pixel against a fresh decode of that
		// resource.
		Bitmap car = startPuzzle(game).MySlidingPuzzle.MyGMSlidingPuzzle.btmCurrentCar;
		Bitmap car1 = BitmapFactory.decodeResource(select.getResources(), R.raw.car1);
		assertEquals(car1.getPixel(5, 5), car.getPixel(5, 5));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void ownPhotoIsPickedAndPlayed() {
		// Position 0 is the own-photo item; it asks for any image through ACTION_PICK and waits
		// for the result.
		select.gallery.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The very Uri object from the result must be stored in MyApplication.
		assertSame(photo, MyApplication.getInstance().URISlidingPuzzleBitmap);
		Intent game = started();
		// Index -1 marks the own photo, so the puzzle decodes URISlidingPuzzleBitmap instead of a
		// car resource.
		assertEquals(-1, game.getIntExtra("SelectedCarIndex", 0));

		// The game's picture is made, through its rescales, from the bitmap of that Uri.
		Bitmap picture = startPuzzle(game).MySlidingPuzzle.MyGMSlidingPuzzle.btmCurrentCar;
		assertTrue(shadowOf(picture).getDescription().startsWith("Bitmap for " + photo + " "));

		// A picker that answers with no image leaves no photo: the game plays car1.
		select.gallery.performItemClick(null, 0, 0);
		pick = shadowOf(select).getNextStartedActivityForResult();
		shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		picture = startPuzzle(started()).MySlidingPuzzle.MyGMSlidingPuzzle.btmCurrentCar;
		// The description names raw/car1, so the fallback decodes the car resource.
		assertTrue(shadowOf(picture).getDescription().startsWith("Bitmap for resource:" + select.getPackageName() + ":raw/car1 "));
	}
}
