/*
 * Acts on the option chosen from a picture's menu in PictureUploadActivity, for the slot index
 * given at construction. Option 0 views the picture and 1 takes a new one. Option 2 sets the
 * slot's upload state to 0 and starts an UploadTask to resend it. Any other value does nothing.
 */
package com.pellator.merchantclient;

import android.content.DialogInterface;

class ImageOptionsClickListener implements DialogInterface.OnClickListener {

    final PictureUploadActivity owner;
    private final int position;

	ImageOptionsClickListener(PictureUploadActivity pActivity, int pPosition) {
		owner = pActivity;
        position = pPosition;
	}

	@Override
	public void onClick(DialogInterface dialog, int option) {
		switch (option) {
		case 0:
			//> 查看
			owner.viewPicture(position);
			break;

		case 1:
			//> 重拍
            owner.takePicture();
			break;

		case 2:
			//> 重传
            owner.setUploadState(owner.imageViews[position], 0);
			new UploadTask(this, position).execute(new Void[0]);
			break;
		}
	}
}
