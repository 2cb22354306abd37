/*
 * Pairs a layout id with a name id and keeps the PictureUploadActivity that created it.
 */
package com.pellator.merchantclient;

public class IntPair {
	public int layoutId;
	public int nameId;

    final PictureUploadActivity owner;

    public IntPair(PictureUploadActivity activity, int layoutId, int nameId) {
		owner = activity;
        this.layoutId = layoutId;
		this.nameId = nameId;
	}
}
