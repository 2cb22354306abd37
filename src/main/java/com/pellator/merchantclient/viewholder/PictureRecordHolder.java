/*
 * Holds the single image view of a picture row, tagged PICTURE_RECORD when constructed.
 */
package com.pellator.merchantclient.viewholder;

import android.widget.ImageView;

import com.pellator.merchantclient.model.RecordType;

public class PictureRecordHolder extends BaseHolder {
	public ImageView image;
	
	public PictureRecordHolder() {
		this.viewType = RecordType.PICTURE_RECORD;
	}
}
