/*
 * Lets the player pick a car from a gallery, shows its figures in a SelectCarImageView and opens
 * SlidingPuzzleActivity with a level, a car index and a restore flag. onCreate reads the level
 * from the launching intent. It then wires two listeners: a touch listener on the figures view,
 * where a release in its right third starts the game, and a click listener on the gallery.
 * PreselectCar stores GameLevel, CarIndex and isGameRestored in fields that RunGame later sends,
 * so the figures on screen and the game started come from the same choice. Gallery position 0
 * opens the system image picker instead, and onActivityResult starts the game with the picked
 * image.
 */
package com.mivavik.supercars_puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

public class SelectCarActivity extends Activity implements View.OnClickListener  {
	static final int GALLERY_REQUEST = 1;
	int ButtonSoundID;
	int myGameLevel = 0;
	
	Gallery gallery;
	/**
	 * Starts at a value no gallery position can equal, so the first click on any car counts as a
	 * new choice and shows its figures.
	 */
	int prevSelectedIndex = -1000;
	float myScaleX, myScaleY;	
	SelectCarImageView imgSelectedCar;	
	Button btnStart;
	SoundPool soundPool;
	int GameLevel, CarIndex, isGameRestored;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
        	// The level arrives as a string extra; without any extras it stays 0.
        	myGameLevel = Integer.parseInt(extras.getString("GameLevel"));
        }        
        GameLevel = myGameLevel; 
        // Stays 1, the preselected car whose figures are shown, if the start area is tapped before
        // any gallery item has been clicked.
        CarIndex = 1;   
        isGameRestored = 0;
        // Up to 10 simultaneous streams on the music stream, which the volume keys control because
        // of the call above; released in onDestroy.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    	ButtonSoundID = soundPool.load(getApplicationContext(), R.raw.slide, 1);      
        
        setContentView(R.layout.car_select);   
      
        
        imgSelectedCar = (SelectCarImageView)findViewById(R.id.SelectCarImageView);
        // These figures are the same as case 1 of PreselectCar, matching the gallery item
        // preselected below and the initial CarIndex of 1.
        imgSelectedCar.SetCarCharacteristics("225 km/h", "200 hp", "5.6 s");
        imgSelectedCar.setOnTouchListener(
				new View.OnTouchListener() { 
					public boolean onTouch(View v, MotionEvent event) { 
						// Every event except the release returns true so the view keeps receiving
						// the gesture up to ACTION_UP; the release itself returns false.
						boolean ret = false;
						if((v.getId() == R.id.SelectCarImageView) && (event.getAction() == android.view.MotionEvent.ACTION_UP))
						{
							// The start-engine bitmap is drawn at the right edge of this view, and
							// only a release past 66% of the width counts, e.g. x above 660 on a
							// 1000-pixel-wide view.
							if(event.getX() > imgSelectedCar.getWidth()*0.66)
							{
								soundPool.play(ButtonSoundID, 1, 1, 1, 0, 1f);	
								RunGame(GameLevel, CarIndex, isGameRestored);				
							}
	    				}
						else
	    				{
	    					ret= true;
	    				}

						return ret;       
					} 
				});
        
        
        
        gallery = (Gallery) findViewById(R.id.gallery1);
        gallery.setAdapter(new ImageAdapter(this));
        // Position 1 is selected to match the figures already shown for car 1.
        gallery.setSelection(1, true);
        // Selection (scrolling) only animates items; choosing a car happens in the click listener
        // below.
        gallery.setOnItemSelectedListener(new SelectListener(this));             
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id)
            {
            	soundPool.play(ButtonSoundID, 1, 1, 1, 0, 1f);
            	if(position == 0)
            	{
            		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
            		startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
            		// While the picker is open the figures read "best" and CarIndex becomes -1.
            		PreselectCar(myGameLevel, -1, 0);
            		prevSelectedIndex = position;
            	}
            	else
            	{
            		// The first click on a car shows its figures. A second click on the same
            		// position starts the game. Position 0 sets prevSelectedIndex to 0, so the next
            		// click on a car shows its figures again.
            		if(position != prevSelectedIndex)
                	{
                		prevSelectedIndex = position;	
                		// The gallery position doubles as the car index passed to PreselectCar,
                		// and it is also recorded on the application object.
                		MyApplication.getInstance().selectedCarGalleryIndex = position;
                		PreselectCar(myGameLevel, position, 0);
                	}
                	else
                	{
                		// CarIndex here was stored by the PreselectCar call made on the previous
                		// click at this same position.
                		RunGame(GameLevel, CarIndex, isGameRestored);
                	}
            	}           	
            }
        });
    }
    
    @Override
    public void onClick(View v) 
    {
    }
    
    @Override
    public void onDestroy() {
    	// The pool is released before the activity is torn down; no sound can be played after
    	// this.
    	soundPool.release();
    	super.onDestroy();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
        switch(requestCode) { 
        case GALLERY_REQUEST:
            // A cancelled pick does nothing: the screen keeps showing "best" and CarIndex stays -1
            // until a car is clicked.
            if(resultCode == RESULT_OK){  
                Uri selectedImage = imageReturnedIntent.getData();
                try {
                	MyApplication.getInstance().URISlidingPuzzleBitmap = selectedImage;
                	// Passes -1 as the car index, the same value PreselectCar stored for position
                	// 0. The picked image reaches the next screen through MyApplication, not
                	// through the intent.
                	RunGame(GameLevel, -1, isGameRestored);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
    	    break;
        }
    }
      
    /**
     * Stores the three values RunGame will send and updates the figures for _CarIndex. Only -1 and
     * 1 to 12 have figures; any other index still changes CarIndex but leaves the previous figures
     * on screen.
     */
    public void PreselectCar(int _GameLevel, int _CarIndex, int _isGameRestored)
    {
    	GameLevel = _GameLevel;
    	CarIndex = _CarIndex;
    	isGameRestored = _isGameRestored;
    	switch(_CarIndex)
    	{
    		case -1: {imgSelectedCar.SetCarCharacteristics("best", "best", "best");
    		break;}
    		
    	
    		case 1: {imgSelectedCar.SetCarCharacteristics("225 km/h", "200 hp", "5.6 s");
    		break;}
    		
    		case 2: {imgSelectedCar.SetCarCharacteristics("205 km/h", "161 hp", "8.8 s");
    		break;}
    		
    		case 3: {imgSelectedCar.SetCarCharacteristics("325 km/h", "560 hp", "3.7 s");
    		break;}
    		
    		case 4: {imgSelectedCar.SetCarCharacteristics("402 km/h", "1018 hp", "3.1 s");
    		break;}
    		
    		case 5: {imgSelectedCar.SetCarCharacteristics("315 km/h", "475 hp", "3.5 s");
    		break;}    		
    		
    		case 6: {imgSelectedCar.SetCarCharacteristics("250 km/h", "280 hp", "5.3 s");
    		break;}
    		
    		case 7: {imgSelectedCar.SetCarCharacteristics("324 km/h", "630 hp", "4.1 s");
    		break;}

    		case 8: {imgSelectedCar.SetCarCharacteristics("250 km/h", "405 hp", "4.7 s");
    		break;}    		

    		case 9: {imgSelectedCar.SetCarCharacteristics("340 km/h", "647 hp", "3.4 s");
    		break;}
    		
    		case 10: {imgSelectedCar.SetCarCharacteristics("322 km/h", "605 hp", "4.0 s");
    		break;}
    		
    		case 11: {imgSelectedCar.SetCarCharacteristics("178 km/h", "307 hp", "7.0 s");
    		break;}
    		
    		case 12: {imgSelectedCar.SetCarCharacteristics("340 km/h", "647 hp", "3.4 s");
    		break;}   
    	}    	
    }
    
    /**
     * The parameters shadow the fields of the same names, so callers pass the fields explicitly.
     * The values go out as int extras, unlike the string extra this activity reads its own level
     * from.
     */
    public void RunGame(int GameLevel, int CarIndex, int isGameRestored)
    {	
    	Intent intent = new Intent();
        intent.setClass(SelectCarActivity.this, SlidingPuzzleActivity.class);
        intent.putExtra("GameLevel", GameLevel);
        intent.putExtra("SelectedCarIndex", CarIndex);
        intent.putExtra("isGameRestored", isGameRestored);
        startActivity(intent);
    }
    
    //===========================================================	
	// Animates the Gallery item by scaling effect.
	//===========================================================
	private class SelectListener implements AdapterView.OnItemSelectedListener{

		// scaling effect object 
		private Animation grow = null;
		// a temporary view to manage selected and unselected item.
		private View lastView = null;

		public SelectListener(Context c) 
		{
			// reads the xml animation declaration into scaling object.
			grow = AnimationUtils.loadAnimation(c, R.anim.grow);
		}
		/**
		 * Clears the grow animation on the previously selected view before starting it on the new
		 * one, so only the current item stays enlarged. Exceptions in either step are ignored, and
		 * lastView is updated either way.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			try{
				// clear the animation effect on previous item 
				if(lastView != null){
					lastView.clearAnimation();
				}
			}catch(Exception e){ }
			try{
				// starts animation for currently selected item 
				v.startAnimation(grow);
			}catch(Exception e){ }
			// sets the current item as last item.
			lastView = v;

		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	}
}
