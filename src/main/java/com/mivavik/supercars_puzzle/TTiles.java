/*
 * Holds one tile's bitmap, size, pixel position, initial and current grid cell, drag position and
 * selection flag.
 */
package com.mivavik.supercars_puzzle;

import android.graphics.Bitmap;

public class TTiles {

	Bitmap 	TileBitmap;
	int 	Width;
	int 	Height;
	int 	TilePosX;
	int 	TilePosY;
	int 	InitColumn;
	int 	InitRow;
	int 	CurrentColumn;
	int 	CurrentRow;
	int 	onDragTilePosX;
	int 	onDragTilePosY;
	boolean	isSelected = false;

}
