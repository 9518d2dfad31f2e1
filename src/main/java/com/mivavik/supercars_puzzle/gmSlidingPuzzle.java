/*
 * Runs a sliding-picture puzzle on its own thread. The constructor loads a picture, stretches it
 * to the screen, cuts it into a grid of tiles and shuffles their positions. run() then redraws the
 * surface about every 100 ms until setRunning(false) clears the loop flag. Tiles keep their array
 * slot and bitmap for life; only their pixel position and current row and column move. The same
 * loop advances the game clock and the opening countdown with its fade, while the public setters
 * change flags that refreshCanvas reads on the next frame. SetGameOver turns the clock and move
 * count into the score shown on the end screen.
 */
package com.mivavik.supercars_puzzle;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Random;

/**
 * Extends Thread so run() is the render loop. The constructor leaves mRunning false, so call
 * setRunning(true) before start(), or run() returns at once.
 */
public class gmSlidingPuzzle extends Thread {
	
	//Tiles array	
	public int FIELD_COLUMNS = 6;
	public int FIELD_ROWS	= 4;
	/**
	 * Set to FIELD_COLUMNS * FIELD_ROWS only at the end of the constructor, once the level has
	 * fixed the grid; it is zero before that.
	 */
	public int FIELD_SIZE	= 0;      //FIELD_COLUMNS * FIELD_ROWS
	/**
	 * Alpha from 0 to 255 for PaintSelectedTile, which draws the dragged copy of a tile and both
	 * on-screen buttons semi-transparent.
	 */
	public int SELECTED_TILE_TRANSPARENCY	= 180; // max 255
	
	/**
	 * Countdown cells cut from the get-ready sheet. refreshCanvas picks one with
	 * GameBeginningCounter / 10, so slot 4 shows first and slot 0 last.
	 */
	Bitmap[]  btmGetReadyArray = new Bitmap[5];
	
	/**
	 * Sized for the largest grid, 8 x 6 = 48. The tile at row i, column j lives in slot
	 * FIELD_COLUMNS * i + j and never changes slot.
	 */
	TTiles[] Tiles = new TTiles[48];
	int MovesCounter	= 0;
	/**
	 * Counted in frames, one per loop pass after a 100 ms sleep, so 10 units are roughly one
	 * second; sGameTime holds its text form.
	 */
	int GameTime        = 0;
	String sGameTime	= "";
	
	private SurfaceHolder mSurfaceHolder;	

	/**
	 * Volatile so that a setRunning call from another thread is seen by the loop in run().
	 */
	private volatile boolean mRunning;
	
	boolean isThreadRunning = false;		
	boolean isHelpVisible   = false;		
	
	boolean isGameOver        = false;		
	boolean isGameBeginning   = true;		
	int     myGameLevel       = 0;		
	Context myContext;
	
	int myScreenWidth;
	int myScreenHeight;
	
	/**
	 * Screen size relative to an 800 x 480 layout; font sizes are multiplied by ScaleY.
	 */
	float ScaleX;
	float ScaleY;
	
	Paint PaintSelectedTile;

	private Paint PaintLines;
	private Paint PaintScores;
	private Paint PaintScoresShadow;
	private Paint PaintHighScores;
	private Paint PaintHighScoresShadow;
	Paint PaintBeginning;
	
	public Bitmap btmCurrentCar;
	Bitmap btmGoodJob;
	/**
	 * Top-left corner that centers btmGoodJob on the screen; it also anchors the end-screen text
	 * and the return-button hit box.
	 */
	int    GameOverPosX;
	int    GameOverPosY;
	
	
	Bitmap btmHelpButton;
	Bitmap btmSoundButtonON;
	Bitmap btmSoundButtonOFF;
	
	//GameOver parameters		
	static   Paint mSymbolsPaint;	
	String   Scores      = "0";		
	boolean  isGoodJobVisible   = true;		

	/**
	 * Baseline y of the in-game status line, set to the text height so the line sits just below
	 * the top edge.
	 */
	int      TextPosY           = 0;		

	boolean  isSoundOn = true;
	
