package com.pellator.merchantclient;

/**
 * Mutable pair of ints, tied to the picture upload activity that created it.
 */
public class IntPair {
	public int x;
	public int y;

    final PictureUploadActivity owner;

    public IntPair(PictureUploadActivity activity, int pX, int pY) {
		owner = activity;
        x = pX;
		y = pY;
	}
}
