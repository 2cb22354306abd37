/*
 * Exercises the message service end to end against the back end's push server. It covers login
 * starting the service, connecting, heartbeats and reconnects, and pushed order messages turning
 * into acks, speech, notifications and detail screens. It also covers forced logout and restarts
 * by alarm or heartbeat. Robolectric only records service starts and stops, so system() plays the
 * system's part after each step that may start or stop the service: it applies the queued requests
 * and publishes the running-services list. The service controller and start counter are fields so
 * one instance survives across calls, and the @After method destroys it and waits for its receive
 * and heartbeat threads to end.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.pellator.merchantclient.message.MessageClient;
import com.pellator.merchantclient.message.MessageService;
import com.pellator.merchantclient.message.PushMessage;
import com.pellator.merchantclient.message.ServerConfig;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Screens;
import standin.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the message service, the push connection, pushed order messages, forced logout, restart. */
public class PushTest extends AppTestCase {

	/**
	 * Kept across system() calls; null while no service instance is running.
	 */
	private ServiceController<MessageService> service;
	/**
	 * Start ids keep rising across starts, as the system's would.
	 */
	private int startId;

	@Test
	public void loginStartsMessageServiceAndMoreRowTogglesIt() {
		IndexTabActivity index = logIn();
		// peekNextStartedService leaves the intent queued for system() to run. Its config carries
		// the client id issued for the merchant and the push server's port.
		ServerConfig config = (ServerConfig) shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()
				.getSerializableExtra("config");
		assertEquals(backEnd.store.merchant("admin").push[0], config.clientId);
		assertEquals(push.port(), config.serverPort);
		MessageService running = system();
		assertNotNull("login started no message service", running);
		awaitConnections(1);
		// The foreground notification first reads as loading the config, and notification 1001 is
		// then expected to show the running text.
		assertEquals("正在加载配置", textOf(shadowOf(running).getLastForegroundNotification()));
		assertTrue(Screens.waitUntil(() -> "消息助手运行中，订单消息将及时通知您".equals(textOf(notifications().getNotification(1001))), 10000));

		Screens.tap(index, "更多");
		ImageView icon = AppHelper.moreTab.findViewById(R.id.img_message_service);
		assertEquals(R.drawable.ic_btn_check_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Tapping the checked icon stops the service, so system() must find it stopped and the
		// push server must see the connection close.
		icon.performClick();
		assertNull(system());
		assertTrue(Screens.waitUntil(() -> !push.connected("admin"), 10000));
		// The icon is checked against the service state only after leaving and re-entering the
		// More tab.
		reenterMoreTab(index);
		assertEquals(R.drawable.ic_btn_check_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertNotNull(system());
		awaitConnections(2);
		reenterMoreTab(index);
		assertEquals(R.drawable.ic_btn_check_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clientConnectsHeartbeatsAndReconnectsAfterServerDrop() {
		// The property is cleared in finally so its heartbeat setting cannot leak into later
		// tests.
		System.setProperty("standin.heartbeat", "1");
		try {
			logIn();
			system();
			awaitConnections(1);
			String[] issued = backEnd.store.merchant("admin").push;
			// The first frame the client sends is CONN followed by the two values issued for the
			// merchant, in order.
			assertEquals("CONN," + issued[0] + "," + issued[1], push.received().get(0));
			assertTrue("no heartbeats", Screens.waitUntil(() -> push.hearts() >= 2, 10000));
			// The heartbeat thread is found by its class name among all live threads.
			Thread beat = Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t.getClass().getName().endsWith("HeartbeatThread")).findFirst().get();
			ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
			long before = cpu.getThreadCpuTime(beat.getId());
			Screens.settle(1000);
			// 100_000_000 ns is 0.1 s of CPU over a 1 s wait, so the thread must be sleeping
			// between beats rather than looping.
			assertTrue("the heartbeat thread spins", cpu.getThreadCpuTime(beat.getId()) - before < 100_000_000L);
			push.drop("admin");
			// After the server drops the link the client must connect again, bringing the count of
			// CONN frames to 2.
			awaitConnections(2);
		} finally {
			System.clearProperty("standin.heartbeat");
		}
	}

	@Test
	public void pushedOrdersAreAckedSpokenNotifiedAndEachOpensItsOwnDetail() {
		logIn();
		system();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		awaitConnections(1);
		Order order = backEnd.store.newPaidOrder("M1001", "P3002", "赵六", "13800000000", 316);
		String voice = "您有一笔新订单，温泉畅游票，支付316.00元";
		// Running notification 1001 is already posted, so the first pushed order makes the count 2
		// and the second makes it 3.
		assertTrue("no notification", Screens.waitUntil(() -> notifications().size() == 2, 10000));
		Order second = backEnd.store.newPaidOrder("M1001", "P4002", "钱七", "13900000000", 916);
		assertTrue("no second notification", Screens.waitUntil(() -> notifications().size() == 3, 10000));
		// the ack travels on its own, after the message it answers reached the app
		assertTrue("not acked", Screens.waitUntil(() -> push.acks() == 2, 10000));
		// The ack frame echoes the message's title and type, adds a time, and ends with "message
		// received.".
		assertTrue(push.received().stream().anyMatch(f -> f.matches("MESSAGE,新订单,order,[-0-9 :.]+,message received\\.")));
		assertEquals(Arrays.asList(voice, "您有一笔新订单，别克GL8 商务车，支付916.00元"), speech.getSpokenTextList());
		// The two order notifications use ids 101 and 102 in the order the messages arrived.
		Notification shown = notifications().getNotification(101);
		assertEquals(voice, textOf(shown));
		assertEquals("商家消息", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

		for (Order o : new Order[] {order, second}) {
			// Each notification must open the detail of its own order, not that of the last one
			// pushed.
			Activity detail = tapNotification(notifications().getNotification(o == order ? 101 : 102));
			assertEquals(MyOrderActivity.class, detail.getClass());
			assertTrue(o.code, Screens.waitUntil(() -> Screens.texts(detail).toString().contains(o.code), 10000));
		}
	}

	@Test
	public void forcedLogoutStopsServiceShowsDialogAndLoginAsksAgain() {
		logIn();
		system();
		awaitConnections(1);
		// The logout is issued through the open connection, and the index screen comes to front to
		// show the notice.
		push.issue("admin", "another machine");
		IndexTabActivity shown = follow();
		// The service stops itself on the logout, which system() then applies.
		assertNull("the service did not stop", system());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(Screens.findText(dialog.getWindow().getDecorView(), "下线通知"));
		assertNotNull(Screens.findText(dialog.getWindow().getDecorView(), "您的账号已在其他设备登录，您已被迫下线，请重新登录。"));
		assertEquals("您的账号已在其他设备登录，您已被迫下线，请重新登录。",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertTrue(AppSessionManager.isMessageLogout(shown));
		// No MESSAGE frame goes back, unlike the ack an order message gets.
		assertTrue("the logout was acknowledged", push.received().stream().noneMatch(f -> f.startsWith("MESSAGE,")));
		dialog.dismiss();

		// Tapping the merchant's row opens the account screen; logging out there makes the orders
		// entry lead to login.
		Screens.tap(shown, "悦途假日酒店租车(营业中)");
		Screens.tap(follow(), "退出登录");
		Screens.tap(shown, "订单管理");
		LoginActivity login = follow();
		CheckBox box = login.findViewById(R.id.login_checkbox_start_message_service);
		// After a forced logout the service box on login starts unchecked, and checking it asks
		// for confirmation before restarting the service on this device.
		assertFalse(box.isChecked());
		box.performClick();
		View ask = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertNotNull(Screens.findText(ask, "消息助手已在其他设备登录，确定要在本机重新启动吗？"));
		Screens.findText(ask, "确定").performClick();
		signIn(login);
		assertNotNull(system());
		awaitConnections(2);
	}

	@Test
	public void forcedLogoutNoticeShowsOnceWhenTheScreenTurns() {
		logIn();
		system();
		awaitConnections(1);
		push.issue("admin", "another machine");
		ActivityController<IndexTabActivity> shown = Robolectric.buildActivity(IndexTabActivity.class,
				Screens.awaitStarted(15000)).setup();
		// Counted after the first screen showed the notice, so the recreate must add exactly one
		// more dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// the device turns: the screen is built again from its saved state, and tells once more
		shown.recreate();
		Screens.settle(100);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void alarmRestartsKilledServiceWhichLogsInItself() throws Exception {
		logIn();
		system();
		awaitConnections(1);
		// The system kills the app's process; the alarm outlives it.
		service.destroy();
		service = null;
		system();
		restartProcess();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Firing the scheduled alarm after the restart makes the app start the service. The start
		// carries no config, so the service must log in on its own.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		Screens.settle(0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getSerializableExtra("config"));
		assertNotNull("the alarm started no service", system());
		awaitConnections(2);

		// After the user stops it, a wake-up starts nothing.
		AppSessionManager.stopMessageService(RuntimeEnvironment.getApplication());
		assertNull(system());
		assertNull("the alarm was kept", shadowOf(alarms).peekNextScheduledAlarm());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.pellator.intent.action.WAKE_UP").setPackage("com.pellator.merchantclient"));
		Screens.settle(0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	@Test
	public void heartbeatWakesServiceToReloadItsDueConfig() {
		System.setProperty("standin.heartbeat", "1");
		try {
			logIn();
			system();
			awaitConnections(1);
			Application app = RuntimeEnvironment.getApplication();
			// The config was loaded 21 hours ago.
			PrefsUtils.putValue(app, "KEY_LAST_RELOAD_CONFIG_TIMESTAMP", "KEY_LAST_RELOAD_CONFIG_TIMESTAMP",
					System.currentTimeMillis() - 21 * 3600000L);
			assertTrue("no wake-up", Screens.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000));
			system();
			awaitConnections(2);
			// The reload stores a fresh timestamp, so shouldReload is false again.
			assertFalse(MessageService.shouldReload(app));
		} finally {
			System.clearProperty("standin.heartbeat");
		}
	}

	@Test
	public void stoppingWhileWaitingToReconnectEndsTheServiceThreads() {
		logIn();
		system();
		awaitConnections(1);
		push.drop("admin");
		assertTrue(Screens.waitUntil(() -> !push.connected("admin"), 10000));
		// The pause lets the client reach its wait before reconnecting, so the stop lands during
		// that wait.
		Screens.settle(300);
		AppSessionManager.stopMessageService(RuntimeEnvironment.getApplication());
		assertNull(system());
		assertTrue("a thread of the stopped service lives on", Screens.waitUntil(() -> pushThreads() == 0, 10000));
	}

	@Test
	public void splitAndPackedFramesAreParsedWhole() throws Exception {
		// Port 0 takes a free loopback port, and a backlog of 1 serves the single client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					// Reads the client's connect frame before answering it.
					s.getInputStream().read(new byte[200]);
					OutputStream out = s.getOutputStream();
					out.write("*@*CONN,OK*#*".getBytes(StandardCharsets.UTF_8));
					Thread.sleep(200);
					// Two frames are packed into one write. The first body holds a comma, which
					// must stay part of the body rather than split off as a field.
					out.write("*@*MESSAGE,新订单,order,t1,{\"a\":1,\"b\":\"甲\"}*#**@*MESSAGE,x,order,t2,logout*#*".getBytes(StandardCharsets.UTF_8));
					byte[] split = "*@*MESSAGE,退款,order,t3,{\"c\":\"乙丙\"}*#*".getBytes(StandardCharsets.UTF_8);
					// The first 13 bytes are the 11 ASCII bytes of the frame start plus two of the
					// three UTF-8 bytes of 退. The cut therefore falls inside a character, and the
					// client must join both parts before decoding.
					out.write(split, 0, 13);
					out.flush();
					Thread.sleep(200);
					out.write(split, 13, split.length - 13);
					// one message longer than the client's receive buffers
					out.write(("*@*MESSAGE,长消息,order,t4,{\"d\":\"" + "长".repeat(12000) + "\"}*#*").getBytes(StandardCharsets.UTF_8));
					// Blocks until the client closes so the socket stays open while it reads; any
					// exception ends the peer quietly.
					s.getInputStream().read();
				} catch (Exception e) {
				}
			});
			peer.start();
			ServerConfig config = new ServerConfig();
			config.serverIp = "127.0.0.1";
			config.serverPort = server.getLocalPort();
			config.clientId = "C1";
			config.token = "T1";
			config.heartbeatInterval = 30;
			MessageClient client = new MessageClient(RuntimeEnvironment.getApplication());
			assertTrue(client.connect(config));
			ArrayList<PushMessage> got = new ArrayList<>();
			while (got.size() < 4) assertTrue(client.receiveMessages(got));
			client.stop();
			peer.join(10000);
			assertEquals(4, got.size());
			assertEquals("新订单|order|t1|{\"a\":1,\"b\":\"甲\"}", fields(got.get(0)));
			// A body of logout inside a plain message parses as an ordinary message here.
			assertEquals("x|order|t2|logout", fields(got.get(1)));
			assertEquals("退款|order|t3|{\"c\":\"乙丙\"}", fields(got.get(2)));
			assertEquals("长消息|order|t4|{\"d\":\"" + "长".repeat(12000) + "\"}", fields(got.get(3)));
		}
	}

	@Test
	public void onlyPositivePayAmountIsNotifiedAndListMessageOpensOrderList() throws Exception {
		logIn();
		system();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		awaitConnections(1);
		// A pay amount of 0.00 is spoken and acked but gets no notification; only the 50.00 one
		// does.
		push.pushOrder("admin", "新订单", orderMessage(1002, "0.00", "零元订单"));
		push.pushOrder("admin", "新订单", orderMessage(1002, "50.00", "五十元订单"));
		assertTrue(Screens.waitUntil(() -> push.acks() == 2 && speech.getSpokenTextList().size() == 2
				&& notifications().size() >= 2, 10000));
		// 2 counts running notification 1001 plus the single order notification 101.
		assertEquals(2, notifications().size());
		Notification shown = notifications().getNotification(101);
		assertEquals("五十元订单", textOf(shown));
		// A message of type 1002 opens the order tabs instead of a detail.
		Activity list = tapNotification(shown);
		assertEquals(CommonTabViewActivity.class, list.getClass());
		assertTrue(Screens.texts(list).contains("订单管理"));
	}

	private static JSONObject orderMessage(int type, String payAmount, String voiceText) throws Exception {
		// The info object holds the pay amount plus the member and order codes an order message
		// carries.
		return new JSONObject().put("type", type).put("voiceText", voiceText)
				.put("info", new JSONObject().put("payAmount", payAmount).put("memberCode", "U1").put("orderCode", "O1"));
	}

	private static String fields(PushMessage m) {
		return m.title + "|" + m.type + "|" + m.time + "|" + m.body;
	}

	@After
	public void destroyService() {
		// Destroying the service here, even after a failed test, lets its threads end before the
		// check below.
		if (service != null) service.destroy();
		assertTrue("a thread of the message service outlived it", Screens.waitUntil(() -> pushThreads() == 0, 10000));
	}

	private static long pushThreads() {
		// Counts live threads whose classes are the message package's ReceiveThread and
		// HeartbeatThread, both of which must end with the service.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
				&& t.getClass().getName().matches(".*message\\.(Receive|Heartbeat)Thread")).count();
	}

	private void reenterMoreTab(IndexTabActivity index) {
		// Switching to the first tab and back makes the More tab show the current service state.
		Screens.tap(index, "首页");
		Screens.tap(index, "更多");
	}

	private void awaitConnections(int count) {
		// count is the total number of CONN frames the server must have seen, so 2 means a second
		// connection after the first.
		assertTrue("not connected to the push server", Screens.waitUntil(() -> push.connected("admin")
				&& push.received().stream().filter(f -> f.startsWith("CONN,")).count() >= count, 10000));
	}


	private static void signIn(LoginActivity login) {
		((EditText) login.findViewById(R.id.login_txt_loginid)).setText("admin");
		((EditText) login.findViewById(R.id.login_txt_password)).setText("admin888");
		Screens.tap(login, "登 录");
		assertTrue("login did not finish", Screens.waitUntil(login::isFinishing, 10000));
	}

	/** Taps a notification as the user would and opens the screen the index screen then opens. */
	private <T extends Activity> T tapNotification(Notification n) {
		try {
			// Sends the notification's pending intent as a tap would. It reaches the index screen
			// first, and the screen the index screen opens is followed next.
			n.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		IndexTabActivity index = follow();
		return follow();
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf(notificationManager());
	}

	private static String textOf(Notification n) {
		// Null-safe, so waiting on a notification that is not yet posted yields null instead of
		// throwing.
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * Plays the system for the message service: stops it when the app or the service asked to,
	 * runs the starts the app asked for, and lists it among the running services. Returns it.
	 */
	private MessageService system() {
		Application app = RuntimeEnvironment.getApplication();
		// A queued stop request from the app, or the service stopping itself, destroys the current
		// instance before any new start is run.
		boolean stop = shadowOf(app).getNextStoppedService() != null;
		if (service != null && (stop || shadowOf(service.get()).isStoppedBySelf())) {
			service.destroy();
			service = null;
		}
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			// The service is created once, and every queued start then goes to that instance with
			// a new start id.
			if (service == null) service = Robolectric.buildService(MessageService.class, start).create();
			service.withIntent(start).startCommand(0, ++startId);
		}
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, MessageService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(service == null ? Collections.emptyList() : Collections.singletonList(info));
		return service == null ? null : service.get();
	}
}