	Bitmap        btmGetReadyAll;
	/**
	 * Sheet size relative to a 500 x 150 layout, used to cut the banner and the countdown cells.
	 */
	float         myScaleX;
	float         myScaleY;
	Bitmap        btmGetReady;
	int    GetReadyPosX;
	int    GetReadyPosY;
	/**
	 * Frames left in the opening countdown; it starts at 40, and the phase ends once it drops
	 * below zero.
	 */
	int GameBeginningCounter;
	
	
	
	public void setHelpVisibility(boolean isVisible){
		// Closing help after it was open costs a time penalty; opening it, or setting the same
		// value again, changes only the flag.
		if (isVisible == false && isHelpVisible == true) {
			IncHelpCounter();
		}
		isHelpVisible = isVisible;
	}
	
// ---------------------------------------------------------------
	public void IncHelpCounter() {
		// Adds 50 frames, which shows as 5.0 extra seconds on the clock and lowers the time bonus
		// in SetGameOver.
		GameTime += 50;
		
	}

// ---------------------------------------------------------------
	public void IncMovesCounter(){
		MovesCounter += 1;
	}
	
// ---------------------------------------------------------------
	public void SetGameOver(boolean isGO){
		
		isGoodJobVisible = true;
		isGameOver = isGO;
		if (isGO==true) {
			// Score is 1000, plus 50 per whole second under a limit of 60 seconds per level, plus
			// 100 per move fewer than the tile count. Example: level 1 (4 x 4), GameTime 300 (30
			// s), 10 moves gives 1000 + 30*50 + 6*100 = 3100. Each bonus is added only when
			// positive, so the lowest score is 1000.
			int iScores = 1000;
			if ((GameTime / 10) < (myGameLevel*60)) iScores += ((myGameLevel*60)-(GameTime / 10)) * 50; 
			if (MovesCounter < (FIELD_COLUMNS * FIELD_ROWS))
				iScores += ((FIELD_COLUMNS * FIELD_ROWS)-MovesCounter) * 100;
			Scores = String.valueOf(iScores);
		}
	}
	
// ---------------------------------------------------------------
	public boolean GetGameOver(){
		return isGameOver;
	}
	
// ---------------------------------------------------------------
	public void ShuffleTiles() {
		Random MyRandom = new Random();
		// Fifty random swaps between any two tiles; picking the same tile twice leaves it in
		// place. The result is a permutation of positions, so every cell stays covered exactly
		// once.
		for (int k=0; k<50; k++) {
			int Tile1 = MyRandom.nextInt(FIELD_COLUMNS * FIELD_ROWS);
			int Tile2 = MyRandom.nextInt(FIELD_COLUMNS * FIELD_ROWS);
			ChangeTwoTiles(Tile1, Tile2);
		}		
	}
	
// ---------------------------------------------------------------
	public void ChangeTwoTiles(int Tile1, int Tile2) {
		// Exchanges pixel position and current row/column between two slots. Bitmap, size and
		// InitColumn/InitRow stay with each slot, so a tile sits at its starting cell when its
		// current row and column equal the initial ones.
		int tmpPosX   = Tiles[Tile1].TilePosX;
		int tmpPosY   = Tiles[Tile1].TilePosY;
		
		int tmpCol = Tiles[Tile1].CurrentColumn;
		int tmpRow = Tiles[Tile1].CurrentRow;

		Tiles[Tile1].TilePosX   = Tiles[Tile2].TilePosX;
		Tiles[Tile1].TilePosY   = Tiles[Tile2].TilePosY;

		Tiles[Tile1].CurrentColumn = Tiles[Tile2].CurrentColumn;
		Tiles[Tile1].CurrentRow    = Tiles[Tile2].CurrentRow;

		Tiles[Tile2].CurrentColumn = tmpCol;
		Tiles[Tile2].CurrentRow    = tmpRow;
		
		Tiles[Tile2].TilePosX   = tmpPosX;        
		Tiles[Tile2].TilePosY   = tmpPosY;
	}

// ---------------------------------------------------------------
	public void Prepare(Context context){
		
	}		

// ---------------------------------------------------------------
	public gmSlidingPuzzle(SurfaceHolder surfaceHolder, Context iContext, int iGameLevel, int ScreenWidth, int ScreenHeight, int CarIndex) {
		
		mSurfaceHolder = surfaceHolder;
		mRunning = false;
		myContext = iContext;		
		
		myScreenWidth = ScreenWidth;
		myScreenHeight = ScreenHeight;
		
		// Example: a 1600 x 960 screen gives ScaleX 2 and ScaleY 2, so the 16-unit score font
		// becomes 32 px.
		ScaleX = (float)myScreenWidth / 800;
		ScaleY = (float)myScreenHeight / 480;
		
		// drawBitmap with this paint takes its alpha, making the dragged tile and the buttons
		// see-through.
		PaintSelectedTile       = new Paint(Paint.DITHER_FLAG);		
		PaintSelectedTile.setColor(Color.BLACK);
		PaintSelectedTile.setAlpha(SELECTED_TILE_TRANSPARENCY);
		PaintLines              = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintLines.setColor(Color.rgb(166, 166, 166));
		// Status text is drawn twice, first with this black stroked paint and then with the white
		// filled shadow paint on top, giving white text with a black outline.
		PaintScores             = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintScores.setColor(Color.BLACK);
		PaintScores.setTextSize(16 * ScaleY);
		PaintScores.setStrokeWidth(2);
		PaintScores.setStyle(Paint.Style.FILL_AND_STROKE);
		PaintScores.setTypeface(Typeface.createFromAsset(
                iContext.getAssets(), "cooper_black_std.ttf"));
		
		PaintScoresShadow             = new Paint(Paint.ANTI_ALIAS_FLAG);
		PaintScoresShadow.setColor(Color.WHITE);
		PaintScoresShadow.setStyle(Paint.Style.FILL);
		PaintScoresShadow.setTextSize(16 * ScaleY);
		PaintScoresShadow.setTypeface(Typeface.createFromAsset(
                iContext.getAssets(), "cooper_black_std.ttf"));

		//Paint PaintHighScores
		PaintHighScores             = new Paint(Paint.ANTI_ALIAS_FLAG);
		// End-screen text is drawn first with this white stroked paint and then with the red
		// filled paint, giving red text with a white outline.
		PaintHighScores.setColor     (Color.WHITE);
        PaintHighScores.setTextSize(46 * ScaleY);
        PaintHighScores.setStrokeWidth(4 * ScaleY);
        PaintHighScores.setStyle(Paint.Style.FILL_AND_STROKE);
        PaintHighScores.setTypeface(Typeface.createFromAsset(
                iContext.getAssets(), "cooper_black_std.ttf"));
        
        //Paint PaintHighScoresShadow
  		PaintHighScoresShadow             = new Paint(Paint.ANTI_ALIAS_FLAG);
  		PaintHighScoresShadow.setColor     (Color.RED);
  		PaintHighScoresShadow.setStyle(Paint.Style.FILL);
  		PaintHighScoresShadow.setTextSize(46 * ScaleY);
  		PaintHighScoresShadow.setTypeface(Typeface.createFromAsset(
                  iContext.getAssets(), "cooper_black_std.ttf"));
  		
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode raw resources at their stored pixel size, without density scaling, so the
        // layout-unit math below matches the files.
        options.inScaled = false;
        
        //Calculate PosY
  		Rect myRect = new Rect();
  		// Measures characters 1 to 4 of the string; their height becomes the baseline of the
  		// status line.
  		PaintScores.getTextBounds("MOVES", 1, 5, myRect);
  		TextPosY = myRect.height();		
		
  		PaintBeginning = new Paint(Paint.ANTI_ALIAS_FLAG);
  		// Full opacity at start; run() lowers it on each countdown frame.
  		PaintBeginning.setAlpha(255);
  		
        //Initialise current car roll
  		ContentResolver cr = MyApplication.ContentResolver();
        // Index 0 or -1 uses the picked URI if one is set, else car1 with its EXIF rotation
        // applied; 1 to 12 load that raw car picture as stored.
        switch (CarIndex) {
            case 0:
            case -1:
                try {
                    if (MyApplication.getInstance().URISlidingPuzzleBitmap==null) {// No photo picked: car1
                        ExifInterface exif = null; // to evaluate image's rotation
                        try {
                            exif = new ExifInterface (iContext.getResources().openRawResource(R.raw.car1));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }                                
                        // If opening the EXIF data failed, exif is still null and this call
                        // throws; the outer catch then loads car1 without rotation.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car1 , options);
                        btmCurrentCar = ImageProcessor.rotateBitmap(btmCurrentCar, orientation);
                    }
                    else {
                            try {
                					// If loading from the URI fails, car1 is used instead.
                					btmCurrentCar = MediaStore.Images.Media.getBitmap(cr, MyApplication.getInstance().URISlidingPuzzleBitmap);			
                           } catch (Exception e) {
                        	   btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car1 , options);                                
							}
                    }
                    final Matrix myMatrix = new Matrix();
                    
                    //Rescale           
                    float ScaleW = ((float)800 / btmCurrentCar.getWidth());
                    float ScaleH = ((float)600 / btmCurrentCar.getHeight());
                    // The larger factor wins, so the picture covers at least 800 x 600 with its
                    // aspect ratio kept. Example: 4000 x 3000 gives 0.2 both ways, so 800 x 600;
                    // 1000 x 2000 gives max(0.8, 0.3) = 0.8, so 800 x 1600.
                    float mScale = (ScaleW>ScaleH) ? ScaleW : ScaleH;
                    myMatrix.setScale(mScale, mScale);
                    btmCurrentCar = Bitmap.createBitmap(btmCurrentCar,0, 0, btmCurrentCar.getWidth(), btmCurrentCar.getHeight(), myMatrix, true);                            
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // Replaces the picture only if nothing was decoded; a picture decoded but not
                    // yet rescaled is kept.
                    if (btmCurrentCar == null) btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car1 , options);
                }
                break;
            case 1:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car1 , options);
                break;
            case 2:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car2 , options);
                break;
            case 3:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car3 , options);
                break;
            case 4:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car4 , options);
                break;
            case 5:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car5 , options);
                break;
            case 6:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car6 , options);
                break;
            case 7:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car7 , options);
                break;
            case 8:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car8 , options);
                break;
            case 9:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car9 , options);
                break;
            case 10:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car10 , options);
                break;
            case 11:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car11 , options);
                break;
            case 12:
                btmCurrentCar = BitmapFactory.decodeResource(iContext.getResources(),R.raw.car12 , options);
                break;
        }
        //Rescale           
        final Matrix matrix = new Matrix();
        // Stretches the picture to exactly the screen size, ignoring aspect ratio. The same
        // matrix, whose factors depend on the car picture's size, also scales the end-screen image
        // and the countdown images below.
        matrix.setScale((float)ScreenWidth / btmCurrentCar.getWidth(),(float) ScreenHeight / btmCurrentCar.getHeight());
        btmCurrentCar = Bitmap.createBitmap(btmCurrentCar,0,0,btmCurrentCar.getWidth(), btmCurrentCar.getHeight(),matrix, true);                            
        
        ///Initialise game over bitmap
        
        btmGoodJob = BitmapFactory.decodeResource(iContext.getResources(),R.raw.good_job , options);
        btmGoodJob = Bitmap.createBitmap(btmGoodJob,0,0,btmGoodJob.getWidth(), btmGoodJob.getHeight(),matrix, true);                            
        // Integer centering. Example: a 700-wide image on an 800-wide screen gives x = 50.
        GameOverPosX = (ScreenWidth  - btmGoodJob.getWidth())  / 2;
        GameOverPosY = (ScreenHeight - btmGoodJob.getHeight()) / 2;
        
        //Calculate and initialize High Scores text size
        int initTextSize = 46;
    	// Shrinks the font one layout unit at a time until the widest expected score line fits in
    	// 80% of the end-screen image's width; the red paint follows so that both layers stay
    	// aligned.
    	while (PaintHighScores.measureText("Score = 999999") > (btmGoodJob.getWidth() * 0.8f)) {
    		    initTextSize--;
    		    PaintHighScores.setTextSize(initTextSize * ScaleY);
    		    PaintHighScoresShadow.setTextSize(initTextSize * ScaleY);
        }
        //btmHelpButton
        btmHelpButton = ImageProcessor.LoadAndScaleImage(R.raw.help_button);         
        //btmSoundButton        
        btmSoundButtonON    = ImageProcessor.LoadAndScaleImage(R.raw.button_menu_music_on);         
        btmSoundButtonOFF   = ImageProcessor.LoadAndScaleImage(R.raw.button_menu_music_off);         
        
        //Get Ready Sign Initialization
        
        btmGetReadyAll = BitmapFactory.decodeResource(iContext.getResources(),R.raw.get_ready , options);
        
        // Treats the sheet as 500 x 150 layout units: the top 70 hold the banner, and the band
        // from 70 to 150 holds five 100-unit cells side by side.
        myScaleX = (float)btmGetReadyAll.getWidth() / 500;         
        myScaleY = (float)btmGetReadyAll.getHeight() / 150;
                
        // Banner: full width, top 70 units.
        btmGetReady  = Bitmap.createBitmap(btmGetReadyAll,0,0,btmGetReadyAll.getWidth(), Math.round(70 * myScaleY));
        btmGetReady  = Bitmap.createBitmap(btmGetReady,0,0,btmGetReady.getWidth(), btmGetReady.getHeight(),matrix, true);                            
        GetReadyPosX = (ScreenWidth / 2  - btmGetReady.getWidth() / 2);
        GetReadyPosY = (ScreenHeight / 3 );        
                
        
        // The leftmost cell goes to slot 4 and the rightmost to slot 0, so the countdown steps
        // left to right across the sheet.
        btmGetReadyArray[4] = Bitmap.createBitmap(btmGetReadyAll,0, 
        		                                  Math.round(70 * myScaleY)  ,
        		                                  Math.round(100 * myScaleX), 
        		                                  Math.round(80 * myScaleY));
                
        btmGetReadyArray[3] = Bitmap.createBitmap(btmGetReadyAll,Math.round(100 * myScaleX),
        		                                  Math.round(70 * myScaleY)  ,
        		                                  Math.round(100 * myScaleX), 
        		                                  Math.round(80 * myScaleY));
                                              
        btmGetReadyArray[2] = Bitmap.createBitmap(btmGetReadyAll,Math.round(200 * myScaleX),
        		                                  Math.round(70 * myScaleY)  ,
        		                                  Math.round(100 * myScaleX), 
        		                                  Math.round(80 * myScaleY));
                                              
        btmGetReadyArray[1] = Bitmap.createBitmap(btmGetReadyAll,Math.round(300 * myScaleX),
        		                                  Math.round(70 * myScaleY)  ,
        		                                  Math.round(100 * myScaleX), 
        		                                  Math.round(80 * myScaleY));
                                              
        btmGetReadyArray[0] = Bitmap.createBitmap(btmGetReadyAll,Math.round(400 * myScaleX),
        		                                  Math.round(70 * myScaleY)  ,
        		                                  Math.round(100 * myScaleX), 
        		                                  Math.round(80 * myScaleY));
                
        // Scales each cell by the picture matrix; refreshCanvas centers every cell using slot 0's
        // size.
        for (int i=0; i<=4; i++) {
        	 btmGetReadyArray[i] = Bitmap.createBitmap(btmGetReadyArray[i],0,0,btmGetReadyArray[i].getWidth(), btmGetReadyArray[i].getHeight(),matrix, true);                            
        }
        
        // Drops the full sheet once the pieces are cut.
        btmGetReadyAll = null;
        
        
        //---------------------------------------------------
        myGameLevel = iGameLevel;
		// Levels 1 to 3 pick 4 x 4, 6 x 5 or 8 x 6; any other level keeps the 6 x 4 default and
		// gets no time bonus in SetGameOver.
		switch(iGameLevel){
			case 1:
				FIELD_COLUMNS = 4;
				FIELD_ROWS    = 4;
				break;
			case 2:
				FIELD_COLUMNS = 6;
				FIELD_ROWS    = 5;
				break;
			case 3:
				FIELD_COLUMNS = 8;
				FIELD_ROWS    = 6;
				break;
		}
		
		FIELD_SIZE = FIELD_COLUMNS * FIELD_ROWS;
		
		//Initialize tiles--------				
		int TileWidth  = btmCurrentCar.getWidth()  / FIELD_COLUMNS;
		int TileHeight = btmCurrentCar.getHeight() / FIELD_ROWS;
		for (int i=0; i<FIELD_ROWS; i++)
			for (int j=0; j<FIELD_COLUMNS; j++)  {
				//-----------------------------------------
				Tiles[FIELD_COLUMNS * i + j] = new TTiles();
				Tiles[FIELD_COLUMNS * i + j].Width  = TileWidth; 
				Tiles[FIELD_COLUMNS * i + j].Height = TileHeight;				
				//----Create Bitmap from current position of btmCurrentCar and shifted on the amount of TileLeft and TileTop
				Tiles[FIELD_COLUMNS * i + j].TileBitmap = Bitmap.createBitmap(btmCurrentCar, 
						                                         j * TileWidth, 
						                                         i * TileHeight, 
						                                         TileWidth, 
						                                         TileHeight);
				// Starting pixel position and row/column equal the tile's own cell; ShuffleTiles
				// then swaps them.
				Tiles[FIELD_COLUMNS * i + j].TilePosX  = j * TileWidth;
				Tiles[FIELD_COLUMNS * i + j].TilePosY  = i * TileHeight;							
				Tiles[FIELD_COLUMNS * i + j].InitColumn  = j;
				Tiles[FIELD_COLUMNS * i + j].InitRow     = i;
				Tiles[FIELD_COLUMNS * i + j].CurrentColumn  = j;
				Tiles[FIELD_COLUMNS * i + j].CurrentRow     = i;				
			}		
		//Shuffle Tiles
		ShuffleTiles();
		// Resets the counters and enters the countdown phase, which lasts 41 frames (counter 40
		// down to 0) before the tiles are shown.
		MovesCounter = 0;
		isGameBeginning = true;
		GameBeginningCounter = 40;
		isGameOver = false;
	}	
	
	
