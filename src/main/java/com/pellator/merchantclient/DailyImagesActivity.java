/*
 * Shows an order's pickup and return photos read-only, as two grids of labelled tiles. onRetry
 * reads the order from the "data" extra and builds one list of url/label maps per grid. It hands
 * each list to showGrid, which binds an ImageTileAdapter and a click listener over a parallel
 * KeyValue list. With no valid order, only a toast appears.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ScrollView;

import com.imageloader.ImageOptions;
import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.KeyValue;
import com.pellator.merchantclient.util.AppExitHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DailyImagesActivity extends BaseActivity {

	private CarRentalOrder orderInfo;

	public static Intent newIntent(Activity activity, CarRentalOrder detail) {
		Intent intent = new Intent(activity, DailyImagesActivity.class);
		intent.putExtra("data", detail);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.activity_daily_images);
		onRetry();
	}

	@Override
	public void onRetry() {

		setTitleText(getString(R.string.get_and_back_car_image));
		setQrCodeVisible(false);
		Serializable s = getIntent().getSerializableExtra("data");

		// Pickup has eight photos and return has six. A null or empty path is still added to its
		// list, because createItem stores it unchanged.
		if (s != null && s instanceof CarRentalOrder) {
			orderInfo = (CarRentalOrder) s;
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			list.add(createItem(orderInfo.getCarPhotoFront,
					R.string.car_front_picture));
			list.add(createItem(orderInfo.getCarPhotoBehind,
					R.string.car_rear_picture));
			list.add(createItem(orderInfo.getCarPhotoLeft,
					R.string.car_left_picture));
			list.add(createItem(orderInfo.getCarPhotoRight,
					R.string.car_right_picture));
			list.add(createItem(orderInfo.getCarPhotoDashboard,
					R.string.dashboard_picture));
			list.add(createItem(orderInfo.preAuthorizationPhoto,
					R.string.deposit_file));
			list.add(createItem(orderInfo.licensePhoto, R.string.id_file));
			list.add(createItem(orderInfo.agreementPhoto,
					R.string.contact_file));
			showGrid(R.id.grid_get_car_images, list);

			list = new ArrayList<HashMap>();
			list.add(createItem(orderInfo.backCarPhotoFront,
					R.string.car_front_picture));
			list.add(createItem(orderInfo.backCarPhotoBehind,
					R.string.car_rear_picture));
			list.add(createItem(orderInfo.backCarPhotoLeft,
					R.string.car_left_picture));
			list.add(createItem(orderInfo.backCarPhotoRight,
					R.string.car_right_picture));
			list.add(createItem(orderInfo.backCarPhotoDashboard,
					R.string.dashboard_picture));
			list.add(createItem(orderInfo.fullAgreementPhoto,
					R.string.full_agreement_picture));
			showGrid(R.id.grid_back_car_images, list);
			ScrollView sv = (ScrollView) findViewById(R.id.layout_scroll);
			// Posted with no delay, so the scroll runs after onRetry returns, once both grids have
			// their adapters.
			sv.postDelayed(new ScrollToTopRunnable(this, sv), 0L);

		} else {
			showToastRes(R.string.data_error);
		}
	}

	/**
	 * The keys "url" and "textId" must match the from array in showGrid. The label id is boxed to
	 * Integer here and cast back there.
	 */
	private HashMap createItem(String path, int nameId) {
		HashMap map = new HashMap();
		map.put("url", path);
		map.put("textId", nameId);
		return map;
	}

	private void showGrid(int gvId, List list) {
		GridView gridview = (GridView) findViewById(gvId);

		String[] from = new String[] { "url", "textId" };
		int[] to = new int[] { R.id.img_tile, R.id.txt_info };
		// Tile size is half of the screen width minus 12 dp. For example, 1080 px wide at 3 px per
		// dp gives (1080 - 36) / 2 = 522 px.
		int tilePixel = (AppExitHelper.getScreenWidth(this) - AppExitHelper
				.dpToPx(this, 12.0F)) / 2;
		ImageOptions options = ImageOptions.getInstance(this);
		ImageTileAdapter adapter = new ImageTileAdapter(this, this, list,
				R.layout.item_image_tile, from, to, this, options, tilePixel);
		gridview.setAdapter(adapter);

		// showList is built in list order, so a tapped position i gives the label and url of the
		// same tile. The label text is resolved here from its string id.
		ArrayList<KeyValue> showList = new ArrayList<KeyValue>();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			HashMap item = (HashMap) list.get(i);
			KeyValue kv = new KeyValue(getString((Integer) item.get("textId")),
					(String) item.get("url"));
			showList.add(kv);
		}
		gridview.setOnItemClickListener(new ImageItemClickListener(this,
				showList));
	}
}
