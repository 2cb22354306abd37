/*
 * Backs a one-row list that draws the whole merchant home page from an OrderInfo and routes the
 * tile clicks. getView inflates the page once, wires the clickable tiles to this adapter and
 * caches the views in a HomeViewHolder. Each bind then switches between a logged-out layout and
 * one filled from the merchant. onClick picks the target screen by view id, and most tiles open
 * only when AppSessionManager reports a session, otherwise going to login.
 */
package com.pellator.merchantclient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellator.merchantclient.AccountActivity;
import com.pellator.merchantclient.CommonListActivity;
import com.pellator.merchantclient.CommonTabViewActivity;
import com.pellator.merchantclient.GenarateBillActivity;
import com.pellator.merchantclient.LoginActivity;
import com.pellator.merchantclient.MerchantAccountInfoActivity;
import com.pellator.merchantclient.PriceManageActivity;
import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

import java.text.DecimalFormat;

public class HomeAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnTouchListener {

	private LayoutInflater inflater;
	/**
	 * This is the OrderInfo drawn on each bind. It may be null, which getView shows as logged out.
	 */
	private OrderInfo merchant;
	private Activity activity;

	public HomeAdapter(Activity activity, OrderInfo merchant) {
		inflater = LayoutInflater.from(activity);
		this.merchant = merchant;
		this.activity = activity;
	}

