/*
 * Shows the landscape main menu, where the player picks a game type and a difficulty level and can
 * open help or more games. Screen size and scale come from MyApplication before the menu view is
 * built, because MenuView scales its bitmaps from them. Touches act on ACTION_UP and are sorted by
 * screen fractions: the upper 70% starts a game (left half sliding puzzle, right half find-pair),
 * the lower part sets GameLevel, and the bottom corners open the help and more-games activities.
 * Starting a game sometimes shows an interstitial first. The chosen type is kept in mGameType so
 * the ad's close callback can start it.
 */
package com.mivavik.supercars_puzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class SuperCarsPuzzleActivity extends Activity {

	private AdView adView;
	InterstitialAd mInterstitialAd;
	AdRequest adRequest;
	
	/**
	 * The background is scaled to fill the screen, and the three level bitmaps use the same matrix
	 * so their proportions match the background's.
	 */
	private class MenuView extends View {
		public MenuView(Context context) {
			super(context);

			Bitmap btmTemp = BitmapFactory.decodeResource(context.getResources(), R.raw.cars_menu);
			// Separate X and Y factors stretch the image to the screen exactly; a 1280x800 image
			// on an 800x480 screen gives 0.625 and 0.6.
			float myScaleX = (float) ScreenWidth / btmTemp.getWidth();
			float myScaleY = (float) ScreenHeight / btmTemp.getHeight();
			Matrix matrix = new Matrix();
			matrix.setScale(myScaleX, myScaleY);
			btmMenuScreen = Bitmap.createBitmap(btmTemp, 0, 0, btmTemp.getWidth(),
					btmTemp.getHeight(), matrix, true);

			btmTemp = BitmapFactory.decodeResource(
					context.getResources(), R.raw.level_easy);
			btmEasy = Bitmap.createBitmap(btmTemp, 0, 0, btmTemp.getWidth(),
					btmTemp.getHeight(), matrix, true);

			btmTemp = BitmapFactory.decodeResource(
					context.getResources(), R.raw.level_normal);
			btmNormal = Bitmap.createBitmap(btmTemp, 0, 0, btmTemp.getWidth(),
					btmTemp.getHeight(), matrix, false);

			btmTemp = BitmapFactory.decodeResource(
					context.getResources(), R.raw.level_hard);
			btmHard = Bitmap.createBitmap(btmTemp, 0, 0, btmTemp.getWidth(),
					btmTemp.getHeight(), matrix, false);

			btmBigHelpButton = ImageProcessor.LoadAndScaleImage(R.raw.help_button_big);
			btmMoreGames = ImageProcessor.LoadAndScaleImage(R.raw.more_games);
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			canvas.drawBitmap(btmMenuScreen, 0.0f, 0.0f, null);
			// Only the bitmap for the selected level is drawn, at its design position scaled by
			// ScaleX and ScaleY; any value other than "2" or "3" shows easy.
			if (GameLevel == "3") {
				canvas.drawBitmap(btmHard, 468.0f * ScaleX, 367.0f * ScaleY, null);
			} else if (GameLevel == "2") {
				canvas.drawBitmap(btmNormal, 315.0f * ScaleX, 326.0f * ScaleY,
						null);
			} else {
				canvas.drawBitmap(btmEasy, 284.0f * ScaleX, 367.0f * ScaleY, null);
			};
			
			// Matching the canvas density keeps drawBitmap from rescaling the button, so its drawn
			// size equals getWidth and getHeight, the values onTouchEvent uses to hit-test it.
			btmBigHelpButton.setDensity(canvas.getDensity());
			canvas.drawBitmap(btmBigHelpButton, 0.0f, canvas.getHeight() - btmBigHelpButton.getHeight(), null);
			btmMoreGames.setDensity(canvas.getDensity());
			canvas.drawBitmap(btmMoreGames, canvas.getWidth() - btmMoreGames.getWidth(), canvas.getHeight() - btmMoreGames.getHeight(), null);
		}
	}

	/**
	 * Chosen by the left or right half of the upper screen; StartGame maps it to an activity.
	 */
	enum enGameType {SlidingPuzzle, FindPair};
	enGameType mGameType = enGameType.SlidingPuzzle;
	
	/**
	 * Selected difficulty, "1", "2" or "3"; it is passed on as an intent extra and picks
	 * MenuView's highlight.
	 */
	String GameLevel = "1";
	/**
	 * Kept in landscape order: onCreate swaps width and height when height is the larger.
	 */
	int ScreenWidth;
	int ScreenHeight;
	float ScaleX;
	float ScaleY;
	MenuView vGameMenu;
	Bitmap btmMenuScreen;
	Bitmap btmEasy;
	Bitmap btmNormal;
	Bitmap btmHard;
	Bitmap btmMoreGames;
	Bitmap btmBigHelpButton;
	SoundPool soundPool;
	int GameLevelSoundID;
	int ButtonSoundID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ScreenWidth = MyApplication.getInstance().ScreenWidth;
		ScreenHeight = MyApplication.getInstance().ScreenHeight;
		// Swapping makes ScreenWidth the longer side, so 480x800 becomes 800x480, the shape the
		// touch fractions are laid out for.
		if (ScreenHeight > ScreenWidth) {
			int tmp = ScreenHeight;
			ScreenHeight = ScreenWidth;
			ScreenWidth = tmp;
		};
		ScaleX = MyApplication.getInstance().ScreenScaleX;
		ScaleY = MyApplication.getInstance().ScreenScaleY;
		
	    // Up to 10 sounds can play at once on the music stream, the stream the volume keys were
	    // bound to above.
	    soundPool = new SoundPool(10,
	                AudioManager.STREAM_MUSIC, 0);

	    GameLevelSoundID = soundPool.load(getApplicationContext(), R.raw.game_level, 1);
		ButtonSoundID = soundPool.load(getApplicationContext(), R.raw.slide, 1);
		AbsoluteLayout layout = new AbsoluteLayout(this);
		setContentView(layout);
		// MenuView's constructor reads ScreenWidth, ScreenHeight and the scale factors, so it must
		// come after they are set above.
		vGameMenu = new MenuView(this);
		layout.addView(vGameMenu);
		
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.AdmobAdId));
		adView.setAdSize(AdSize.BANNER);
		// Center the banner horizontally at the top of the screen
		int adPosX = (ScreenWidth - 480) / 2;
		// On an 800-wide screen the 480-wide banner starts at x 160; on screens narrower than 480
		// it is pinned to the left edge.
		if (adPosX < 0)
			adPosX = 0;
		layout.addView(adView, new AbsoluteLayout.LayoutParams(480,
				75, adPosX, 0));

		setContentView(layout);
		
		// Initiate a generic request to load it with an ad
		adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
		
	    // Create an ad.
	    mInterstitialAd = new InterstitialAd(this);
	    // Insert the Ad Unit ID
	    mInterstitialAd.setAdUnitId(getString(R.string.InterestialId));
	    // Set an AdListener to listen for important events
	    mInterstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        Toast.makeText(SuperCarsPuzzleActivity.this, "The interstitial is loaded", Toast.LENGTH_SHORT).show();
	      }
	      
	      // Closing the interstitial queues the next one and then starts the game chosen before
	      // the ad was shown, read from mGameType.
	      @Override
	      public void onAdClosed() {
	           // Start the game.
	    	  requestNewInterstitial();
	    	  StartGame();
	      }
	    });
	    requestNewInterstitial();
	}
	
	/**
	 * Plays the button sound and opens the activity for mGameType, passing the level string as the
	 * GameLevel extra; the sliding puzzle goes to car selection first.
	 */
	private void StartGame() {		
		soundPool.play(ButtonSoundID,
				1, 1, 1, 0, 1);
		
		if (mGameType == enGameType.SlidingPuzzle){
			Intent intent = new Intent();
			intent.setClass(this, SelectCarActivity.class);
			intent.putExtra("GameLevel", GameLevel);			
			startActivity(intent);	            	
		};
		if (mGameType == enGameType.FindPair){
			Intent intent = new Intent();
			intent.setClass(this, FindPairActivity.class);
			intent.putExtra("GameLevel", GameLevel);			
			startActivity(intent);	            	
		};
	}
	/**
	 * Runs in onCreate and after each close, so isLoaded can be true again for the next start.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();

	    mInterstitialAd.loadAd(adRequest);
	}
	
    @SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts, so one tap triggers one action.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			vGameMenu.invalidate();
			adView.invalidate();
			
			Random random = new Random();
			// r is 0 to 9 and the ad needs r > 6, so a loaded interstitial shows for 3 starts in
			// 10 on average; otherwise the game starts at once.
			int r = random.nextInt(10);

			// On an 800x480 screen, y below 336 is the game-type area and x below 400 picks the
			// sliding puzzle.
			if (event.getY() < (ScreenHeight * 0.7)) {
				String str = "null";
				if (event.getX() < (ScreenWidth * 0.5)) {
					if (str.equals("inProgress")) {
						showDialog(DIALOG_ID);
					} else {
						mGameType = enGameType.SlidingPuzzle;
						 if (mInterstitialAd.isLoaded() && r > 6) {
					          mInterstitialAd.show();
					        } else {
								StartGame();
					        }
					}
				} else {
					mGameType = enGameType.FindPair;
					 if (mInterstitialAd.isLoaded() && r > 6) {
				          mInterstitialAd.show();
				     } else {
							StartGame();
				     }
				}
			} else {
				// Level zones on 800x480: normal is x 360 to 520 with y 336 to 384; easy is x 240
				// to 320 and hard x 440 to 520, both with y 384 to 480. Each hit redraws the menu
				// so the new highlight shows.
				if ((event.getX() < (ScreenWidth * 0.65))
						&& (event.getX() > (ScreenWidth * 0.45))) {
					if ((event.getY() > (ScreenHeight * 0.7))
							&& (event.getY() < (ScreenHeight * 0.8))) {
						GameLevel = "2";
						vGameMenu.invalidate();
						soundPool.play(GameLevelSoundID, 1, 1, 1, 0, 1);
					}
				}
				if ((event.getX() < (ScreenWidth * 0.4))
						&& (event.getX() > (ScreenWidth * 0.3))) {
					if ((event.getY() > (ScreenHeight * 0.8))
							&& (event.getY() < ScreenHeight)) {
						GameLevel = "1";
						vGameMenu.invalidate();						
						soundPool.play(GameLevelSoundID, 1, 1, 1, 0, 1);
					}
				}
				if ((event.getX() < (ScreenWidth * 0.65))
						&& (event.getX() > (ScreenWidth * 0.55))) {
					if ((event.getY() > (ScreenHeight * 0.8))
							&& (event.getY() < ScreenHeight)) {
						GameLevel = "3";
						vGameMenu.invalidate();						
						soundPool.play(GameLevelSoundID, 1, 1, 1, 0, 1);		
					}
				}
			}
			// Help (bottom-left) and more-games (bottom-right) areas use the bitmaps' own sizes,
			// matching where MenuView draws them; the else makes at most one of the two fire per
			// tap.
			if ((event.getY() >= (ScreenHeight - this.btmBigHelpButton.getHeight()))
					&& (event.getX() <= btmBigHelpButton.getWidth())) {
				soundPool.play(ButtonSoundID,
				        1, 1, 1, 0, 1);
				Intent intent = new Intent();
				intent.setClass(this, HelpActivity.class);
				startActivity(intent);
			}
			else if ((event.getY() >= (ScreenHeight - btmMoreGames.getHeight()))
					&& (event.getX() > (ScreenWidth - btmMoreGames
							.getWidth()))) {
				soundPool.play(ButtonSoundID,
				        1, 1, 1, 0, 1);
				Intent intent = new Intent();
				intent.setClass(this, MoreGamesActivity.class);
				startActivity(intent);
			}
		}
		return true;
	}
	
	/**
	 * ID of the saved-game dialog built in onCreateDialog.
	 */
	final int DIALOG_ID = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog ad = null;
		switch (id) {
		case DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Saved game is Exists. Continue?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SuperCarsPuzzleActivity.this.StartSelectCar();
						}
					});
			builder.setCancelable(false);
			ad = builder.create();
			break;
		}
		return ad;
	}

	public void StartSelectCar() {
		Intent intent = new Intent();
		intent.setClass(this, SelectCarActivity.class);
		intent.putExtra("GameLevel", GameLevel);
		startActivity(intent);
	}

	/**
	 * Launches the puzzle with int extras under the keys SlidingPuzzleActivity.onCreate reads with
	 * getInt, and finishes this menu so Back won't return to it.
	 */
	public void RunGame(int GameLevel, int CarIndex, int isGameRestored) {
		Intent intent = new Intent();
		intent.setClass(this, SlidingPuzzleActivity.class);
		intent.putExtra("GameLevel", GameLevel);
		intent.putExtra("SelectedCarIndex", CarIndex);
		intent.putExtra("isGameRestored", isGameRestored);
		finish();
		startActivity(intent);
	}

	@Override
	public void onPause() {
		/* Call the 'pause' method on your AdView. */
		try {
			// AdView pause, resume and destroy follow the activity lifecycle, and any exception
			// from them is ignored.
			adView.pause();
			}
			catch (Exception ex) {
			}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		/* Call the 'resume' method on your AdView. */		
		try {
				adView.resume();
				}
			catch (Exception ex) {
				}
	}

	@Override
	public void onDestroy() {
		/* Call the 'destroy' method on your AdView. */
	try {
			adView.destroy();
			}
		catch (Exception ex) {
			}
		// The sound pool is released only here, after which it can't play; onTouchEvent and
		// StartGame use it while the activity lives.
		soundPool.release();
		super.onDestroy();
	}
}
