/*
 * Holds one comment row's views: container, reply and delete-reply views, text fields, an image
 * and a rating bar. The constructor tags it COMMENT_RECORD.
 */
package com.pellator.merchantclient.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class CommentRecordHolder extends BaseHolder {
	public View container, replyButton, deleteReplyButton;
	public TextView replyText, time;
	public TextView title, productName, content;
	public ImageView image;
	public RatingBar ratingBar;
	
	public CommentRecordHolder() {
		this.viewType = RecordType.COMMENT_RECORD;
	}
}
