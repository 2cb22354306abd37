/*
 * Checks daily car rental from the order list through get-car, return-car, extra charges and the
 * photo gallery, following the order's daily state in backEnd.store from 0 to 1, 2 and 3. For
 * photos the test acts as the permission dialog and the camera app: it grants what the screen
 * asks, writes a JPEG to the file named in EXTRA_OUTPUT and returns RESULT_OK. It then runs
 * UploadService from the Intent the app started and reads the slot's upload mark. The fields
 * orders and action hold the order list and the Intent that opened the action screen, so a test
 * can pass that screen's result back to the list.
 */
package com.pellator.merchantclient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellator.merchantclient.model.CarRentalOrder;
import com.pellator.merchantclient.model.OrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Screens;
import standin.Order;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: daily car rental from the order list: get car, return car, extra charges, photo upload
 * and re-upload, photo gallery and pager.
 */
public class DailyRentTest extends OrderTestCase {

	/**
	 * Set by tapAction; tests that skip it leave it null and must not pass results to it.
	 */
	private CommonTabViewActivity orders;
	/**
	 * Set by open and openReturned; receiveResult needs this exact Intent so the list matches the
	 * result to its request.
	 */
	private Intent action;
	/**
	 * Every permission name the screen asked for, in order, collected across all photos of a test.
	 */
	private final List<String> asked = new ArrayList<>();

	/**
	 * The get-car slots in screen order; validation names the first empty slot, so "车头照片" is
	 * expected first.
	 */
	private static final String[] GET_SLOTS = {"车头照片", "车尾照片", "车身左侧照片", "车身右侧照片", "仪表盘照片",
			"押金凭证", "证件照片", "租车合同"};
	/**
	 * The six return slots; together with the eight get-car photos they make the 14 counted after
	 * a return.
	 */
	private static final String[] BACK_SLOTS = {"车头照片", "车尾照片", "车身左侧照片", "车身右侧照片", "仪表盘照片",
			"完整合同照片"};

	@Test
	public void getCar() throws Exception {
		DailyGetCarActivity screen = open("OD100101");
		for (String slot : GET_SLOTS) {
			takePhoto(screen, slot);
			assertEquals(R.drawable.ic_upload_success, upload(screen, slot));
		}
		type(screen.findViewById(R.id.edit_car_plate), "浙A55555");
		type(screen.findViewById(R.id.edit_amount), "30");
		Screens.tap(screen, "确认取车");
		assertTrue(Screens.waitUntil(screen::isFinishing, 10000));
		assertEquals("取车信息提交成功", ShadowToast.getTextOfLatestToast());
		Order.DailyRent daily = backEnd.store.order("OD100101").daily;
		// State 1 means renting; with all eight slots uploaded, the order holds eight photos.
		assertEquals(1, daily.state);
		assertEquals("浙A55555", daily.carNumberPlate);
		assertEquals(30, daily.getCarAmount, 0);
		assertEquals(8, daily.photos.size());
		// the order list gets RESULT_OK and shows the order as renting
		shadowOf(orders).receiveResult(action, shadowOf(screen).getResultCode(), null);
		// The list must reload on RESULT_OK and offer "还车" on the same row.
		assertTrue(Screens.waitUntil(() -> rowShows(tab(orders, 1), "OD100101", "还车"), 10000));
	}

	@Test
	public void actionButtonStaysWithDailyOrdersWhenTheListScrolls() {
		orders = openOrders();
		// Tab 1 lists paid orders, where the daily order offers "取车".
		CommonListActivity paid = tab(orders, 1);
		assertTrue(rowShows(paid, "OD100101", "取车"));
		awaitText(paid, "查看更多");
		Screens.tap(paid, "查看更多");
		// scrolling down puts the rows of the daily orders at the top to other orders
		for (int n = 107; n <= 118; n++) {
			awaitText(paid, "订单号:  OD100" + n);
			assertFalse("OD100" + n, rowShows(paid, "OD100" + n, "取车") || rowShows(paid, "OD100" + n, "还车"));
		}
	}

