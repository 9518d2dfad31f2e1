/*
 * Checks start-up as the manifest defines it. The Robolectric application must be the
 * MyApplication instance, and the package's launcher intent must open the menu activity. The drawn
 * menu must show its background, with an ad banner centred at the top and no interstitial loaded.
 */
package com.mivavik.supercars_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launcherIntentOpensTheMenu() throws Exception {
		// MyApplication.onCreate stores itself in the static instance, so this sameness shows the
		// manifest names MyApplication as the application.
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mivavik.supercars_puzzle");
		// The class comes from the resolved launcher intent, so the cast to
		// SuperCarsPuzzleActivity fails if the manifest launches another screen.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		SuperCarsPuzzleActivity menu = (SuperCarsPuzzleActivity) Robolectric.buildActivity(start, launch).setup().get();

		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		menu.getWindow().getDecorView().draw(new Canvas(screen));
		// Pixel (20, 20) of the drawn window must equal the menu bitmap's pixel at the same point,
		// so the bitmap is drawn unscaled at the origin.
		assertEquals(menu.btmMenuScreen.getPixel(20, 20), screen.getPixel(20, 20));

		// The banner stand-in sits centred at the top of the menu's layout.
		AbsoluteLayout layout = (AbsoluteLayout) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(1) instanceof AdView);
		AbsoluteLayout.LayoutParams banner = (AbsoluteLayout.LayoutParams) layout.getChildAt(1).getLayoutParams();
		// (800 - 480) / 2 = 160: a banner 480 wide, centred on the 800-pixel screen.
		assertEquals((800 - 480) / 2, banner.x);
		assertEquals(0, banner.y);
		// No interstitial is loaded right after start-up.
		assertFalse(menu.mInterstitialAd.isLoaded());
	}
}
