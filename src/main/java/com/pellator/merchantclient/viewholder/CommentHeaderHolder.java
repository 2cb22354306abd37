/*
 * Holds a comment list header's title and score text views, a rating bar and four buttons, and
 * tags itself COMMENT_HEADER when constructed.
 */
package com.pellator.merchantclient.viewholder;

import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellator.merchantclient.model.RecordType;

public class CommentHeaderHolder extends BaseHolder {
	public Button goodButton;
	public TextView title, score;
	public Button allButton, communisButton, notGoodButton;
	public RatingBar ratingBar;
	
	public CommentHeaderHolder() {
		this.viewType = RecordType.COMMENT_HEADER;
	}
}
