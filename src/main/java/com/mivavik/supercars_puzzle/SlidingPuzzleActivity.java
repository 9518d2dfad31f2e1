/*
 * Runs one sliding-puzzle round: it reads the level, car index and restore flag from the launching
 * intent, builds a SlidingPuzzle surface for them and routes touches into that surface's game
 * object. A tile is picked on ACTION_DOWN, follows the finger on ACTION_MOVE and is swapped with
 * the tile under the finger on ACTION_UP, and each swap counts as a move. Music state is shared
 * through MyApplication. It sets whether the looping background track plays and the game object's
 * isSoundOn flag, and a corner touch flips both. onPause stops the game loop, releases the sound
 * pool and finishes the activity, so leaving the screen ends the round.
 */
package com.mivavik.supercars_puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

public class SlidingPuzzleActivity extends Activity implements View.OnTouchListener {
	/**
	 * Game surface view; it owns the game object (MyGMSlidingPuzzle), the sound pool and the
	 * selected tile index used by the touch handler, and onPause sets it to null.
	 */
	SlidingPuzzle MySlidingPuzzle;	
	MediaPlayer mpBackgroundMusic;	
	String DeviceName = "-";
	String PhoneNumber = "-";
	String IMEI = "-";
	String UserName = "Unnamed";
	String GameID = "1";
	String GameLevel = "1";
	String Difficulty = "1";
	String GameVersion = "0";
	String Scores = "0";
	String GameTime = "0";
	int myGameLevel = 0;
	int CarIndex = 1;
	int isGameRestored = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Without extras the field defaults stay (level 0, car 1, restored 1); a key missing from
		// a non-null bundle makes getInt return 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			myGameLevel = extras.getInt("GameLevel");
			CarIndex = extras.getInt("SelectedCarIndex");
			isGameRestored = extras.getInt("isGameRestored");
		}
		// The surface must exist before the next lines set it as content, attach this listener and
		// set its game object's sound flag.
		CreateSurface();
		setContentView(MySlidingPuzzle);
		MySlidingPuzzle.setOnTouchListener(this);	
		MySlidingPuzzle.MyGMSlidingPuzzle.isSoundOn = MyApplication.getInstance().getMusicState();
		isNeedToSaveGame = true;
	    
	    mpBackgroundMusic = null;
		// MediaPlayer.create returns null when the resource can't be prepared; the exception from
		// setLooping is then caught and leaves the player null, which is why every later use
		// checks for null.
		try {
			mpBackgroundMusic = MediaPlayer.create(MyApplication.getInstance().getApplicationContext(), R.raw.bg1_minute);
			mpBackgroundMusic.setLooping(true);
			if (MyApplication.getInstance().getMusicState() == true) {
				mpBackgroundMusic.start();
		    }			
		} catch (Exception e) {
			mpBackgroundMusic = null;
		}
	}
	
	public void CreateSurface(){
		MySlidingPuzzle = new SlidingPuzzle(getApplicationContext(), null, myGameLevel, CarIndex);	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		menu.add(0, 101, 0, "Set as wallpaper").setIcon(
				R.drawable.wallpaper_icon);	
		menu.add(0, 104, 0, "Exit").setIcon(R.drawable.back_icon);
		return super.onCreateOptionsMenu(menu);
	}

	public void DropSavedGame() {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mpBackgroundMusic != null){
			mpBackgroundMusic.pause();
			// The player is released here only when the activity is already finishing; otherwise it
			// is just paused, and onDestroy releases it.
			if (isFinishing()){
				mpBackgroundMusic.stop();
		        mpBackgroundMusic.release();
			}
		}
		if (isNeedToSaveGame == true)
			SaveGame();
		else {
			DropSavedGame();
		}
		// The game loop is stopped and joined before its reference is dropped, so it no longer runs
		// against a discarded surface.
		if (MySlidingPuzzle.MyGMSlidingPuzzle != null){
			MySlidingPuzzle.MyGMSlidingPuzzle.setRunning(false);
			MySlidingPuzzle.surfaceDestroyed(null);
			MySlidingPuzzle.MyGMSlidingPuzzle = null;
		}
		if (MySlidingPuzzle != null){
			MySlidingPuzzle.soundPool.release();
			MySlidingPuzzle = null;		
		}		
		// Every pause ends with finish(), so a paused round is never resumed.
		finish();
	}

	@Override
	public void onDestroy() {
		if (mpBackgroundMusic != null){
			mpBackgroundMusic.release();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		RestoreGame();
		if (mpBackgroundMusic != null && MyApplication.getInstance().getMusicState()){
			mpBackgroundMusic.start();
		}
	}
	
	public void RestoreGame() {
		if (isGameRestored == 0) {
		};		
	};
	
	public void SaveGame() {
		if ((MySlidingPuzzle != null) && (MySlidingPuzzle.MyGMSlidingPuzzle != null)){
			if (MySlidingPuzzle.MyGMSlidingPuzzle.isGameOver == false) {				
				;
			}
		}
	};
	boolean isNeedToSaveGame = true;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case 101:
			if (MySlidingPuzzle.MyGMSlidingPuzzle.GetGameOver()){
				WallpaperManager wpm = WallpaperManager.getInstance(this);
				Bitmap bmp = MySlidingPuzzle.MyGMSlidingPuzzle.btmCurrentCar;
				try {
					wpm.setBitmap(bmp);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			break;
		case 104:
			finish();
			break;
		}
		// Returns true for any item, unknown IDs included, so the selection always counts as
		// handled.
		return true;
	}	
			
	@Override
	public void onBackPressed() {
		// While a round is unfinished, Back asks for confirmation and Yes finishes the activity;
		// once the game is over it goes straight to the default Back handling.
		if (MySlidingPuzzle.isGameOver() != true){
			new AlertDialog.Builder(this)
			        .setTitle("Exit")
			        .setMessage("Do you really want to quit?")
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	finish();
			            }})
			        .setNegativeButton(android.R.string.no, null).show();

		}
		else {
		super.onBackPressed();
		}
	}
	
	/**
	 * Set while a tile is held, from ACTION_DOWN until ACTION_UP, so a second down event can't
	 * pick another tile.
	 */
	boolean isTileSelected = false;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// After onPause clears the surface, touches are still consumed but do nothing.
		if (MySlidingPuzzle != null) {
			
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Touching the top-right corner shows the help overlay
			if ((event.getX() > (MySlidingPuzzle.ScreenWidth - 75.0f * MyApplication.getInstance().ScreenScaleX )) && (event.getY() < 75.0f * MyApplication.getInstance().ScreenScaleY )){
				MySlidingPuzzle.MyGMSlidingPuzzle.setHelpVisibility(true);
			}
			else {
				MySlidingPuzzle.MyGMSlidingPuzzle.setHelpVisibility(false);
			};
			
			if (MySlidingPuzzle.MyGMSlidingPuzzle.GetGameOver() == false){
				if (isTileSelected == false){
				// getTileAtPos gives a negative index when no tile is under the finger, and that
				// value stays in SelectedTileIndex so the up and move handlers ignore it.
				MySlidingPuzzle.SelectedTileIndex = MySlidingPuzzle.getTileAtPos(event.getX(), event.getY());
				if (MySlidingPuzzle.SelectedTileIndex >= 0){									
					MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].isSelected = true;
					isTileSelected = true;
					// The drag position is the tile's top-left corner, placed so the finger sits
					// at its center: a finger at x 300 on a 100-wide tile gives 250.
					MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].onDragTilePosX = (int)(event.getX()) - MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].Width / 2;
					MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].onDragTilePosY = (int)(event.getY()) - MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].Height / 2;
				};
				}
			};				
			break;
		}
		case MotionEvent.ACTION_UP: {						
			
			// The held tile is released first, whatever the drop does.
			if (MySlidingPuzzle.SelectedTileIndex > -1){									
				MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].isSelected = false;
			}

			isTileSelected = false;
			MySlidingPuzzle.MyGMSlidingPuzzle.setHelpVisibility(false);
			
			if (MySlidingPuzzle.SelectedTileIndex > -1){
				
			// The drop target is the tile under the finger at release; dropping on the same tile
			// or outside all tiles swaps nothing and costs no move.
			int newSelectedTile = MySlidingPuzzle.getTileAtPos(event.getX(), event.getY());
			if (newSelectedTile > -1){
			if (newSelectedTile != MySlidingPuzzle.SelectedTileIndex){
								
			MySlidingPuzzle.MyGMSlidingPuzzle.ChangeTwoTiles(newSelectedTile, MySlidingPuzzle.SelectedTileIndex);
			
			MySlidingPuzzle.MyGMSlidingPuzzle.IncMovesCounter();
			
			// The slide sound is skipped when this swap solved the puzzle.
			if (MySlidingPuzzle.isGameOver() != true){				
				MySlidingPuzzle.soundPool.play(MySlidingPuzzle.SlideSoundID,
					        1, 1, 1, 0, 1);				
			}
			
			}
			}
			
			// Reset so a later up or move event without a fresh selection doesn't act on the old
			// tile.
			MySlidingPuzzle.SelectedTileIndex = -1;			
			}			
			// After the puzzle is solved, tapping the return button hides the good-job message and
			// opens the options menu with its wallpaper and exit items.
			if (MySlidingPuzzle.MyGMSlidingPuzzle.GetGameOver() == true){
				if (MySlidingPuzzle.MyGMSlidingPuzzle.isReturnButtonHit(event.getX(), event.getY())){
					MySlidingPuzzle.MyGMSlidingPuzzle.isGoodJobVisible = false;
					openOptionsMenu();
				}
			}
			// Touching the bottom-right corner toggles the music
			if ((event.getX() > (MySlidingPuzzle.ScreenWidth - 75.0f * MyApplication.getInstance().ScreenScaleX )) && (event.getY() > (MySlidingPuzzle.ScreenHeight - 75.0f * MyApplication.getInstance().ScreenScaleY ))){
				// The new state is stored in MyApplication, so it outlives this activity and
				// onCreate and onResume read it back; the game object's isSoundOn is kept in step
				// with it.
				if (MyApplication.getInstance().getMusicState()){
					MyApplication.getInstance().setMusicState(false);
					MySlidingPuzzle.MyGMSlidingPuzzle.isSoundOn = false;
					if (mpBackgroundMusic != null){
						mpBackgroundMusic.pause();
					}
				}
				else{
					MyApplication.getInstance().setMusicState(true);
					MySlidingPuzzle.MyGMSlidingPuzzle.isSoundOn = true;
					if (mpBackgroundMusic != null){
						mpBackgroundMusic.start();
					}
				}				
			}		
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Only a held tile follows the finger, centered the same way as on ACTION_DOWN.
			if (MySlidingPuzzle.SelectedTileIndex > -1){									
				MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].onDragTilePosX = (int)(event.getX()) - MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].Width / 2;
				MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].onDragTilePosY = (int)(event.getY()) - MySlidingPuzzle.MyGMSlidingPuzzle.Tiles[MySlidingPuzzle.SelectedTileIndex].Height / 2;
			}						
			break;
		}
		}			
		}	
	    // Returning true consumes every event, so the view's own onTouchEvent never runs.
	    return true;
	}
	
}
