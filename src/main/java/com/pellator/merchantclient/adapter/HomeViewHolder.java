/*
 * Holds the views of the single home page row, found once in HomeAdapter.getView. Later binds
 * reuse them through the convertView tag instead of searching again, and adapter links back to the
 * owning HomeAdapter.
 */
package com.pellator.merchantclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class HomeViewHolder {
	final HomeAdapter adapter;
	public ImageView iconView;
	public TextView nameView;
	public View loginLayout;
	public View userInfoLayout;
	public View loginButton;
	public RatingBar ratingBar;
	public TextView scoreView;
	public View orderLayout;
	public View evaluationLayout;
	public View workerLayout;
	public View priceLayout;
	public View adminLayout;
	public TextView evaluationCountView;

	HomeViewHolder(HomeAdapter adapter) {
		this.adapter = adapter;
	}
}