// ---------------------------------------------------------------	
	public void setRunning(boolean running) {
        mRunning = running;
	}	
	
// ---------------------------------------------------------------
	@Override
	public void run() {
		Canvas canvas;		
		
		while (mRunning) {
			canvas = null;
			try {
				// lockCanvas can return null when the surface is not ready; refreshCanvas then
				// throws, the catch skips the frame, and the clock does not advance on that pass.
				canvas = mSurfaceHolder.lockCanvas();
				
                refreshCanvas(canvas);
				// This sleep sets both the frame rate and the clock unit; changing it changes what
				// GameTime means and how long the countdown lasts.
				sleep(100);
				
				if (!isGameOver) {
					// The clock stops once the game is over, so the end screen shows the finishing
					// time. Example: GameTime 123 formats as 12.3, using the default locale's
					// decimal sign.
					GameTime++;
					sGameTime = String.format( "%.1f",  ((float)GameTime / 10));
				}
				
				if (isGameBeginning) {
					    // Alpha runs 255, 230, ... 5 and then wraps to 255, an 11-frame fade
					    // cycle.
					    GameBeginningCounter--;
					      int alpha = PaintBeginning.getAlpha();
					             alpha -= 25;
					      if (alpha < 5) alpha = 255;
					      PaintBeginning.setAlpha(alpha);
						if (GameBeginningCounter < 0) isGameBeginning = false;
				}
				
			} catch (Exception e) {
				// do nothing
			} finally { 
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (canvas != null) {
					// Posting in finally returns the canvas even when drawing failed, so the next
					// lockCanvas can succeed.
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	
// ---------------------------------------------------------------
	private void refreshCanvas(Canvas canvas) throws InterruptedException {				
			// Countdown phase: the whole unshuffled picture, the banner, and the cell for the
			// current ten-frame step, faded by PaintBeginning.
			if (isGameBeginning) { 
				   canvas.drawBitmap(btmCurrentCar, 0, 0, null);
				   canvas.drawBitmap(btmGetReady, GetReadyPosX, GetReadyPosY, null);				   				  
				   // Centered horizontally using slot 0's width; the y divides the free height by
				   // 1.5. Example: a 480-px screen and a 120-px cell give 360 / 1.5 = 240.
				   canvas.drawBitmap(btmGetReadyArray[GameBeginningCounter / 10], 
		        		         (myScreenWidth-btmGetReadyArray[0].getWidth()) / 2, 
		        		         (myScreenHeight-btmGetReadyArray[0].getHeight()) / 1.5f, 
		        		         PaintBeginning);
			}
		    else {
		    	// While help is open, the whole picture replaces the tiles as a reference.
		    	if (!isHelpVisible) {
		    	   // The first pass draws every unselected tile at its current position, and
		    	   // during play adds a grey top and left edge to each tile to show the grid.
		    	   for (int i=0; i<FIELD_ROWS; i++) 
				      for (int j=0; j<FIELD_COLUMNS; j++) {
				    	   //In case of selected tile do not draw tile on it position
				    	   if (!Tiles[FIELD_COLUMNS * i + j].isSelected) 
				    	       canvas.drawBitmap(Tiles[FIELD_COLUMNS * i + j].TileBitmap, 
				    	    		             Tiles[FIELD_COLUMNS * i + j].TilePosX, 
		                                         Tiles[FIELD_COLUMNS * i + j].TilePosY, 
		                                         null);
				    	   //Draw lines only when game in process
				    	   if (!isGameOver) {
						       canvas.drawLine(Tiles[FIELD_COLUMNS * i + j].TilePosX, 
				            		        Tiles[FIELD_COLUMNS * i + j].TilePosY, 
				            		        Tiles[FIELD_COLUMNS * i + j].TilePosX + Tiles[FIELD_COLUMNS * i + j].Width, 
				            		        Tiles[FIELD_COLUMNS * i + j].TilePosY ,
				            		        PaintLines);
				    	       canvas.drawLine(Tiles[FIELD_COLUMNS * i + j].TilePosX, 
				            		        Tiles[FIELD_COLUMNS * i + j].TilePosY, 
				            		        Tiles[FIELD_COLUMNS * i + j].TilePosX, 
				            		        Tiles[FIELD_COLUMNS * i + j].TilePosY + Tiles[FIELD_COLUMNS * i + j].Height,
				            		        PaintLines);
				    	   }
		    	      }
		    	   
		    	// The second pass draws selected tiles last so they sit above the rest: once
		    	// opaque at their cell and once at the drag position through the translucent
		    	// paint. The break leaves only the column loop, so each row shows at most one
		    	// selected tile.
		    	if (!isGameOver) {   
				      for (int i=0; i<FIELD_ROWS; i++) 
					     for (int j=0; j<FIELD_COLUMNS; j++) 
					           if (Tiles[FIELD_COLUMNS * i + j].isSelected == true) {
					    	   canvas.drawBitmap(Tiles[FIELD_COLUMNS * i + j].TileBitmap, Tiles[FIELD_COLUMNS * i + j].TilePosX, Tiles[FIELD_COLUMNS * i + j].TilePosY, null);			
					    	   canvas.drawBitmap(Tiles[FIELD_COLUMNS * i + j].TileBitmap, Tiles[FIELD_COLUMNS * i + j].onDragTilePosX, Tiles[FIELD_COLUMNS * i + j].onDragTilePosY, PaintSelectedTile);
		    		       break; 
					    }	
		    	}
		    	}
		    	else {
		    		canvas.drawBitmap(btmCurrentCar, 0, 0, null);
		    	}		    	
		    	
		    	// The end screen is drawn whether or not help is open, over whatever was drawn
		    	// above.
		    	if (isGameOver) {		    		
		    		        
		    		if (isGoodJobVisible) {
		    		       canvas.drawBitmap(btmGoodJob, GameOverPosX, GameOverPosY, null);
		    		       // Each end line is drawn twice at the same spot, white stroked and then
		    		       // red filled. The lines sit at 40%, 60% and 80% of the image height,
		    		       // 10% in from its left edge.
		    		       canvas.drawText("Moves = " + String.valueOf(MovesCounter), 
		                           GameOverPosX + btmGoodJob.getWidth() * 0.1f, 
		                           GameOverPosY + btmGoodJob.getHeight() * 0.4f, 
		                           PaintHighScores);
		    		       canvas.drawText("Moves = " + String.valueOf(MovesCounter), 
			                           GameOverPosX + btmGoodJob.getWidth() * 0.1f, 
			                           GameOverPosY + btmGoodJob.getHeight() * 0.4f, 
			                           PaintHighScoresShadow);
		    		       canvas.drawText("Time = " + sGameTime + " s.", 
		                           GameOverPosX + btmGoodJob.getWidth() * 0.1f, 
		                           GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.2f, 
		                           PaintHighScores);
		    		       canvas.drawText("Time = " + sGameTime + " s.", 
			                           GameOverPosX + btmGoodJob.getWidth() * 0.1f, 
			                           GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.2f, 
			                           PaintHighScoresShadow);
		    		       canvas.drawText("Score = " + Scores, 
		                           GameOverPosX + btmGoodJob.getWidth() * 0.1f, 
		                           GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.4f, 
		                           PaintHighScores);
		    		       canvas.drawText("Score = " + Scores, 
			                           GameOverPosX + btmGoodJob.getWidth() * 0.1f, 
			                           GameOverPosY + btmGoodJob.getHeight() * 0.4f + btmGoodJob.getHeight() * 0.4f, 
			                           PaintHighScoresShadow);
		    		        
		    		}
				}
				else {
		    		// During play the status line goes at the top left and the help button at the
		    		// top right.
		    		canvas.drawText("MOVES = " + String.valueOf(MovesCounter) + "    TIME = " + sGameTime, 
                                10, 
                                TextPosY, 
                                PaintScores);
		    		canvas.drawText("MOVES = " + String.valueOf(MovesCounter) + "    TIME = " + sGameTime, 
                            10, 
                            TextPosY, 
                            PaintScoresShadow);	            
		    		
		    		canvas.drawBitmap(btmHelpButton,
		    				             myScreenWidth - btmHelpButton.getWidth() - 2, 
		    				             1, 
		    				             PaintSelectedTile);
	    	    }		    				    
				
				// The sound button is drawn at the bottom right in every state after the
				// countdown, with the picture chosen by isSoundOn.
				if (isSoundOn){
					 canvas.drawBitmap(btmSoundButtonON,
				                     myScreenWidth - btmSoundButtonON.getWidth() - 2, 
				                     myScreenHeight - btmSoundButtonON.getHeight() - 2, 
				                     PaintSelectedTile);
		        }
		        else {
		        	 canvas.drawBitmap(btmSoundButtonOFF,
				                     myScreenWidth - btmSoundButtonOFF.getWidth() - 2, 
				                     myScreenHeight - btmSoundButtonOFF.getHeight() - 2, 
				                     PaintSelectedTile);		        	
		        }
		}
	}	
	
	


// ---------------------------------------------------------------	
	public boolean isReturnButtonHit(float x, float y){
		// True only on the end screen, for a touch inside a box reaching 90 scaled units each way
		// from the bottom-right corner of the end-screen image. Example: GameOverPosX 100, image
		// width 600 and ScreenScaleX 1 give x from 610 to 790, bounds excluded.
		return (isGameOver)&&(x>(GameOverPosX + btmGoodJob.getWidth() - (MyApplication.getInstance().ScreenScaleX * 90))) && (x<(GameOverPosX + btmGoodJob.getWidth() + (MyApplication.getInstance().ScreenScaleX * 90))) &&
			   (y>(GameOverPosY + btmGoodJob.getHeight() - (MyApplication.getInstance().ScreenScaleY * 90))) && (y<(GameOverPosY + btmGoodJob.getHeight() + (MyApplication.getInstance().ScreenScaleY * 90)))
			   ;
	}
// ---------------------------------------------------------------
}
