/*
 * Renders one ListView from a shared list of TaggedItem entries, where each entry's item field
 * holds a RecordType that chooses the row layout and its tag field holds the payload shown in that
 * row. getItemViewType maps the record type to a recycling slot. getView inflates the layout on
 * first use, keeps its widgets in a holder stored as the view's tag, and then refills the row from
 * the payload on every call, tagging buttons with that payload. Because the adapter is the click
 * listener for all these buttons, onClick switches on the clicked view's id: it opens screens,
 * shows confirm or input dialogs, reorders product rows in the shared list, or passes filter
 * queries to the ValueCallback. deleteReply and sendOrderAction build JSON bodies for MerchantApi
 * requests, and their results go to callback objects that are given this adapter.
 */
package com.pellator.merchantclient.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellator.merchantclient.AddNoticeActivity;
import com.pellator.merchantclient.AddWorkerActivity;
import com.pellator.merchantclient.DailyAdditionalActivity;
import com.pellator.merchantclient.DailyGetCarActivity;
import com.pellator.merchantclient.DailyReturnCarActivity;
import com.pellator.merchantclient.MyOrderActivity;
import com.pellator.merchantclient.R;
import com.pellator.merchantclient.ReplyActivity;
import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.CarBrand;
import com.pellator.merchantclient.model.CarInfo;
import com.pellator.merchantclient.model.CarSpec;
import com.pellator.merchantclient.model.CityInfo;
import com.pellator.merchantclient.model.ContactInfo;
import com.pellator.merchantclient.model.FundFlowRecord;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderDetail;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.model.PriceOption;
import com.pellator.merchantclient.model.RecordType;
import com.pellator.merchantclient.model.SearchCondition;
import com.pellator.merchantclient.model.ServiceItem;
import com.pellator.merchantclient.model.WithdrawRecord;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.BitmapHelper;
import com.pellator.merchantclient.util.DateUtils;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.viewholder.BaseHolder;
import com.pellator.merchantclient.viewholder.CommentHeaderHolder;
import com.pellator.merchantclient.viewholder.CommentRecordHolder;
import com.pellator.merchantclient.viewholder.ExtractRecordHolder;
import com.pellator.merchantclient.viewholder.FundsRecordHolder;
import com.pellator.merchantclient.viewholder.MyOrderHolder;
import com.pellator.merchantclient.viewholder.NoticeHeaderHolder;
import com.pellator.merchantclient.viewholder.NoticeRecordHolder;
import com.pellator.merchantclient.viewholder.PictureRecordHolder;
import com.pellator.merchantclient.viewholder.ProductRecordHolder;
import com.pellator.merchantclient.viewholder.SellRecordHeaderHolder;
import com.pellator.merchantclient.viewholder.SellRecordHolder;
import com.pellator.merchantclient.viewholder.WorkerHeaderHolder;
import com.pellator.merchantclient.viewholder.WorkerRecordHolder;
import com.pellator.merchantclient.widget.MessageDialog;
import com.pellator.merchantclient.widget.TaggedItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and touch listener for every row widget it wires, so a single instance handles
 * all rows, and the view id alone tells onClick which control was pressed.
 */
