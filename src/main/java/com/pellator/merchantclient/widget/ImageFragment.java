/*
 * Fragment that shows one image, whose location comes from the "uri" string in its arguments. The
 * image is loaded through ImageOptions into the ImageView of the frame_image layout. Touches on
 * the image go through a GestureDetectorCompat to this fragment's own gesture callbacks, all of
 * which return false or do nothing.
 */
package com.pellator.merchantclient.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.R;

public class ImageFragment extends Fragment implements GestureDetector.OnGestureListener,View.OnTouchListener {

	private GestureDetectorCompat gestureDetector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here, before the image gets its touch listener, because onTouch forwards every
		// event to it.
		gestureDetector = new GestureDetectorCompat(getActivity(),this);
		View view = inflater.inflate(R.layout.frame_image, container, false);

		// The arguments must hold a "uri" string; the fragment has no other way to learn which
		// image to show.
		String uri = getArguments().getString("uri");
		ImageOptions options = ImageOptions.getInstance(getActivity());

		ImageView img = (ImageView) view.findViewById(R.id.img_frame);
		img.setOnTouchListener(this);
		options.displayImage(img, uri);
		return view;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return gestureDetector.onTouchEvent(motionEvent);
	}
}
