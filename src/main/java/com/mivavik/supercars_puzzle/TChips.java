/*
 * Holds the state of one chip on a grid: its number, row and column, pixel position and size, open
 * state, closed and open background bitmaps, an associated image or text, and drawing offsets and
 * scale.
 */
package com.mivavik.supercars_puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class TChips {
	
	public Bitmap ChipBackground;
	public Bitmap ChipBackgroundOpen;
	
	public int ChipNo;
	public int RowNo;
	public int ColumnNo;
	int height;
	int width;
	
	int PosX;
	int PosY;
	
	int OpenState = 0;
	
	Bitmap AssociatedImage;
	String AssociatedText = "*";
	
	int sndStartPos;
	int sndStopPos;

	public int offsetX = 0;
	public int offsetY = 30;
	
	public int ChipSize = 100;
	public float ChipScale = 1.0f;
	
	public TChips(Context context) {

	}
	
	 public void DrawChip(Canvas canvas) {

    }
}