public class RecordListAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Holds the same list object the caller passed in, without copying it. Every element is cast
	 * to TaggedItem. The move buttons in onClick reorder this list in place, so the caller sees
	 * those changes too.
	 */
	ArrayList items;

	Handler handler = new ScrollHandler(this);

	BaseActivity activity;

	/**
	 * Receives a method name and a query string when a sell-record or comment filter button
	 * selects a new filter. While it is null, filter taps do nothing.
	 */
	private ValueCallback listener;

	/**
	 * Formats with two fixed decimals and comma grouping. It is used only for the comment header
	 * score, so a rating of 4.5 shows as "4.50".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("#,###,##0.00");

	private int selectedPosition = -1;

	/**
	 * Passed on to the order detail screen as commonTabIndex, but only when it is greater than
	 * zero.
	 */
	private int tabIndex;

	ListView listView;

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	/**
	 * Stores references only. A caller that changes the list afterwards must call
	 * notifyDataSetChanged so the ListView reads the new contents.
	 */
	public RecordListAdapter(BaseActivity activity, ArrayList items,
			ListView listView) {
		this.items = items;
		this.activity = activity;
		this.listView = listView;
	}

	public void setListener(ValueCallback listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
        return items.size();
	}

	@Override
	public Object getItem(int index) {
        // Returns null for an index outside the list instead of throwing.
        return (index >= 0 && index < items.size()) ? items
                .get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		// Uses the position as the id, so ids follow the row's place in the list, and a row that
		// is moved up or down gets a new id.
		return index;
	}

	/**
	 * The returned value picks the recycling pool, so the ListView only hands getView a
	 * convertView that was built for a row of the same value.
	 */
	@Override
	public int getItemViewType(int position) {
		// A null list is reported as type 0, the same slot that picture rows use.
		if (items == null) {
			return 0;
		}

		TaggedItem item = (TaggedItem) items.get(position);
		switch (item.item) {
		case SELL_RECORD_HEADER:
			return 1;
		case COMMENT_HEADER:
			return 3;
		case SELL_RECORD:
			return 2;
		case PICTURE_RECORD:
			return 0;
		case COMMENT_RECORD:
			return 4;
		case PRODUCT_RECORD:
			return 5;
		case WORKER_HEADER:
			return 6;
		case WORKER_RECORD:
			return 7;
		case NOTICE_HEADER:
			return 8;
		case NOTICE_RECORD:
			return 9;
		// MY_ORDER_LIST, MERCHANT_ACCOUNT_EXTRACT_LIST, MERCHANT_ACCOUNT_FUNDS_LIST and any other
		// type share slot 10. getView casts a recycled tag to the holder for the current row's
		// type, so a list should hold only one of these kinds.
		default:
			return 10;
		}
	}

	/**
	 * The count must be greater than every value getItemViewType returns. Those values range from
	 * 0 to 10.
	 */
	@Override
	public int getViewTypeCount() {
		return 30;
	}

	/**
	 * Works in two passes. The first pass builds or recovers the row view and its holder. The
	 * second pass writes the current payload into the holder's widgets and rebinds listeners and
	 * tags. The second pass has to reset every widget it might have changed, because a recycled
	 * view still shows whatever an earlier row left on it.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TaggedItem taggedItem = (TaggedItem) items.get(position);

		BaseHolder viewHolder = null;

		// ----------Listview Optimization-------------
		if (null == view) {
			// Runs only when no recycled view is offered. Each case inflates its layout, looks up
			// its widgets once, and stores the holder as the view's tag, so later calls skip the
			// findViewById lookups.
			switch (taggedItem.item) {

			case PICTURE_RECORD: {
				PictureRecordHolder holder = new PictureRecordHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(),
						R.layout.view_common_image_item);
				holder.image = (ImageView) view
						.findViewById(R.id.common_icon_record);
				// viewType is recorded only for the picture and comment-record holders. The other
				// holders leave it unset.
				holder.viewType = taggedItem.item;
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case SELL_RECORD: {
				SellRecordHolder holder = new SellRecordHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_sellrecord_item);
				holder.memberName = (TextView) view
						.findViewById(R.id.sell_record_txt_member_name);
				holder.billMoney = (TextView) view
						.findViewById(R.id.sell_record_txt_bill_money);
				holder.paidMoney = (TextView) view
						.findViewById(R.id.sell_record_txt_money);
				holder.rebate = (TextView) view
						.findViewById(R.id.sell_record_txt_rebate);
				holder.time = (TextView) view
						.findViewById(R.id.sell_record_txt_time);
				holder.kickback = (TextView) view
						.findViewById(R.id.sell_record_txt_kickback);
				holder.contractKickback = (TextView) view
						.findViewById(R.id.sell_record_txt_contrackkickback);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case SELL_RECORD_HEADER: {
				SellRecordHeaderHolder holder = new SellRecordHeaderHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(),
						R.layout.view_sellrecords_header);
				holder.tradeCount = (TextView) view
						.findViewById(R.id.sellrecords_header_txt_tradecount);
				holder.sumTradeMoney = (TextView) view
						.findViewById(R.id.sellrecords_header_txt_sumtrademoney);
				holder.sumKickback = (TextView) view
						.findViewById(R.id.sellrecords_header_txt_sumkickback);
				holder.sumDiscount = (TextView) view
						.findViewById(R.id.sellrecords_header_txt_sumpdiscount);
				holder.contractSumKickback = (TextView) view
						.findViewById(R.id.sellrecords_header_txt_contracksumkickback);
				holder.allButton = (Button) view
						.findViewById(R.id.sellrecords_header_btn_all);
				holder.todayButton = (Button) view
						.findViewById(R.id.sellrecords_header_btn_today);
				holder.currentMonthButton = (Button) view
						.findViewById(R.id.sellrecords_header_btn_current_month);
				holder.previousMonthButton = (Button) view
						.findViewById(R.id.sellrecords_header_btn_prev_month);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case COMMENT_RECORD: {
				CommentRecordHolder holder = new CommentRecordHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_usercomment_item);
				holder.title = (TextView) view
						.findViewById(R.id.comment_txt_member_name);
				holder.time = (TextView) view.findViewById(R.id.comment_txt_time);
				holder.content = (TextView) view
						.findViewById(R.id.comment_txt_comment);
				holder.ratingBar = (RatingBar) view
						.findViewById(R.id.comment_rating_score);
				holder.image = (ImageView) view
						.findViewById(R.id.comment_icon_down);
				holder.container = view.findViewById(R.id.comment_layout_reply);
				holder.replyText = (TextView) view.findViewById(R.id.comment_txt_reply);
				holder.replyButton = (TextView) view
						.findViewById(R.id.comment_button_reply);
				holder.deleteReplyButton = view.findViewById(R.id.comment_button_delete_reply);
				holder.productName = (TextView) view
						.findViewById(R.id.comment_txt_product_name);
				holder.viewType = taggedItem.item;
				view.setTag(holder);
				viewHolder = holder;
				break;
			}

			case COMMENT_HEADER: {
				CommentHeaderHolder holder = new CommentHeaderHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(),
						R.layout.view_usercomment_header);
				holder.title = (TextView) view
						.findViewById(R.id.comment_merchant_txt_name);
				holder.score = (TextView) view
						.findViewById(R.id.comment_txt_score);
				holder.ratingBar = (RatingBar) view
						.findViewById(R.id.comment_rating_score);
				holder.allButton = (Button) view
						.findViewById(R.id.merchant_button_all_comments);
				holder.goodButton = (Button) view
						.findViewById(R.id.merchant_button_good_comments);
				holder.communisButton = (Button) view
						.findViewById(R.id.merchant_button_communis_comments);
				holder.notGoodButton = (Button) view
						.findViewById(R.id.merchant_button_notgood_comments);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case PRODUCT_RECORD: {
				ProductRecordHolder holder = new ProductRecordHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_product_item);
				holder.name = (TextView) view
						.findViewById(R.id.product_txt_record_name);
				holder.status = (TextView) view.findViewById(R.id.product_txt_status);
				holder.originalPrice = (TextView) view
						.findViewById(R.id.product_edit_original_price);
				holder.currentPrice = (TextView) view.findViewById(R.id.product_edit_price);
				holder.priceUnit = (TextView) view
						.findViewById(R.id.product_edit_price_unit);
				holder.statusButton = view.findViewById(R.id.product_button_status);
				holder.moveToFirstButton = (Button) view
						.findViewById(R.id.product_button_moveto_first);
				holder.moveNextButton = (Button) view
						.findViewById(R.id.product_button_move_next);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case WORKER_HEADER: {
				WorkerHeaderHolder holder = new WorkerHeaderHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_worker_header);
				holder.addButton = (Button) view
						.findViewById(R.id.worker_header_button_add);
				// The add button is wired once at inflation, because the header has nothing to
				// refresh. Its view tag is set to null and viewHolder stays null, so a recycled
				// header also gets null back from getTag, and the update pass does nothing for it.
				holder.addButton.setOnClickListener(this);
				view.setTag(null);
				break;
			}
			case WORKER_RECORD: {
				WorkerRecordHolder holder = new WorkerRecordHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_worker_item);
				holder.alias = (TextView) view
						.findViewById(R.id.worker_text_alias);
				holder.status = (TextView) view.findViewById(R.id.worker_txt_status);
				holder.name = (TextView) view.findViewById(R.id.worker_text_loginid);
				holder.comment = (TextView) view.findViewById(R.id.worker_text_comment);
				holder.statusButton = view.findViewById(R.id.worker_button_status);
				holder.actionButton = (Button) view
						.findViewById(R.id.worker_button_psw_status);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case NOTICE_HEADER: {
				NoticeHeaderHolder holder = new NoticeHeaderHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_notice_header);
				holder.addButton = (Button) view
						.findViewById(R.id.notice_header_button_add);
				// Like the worker header, this header is wired only at inflation. The update
				// switch has no NOTICE_HEADER case, so nothing is refreshed for it afterwards.
				holder.addButton.setOnClickListener(this);
				view.setTag(null);
				break;
			}
			case NOTICE_RECORD: {
				NoticeRecordHolder holder = new NoticeRecordHolder();
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_notice_item);
				holder.title = (TextView) view.findViewById(R.id.notice_txt_content);
				holder.time = (TextView) view.findViewById(R.id.notice_txt_time);
				holder.status = (TextView) view.findViewById(R.id.notice_txt_loginid);
				holder.divider = view.findViewById(R.id.notice_btn_delete);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case MY_ORDER_LIST: {
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.view_my_order_list);
				MyOrderHolder holder = new MyOrderHolder();
				// The row's click listener is set only here, while its OrderDetail tag is replaced
				// in the update pass. A recycled row therefore opens the order it currently shows.
				holder.rowLayout = view.findViewById(R.id.my_order_list_lay);
				holder.rowLayout.setOnClickListener(this);
				holder.productName = (TextView) view.findViewById(R.id.my_order_name);
				holder.status = (TextView) view.findViewById(R.id.my_order_status);
				holder.price = (TextView) view
						.findViewById(R.id.my_order_price);
				holder.time = (TextView) view.findViewById(R.id.my_order_time);
				holder.orderDesc1 = (TextView) view.findViewById(R.id.txt_order_desc_1);
				holder.orderDesc2 = (TextView) view.findViewById(R.id.txt_order_desc_2);
				holder.orderCode = (TextView) view.findViewById(R.id.txt_order_code);
				holder.acceptButton = (Button) view
						.findViewById(R.id.order_btn_accept);
				holder.refuseButton = (Button) view
						.findViewById(R.id.order_btn_refuse);
				holder.clientPhone = (TextView) view
						.findViewById(R.id.order_txt_client_phone);
				holder.clientPhoneLayout = view.findViewById(R.id.order_lay_client_phone);
				holder.consumeButton = (Button) view
						.findViewById(R.id.order_btn_confirm_consumed);
				holder.dailyActionButton = (Button) view
						.findViewById(R.id.btn_daily_action);
				holder.copiesLayout = view.findViewById(R.id.order_lay_copies);
				holder.copies = (TextView) view
						.findViewById(R.id.order_txt_copies);
				holder.daysLayout = view.findViewById(R.id.order_lay_days);
				holder.days = (TextView) view
						.findViewById(R.id.order_txt_days);
				holder.pickupAddress = (TextView) view
						.findViewById(R.id.txt_get_car_address);
				holder.address = (TextView) view
						.findViewById(R.id.txt_return_car_address);
				holder.clientRemark = (TextView) view
						.findViewById(R.id.order_txt_client_remark);

				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case MERCHANT_ACCOUNT_EXTRACT_LIST: {
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.item_withdraw);

				ExtractRecordHolder holder = new ExtractRecordHolder();
				holder.date = (TextView) view.findViewById(R.id.txt_application_time);
				holder.amount = (TextView) view.findViewById(R.id.txt_withdraw_amount);
				holder.status = (TextView) view.findViewById(R.id.txt_transfer_status);
				holder.remark = (TextView) view
						.findViewById(R.id.txt_desc);
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			case MERCHANT_ACCOUNT_FUNDS_LIST: {
				view = AppHelper.inflateView(this.activity
						.getApplicationContext(), R.layout.item_funds);

				FundsRecordHolder holder = new FundsRecordHolder();
				holder.title = (TextView) view.findViewById(R.id.txt_desc);
				holder.amount = (TextView) view.findViewById(R.id.txt_amount);
				holder.time = (TextView) view.findViewById(R.id.txt_time);
				holder.balance = (TextView) view.findViewById(R.id.txt_total);
				holder.icon = (ImageView) view.findViewById(R.id.img_arrow);
				// The whole inflated row acts as the click target. onClick handles it only if this
				// root view carries the id layout_item_funds.
				holder.container = view;
				view.setTag(holder);
				viewHolder = holder;
				break;
			}
			}
		} else {
			// Recovers the holder saved at inflation. For worker and notice headers this is null,
			// since their tag was cleared.
			viewHolder = (BaseHolder) view.getTag();
		}
		// ---------End Optimization------------------

		// ---------update content------------------
		switch (taggedItem.item) {
		case PICTURE_RECORD: {
			if (taggedItem.item == RecordType.PICTURE_RECORD) {
				// The payload's label, minDays and maxDays go directly into the image loader's
				// display call, which draws into the holder's ImageView. The same placeholder
				// bitmap is passed twice and the image is scaled horizontally.
				PriceOption option = (PriceOption) taggedItem.tag;
				PictureRecordHolder holder = (PictureRecordHolder) viewHolder;
				Bitmap placeholder = BitmapHelper.getPlaceholder(activity);
				AppHelper.getImageOptions(activity).display(holder.image,
						option.label, option.minDays, option.maxDays,
						placeholder, placeholder,
						com.imageloader.core.model.ScaleMode.horizontal);

			}
			break;
		}

		case SELL_RECORD: {
			if (taggedItem.item == RecordType.SELL_RECORD) {
				// Each of the seven TextViews receives one CarSpec string, unchanged.
				CarSpec record = (CarSpec) taggedItem.tag;
				SellRecordHolder orderHolder = (SellRecordHolder) viewHolder;
				orderHolder.memberName.setText(record.getModelName());
				orderHolder.billMoney.setText(record.getCarLevel());
				orderHolder.rebate.setText(record.getYear());
				orderHolder.kickback.setText(record.getFuelType());
				orderHolder.time.setText(record.getDisplacement());
				orderHolder.paidMoney.setText(record.getColorName());
				orderHolder.contractKickback.setText(record.getSeatNumber());
			}

			break;
		}
		case SELL_RECORD_HEADER: {
			if (taggedItem.item == RecordType.SELL_RECORD_HEADER) {
				// getImageUrl holds the active filter key ("all", "today", "currentmonth" or
				// "previousmonth") and is compared in the four blocks below, so it must not be
				// null. The ServiceItem is also put on every button, so onClick can read the
				// current filter and getSubtitle.
				ServiceItem service = (ServiceItem) taggedItem.tag;
				SellRecordHeaderHolder orderHeaderHolder = (SellRecordHeaderHolder) viewHolder;
				// Turns the sort order number into text, because passing an int to setText would
				// be read as a string resource id.
				orderHeaderHolder.tradeCount.setText(new StringBuilder(String.valueOf(
						service.getSortOrder())).toString());
				orderHeaderHolder.sumTradeMoney.setText(service.getCode());
				orderHeaderHolder.contractSumKickback.setText(service.getIconUrl());
				orderHeaderHolder.sumKickback.setText(service.getName());
				orderHeaderHolder.sumDiscount.setText(service.getDescription());
				orderHeaderHolder.allButton.setOnClickListener(this);
				orderHeaderHolder.todayButton.setOnClickListener(this);
				orderHeaderHolder.currentMonthButton.setOnClickListener(this);
				orderHeaderHolder.previousMonthButton.setOnClickListener(this);
				orderHeaderHolder.allButton.setTag(service);
				orderHeaderHolder.todayButton.setTag(service);
				orderHeaderHolder.currentMonthButton.setTag(service);
				orderHeaderHolder.previousMonthButton.setTag(service);

				// Each button that does not match is reset to the grey border and dim text, which
				// clears any selection left on a recycled view. The matching button is painted
				// afterwards. For example, with "today" the other three turn grey and Today turns
				// white on the selected background. With an unknown key all four stay grey.
				Button selectedButton = null;
				if (service.getImageUrl().equals("all")) {
					selectedButton = orderHeaderHolder.allButton;
				} else {
					orderHeaderHolder
							.allButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					orderHeaderHolder.allButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}

				if (service.getImageUrl().equals("previousmonth")) {
					selectedButton = orderHeaderHolder.previousMonthButton;
				} else {
					orderHeaderHolder
							.previousMonthButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					orderHeaderHolder.previousMonthButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}

				if (service.getImageUrl().equals("currentmonth")) {
					selectedButton = orderHeaderHolder.currentMonthButton;
				} else {
					orderHeaderHolder
							.currentMonthButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					orderHeaderHolder.currentMonthButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}

				if (service.getImageUrl().equals("today")) {
					selectedButton = orderHeaderHolder.todayButton;
				} else {
					orderHeaderHolder
							.todayButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					orderHeaderHolder.todayButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}

				if (selectedButton != null) {
					selectedButton
							.setBackgroundResource(R.drawable.bg_btn_grayborder_selected);
					selectedButton.setTextColor(Color.WHITE);
				}
			}
			break;
		}
		case COMMENT_RECORD: {
			if (taggedItem.item == RecordType.COMMENT_RECORD) {
				CarBrand brand = (CarBrand) taggedItem.tag;
				CommentRecordHolder commentHolder = (CommentRecordHolder) viewHolder;
				// Masks the name to its first character, "**", and its last character, so "Alice"
				// shows "A**e" and a one-character name "A" shows "A**A". An empty name falls back
				// to getCover and then to "*", which gives "***". Because of this fallback, charAt
				// never sees an empty string.
				String name = brand.getCategoryName();
				if (StringUtils.isEmpty(name)) {
					if (!StringUtils.isEmpty(brand.getCover())) {
						name = brand.getCover();
					} else {
						name = "*";
					}
				}
				commentHolder.title.setText(new StringBuilder()
						.append(name.charAt(0)).append("**")
						.append(name.charAt(name.length() - 1)).toString());
				commentHolder.time.setText(brand.getImageUrl());
				commentHolder.ratingBar.setRating(brand.getRating());
				// The expand arrow appears only when getTag is non-null, and isFeatured decides
				// whether the getTag text or the description is shown. The arrow's tags hold the
				// CarBrand and, under the key comment_txt_comment, the content TextView, so
				// onClick can switch the text without looking up the row.
				if (brand.getTag() != null) {
					if (brand.isFeatured()) {
						commentHolder.content.setText(brand.getTag());
						commentHolder.image.setImageResource(R.drawable.ic_list_arrow_down);
					} else {
						commentHolder.content.setText(brand.getDescription());
						commentHolder.image.setImageResource(R.drawable.ic_list_arrow_up);
					}
					commentHolder.image.setVisibility(View.VISIBLE);
					commentHolder.image.setTag(brand);
					commentHolder.image.setTag(R.id.comment_txt_comment,
							commentHolder.content);
					commentHolder.image.setOnClickListener(this);
				} else {
					commentHolder.content.setText(brand.getDescription());
					commentHolder.image.setVisibility(View.GONE);
				}

				// Replies are shown only when getStatus is above zero and getOptions is non-empty.
				// The replies are joined with newlines, so ["a", "b"] becomes the prefix followed
				// by "a\nb".
				if (brand.getStatus() > 0) {
					ArrayList replies = brand.getOptions();
					if (replies != null && replies.size() > 0) {
						commentHolder.container.setVisibility(View.VISIBLE);
						String content = "";
						for (int i = 0; i < replies.size(); i++) {
							if (!StringUtils.isEmpty(content)) {
								content = new StringBuilder(String
										.valueOf(content)).append("\n")
										.toString();
							}
							content = new StringBuilder(String.valueOf(content))
									.append((String) replies.get(i)).toString();
						}

						content = new StringBuilder()
								.append("商家回复:").append(content)
								.toString();
						SpannableString spanText = new SpannableString(content);
						int txtColor = activity
								.getResources()
								.getColor(R.color.mediumaquamarine);
						// The span from 0 to 5 covers exactly the five characters of the prefix
						// added above. Only the prefix takes the aquamarine color, and the reply
						// text keeps the default color.
						spanText.setSpan(new ForegroundColorSpan(txtColor), 0,
								5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						commentHolder.replyText.setText(spanText);
					} else {
						commentHolder.container.setVisibility(View.GONE);
					}
				} else {
					commentHolder.container.setVisibility(View.GONE);
				}

				if (!StringUtils.isEmpty(brand.getBrandName())) {
					commentHolder.productName.setText(brand.getBrandName());
					commentHolder.productName.setVisibility(View.VISIBLE);
				} else {
					commentHolder.productName.setVisibility(View.GONE);
				}

				// Both reply buttons are rebound on every pass with the current CarBrand, so a
				// recycled row acts on the comment it now shows.
				commentHolder.replyButton.setOnClickListener(this);
				commentHolder.replyButton.setTag(brand);
				commentHolder.deleteReplyButton.setOnClickListener(this);
				commentHolder.deleteReplyButton.setTag(brand);
			}
			break;
		}
		case COMMENT_HEADER: {
			if (taggedItem.item == RecordType.COMMENT_HEADER) {
				// getBrand holds the active filter key ("all", "good", "notgood" or "communis").
				// getYear, getSeats, getFuelCapacity and getDoors supply the counts shown in
				// brackets, so a count of 12 on the all button gives the all label followed by
				// "(12)".
				CarInfo info = (CarInfo) taggedItem.tag;
				CommentHeaderHolder commentHeaderHolder = (CommentHeaderHolder) viewHolder;
				commentHeaderHolder.title.setText(info.getPlate());
				commentHeaderHolder.score.setText(priceFormat.format((double)
						info.getRating()));
				commentHeaderHolder.ratingBar.setRating(info.getRating());
				commentHeaderHolder.allButton.setText(new StringBuilder(String
						.valueOf(activity.getResources().getString(
								R.string.string_all))).append("(")
						.append(info.getYear()).append(")").toString());
				commentHeaderHolder.goodButton.setText(new StringBuilder(String
						.valueOf(activity.getResources().getString(
								R.string.string_good_comment)))
						.append("(").append(info.getSeats()).append(")")
						.toString());
				commentHeaderHolder.communisButton.setText(new StringBuilder(String
						.valueOf(activity.getResources().getString(
								R.string.string_communis_comment))).append("(")
						.append(info.getFuelCapacity()).append(")").toString());
				commentHeaderHolder
						.notGoodButton
						.setText(new StringBuilder(String.valueOf(
								activity.getResources().getString(
										R.string.string_notgood_comment)))
								.append("(").append(info.getDoors())
								.append(")").toString());

				// Uses the same clear-then-select scheme as the sell-record header, so exactly one
				// button at most is painted as selected. filter must not be null.
				Button selectedButton = null;
				String filter = info.getBrand();
				if (filter.equals("all")) {
					selectedButton = commentHeaderHolder.allButton;
				} else {
					commentHeaderHolder
							.allButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					commentHeaderHolder.allButton.setTextColor(activity
							.getResources().getColor(R.color.dimgrey_text));
				}

				if (filter.equals("good")) {
					selectedButton = commentHeaderHolder.goodButton;
				} else {
					commentHeaderHolder
							.goodButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					commentHeaderHolder.goodButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}
				if (filter.equals("notgood")) {
					selectedButton = commentHeaderHolder.notGoodButton;
				} else {
					commentHeaderHolder
							.notGoodButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					commentHeaderHolder.notGoodButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}

				if (filter.equals("communis")) {
					selectedButton = commentHeaderHolder.communisButton;
				} else {
					commentHeaderHolder
							.communisButton
							.setBackgroundResource(R.drawable.button_white_gray_border);
					commentHeaderHolder.communisButton.setTextColor(activity
							.getResources()
							.getColor(R.color.dimgrey_text));
				}

				if (selectedButton != null) {
					selectedButton
							.setBackgroundResource(R.drawable.bg_btn_grayborder_selected);
					selectedButton.setTextColor(Color.WHITE);
				}

				// The CarInfo tag gives onClick the current filter from getBrand and the merchant
				// code from getVin.
				commentHeaderHolder.allButton.setOnClickListener(this);
				commentHeaderHolder.goodButton.setOnClickListener(this);
				commentHeaderHolder.communisButton.setOnClickListener(this);
				commentHeaderHolder.notGoodButton.setOnClickListener(this);
				commentHeaderHolder.allButton.setTag(info);
				commentHeaderHolder.goodButton.setTag(info);
				commentHeaderHolder.communisButton.setTag(info);
				commentHeaderHolder.notGoodButton.setTag(info);
			}
			break;
		}
		case PRODUCT_RECORD: {
			if (taggedItem.item == RecordType.PRODUCT_RECORD) {
				// getStartCity is the row name. getPageIndex equal to 1 picks the second
				// productstatus entry in the button-text color, and any other value picks the
				// first entry in red, so that array needs at least two entries.
				SearchCondition buyRecord = (SearchCondition) taggedItem.tag;
				ProductRecordHolder productHolder = (ProductRecordHolder) viewHolder;
				productHolder.name.setText(buyRecord.getStartCity());
				String[] statusText = activity.getResources().getStringArray(
						R.array.productstatus);
				if (buyRecord.getPageIndex() == 1) {
					productHolder.status.setText(statusText[1]);
					productHolder.status
							.setTextColor(activity.getResources().getColor(
									R.color.cl_home_type_button_text));
				} else {
					productHolder.status.setText(statusText[0]);
					productHolder.status.setTextColor(Color.RED);
				}

				productHolder.originalPrice.setText(buyRecord.getCityName());
				productHolder.currentPrice.setText(buyRecord.getFuel());
				productHolder.priceUnit.setText(buyRecord.getKeyword());
				// Each of the three price fields gets a new listener object built from this
				// adapter, with the SearchCondition as the view tag. Those objects read the tag
				// when the field is tapped.
				productHolder.originalPrice.setTag(buyRecord);
				productHolder.currentPrice.setTag(buyRecord);
				productHolder.priceUnit.setTag(buyRecord);
				productHolder.originalPrice.setOnClickListener(new OriginalPriceClickListener(
						this));
				productHolder.currentPrice
						.setOnClickListener(new CurrentPriceClickListener(this));
				productHolder.priceUnit
						.setOnClickListener(new PriceUnitClickListener(this));
				// getPageSize is used as the row's index in items by the move-to-first and
				// move-next handlers in onClick.
				productHolder.statusButton.setOnClickListener(this);
				productHolder.statusButton.setTag(buyRecord);
				productHolder.moveToFirstButton.setOnClickListener(this);
				productHolder.moveToFirstButton.setTag(buyRecord);
				productHolder.moveNextButton.setOnClickListener(this);
				productHolder.moveNextButton.setTag(buyRecord);
			}
			break;
		}
		case WORKER_RECORD: {
			if (taggedItem.item == RecordType.WORKER_RECORD) {
				CityInfo worker = (CityInfo) taggedItem.tag;
				WorkerRecordHolder workerHolder = (WorkerRecordHolder) viewHolder;
				workerHolder.name.setText(worker.getStoreCode());
				workerHolder.alias.setText(worker.getCity());
				workerHolder.comment.setText(worker.getDistrict());
				String[] statusText = activity.getResources().getStringArray(
						R.array.workerstatus);
				// getCount equal to 1 picks the second workerstatus entry in the button-text
				// color, and any other value picks the first entry in red.
				if (worker.getCount() == 1) {
					workerHolder.status.setText(statusText[1]);
					workerHolder.status
							.setTextColor(activity.getResources().getColor(
									R.color.cl_home_type_button_text));
				} else {
					workerHolder.status.setText(statusText[0]);
					workerHolder.status.setTextColor(Color.RED);
				}
				workerHolder.statusButton.setTag(worker);
				workerHolder.statusButton.setOnClickListener(this);

				// At level 1 the button is disabled and given no new tag or listener. A disabled
				// view delivers no clicks, so a listener left from a recycled row cannot fire.
				if (worker.getLevel() == 1) {
					workerHolder.actionButton.setText(activity.getResources()
							.getString(R.string.string_is_default_psw));
					workerHolder.actionButton.setEnabled(false);
				} else {
					workerHolder.actionButton.setText(activity.getResources()
							.getString(R.string.string_reset_psw));
					workerHolder.actionButton.setEnabled(true);
					workerHolder.actionButton.setTag(worker);
					workerHolder.actionButton.setOnClickListener(this);
				}
			}
			break;
		}
		case NOTICE_RECORD: {
			if (taggedItem.item == RecordType.NOTICE_RECORD) {
				ContactInfo notice = (ContactInfo) taggedItem.tag;
				NoticeRecordHolder noticeHolder = (NoticeRecordHolder) viewHolder;
				noticeHolder.title.setText(notice.getEmail());
				noticeHolder.status.setText(notice.getPhone());
				noticeHolder.time.setText(notice.getAddress());
				// The delete control is tagged with the whole TaggedItem rather than only the
				// ContactInfo, so the delete listener receives both the record and the list entry.
				noticeHolder.divider.setOnClickListener(this);
				noticeHolder.divider.setTag(taggedItem);
			}
			break;
		}
		case MY_ORDER_LIST: {
			if (taggedItem.item == RecordType.MY_ORDER_LIST) {
				OrderDetail order = (OrderDetail) taggedItem.tag;
				MyOrderHolder orderHolder = (MyOrderHolder) viewHolder;
				orderHolder.orderCode.setText("订单号:  "
						+ order.getOrderCode());
				String productCode = order.getProductCode();
				orderHolder.productName.setText(order.getProductName());
				// The copies row is shown or hidden by the product code, but the text it shows is the
				// count.
				if (StringUtils.isEmpty(productCode)) {
					orderHolder.copiesLayout.setVisibility(View.GONE);
				} else {
					orderHolder.copiesLayout.setVisibility(View.VISIBLE);
					orderHolder.copies.setText(new StringBuilder(String
							.valueOf(order.count)).toString());
				}

				// The days row is used only by type 1 orders and shows the days.
				if (order.type != 1) {
					orderHolder.daysLayout.setVisibility(View.GONE);
				} else {
					orderHolder.daysLayout.setVisibility(View.VISIBLE);
					orderHolder.days.setText(new StringBuilder(String
							.valueOf(order.days)).toString());
				}

				orderHolder.rowLayout.setTag(order);

				// "paid" is true only when the order state text is exactly "Paid". It is separate from
				// the order.isTickets field, which is tested on its own below.
				boolean paid = "Paid".equals(order.getOrderStateDesc());
				// Each of the three buttons carries the order as its plain tag and this row's
				// holder under the key view_my_order_list. onClick passes both to the dialog
				// listeners so they can update this row.
				orderHolder.acceptButton.setOnClickListener(this);
				orderHolder.acceptButton.setTag(order);
				orderHolder.acceptButton.setTag(
						R.layout.view_my_order_list, orderHolder);
				orderHolder.refuseButton.setOnClickListener(this);
				orderHolder.refuseButton.setTag(order);
				orderHolder.refuseButton.setTag(
						R.layout.view_my_order_list, orderHolder);
				orderHolder.consumeButton.setOnClickListener(this);
				orderHolder.consumeButton.setTag(order);
				orderHolder.consumeButton.setTag(
						R.layout.view_my_order_list, orderHolder);

				// Accept and refuse appear together only for a "Paid" order with
				// needMerchantConfirm equal to 1 that is not a ticket order. In every other case
				// the else branch hides them and may show consume instead.
				if (paid && order.needMerchantConfirm == 1 && !order.isTickets) {
					orderHolder.acceptButton.setVisibility(View.VISIBLE);
					orderHolder.refuseButton.setVisibility(View.VISIBLE);
					orderHolder.consumeButton.setVisibility(View.GONE);
				} else {
					orderHolder.acceptButton.setVisibility(View.GONE);
					// The order visibility blocks below run in sequence, and each later block
					// overrides the earlier ones. This block sets the base state. The order.isTickets
					// block then replaces it, type 3 hides all three buttons, and finally a
					// non-"Paid" state hides them all. Changing the block order changes which
					// buttons appear.
					orderHolder.refuseButton.setVisibility(View.GONE);
					if (paid && order.needConsumeConfirm == 1) {
						orderHolder.consumeButton.setVisibility(View.VISIBLE);
					} else {
						orderHolder.consumeButton.setVisibility(View.GONE);
					}
				}

				// For example, a "Paid" ticket order of type 2 with ticketSource 3 ends with only
				// consume visible. Ticket orders from any other source show no action buttons.
				if (order.isTickets) {
					if (paid && order.ticketSource == 3) {
						orderHolder.consumeButton.setVisibility(View.VISIBLE);
					} else {
						orderHolder.consumeButton.setVisibility(View.GONE);
					}
					orderHolder.acceptButton.setVisibility(View.GONE);
					orderHolder.refuseButton.setVisibility(View.GONE);
				}

				// For type 3 the daily button shows only when the order is "Paid" and detail is
				// non-null and active. Its label reads get_car while isPending is true and
				// return_car otherwise. Type 3 rows never show accept, refuse or consume.
				if (order.type == 3) {
					if (paid && order.detail != null
							&& order.detail.isActiveState()) {
						orderHolder.dailyActionButton.setVisibility(View.VISIBLE);
						orderHolder.dailyActionButton.setOnClickListener(this);
						orderHolder.dailyActionButton.setTag(order);
						int textId = order.detail.isPending() ? R.string.get_car
								: R.string.return_car;
						orderHolder.dailyActionButton.setText(textId);
					} else {
						orderHolder.dailyActionButton.setVisibility(View.GONE);
					}

					orderHolder.acceptButton.setVisibility(View.GONE);
					orderHolder.refuseButton.setVisibility(View.GONE);
					orderHolder.consumeButton.setVisibility(View.GONE);
				} else {
					orderHolder.dailyActionButton.setVisibility(View.GONE);
				}

				if (!paid) {
					orderHolder.acceptButton.setVisibility(View.GONE);
					orderHolder.refuseButton.setVisibility(View.GONE);
					orderHolder.consumeButton.setVisibility(View.GONE);
				}

				// The phone row is shown only for "Paid" orders that are not ticket orders and that
				// have a non-empty contact phone. The number is underlined to show it can be tapped to
				// dial.
				if (paid && !StringUtils.isEmpty(order.contactPhone) && !order.isTickets) {
					orderHolder.clientPhoneLayout.setVisibility(View.VISIBLE);
					orderHolder.clientPhone.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
					// Mask the middle of an 11-digit phone number for display
					String phoneText = order.contactPhone;
					// Masks characters 3 to 8, so "12345678901" shows as "123******01". Numbers of
					// any other length are shown unchanged. The tag below keeps the full number
					// for dialing.
					if (!StringUtils.isEmpty(order.contactPhone)
							&& order.contactPhone.length() == 11) {
						phoneText = order.contactPhone.substring(0, 3)
								+ "******"
								+ order.contactPhone.substring(9, 11);
					}
					orderHolder.clientPhone.setText(phoneText);
					orderHolder.clientPhone.setTag(order.contactPhone);
					orderHolder.clientPhone.setOnClickListener(this);
				} else {
					orderHolder.clientPhoneLayout.setVisibility(View.GONE);
				}

				// Daily orders replace the product name set earlier with a fixed label.
				if (order.isDaily()) {
					orderHolder.productName.setText("到店支付");
				}

				// For type 1 the two time fields hold check-in and check-out text. For type 3
				// they hold date-times, which are reformatted from "yyyy-MM-dd HH:mm:ss" to "MM-dd
				// HH:mm".
				if (order.type == 1) {
					orderHolder.orderDesc1.setText("入住:  "
							+ order.beginTime);
					orderHolder.orderDesc2.setText("退房:  " + order.endTime);
					orderHolder.orderDesc1.setVisibility(View.VISIBLE);
					orderHolder.orderDesc2.setVisibility(View.VISIBLE);
				} else if (order.type == 3) {
					String start = DateUtils.convertDateFormat(order.beginTime,
							"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
					String end = DateUtils.convertDateFormat(order.endTime,
							"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
					orderHolder.orderDesc1.setText("开始:  " + start);
					orderHolder.orderDesc2.setText("结束:  " + end);
					orderHolder.orderDesc1.setVisibility(View.VISIBLE);
					orderHolder.orderDesc2.setVisibility(View.VISIBLE);
				} else {
					// The member line appears only for type 2 orders with ticket source 3. The introducer
					// plate is followed by four spaces when present, and the phone is always appended.
					if (order.type != 2 || order.ticketSource != 3) {
						orderHolder.orderDesc1.setVisibility(View.GONE);
					} else {
						orderHolder.orderDesc1.setVisibility(View.VISIBLE);
						String text = "会员：";
						if (!StringUtils.isEmpty(order.introducerPlateNumber)) {
							text = new StringBuilder().append(text)
									.append(order.introducerPlateNumber).append("    ")
									.toString();
						}
						text = new StringBuilder().append(text)
								.append(order.introducerPhoneNumber).toString();
						orderHolder.orderDesc1.setText(text);
					}

					orderHolder.orderDesc2.setVisibility(View.GONE);
				}

				// The pickup TextView's parent layout is shown or hidden as one block. It appears
				// only for "Paid" daily orders that have a pickup address. Inside it, the return
				// address line is hidden when that address is empty.
				if (paid && order.isDaily()
						&& !StringUtils.isEmpty(order.pickupAddress)) {
					((ViewGroup) orderHolder.pickupAddress.getParent())
							.setVisibility(View.VISIBLE);
					orderHolder.pickupAddress.setText("取车:  " + order.pickupAddress);
					orderHolder.pickupAddress.setVisibility(View.VISIBLE);

					if (StringUtils.isEmpty(order.returnAddress)) {
						orderHolder.address.setVisibility(View.GONE);
					} else {
						orderHolder.address.setText("还车:  " + order.returnAddress);
						orderHolder.address.setVisibility(View.VISIBLE);
					}
				} else {
					((ViewGroup) orderHolder.pickupAddress.getParent())
							.setVisibility(View.GONE);
				}

				if (!StringUtils.isEmpty(order.memo)) {
					orderHolder.clientRemark.setText("客户备注:  " + order.memo);
					orderHolder.clientRemark.setVisibility(View.VISIBLE);
				} else {
					orderHolder.clientRemark.setVisibility(View.GONE);
				}

				// The price falls back from the pay amount to the amount due and then to "0.01". An
				// order with neither is shown as "¥0.01".
				String price = order.getPayAmount();
				if (StringUtils.isEmpty(price)) {
					price = order.needPayAmount;
					if (StringUtils.isEmpty(price)) {
						price = "0.01";
					}
				}
				orderHolder.price.setText(new StringBuilder().append("¥")
						.append(price).toString());
				// The order time is shown as returned by getOrderTime, with no reformatting.
				String timeText = new StringBuilder().append("下单时间:  ")
						.append(order.getOrderTime()).toString();
				orderHolder.time.setText(timeText);
			}
			break;
		}
		case MERCHANT_ACCOUNT_EXTRACT_LIST:
			if (taggedItem.item == RecordType.MERCHANT_ACCOUNT_EXTRACT_LIST) {
				// The null checks skip filling a row whose payload is missing, so the row keeps
				// whatever text it had before.
				WithdrawRecord record = (WithdrawRecord) taggedItem.tag;
				ExtractRecordHolder holder = (ExtractRecordHolder) viewHolder;
				if (record != null && holder != null) {
					String time = DateUtils.convertDateFormat(record.extractTime,
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
					holder.date.setText(new StringBuilder()
							.append(activity
									.getString(R.string.application_time))
							.append(time).toString());
					// extractAmount goes through Double.valueOf before BaseActivity.formatPrice
					// formats it.
					holder.amount.setText(BaseActivity
							.formatPrice(Double.valueOf(record.extractAmount)));
					holder.status.setText(record.getStatusText());
					holder.remark.setText(record.getFailureReason());
				}
			}
			break;

		case MERCHANT_ACCOUNT_FUNDS_LIST:
			if (taggedItem.item == RecordType.MERCHANT_ACCOUNT_FUNDS_LIST) {
				FundFlowRecord record = (FundFlowRecord) taggedItem.tag;
				FundsRecordHolder holder = (FundsRecordHolder) viewHolder;
				if (record != null && holder != null) {
					holder.title.setText(record.fundsSourceDesc);
					String time = DateUtils.convertDateFormat(record.flowTime,
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
					holder.time.setText(time);
					holder.amount.setText(record.getAmountText());
					holder.amount.setTextColor(activity.getResources()
							.getColor(record.getAmountColor()));
					// merchantAmountAfter goes through Double.valueOf and is passed to formatMoney
					// together with 0.0, and the result follows the balance_2 label.
					holder.balance.setText(new StringBuilder().append(
							this.activity.getString(R.string.balance_2))
							.append(BaseActivity.formatMoney(
									Double.valueOf(record.merchantAmountAfter),
									0.0D)).toString());
					// sourceType 101 is the only case that shows the arrow, and it is also the
					// only case onClick opens from this row.
					if (record.sourceType == 101) {
						holder.icon.setVisibility(View.VISIBLE);
					} else {
						holder.icon.setVisibility(View.GONE);
					}

					holder.container.setTag(R.id.layout_item_funds, record);
					holder.container.setOnClickListener(this);
				}
			}
			break;

		// Nothing changes per row for the worker header. The notice header has no case here at
		// all, so both keep what inflation set up.
		case WORKER_HEADER: {
			break;
		}
		}

		return view;
	}

	/**
	 * Actions that complete inside a case return at once. The eight filter buttons only set
	 * filterString with a break, and then fall through to the query code at the end. Any id that
	 * is not listed does nothing.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		String filterString;
		boolean sellRecordsFilter = false;

		switch (view.getId()) {
		// Opens the linked order only when the tag is a FundFlowRecord with sourceType 101. Other
		// records ignore the tap.
		case R.id.layout_item_funds: {
			Object o = view.getTag(R.id.layout_item_funds);
			if (o != null && (o instanceof FundFlowRecord)) {
				FundFlowRecord record = (FundFlowRecord) o;
				if (record.sourceType == 101) {
					intent = new Intent(this.activity, MyOrderActivity.class);
					intent.putExtra("ordercode", record.orderCode);
					intent.putExtra("MemberCode", record.orderMemberCode);
					this.activity.startActivity(intent);
				}
			}
			return;
		}
		case R.id.my_order_list_lay: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof OrderDetail) {
				OrderDetail order = (OrderDetail) tag;
				intent = new Intent(this.activity, MyOrderActivity.class);
				intent.putExtra("ordercode", order.getOrderCode());
				// Daily orders are titled with the merchant name, and all others with the product
				// name.
				intent.putExtra("orderName",
						order.isDaily() ? order.merchantName : order
								.getProductName());

				// A tabIndex of 0 or below is left out, so the detail screen falls back to
				// whatever default it has for a missing extra.
				if (this.tabIndex > 0) {
					intent.putExtra("commonTabIndex", this.tabIndex);
				}
				intent.putExtra("merchantIsDelete", order.merchantDeleted);
				intent.putExtra("MemberCode", order.getMemberCode());

				// Ticket source 3 is the same case that shows the member line in the list. The
				// introducer plate and phone go along.
				if (order.ticketSource == 3) {
					// The ticket source and both introducer fields are added only for ticket
					// source 3. For other orders these extras are absent.
					intent.putExtra("TicketSource", order.ticketSource);
					intent.putExtra("IntroducerPlateNumber", order.introducerPlateNumber);
					intent.putExtra("IntroducerPhoneNumber", order.introducerPhoneNumber);
				}

				// When this activity is embedded in a parent activity, the parent starts the
				// detail screen, so the result with request code 1007 comes back to the parent.
				if (this.activity.getParent() != null) {
					this.activity.getParent().startActivityForResult(intent,
							1007);
				} else {
					this.activity.startActivityForResult(intent,
							1007);
				}
			}
			return;
		}
		// The tag holds the unmasked number set in getView. The DIAL action opens the dialer with
		// the number filled in and does not place the call itself.
		case R.id.order_txt_client_phone: {
			Object tag = view.getTag();
			String phone = null;
			if (tag != null && tag instanceof String) {
				phone = (String) tag;
			}

			if (!StringUtils.isEmpty(phone)) {
				intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone));
				activity.startActivity(intent);
			}
			return;
		}
		case R.id.order_btn_accept: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof OrderDetail) {
				OrderDetail order = (OrderDetail) tag;
				// The holder saved under view_my_order_list goes with the order into the dialog's
				// OK listener, so the result can update the row where the tap happened.
				Object holder = view.getTag(R.layout.view_my_order_list);
				MessageDialog dialog = MessageDialog.createConfirm(
						this.activity, null,
						"您确定要接受该订单吗？", "确定", "取消");
				dialog.setOkListener(new ActionClickListener(this, holder, order));
				dialog.show();
			}
			return;
		}
		case R.id.order_btn_refuse: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof OrderDetail) {
				OrderDetail order = (OrderDetail) tag;
				Object holder = view.getTag(R.layout.view_my_order_list);
				// Prefills the refusal dialog with text saved under the KEY_REFUSE_INPUT
				// preference, or with an empty string if nothing is stored.
				String text = (String) PrefsUtils.getValue(activity,
						"KEY_REFUSE_INPUT", "KEY_REFUSE_INPUT", "");
				MessageDialog dialog = MessageDialog.createInput(this.activity,
						"请输入拒绝原因：", text, "确定", "取消",
						1);
				dialog.setOkListener(new RefuseClickListener(this, holder, dialog, order));
				dialog.showContent();
			}
			return;
		}
		case R.id.order_btn_confirm_consumed: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof OrderDetail) {
				OrderDetail order = (OrderDetail) tag;
				Object holder = view.getTag(R.layout.view_my_order_list);
				// The verification code field starts empty. The OK listener receives the dialog
				// itself so it can read what was typed.
				MessageDialog dialog = MessageDialog.createInput(
						this.activity, "请输入客户端的消费验证码：", "", "确认", "取消",
						2);
				dialog.setOkListener(new ConfirmConsumptionClickListener(this, holder, dialog, order));
				dialog.showContent();
			}
			return;
		}
		case R.id.btn_daily_action: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof OrderDetail) {
				OrderDetail order = (OrderDetail) tag;
				// The state checks run in order and the first one that is true wins. Pending opens
				// the get-car screen, renting asks for confirmation first, needsBackCarPhotos
				// opens the return-car screen, and returned opens the additional screen. Any other
				// state does nothing.
				if (order.detail != null) {
					// These branches start activities from the parent activity when there is one,
					// else from this one. Results come back with request code 1013.
					Activity starter = this.activity.getParent() != null
							? this.activity.getParent() : this.activity;
					if (order.detail.isPending()) {
						intent = DailyGetCarActivity.newIntent(this.activity,
								order, false);

						starter.startActivityForResult(
								intent, 1013);
					} else if (order.detail.isRenting()) {
						MessageDialog dialog = MessageDialog.createConfirm(
								this.activity,
								this.activity.getString(R.string.return_car),
								this.activity
										.getString(R.string.warning_back_car),
								this.activity.getString(R.string.button_ok),
								this.activity
										.getString(R.string.button_cancel));
						dialog.setOkListener(new ReturnCarClickListener(this, order));
						dialog.show();
					} else if (order.detail.needsBackCarPhotos()) {
						intent = DailyReturnCarActivity.newIntent(
								this.activity, order, false);
						starter.startActivityForResult(
								intent, 1013);
					} else if (order.detail.isReturned()) {
						intent = DailyAdditionalActivity.createIntent(
								starter, order, null);

						starter.startActivityForResult(
								intent, 1013);
					}
				}
			}
			return;
		}
		case R.id.notice_header_button_add: {
			// Without a current user nothing opens. The nickname and shop code are passed on as
			// the merchant login id and merchant code.
			OrderInfo user = AppSessionManager.getCurrentUser(this.activity);
			if (user != null) {
				intent = new Intent(this.activity, AddNoticeActivity.class);
				intent.putExtra("merchantloginid", user.getNickname());
				intent.putExtra("merchantcode", user.getShopCode());
				activity.startActivity(intent);
			}
			return;
		}
		case R.id.notice_btn_delete: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof TaggedItem) {
				TaggedItem taggedItem = (TaggedItem) tag;
				// Only a TaggedItem whose payload is a ContactInfo leads to the delete prompt. The
				// listener gets both, so it can act on the record and remove the list entry.
				if (taggedItem.tag instanceof ContactInfo) {
					ContactInfo record = (ContactInfo) taggedItem.tag;
					MessageDialog dialog = MessageDialog.createConfirm(
							this.activity, null,
							"    您确定要删除信息吗？",
							"确定", "取消");
					dialog.setOkListener(new RemoveItemClickListener(this, record, taggedItem));
					dialog.show();
				}
			}
			return;
		}
		case R.id.product_button_status: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof SearchCondition) {
				SearchCondition record = (SearchCondition) tag;
				// The chooser lists the same productstatus entries that getView uses for the row
				// label. OptionClickListener gets the record so it can apply the entry that was
				// picked.
				String[] items = activity.getResources().getStringArray(
						R.array.productstatus);
				ArrayAdapter adapter = new ArrayAdapter(activity,
						R.layout.spinner_layout, items);
				new AlertDialog.Builder(activity).setAdapter(adapter,
						new OptionClickListener(this, record)).create().show();
			}
			return;
		}

		case R.id.product_button_moveto_first: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof SearchCondition) {
				SearchCondition currentItem = (SearchCondition) tag;
				// getPageSize is treated as the row's position in items. Position 0 stops here
				// with a toast, leaving the list unchanged.
				if (currentItem.getPageSize() == 0) {
					AppHelper.showToast(this.activity, "已经是第一位.");
					return;
				}

				this.activity.hideInput();
				// Moves the row to the top and renumbers. For example, [A, B, C] with C at 2
				// becomes [C, A, B] with positions 0, 1, 2, and every product row is marked
				// loading. Only SearchCondition rows advance the counter, so positions match list
				// indexes only when all rows are product rows.
				TaggedItem item = (TaggedItem) items
						.get(currentItem.getPageSize());
				items.remove(currentItem.getPageSize());
				items.add(0, item);
				int index = 0;
				for (int i = 0; i < items.size(); i++) {
					TaggedItem recordItem = (TaggedItem) items.get(i);
					if (recordItem.tag instanceof SearchCondition) {
						((SearchCondition)recordItem.tag).setPageSize(index);
						((SearchCondition)recordItem.tag).setLoading(true);
						index++;
					}
				}
				this.notifyDataSetChanged();
			}
			return;
		}
		case R.id.product_button_move_next: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof SearchCondition) {
				SearchCondition currentItem = (SearchCondition) tag;
				// The last position stops here with a toast. Because this path returns early, the
				// hideInput call at the end of the case is skipped.
				if (currentItem.getPageSize() == items.size() - 1) {
					AppHelper.showToast(this.activity, "已经是最后一位.");
					return;
				}

				// Swaps the row with the one below it. For example, [A, B, C] with A at 0 becomes
				// [B, A, C] after the remove at 0 and the insert at 1, and the positions and
				// loading flags are then renumbered as in the move-to-first case.
				TaggedItem item = (TaggedItem) items
						.get(currentItem.getPageSize());
				items.remove(currentItem.getPageSize());
				items.add(currentItem.getPageSize() + 1, item);

				int index = 0;
				for (int i = 0; i < items.size(); i++) {
					TaggedItem recordItem = (TaggedItem) items
							.get(i);
					if (recordItem.tag instanceof SearchCondition) {
						((SearchCondition)recordItem.tag).setPageSize(index);
						((SearchCondition)recordItem.tag).setLoading(true);
						index++;
					}
				}

				this.notifyDataSetChanged();
			}
			activity.hideInput();
			return;
		}
		// Sell-record buttons set sellRecordsFilter so that the code after the switch builds a
		// MNT_SellRecords query. The comment buttons below leave it false and take the
		// evaluation-list path.
		case R.id.sellrecords_header_btn_today: {
			filterString = "today";
			sellRecordsFilter = true;
			break;
		}
		case R.id.sellrecords_header_btn_current_month: {
			filterString = "currentmonth";
			sellRecordsFilter = true;
			break;
		}
		case R.id.sellrecords_header_btn_prev_month: {
			filterString = "previousmonth";
			sellRecordsFilter = true;
			break;
		}
		case R.id.sellrecords_header_btn_all: {
			filterString = "all";
			sellRecordsFilter = true;
			break;
		}
		case R.id.merchant_button_all_comments: {
			filterString = "all";
			break;
		}
		case R.id.merchant_button_good_comments: {
			filterString = "good";
			break;
		}
		case R.id.merchant_button_communis_comments: {
			filterString = "communis";
			break;
		}
		case R.id.merchant_button_notgood_comments: {
			filterString = "notgood";
			break;
		}
		case R.id.comment_button_reply: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof CarBrand) {
				CarBrand brand = (CarBrand) tag;
				// Passes getName as the merchant code, getId as the comment code, and getPrice as
				// the product code. Any result comes back to this activity with request code 1.
				intent = new Intent(this.activity, ReplyActivity.class);
				intent.putExtra("merchantcode", brand.getName());
				intent.putExtra("commentcode", brand.getId());
				intent.putExtra("commentcontent", brand.getDescription());
				intent.putExtra("productcode", brand.getPrice());
				intent.putExtra("productname", brand.getBrandName());
				activity.startActivityForResult(intent, 1);
			}
			return;
		}
		case R.id.comment_icon_down: {
			Object tag = view.getTag();
			Object textView = view.getTag(R.id.comment_txt_comment);
			// Both tags are set only when the comment has getTag text, so a tap that arrives
			// without them is ignored.
			if (tag == null || textView == null) {
				return;
			}

			CarBrand brand = (CarBrand) tag;
			if (!brand.isFeatured()) {
				((ImageView) view)
						.setImageResource(R.drawable.ic_list_arrow_down);
				((TextView) textView).setText(brand.getTag());
				// Stores the new state in the model, so getView draws the same text and arrow
				// after the row is recycled.
				brand.setFeatured(true);
			} else {
				((ImageView) view).setImageResource(R.drawable.ic_list_arrow_up);
				((TextView) textView).setText(brand.getDescription());
				brand.setFeatured(false);
			}
			return;
		}
		case R.id.comment_button_delete_reply: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof CarBrand) {
				CarBrand item = (CarBrand) tag;
				MessageDialog dialog = MessageDialog.createConfirm(
						this.activity,
						null,
						"您确定要删除这条回复吗？",
						"确定", "取消");
				// The delete happens only after confirmation, and ItemClickListener is given the
				// comment's CarBrand.
				dialog.setOkListener(new ItemClickListener(this, item));
				dialog.show();
			}
			return;
		}

		case R.id.worker_header_button_add: {
			OrderInfo user = AppSessionManager.getCurrentUser(this.activity);
			if (user != null) {
				intent = new Intent(this.activity, AddWorkerActivity.class);
				intent.putExtra("merchantloginid", user.getNickname());
				intent.putExtra("merchantcode", user.getShopCode());
				activity.startActivity(intent);
			}
			return;
		}
		case R.id.worker_button_psw_status: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof CityInfo) {
				CityInfo item = (CityInfo) tag;
				MessageDialog dialog = MessageDialog.createConfirm(
						this.activity,
						null,
						"    还原密码可能导致员工无法登录，您确定还原秘密吗？",
						"确定", "取消");
				// Nothing changes until OK is pressed, and AccountActionClickListener is given the
				// worker's CityInfo.
				dialog.setOkListener(new AccountActionClickListener(this, item));
				dialog.show();
			}
			return;
		}
		case R.id.worker_button_status: {
			Object tag = view.getTag();
			if (tag != null && tag instanceof CityInfo) {
				CityInfo item = (CityInfo) tag;
				// The chooser lists the same workerstatus entries shown on the row, and the
				// listener gets the worker so it can apply the entry picked.
				String[] items = activity.getResources().getStringArray(
						R.array.workerstatus);
				ArrayAdapter adapter = new ArrayAdapter(activity,
						R.layout.spinner_layout, items);
				new AlertDialog.Builder(activity).setAdapter(adapter,
						new AccountStatusDialogListener(this, item)).create().show();
			}
			return;
		}
		default: {
			return;
		}
		}

		// sell records header buttons reload the sell records with the chosen period
		if (sellRecordsFilter) {
			// Tapping the filter that is already active sends nothing. For example, with "today"
			// active, tapping All sends MNT_SellRecords with "filter=all&merchantcode=" followed
			// by getSubtitle.
			ServiceItem sellInfo = (ServiceItem) view.getTag();
			if (!filterString.equals(sellInfo.getImageUrl())) {
				if (listener != null) {
					String params = "filter=" + filterString
							+ "&merchantcode=" + sellInfo.getSubtitle();
					listener.onValues("MNT_SellRecords", params);
				}
			}
			return;
		}

		// Reaching this point means a comment filter button was tapped, so the tag is a CarInfo. A
		// new filter such as "good" sends MNT_EvaluationList with
		// "filter=good&first=false&merchantcode=" followed by getVin.
		CarInfo shopInfo = (CarInfo) view.getTag();
		if (!filterString.equals(shopInfo.getBrand())) {
			if (listener != null) {
				String params = "filter=" + filterString + "&first=false"
						+ "&merchantcode=" + shopInfo.getVin();
				listener.onValues("MNT_EvaluationList", params);
			}
		}
	}

	/**
	 * Returning true marks every touch event as consumed on any view this adapter is registered on
	 * as a touch listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	/**
	 * Builds the body from the same CarBrand fields that the reply screen receives, getId as
	 * commentcode and getName as merchantcode. A JSONException is ignored, so the request still
	 * goes out with whatever fields were already added. DeleteCallback receives this adapter, the
	 * activity and the item.
	 */
	final void deleteReply(Activity parent, CarBrand item) {
		JSONObject json = new JSONObject();
		try {

			json.put("commentcode", item.getId());
			json.put("merchantcode", item.getName());
		} catch (JSONException e) {
		}

		MerchantApi.sendRequest(parent, "MNT_DeleteReply",
				json.toString(), new DeleteCallback(this,parent,
						item));
	}

	/**
	 * Action 1 sends MNT_OrderReceiveAccept, 2 sends MNT_OrderReceiveRefuse with desc as reason, 3
	 * sends MNT_OrderConsumeConfirm with desc as verificationCode, and 4 sends
	 * ORD_IntroducerOrderConfirm with capitalized keys plus verificationCode. Any other value
	 * leaves methodName null and returns without a request. For example, action 2 with desc "x"
	 * posts merchantcode, ordercode and reason "x".
	 */
	final void sendOrderAction(Activity parent, MyOrderHolder holder,
			int action, OrderDetail order, String desc) {
		String methodName = null;
		JSONObject object = new JSONObject();
		try {
			// Only action 4 uses the capitalized MerchantCode and OrderCode keys. Every other
			// action uses lowercase keys.
			if (action == 4) {
				object.put("MerchantCode", order.getMerchantCode());
				object.put("OrderCode", order.getOrderCode());
			} else {
				object.put("merchantcode", order.getMerchantCode());
				object.put("ordercode", order.getOrderCode());
			}

			if (action == 2) {
				object.put("reason", desc);
			}

			if (action == 3
					|| action == 4) {
				object.put("verificationCode", desc);
			}
		} catch (JSONException e) {
		}
		String json = object.toString();
		switch (action) {
		case 1:
			methodName = "MNT_OrderReceiveAccept";
			break;

		case 2:
			methodName = "MNT_OrderReceiveRefuse";
			break;

		case 3:
			methodName = "MNT_OrderConsumeConfirm";
			break;

		case 4:
			methodName = "ORD_IntroducerOrderConfirm";
			break;
		}

		if (StringUtils.isEmpty(methodName)) {
			return;
		}

		// OperationReplyCallback receives the action, the row holder and the order, so the reply
		// can be matched to the row and to what was attempted.
		MerchantApi.sendRequest(parent, methodName, json,
				new OperationReplyCallback(this, parent,
						action, holder, order));
	}

}
