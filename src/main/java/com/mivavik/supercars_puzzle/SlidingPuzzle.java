/*
 * Hosts the puzzle on a SurfaceView and drives a gmSlidingPuzzle thread through the surface
 * lifecycle. The constructor records the display size, builds the game thread with the holder,
 * level and car index, and loads a slide sound. surfaceCreated starts the thread, and
 * surfaceDestroyed waits for it to end. getTileAtPos and isGameOver read the thread's Tiles array,
 * which holds FIELD_COLUMNS entries per row, row by row.
 */
package com.mivavik.supercars_puzzle;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SlidingPuzzle extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Static, so the last value is shared by every instance; surfaceChanged overwrites the display
	 * size with the surface size.
	 */
	public static int ScreenWidth, ScreenHeight;
	SoundPool soundPool;
	int SlideSoundID;
	int SelectedTileIndex;
	Context myContext;
	int GameTime = 0;
	
	boolean isMenuVisible = false;
	
	private SurfaceHolder mSurfaceHolder = null;
	public gmSlidingPuzzle MyGMSlidingPuzzle;

	public SlidingPuzzle(Context context, AttributeSet attrs, int iGameLevel, int CarIndex) 
	{
		super(context, attrs);   
	    // register our interest in hearing about changes to our surface
	    mSurfaceHolder = getHolder();
	    mSurfaceHolder.addCallback(this);
	    
	    myContext = context;
	     
	    isMenuVisible = false;    
	    setKeepScreenOn(true);
	    
	    // Getting screen dimensions
        Resources resources = this.getResources();
        ScreenWidth = resources.getDisplayMetrics().widthPixels;
        ScreenHeight = resources.getDisplayMetrics().heightPixels;
      
        // Creating the Game Main instance
        if(MyGMSlidingPuzzle == null)
        {
        	MyGMSlidingPuzzle = new gmSlidingPuzzle(mSurfaceHolder, this.getContext(), iGameLevel, ScreenWidth, ScreenHeight, CarIndex);   
        }  
        
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    	SlideSoundID = soundPool.load(context, R.raw.slide, 1);      
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		ScreenWidth = width;
		ScreenHeight = height;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try
		{
			MyGMSlidingPuzzle.setRunning(true);
			// A Thread can only be started once, so a second surfaceCreated on the same instance
			// throws, and that exception is caught and ignored.
			MyGMSlidingPuzzle.start();
		}
		catch (Exception e){}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // join is retried until it completes without being interrupted.
        while (retry) {
            try {
            	if(MyGMSlidingPuzzle != null)
            	{
            		MyGMSlidingPuzzle.join();
            	}
                retry = false;
            } catch (InterruptedException e) {
            }
        }		
	}
	
	public int getTileAtPos(float x, float y)
	{
		for(int i=0;i<MyGMSlidingPuzzle.FIELD_COLUMNS*MyGMSlidingPuzzle.FIELD_ROWS;i++)
		{
			// Edges are inclusive, so a point on a border shared by two tiles goes to the lower
			// index. The method returns -1 when no tile contains the point.
			if(MyGMSlidingPuzzle.Tiles[i].TilePosY <= y && MyGMSlidingPuzzle.Tiles[i].TilePosY+MyGMSlidingPuzzle.Tiles[i].Height >= y
				&& MyGMSlidingPuzzle.Tiles[i].TilePosX <= x && MyGMSlidingPuzzle.Tiles[i].TilePosX+MyGMSlidingPuzzle.Tiles[i].Width >= x)
			{
				return i;
			}
		}
		return -1;		
	}
	
	public boolean isGameOver()
	{
		boolean ret = true;
		int i,j;
		int FieldColumns = MyGMSlidingPuzzle.FIELD_COLUMNS;
		int FieldRows = MyGMSlidingPuzzle.FIELD_ROWS;
		for(i=0;i<FieldColumns;i++)
		{
			for(j=0;j<FieldRows;j++)
			{
				// Column i and row j map to index i + j*FieldColumns. The break only leaves the
				// inner loop, but ret stays false once any tile is out of place.
				if((MyGMSlidingPuzzle.Tiles[i + j*FieldColumns].CurrentColumn != MyGMSlidingPuzzle.Tiles[i + j*FieldColumns].InitColumn) 
						|| (MyGMSlidingPuzzle.Tiles[i + j*FieldColumns].CurrentRow != MyGMSlidingPuzzle.Tiles[i + j*FieldColumns].InitRow))
				{
					ret = false;
					break;
				}
			}
		}
		if(ret)
		{
			// Besides answering, a solved board marks the game as over on the game thread.
			MyGMSlidingPuzzle.SetGameOver(true);

		}
		return ret;
	}

}
