/*
 * Opens ImagePagerActivity from DailyImagesActivity when a tile is tapped, passing the whole image
 * list and the tapped adapter position.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 点击放大图片
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    private final ArrayList images;
	final DailyImagesActivity activity;

    ImageItemClickListener(DailyImagesActivity activity, ArrayList pImages) {
        this.activity = activity;
		images = pImages;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the grid's items, so the image list must hold them in the same
        // order.
        Intent intent = ImagePagerActivity.newIntent(activity, images,
                position);
        activity.startActivity(intent);
    }
}