	/**
	 * Opens LoginActivity for result with request code 1. When the stored user has a nickname, it
	 * is prefilled as the account extra. That user is read from AppSessionManager, not from the
	 * merchant field.
	 */
	private void startLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		OrderInfo merchant = AppSessionManager.getCurrentUser(activity
				.getApplicationContext());
		if (merchant != null && !StringUtils.isEmpty(merchant.getNickname())) {
			intent.putExtra("account", merchant.getNickname());
		}
		activity.startActivityForResult(intent, 1);
	}

	public void setMerchant(OrderInfo merchant) {
		// Compares references only. Passing the same object after changing it in place does not
		// redraw, so callers must then call notifyDataSetChanged themselves.
		if (this.merchant != merchant) {
			this.merchant = merchant;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The page is always a single row, so getItem has nothing to return and getView ignores
		// position.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeViewHolder holder;
		// Inflation, view lookup and listener wiring happen only for a new view. Recycled views
		// come back with their holder from the tag, so nothing set only in this branch may depend
		// on merchant.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_home_page, null);

			holder = new HomeViewHolder(this);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.home_icon_user);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.home_txt_user);
			holder.loginLayout = convertView
					.findViewById(R.id.home_lay_user_login);
			holder.userInfoLayout = convertView
					.findViewById(R.id.home_lay_user_info);
			holder.userInfoLayout.setOnClickListener(this);
			holder.loginButton = convertView
					.findViewById(R.id.home_button_login);
			holder.loginButton.setOnClickListener(this);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.home_rating_evaluate);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.home_txt_score);
			holder.orderLayout = convertView
					.findViewById(R.id.home_lay_order_management);
			holder.orderLayout.setOnClickListener(this);
			holder.evaluationLayout = convertView
					.findViewById(R.id.home_lay_manage_evaluation);
			holder.evaluationLayout.setOnClickListener(this);
			holder.workerLayout = convertView
					.findViewById(R.id.home_lay_worker_manager);
			holder.workerLayout.setOnClickListener(this);
			holder.priceLayout = convertView
					.findViewById(R.id.home_lay_price_manager);
			holder.priceLayout.setOnClickListener(this);
			holder.adminLayout = convertView
					.findViewById(R.id.home_lay_admin);
			holder.evaluationCountView = (TextView) convertView
					.findViewById(R.id.home_txt_manage_evaluation_count);

			// These three tiles get no holder field because nothing changes them after wiring.
			convertView.findViewById(R.id.home_lay_account_info)
					.setOnClickListener(this);
			convertView.findViewById(R.id.home_lay_sell_records)
					.setOnClickListener(this);
			convertView.findViewById(R.id.home_lay_genarate_bill)
					.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		// A merchant without a token counts as logged out, the same as null. In that case both the
		// login block and the admin block show.
		if (merchant == null
				|| StringUtils.isEmpty(merchant.getToken())) {
			holder.userInfoLayout.setVisibility(View.GONE);
			holder.loginLayout.setVisibility(View.VISIBLE);
			holder.adminLayout.setVisibility(View.VISIBLE);
		} else {
			holder.userInfoLayout.setVisibility(View.VISIBLE);
			holder.loginLayout.setVisibility(View.GONE);
			holder.userInfoLayout.setOnClickListener(this);
			holder.nameView.setText(merchant.getShopName() + "("
					+ merchant.getAvatarUrl() + ")");// 商家名称
			holder.ratingBar.setRating(merchant.getAmount());// 商家评级
			// The same amount drives both the rating bar and the score text. The pattern ##0.0
			// keeps one decimal, so 4.67 shows as 4.7 and 0 as 0.0, each followed by the 分 suffix.
			DecimalFormat df = new DecimalFormat("##0.0");

			holder.scoreView.setText(df.format(merchant.getAmount()) + "分");// 商家评分
			AppHelper.getImageOptions(activity.getApplicationContext())
					.display(holder.iconView, merchant.getProductName());

			// When logged in, the admin block shows only if getPageNum() is 1, and any other value
			// hides it.
			if (merchant.getPageNum() == 1) {
				holder.adminLayout.setVisibility(View.VISIBLE);
			} else {
				holder.adminLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true reports each touch delivered here as consumed.
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Unlike the other tiles, this one checks the stored user's token instead of hasSession.
		// When the token is missing it does nothing, rather than opening login.
		case R.id.home_lay_user_info: {
			Intent intent = new Intent(activity, AccountActivity.class);
			OrderInfo merchant = AppSessionManager
					.getCurrentUser(activity.getApplicationContext());
			if (merchant != null && !StringUtils.isEmpty(merchant.getToken())) {
				intent.putExtra("merchantcode", merchant.getShopCode());
				intent.putExtra("account", merchant.getNickname());
				intent.putExtra("merchantname", merchant.getShopName());
				intent.putExtra("phone", merchant.getOrderNo());
				intent.putExtra("email", merchant.getRemark());
				intent.putExtra("address", merchant.getRemark());
				intent.putExtra("isdefaultpswd", merchant.getTotalCount());
				// Request code 2 keeps this result apart from the login result, which uses 1.
				activity.startActivityForResult(intent, 2);
			}
			break;
		}
		case R.id.home_button_login:
			startLogin();
			break;
		case R.id.home_lay_order_management:
			// Each protected tile follows one pattern. With a session, it opens its screen with a
			// command and a parameter built from the current login id; without one, it calls
			// startLogin.
			if (AppSessionManager.hasSession()) {
				Intent intent1 = new Intent(activity,
						CommonTabViewActivity.class);
				intent1.putExtra("title", activity.getResources().getString(
						R.string.order_management));
				intent1.putExtra("membercode", AppSessionManager
						.getCurrentLoginId(activity.getApplicationContext()));
				// A tabcount of 2 means two numbered sets of extras, tabname_n, command_n and
				// parameter_n for n = 1 and 2, here for paid and completed orders.
				intent1.putExtra("tabcount", 2);
				intent1.putExtra("tabname_1", "已付款");
				intent1.putExtra("command_1", "ORD_MerchantOrders");
				intent1.putExtra("parameter_1", "filterstate=Paid");
				intent1.putExtra("tabname_2", "已完成");
				intent1.putExtra("command_2", "ORD_MerchantOrders");
				intent1.putExtra("parameter_2", "filterstate=DoneOrder");
				intent1.putExtra("alwaysRefresh", true);
				intent1.putExtra("explainNoneData", "暂无此类订单");
				intent1.putExtra("showOrderSearch", true);
				intent1.putExtra("merchanttype",
						merchant.getStatus());
				activity.startActivity(intent1);
			} else {
				startLogin();
			}
			break;
		case R.id.home_lay_manage_evaluation:
			if (AppSessionManager.hasSession()) {
				String merchantCode = AppSessionManager
						.getCurrentLoginId(activity
								.getApplicationContext());
				Intent intent1 = new Intent(activity, CommonListActivity.class);
				intent1.putExtra("title", activity.getResources().getString(
						R.string.string_evaluation_manage));
				intent1.putExtra("command", "MNT_EvaluationList");
				intent1.putExtra("paging", true);
				intent1.putExtra("parameter", "merchantcode=" + merchantCode
						+ "&filter=all");
				activity.startActivity(intent1);
			} else {
				startLogin();
			}
			break;
		case R.id.home_lay_worker_manager:
			if (AppSessionManager.hasSession()) {
				String merchantCode = AppSessionManager
						.getCurrentLoginId(activity
								.getApplicationContext());
				Intent intent2 = new Intent(activity, CommonListActivity.class);
				intent2.putExtra("title", activity.getResources().getString(
						R.string.string_worker_manage));
				intent2.putExtra("command", "MNT_WorkersList");
				intent2.putExtra("paging", true);
				intent2.putExtra("parameter", "merchantcode=" + merchantCode);
				intent2.putExtra("refresh", "true");
				activity.startActivity(intent2);
			} else {
				startLogin();
			}
			break;
		case R.id.home_lay_price_manager:
			if (AppSessionManager.hasSession()) {
				String merchantCode = AppSessionManager
						.getCurrentLoginId(activity
								.getApplicationContext());
				Intent intent3 = new Intent(activity, PriceManageActivity.class);
				intent3.putExtra("title", activity.getResources().getString(
						R.string.string_price_manage));
				intent3.putExtra("command", "MNT_ProductPricePage");
				intent3.putExtra("paging", true);
				intent3.putExtra("parameter", "merchantcode=" + merchantCode);
				activity.startActivity(intent3);
			} else {
				startLogin();
			}
			break;
		case R.id.home_lay_account_info:
			if (AppSessionManager.hasSession()) {
				Intent intent3 = new Intent(activity,
						MerchantAccountInfoActivity.class);
				activity.startActivity(intent3);
			} else {
				startLogin();
			}
			break;
		case R.id.home_lay_sell_records:
			if (AppSessionManager.hasSession()) {
				String merchantCode = AppSessionManager
						.getCurrentLoginId(activity
								.getApplicationContext());
				Intent intent4 = new Intent(activity, CommonListActivity.class);
				intent4.putExtra("title", activity.getResources().getString(
						R.string.string_sell_records));
				intent4.putExtra("command", "MNT_SellRecords");
				intent4.putExtra("paging", true);
				// For example, login id M01 gives filter=all&merchantcode=M01.
				intent4.putExtra("parameter", "filter=all&merchantcode=" + merchantCode);
				activity.startActivity(intent4);
			} else {
				startLogin();
			}
			break;
		case R.id.home_lay_genarate_bill:
			if (AppSessionManager.hasSession()) {
				Intent intent5 = new Intent(activity, GenarateBillActivity.class);
				intent5.putExtra("merchantcode", AppSessionManager
						.getCurrentLoginId(activity.getApplicationContext()));
				// The code extra comes from AppSessionManager, but the name comes from the
				// adapter's merchant field.
				intent5.putExtra("merchantname", merchant.getShopName());
				activity.startActivity(intent5);
			} else {
				startLogin();
			}
			break;
		}
	}
}
