/*
 * Draws a car's figures as outlined text, plus a start-engine bitmap, on top of the image this
 * ImageView shows. myCreateView sets up the paint, its typeface and first positions. onSizeChanged
 * then fits the text size to the real view size and recomputes every text position and the
 * button's place at the top-right corner. onDraw paints each line twice: first with a thick dark
 * stroke, then with a thin white stroke. SetCarCharacteristics swaps the three figure strings and
 * requests a redraw.
 */
package com.mivavik.supercars_puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SelectCarImageView extends ImageView implements View.OnTouchListener{
	/**
	 * Both stay 0 until onSizeChanged reports the measured size.
	 */
	int viewWidth = 0, viewHeight = 0;
	String TopSpeed, Power, Acceleration;	
	String Characteristics;
	int CharacteristicsPosX;
	int CharacteristicsPosY;
	
	int TopSpeedPosX;
	int TopSpeedPosY;
	
	int PowerPosX;
	int PowerPosY;
	
	int AccelerationPosX;
	int AccelerationPosY;
	
	Paint pntText;
	
	Bitmap bmpStart;
	int btnStartPosX;
	int btnStartPosY;
	
	public SelectCarImageView(Context context) 
	{
		super(context);
	    myCreateView(context);
	}
	
	public SelectCarImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		myCreateView(context);
	}
	
	public SelectCarImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);    
		myCreateView(context);
	}
	
	public void myCreateView( Context _context)
	{
		pntText = new Paint(Paint.ANTI_ALIAS_FLAG);
		pntText.setColor(Color.rgb(70, 70, 170));
		pntText.setTextSize(40);	
		pntText.setStrokeWidth(6);
		// STROKE style draws letter outlines only, which is what lets onDraw layer two outlines of
		// different widths.
		pntText.setStyle(Paint.Style.STROKE);
		
		pntText.setTypeface(Typeface.createFromAsset(_context.getAssets(), "cooper_black_std.ttf"));
		
		Rect TextRect = new Rect();
		pntText.getTextBounds("Characteristics", 0, "Characteristics".length(), TextRect);
		
		// Centred on the landscape screen width, not on the view's own width.
		CharacteristicsPosX = (int)(MyApplication.getInstance().landscapeScreenWidth*0.5f - TextRect.width()/2.0f);
		CharacteristicsPosY = TextRect.height();
		
		TopSpeedPosX = 0;
		TopSpeedPosY = TextRect.height()*2;
		
		PowerPosX = 0;
		PowerPosY = TextRect.height()*3;
		
		AccelerationPosX = 0;
		AccelerationPosY = TextRect.height()*4;
		
		bmpStart = ImageProcessor.LoadAndScaleImage(R.raw.start_engine);
		// viewWidth is still 0 here, so the button starts off the left edge until onSizeChanged
		// moves it to the right edge.
		btnStartPosX = viewWidth - bmpStart.getWidth();
		btnStartPosY = 0;
		
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		viewWidth = xNew;
		viewHeight = yNew;
		// Steps down from 400 until the "Characteristics" heading fits within a fifth of the
		// height and a third of the width. For example, on a 900x300 view the bounds must be at
		// most 60 high and 300 wide. The size is decremented after measuring, so the paint keeps
		// the last size that fitted.
		int TextSize = 400;
		Rect TextRect = new Rect();
		do
		{
			pntText.setTextSize(TextSize);
			pntText.getTextBounds("Characteristics", 0, "Characteristics".length(), TextRect);
			TextSize--;
		}while((TextRect.height() > viewHeight/5.0f) || (TextRect.width() > viewWidth/3.0f));
		
		CharacteristicsPosX = (int)(MyApplication.getInstance().landscapeScreenWidth*0.5f - TextRect.width()/2.0f);
		CharacteristicsPosY = TextRect.height();
		
		// Lines are indented by 10% of the heading width, and their baselines sit at 2.2, 3.5 and
		// 4.8 heading heights. With a 60-pixel heading that gives 132, 210 and 288.
		TopSpeedPosX = (int)(TextRect.width()*0.1f);
		TopSpeedPosY = (int)(TextRect.height()*2.2f);
		
		PowerPosX = (int)(TextRect.width()*0.1f);
		PowerPosY = (int)(TextRect.height()*3.5f);
		
		AccelerationPosX = (int)(TextRect.width()*0.1f);
		AccelerationPosY = (int)(TextRect.height()*4.8f);
		
		// Only shrinks the bitmap, never enlarges it; e.g. a 400-high bitmap in a 300-high view is
		// scaled by 0.75. The scaled copy replaces bmpStart, so later size changes start from it.
		if(bmpStart.getHeight()>viewHeight && (bmpStart.getHeight() > 0))
		{
			float scale = (float)viewHeight/bmpStart.getHeight();
			// Create a matrix for the scaling and add the scaling data
			Matrix myMatrix = new Matrix();
			myMatrix.setScale(scale, scale);
			bmpStart = Bitmap.createBitmap(bmpStart, 0, 0, bmpStart.getWidth(),
					bmpStart.getHeight(), myMatrix, true);  
		}
		btnStartPosX = viewWidth - bmpStart.getWidth();
		btnStartPosY = 0;
	}
	
	public void SetCarCharacteristics(String _topSpeed, String _power, String _acceleration)
	{
		TopSpeed = _topSpeed;
		Power = _power;
		Acceleration = _acceleration;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas _canvas)
	{
		super.onDraw(_canvas);
		
		// Stroke widths follow the canvas density: at 240 the dark pass is 8 pixels and the white
		// pass is 2.
		pntText.setStrokeWidth(Math.round(_canvas.getDensity()/30.0f));
		pntText.setColor(Color.rgb(70,  70,  100));
		_canvas.drawText("Characteristics",  CharacteristicsPosX, CharacteristicsPosY, pntText);
		_canvas.drawText("Perfomance: " + Power,  PowerPosX, PowerPosY, pntText);
		_canvas.drawText("Top speed: " + TopSpeed,  TopSpeedPosX, TopSpeedPosY, pntText);
		_canvas.drawText("0-100: " + Acceleration,  AccelerationPosX, AccelerationPosY, pntText);
		
		pntText.setColor(Color.rgb(250,  250,  250));
		pntText.setStrokeWidth(Math.round(_canvas.getDensity()/120.0f));
		// Drawn after the dark pass, so a dark border remains around the thin white outline.
		_canvas.drawText("Characteristics",  CharacteristicsPosX, CharacteristicsPosY, pntText);
		_canvas.drawText("Perfomance: " + Power,  PowerPosX, PowerPosY, pntText);
		_canvas.drawText("Top speed: " + TopSpeed,  TopSpeedPosX, TopSpeedPosY, pntText);
		_canvas.drawText("0-100: " + Acceleration,  AccelerationPosX, AccelerationPosY, pntText);
		
		// DRAW START ENGINE BUTTON
		bmpStart.setDensity(_canvas.getDensity());
		_canvas.drawBitmap(bmpStart, btnStartPosX, btnStartPosY, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Never consumes a touch; this view does not register itself as a listener.
		return false;
	}

}