	@Test
	public void returnCarOfRentingOrder() throws Exception {
		tapAction("OD100104");
		// Confirming the return dialog triggers the pre-return, which moves the order to state 2
		// before the screen opens.
		tapIn(ShadowDialog.getLatestDialog(), "确定");
		DailyReturnCarActivity screen = follow();
		assertTrue(Screens.waitUntil(() -> "预还车成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(2, backEnd.store.order("OD100104").daily.state);
		// the title button shows the get-car record in view mode
		Screens.tap(screen, "取车照片");
		DailyGetCarActivity saved = follow();
		assertEquals("浙A12345", text(saved, R.id.edit_car_plate));
		assertEquals("油量满格，车身无划痕", text(saved, R.id.edit_remark));
		assertFalse(Screens.texts(saved).contains("确认取车"));
		assertEquals(R.drawable.ic_upload_success, uploadMark(saved, "租车合同"));
		for (String slot : BACK_SLOTS) {
			takePhoto(screen, slot);
			assertEquals(R.drawable.ic_upload_success, upload(screen, slot));
		}
		type(screen.findViewById(R.id.edit_remark), "左后门有划痕");
		Screens.tap(screen, "下一步");
		DailyAdditionalActivity next = follow();
		assertEquals("左后门有划痕", next.getIntent().getStringExtra("returnCarRemark"));
		assertTrue(screen.isFinishing());
		// The 8 get-car photos stay and the 6 return photos are added.
		assertEquals(8 + 6, backEnd.store.order("OD100104").daily.photos.size());
	}

	@Test
	public void returnCarOfReturnedOrderLoadsWhatWasSaved() throws Exception {
		DailyReturnCarActivity screen = openReturned("OD100106");
		assertEquals("已还车，待补录照片", text(screen, R.id.edit_remark));
		assertEquals(R.drawable.ic_upload_success, uploadMark(screen, "车头照片"));
		assertEquals(R.drawable.ic_upload_success, uploadMark(screen, "车尾照片"));
		// 0 means the mark is hidden: this slot has no saved photo.
		assertEquals(0, uploadMark(screen, "车身左侧照片"));
		// no pre-return for an order already returned, and confirm needs all six photos
		assertEquals(2, backEnd.store.order("OD100106").daily.state);
		Screens.tap(screen, "下一步");
		assertEquals("请拍摄车身左侧照片", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void extraCharges() throws Exception {
		// Missing return photos are filled in the back end so the screen can go on to the charges.
		Order order = withAllReturnPhotos("OD100106");
		DailyAdditionalActivity screen = open("OD100106");
		assertTrue(Screens.waitUntil(() -> Screens.texts(screen).contains(order.daily.backCarTime), 10000));
		assertTrue(Screens.texts(screen).contains(order.endTime));
		// The return is within the rental period, hence 0 overtime days at the product's daily
		// price.
		assertEquals("超时单价458元/天，已超时0天", text(screen, R.id.txt_overtime_amount_desc));
		// the insurance text behind "?" once the product quote has arrived
		assertTrue(Screens.waitUntil(() -> screen.thirdInsuranceDesc.startsWith("第三者责任险"), 10000));
		Screens.tap(screen, "? 说明");
		TextView insurance = ShadowDialog.getLatestDialog().findViewById(R.id.message_text_content);
		assertTrue(insurance.getText().toString().startsWith("第三者责任险：保额50万元"));
		// the title button shows the return record in view mode
		Screens.tap(screen, "还车照片");
		DailyReturnCarActivity returned = follow();
		assertTrue(Screens.waitUntil(() -> "已还车，待补录照片".equals(text(returned, R.id.edit_remark)), 10000));
		assertFalse(Screens.texts(returned).contains("下一步"));
		String[] labels = {"还车费", "超里程费", "误工费", "车损费", "油费", "其他费用"};
		for (int i = 0; i < labels.length; i++) {
			// Amounts 10, 20, 30, 40, 50 and 60 in label order, so "其他费用" is 60, "油费" is 50 and
			// the total is 210.
			amount(screen, labels[i]).setText(String.valueOf(10 * (i + 1)));
		}
		type(screen.findViewById(R.id.edit_desc), "洗车");
		Screens.tap(screen, "确认还车");
		assertTrue(Screens.waitUntil(screen::isFinishing, 10000));
		assertEquals("补交费用提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, order.daily.state);
		assertEquals(60, order.daily.otherAmount, 0);
		assertEquals("洗车", order.daily.otherDesc);
		// the order is done; its detail shows the charges
		shadowOf(orders).receiveResult(action, shadowOf(screen).getResultCode(), null);
		Screens.tap(orders, "已完成");
		MyOrderActivity detail = openDetail(tab(orders, 2), "OD100106");
		List<String> texts = Screens.texts(detail);
		int petrol = texts.indexOf("油费");
		// In the detail the value follows its label in text order, so the entry after "油费" is its
		// amount.
		assertEquals("¥50", texts.get(petrol + 1));
		assertEquals("洗车", texts.get(texts.indexOf("其他费用说明：") + 1));
		assertEquals("¥210", texts.get(texts.indexOf("费用合计") + 1));
	}

	@Test
	public void photoGalleryAndPager() throws Exception {
		// OD100106 has two of six return photos, so four back tiles show "not uploaded".
		MyOrderActivity detail = openDetail(tab(openOrders(), 1), "OD100106");
		Screens.tap(detail, "取还车照片");
		DailyImagesActivity gallery = follow();
		GridView back = gallery.findViewById(R.id.grid_back_car_images);
		assertEquals(0, notUploaded(gallery.findViewById(R.id.grid_get_car_images)));
		assertEquals(4, notUploaded(back));
		// Position 1 is the second tile, so the pager opens on item 1 with the one-based label
		// "2.车尾照片".
		back.performItemClick(back.getChildAt(1), 1, 1);
		ImagePagerActivity pager = follow();
		ViewPager viewPager = pager.findViewById(R.id.pager);
		assertEquals(1, viewPager.getCurrentItem());
		assertTrue(Screens.texts(pager).contains("2.车尾照片"));
		// The picture loads asynchronously, so this waits for the page's image to be set.
		assertTrue(Screens.waitUntil(() -> shows(pager, "OD100106_BackCarPhotoBehind.jpg"), 10000));
		viewPager.setCurrentItem(2);
		Screens.settle(300);
		assertTrue(Screens.texts(pager).contains("3.车身左侧照片"));
	}

	@Test
	public void photoSlots() throws Exception {
		DailyGetCarActivity screen = open("OD100102");
		takePhoto(screen, "车头照片");
		// The screen asks for storage first, then the camera, before it starts the camera app.
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), asked);
		assertTrue(image(screen, "车头照片").getDrawable() instanceof BitmapDrawable);
		// The preview is shown at once, with the uploading mark until the service runs.
		assertEquals(R.drawable.ic_uploading, uploadMark(screen, "车头照片"));
		assertEquals(R.drawable.ic_upload_success, upload(screen, "车头照片"));
		String stored = backEnd.store.order("OD100102").daily.photos.get("GetCarPhotoFront");
		byte[] jpeg = backEnd.store.image(stored);
		// The stored bytes must start with FF D8, the JPEG start-of-image marker.
		assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		// a filled slot offers view and retake; view opens the pager on it
		image(screen, "车头照片").performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// A filled slot offers two choices; a third appears only after a failed upload.
		assertEquals(Arrays.asList("查看照片", "重新拍照"), Arrays.asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(0);
		ImagePagerActivity pager = follow();
		assertTrue(Screens.texts(pager).contains("1.车头照片"));
	}

	@Test
	public void failedUploadIsOfferedAgain() throws Exception {
		DailyReturnCarActivity screen = openReturned("OD100106");
		assertEquals(R.drawable.ic_upload_success, uploadMark(screen, "车头照片"));
		// The stored key is kept to show that a failed upload leaves the saved photo in place and
		// a later success replaces it.
		String saved = backEnd.store.order("OD100106").daily.photos.get("BackCarPhotoFront");
		image(screen, "车头照片").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		takePhotoFromCamera(screen, "车头照片");
		// the network is gone while the photo uploads
		ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// With no active network the upload fails at once and the slot shows the failed mark.
		network.setActiveNetworkInfo(null);
		assertEquals(R.drawable.ic_upload_failed, upload(screen, "车头照片"));
		assertTrue(Screens.texts(screen).contains("有照片上传失败，请点击照片重新上传"));
		assertEquals(saved, backEnd.store.order("OD100106").daily.photos.get("BackCarPhotoFront"));
		network.setActiveNetworkInfo(online);
		image(screen, "车头照片").performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("查看照片", "重新拍照", "重新上传"), Arrays.asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(2);
		assertEquals(R.drawable.ic_uploading, uploadMark(screen, "车头照片"));
		assertEquals(R.drawable.ic_upload_success, upload(screen, "车头照片"));
		assertFalse(Screens.texts(screen).contains("有照片上传失败，请点击照片重新上传"));
		assertNotEquals(saved, backEnd.store.order("OD100106").daily.photos.get("BackCarPhotoFront"));

		// again without the network, and the storage fills up while the upload is recorded: the
		// record stops halfway, and its re-upload fails
		image(screen, "车头照片").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		takePhotoFromCamera(screen, "车头照片");
		network.setActiveNetworkInfo(null);
		assertEquals(R.drawable.ic_upload_failed, upload(screen, "车头照片"));
		// The pending upload is recorded in a file under the app's external cache; overwriting it
		// with a truncated JSON text makes the next re-upload read a broken record.
		File record = new File(screen.getExternalFilesDir(null), screen.getPackageName() + "/cache/" + screen.uploadPaths[0]);
		try (OutputStream out = new FileOutputStream(record)) {
			out.write("{\"memberCode\":\"admin\",\"orderCo".getBytes("UTF-8"));
		}
		network.setActiveNetworkInfo(online);
		image(screen, "车头照片").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Even with the network back, the broken record must fail again and keep the warning
		// shown.
		assertEquals(R.drawable.ic_upload_failed, upload(screen, "车头照片"));
		assertTrue(Screens.texts(screen).contains("有照片上传失败，请点击照片重新上传"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the file as a device does
	public void photoTheCameraLeftUnreadableFailsItsUploadAndIsOfferedAgain() throws Exception {
		DailyGetCarActivity screen = open("OD100102");
		image(screen, "车头照片").performClick();
		// the camera app reports a photo taken but leaves its file empty
		takePhotoFromCamera(screen, "车头照片", new byte[0]);
		assertEquals(R.drawable.ic_upload_failed, upload(screen, "车头照片"));
		assertTrue(Screens.texts(screen).contains("有照片上传失败，请点击照片重新上传"));
		// The failed slot must not reach the back end; retaking the photo then uploads normally.
		assertNull(backEnd.store.order("OD100102").daily.photos.get("GetCarPhotoFront"));
		takePhoto(screen, "车头照片");
		assertEquals(R.drawable.ic_upload_success, upload(screen, "车头照片"));
	}

	@Test
	public void getCarNeedsEveryPhotoThePlateAndTheAmount() throws Exception {
		DailyGetCarActivity screen = open("OD100102");
		// With nothing filled the first missing photo is named before any field.
		Screens.tap(screen, "确认取车");
		assertEquals("请拍摄车头照片", ShadowToast.getTextOfLatestToast());
		for (String slot : GET_SLOTS) {
			takePhoto(screen, slot);
		}
		// The amount is cleared first, so the plate and then the amount are each reported missing
		// in turn.
		type(screen.findViewById(R.id.edit_amount), "");
		Screens.tap(screen, "确认取车");
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(screen.findViewById(R.id.edit_car_plate), "浙A55555");
		Screens.tap(screen, "确认取车");
		assertEquals("请填写送车费", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// State 0 shows that no refused attempt was sent.
		assertEquals(0, backEnd.store.order("OD100102").daily.state);
	}

	@Test
	public void extraChargesNeedEveryAmountAndADescriptionOfOther() throws Exception {
		Order order = withAllReturnPhotos("OD100106");
		DailyAdditionalActivity screen = open("OD100106");
		Screens.tap(screen, "确认还车");
		assertEquals("请填写还车费", ShadowToast.getTextOfLatestToast());
		for (String label : new String[] {"还车费", "超里程费", "误工费", "车损费", "油费"}) {
			// Five amounts at 0 pass; "其他费用" is still empty, so it is named next.
			amount(screen, label).setText("0");
		}
		Screens.tap(screen, "确认还车");
		assertEquals("请填写其他费用", ShadowToast.getTextOfLatestToast());
		amount(screen, "其他费用").setText("5");
		Screens.tap(screen, "确认还车");
		// A non-zero other charge needs its description, while 0 needs none, so the next tap
		// succeeds and the state moves from 2 to 3.
		assertEquals("请填写其他费用说明", ShadowToast.getTextOfLatestToast());
		assertEquals(2, order.daily.state);
		amount(screen, "其他费用").setText("0");
		Screens.tap(screen, "确认还车");
		assertTrue(Screens.waitUntil(screen::isFinishing, 10000));
		assertEquals(3, order.daily.state);
	}

	// ---- helpers: the user's way to the daily order, the camera app and the upload service ----

	@Before
	public void mediaStore() {
		// Registered before each test under MediaStore's authority, so camera Intents with a file
		// Uri can be built without a media scanner.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Logs in, opens the orders and taps the daily order's action button (取车 or 还车). */
	private void tapAction(String orderCode) {
		orders = openOrders();
		Order.DailyRent daily = backEnd.store.order(orderCode).daily;
		// State 0 shows "取车"; any other state shows "还车".
		tapRow(tab(orders, 1), orderCode, daily.state == 0 ? "取车" : "还车");
	}

	/** Taps the daily order's action button and opens the screen it starts. */
	private <T extends Activity> T open(String orderCode) {
		tapAction(orderCode);
		// The Intent is kept in action so the test can later send this screen's result back to the
		// list.
		action = Screens.awaitStarted(10000);
		assertNotNull(action);
		return Screens.launch(action);
	}

	/** Opens the return screen of a returned order once it has reloaded the order's return record. */
	private DailyReturnCarActivity openReturned(String orderCode) {
		tapAction(orderCode);
		action = Screens.awaitStarted(10000);
		// the listed order is taken before the screen starts: its reload may arrive while it starts
		CarRentalOrder listed = ((OrderDetail) action.getSerializableExtra("data")).detail;
		DailyReturnCarActivity screen = Screens.launch(action);
		// Compares references: the screen has reloaded once orderData holds a different detail
		// object from the listed one.
		assertTrue(Screens.waitUntil(() -> screen.orderData.detail != listed, 10000));
		return screen;
	}

	/** The returned order, its missing return photos put in the back end as if taken before. */
	private Order withAllReturnPhotos(String orderCode) {
		Order order = backEnd.store.order(orderCode);
		for (String key : Store.BACK_PHOTOS) {
			// putIfAbsent keeps photos already stored and adds generated 640x480 JPEGs only for
			// the missing keys.
			order.daily.photos.putIfAbsent(key, backEnd.store.putImage(key + ".jpg", Store.jpeg(key, 0x3c6e91, 640, 480)));
		}
		return order;
	}

	/** Whether the order's row in the list shows the text. */
	private static boolean rowShows(Activity list, String orderCode, String text) {
		// The row text has two spaces after the colon; the climb stops at the ListView's direct
		// child, which is the whole row.
		View row = Screens.findText(decor(list), "订单号:  " + orderCode);
		while (row != null && !(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row != null && Screens.findText(row, text) != null;
	}

	/** Opens the detail of an order in a list of the order tabs. */
	private MyOrderActivity openDetail(Activity list, String orderCode) {
		tapRow(list, orderCode, "订单号:  " + orderCode);
		MyOrderActivity detail = follow();
		awaitText(detail, "取还车照片");
		return detail;
	}

	/**
	 * The device's media scanner, which the host lacks: a targetSdk 23 app's file:// camera output
	 * is passed through it (Intent.migrateExtraStreamToClipData); it leaves the app's own file as is.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Answers the scan with the same file as a file Uri in EXTRA_STREAM; every other
			// method does nothing.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps a photo slot, grants the permissions asked for and plays the camera app. */
	private void takePhoto(PictureUploadActivity screen, String slot) throws Exception {
		image(screen, slot).performClick();
		takePhotoFromCamera(screen, slot);
	}

	/** Grants the permissions the screen asks for and plays the camera app it starts. */
	private void takePhotoFromCamera(PictureUploadActivity screen, String slot) throws Exception {
		// The default photo is an 800x600 JPEG generated for the slot.
		takePhotoFromCamera(screen, slot, Store.jpeg(slot, 0x808080, 800, 600));
	}

	/** The same with the bytes the camera app leaves in the file asked for. */
	private void takePhotoFromCamera(PictureUploadActivity screen, String slot, byte[] photo) throws Exception {
		Intent next = Screens.nextStarted();
		// Each permission request is answered as granted: a new int array is all zeros, which is
		// PERMISSION_GRANTED, and the app is also granted the permissions so later checks pass.
		while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
			String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			asked.addAll(Arrays.asList(names));
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
			shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
			next = Screens.nextStarted();
		}
		// After the permissions the next Intent must be the camera capture.
		assertNotNull("no camera for " + slot, next);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
		// the camera app: it takes its time (the app names uploads by the second), then writes its
		// JPEG to the file asked for
		long second = System.currentTimeMillis() / 1000;
		// Waits for the wall-clock second to change, so two photos taken back to back get
		// different upload names.
		Screens.waitUntil(() -> System.currentTimeMillis() / 1000 > second, 2000);
		Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			out.write(photo);
		}
		// RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT returns.
		shadowOf(screen).receiveResult(next, Activity.RESULT_OK, null);
	}

	/** Runs the slot's upload and returns the mark the slot shows when it is done. */
	private static int upload(Activity screen, String slot) {
		runUpload();
		// The mark leaves the uploading state on success or failure; up to 20 s are allowed for
		// the request.
		assertTrue(Screens.waitUntil(() -> uploadMark(screen, slot) != R.drawable.ic_uploading, 20000));
		return uploadMark(screen, slot);
	}

	/** Runs the upload the app handed to UploadService, as the system runs a started service. */
	private static void runUpload() {
		Intent[] started = new Intent[1];
		// Polls the started services, dropping any that are not UploadService, until the upload
		// Intent appears.
		assertTrue(Screens.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()) != null && started[0].getComponent().getClassName()
				.equals(UploadService.class.getName()), 10000));
		// Runs create and onStartCommand with flags 0 and start id 1, as the system would.
		Robolectric.buildService(UploadService.class, started[0]).create().startCommand(0, 1);
	}

	private static ImageView image(Activity screen, String slot) {
		// The slot's label and its picture share a parent layout.
		return (ImageView) ((View) Screens.findText(decor(screen), slot).getParent()).findViewById(R.id.img_picture);
	}

	/** The upload mark a slot shows (ic_upload_success, ic_upload_failed, ic_uploading). */
	private static int uploadMark(Activity screen, String slot) {
		ImageView mark = ((View) image(screen, slot).getParent()).findViewById(R.id.img_upload_state);
		// A hidden mark reads as 0; otherwise the drawable's resource id tells which mark is
		// shown.
		return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Whether the pager's page of this stored photo shows the loaded picture. */
	private static boolean shows(ImagePagerActivity pager, String photo) {
		for (Fragment page : pager.getSupportFragmentManager().getFragments()) {
			// Pages are matched by their uri argument; a page with no view yet is treated as not
			// shown.
			if (page.getArguments().getString("uri").endsWith("/" + photo) && page.getView() != null) {
				return ((ImageView) page.getView().findViewById(R.id.img_frame)).getDrawable() != null;
			}
		}
		return false;
	}

	/** Tiles whose photo is hidden, showing "not uploaded" in its place. */
	private static int notUploaded(GridView grid) {
		int count = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			// A tile whose picture is GONE shows the "not uploaded" text in its place.
			if (grid.getChildAt(i).findViewById(R.id.img_tile).getVisibility() == View.GONE) {
				count++;
			}
		}
		return count;
	}

	private static EditText amount(Activity screen, String label) {
		// Each charge label shares a parent with its own amount field.
		return ((View) Screens.findText(decor(screen), label).getParent()).findViewById(R.id.edit_amount);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
