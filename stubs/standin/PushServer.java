// Stand-in for the merchant's push (message) server: TCP frames *@*...*#* as message/MessageClient speaks them.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PushServer {
	/** The <type> of business messages; the client acks every type but "msgserver". */
	public static final String TYPE_ORDER = "order";
	/** The <type> of the server's own messages (the forced logout); the client does not ack them. */
	public static final String TYPE_SERVER = "msgserver";
	/** Pause after CONN,OK so it reaches the client alone (it reads the answer with one read). */
	static final long AFTER_CONN_MS = 300;

	private final ServerSocket server;
	private final Object lock = new Object();
	/** Issued credentials by clientId. */
	private final Map<String, Client> clients = new LinkedHashMap<String, Client>();
	/** The account's current client (the machine it last logged in on). */
	private final Map<String, Client> current = new HashMap<String, Client>();
	/** Messages for accounts that have no client yet. */
	private final Map<String, List<Msg>> waiting = new HashMap<String, List<Msg>>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private int acks, hearts;
	private long lastTime;
	private volatile boolean stopped;

	/** One issued login: its queue lives until the messages are acked. */
	private static final class Client {
		final String id, token, account, machineId;
		final List<Msg> queue = new ArrayList<Msg>();
		Conn conn;
		boolean revoked;

		Client(String account, String machineId) {
			this.id = "C" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			this.token = UUID.randomUUID().toString().replace("-", "");
			this.account = account;
			this.machineId = machineId;
		}
	}

	private static final class Msg {
		final String title, type, time, body;
		Conn sentOn;

		Msg(String title, String type, String time, String body) {
			this.title = title;
			this.type = type;
			this.time = time;
			this.body = body;
		}

		byte[] frame() {
			return ("*@*MESSAGE," + title + "," + type + "," + time + "," + body + "*#*").getBytes(StandardCharsets.UTF_8);
		}
	}

	private PushServer(ServerSocket server) {
		this.server = server;
	}

	public static PushServer start(int port) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName(hostSetting()), port));
		final PushServer ps = new PushServer(ss);
		Thread t = new Thread(new Runnable() {
			public void run() {
				ps.acceptLoop();
			}
		}, "push-accept");
		t.setDaemon(true);
		t.start();
		return ps;
	}

	private static String hostSetting() {
		return BackEnd.setting("standin.host", "127.0.0.1");
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The address the app is told to connect to (msgServerIp). */
	public String host() {
		return hostSetting();
	}

	/**
	 * Credentials for a login: {clientId, token}. The same machine keeps its credentials; another
	 * machine gets new ones and the earlier machine is sent a logout.
	 */
	public String[] issue(String account, String machineId) {
		synchronized (lock) {
			Client old = current.get(account);
			if (old != null && !old.revoked && eq(old.machineId, machineId)) {
				return new String[] { old.id, old.token };
			}
			Client c = new Client(account, machineId);
			clients.put(c.id, c);
			current.put(account, c);
			if (old != null) {
				// Undelivered business messages follow the account to the new machine.
				for (Iterator<Msg> it = old.queue.iterator(); it.hasNext();) {
					Msg m = it.next();
					m.sentOn = null;
					c.queue.add(m);
					it.remove();
				}
				old.revoked = true;
				old.queue.add(new Msg("logout", TYPE_SERVER, nextTime(), "logout"));
				flush(old);
			}
			List<Msg> w = waiting.remove(account);
			if (w != null) c.queue.addAll(w);
			return new String[] { c.id, c.token };
		}
	}

	/** Queues an order message (body JSON) for the account and sends it when it is connected. */
	public void pushOrder(String account, String title, JSONObject body) {
		synchronized (lock) {
			Msg m = new Msg(title.replace(",", " "), TYPE_ORDER, nextTime(), body.toString());
			Client c = current.get(account);
			if (c == null) {
				List<Msg> w = waiting.get(account);
				if (w == null) waiting.put(account, w = new ArrayList<Msg>());
				w.add(m);
			} else {
				c.queue.add(m);
				flush(c);
			}
		}
	}

	/** Closes the account's connection, as a network loss or a server restart would. */
	public void drop(String account) {
		synchronized (lock) {
			Client c = current.get(account);
			if (c != null && c.conn != null) c.conn.close();
		}
	}

	public void stop() {
		stopped = true;
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (lock) {
			for (Client c : clients.values()) {
				if (c.conn != null) c.conn.close();
			}
		}
	}

	/** Message acks received so far. */
	public int acks() {
		synchronized (lock) {
			return acks;
		}
	}

	/** Heartbeats received so far. */
	public int hearts() {
		synchronized (lock) {
			return hearts;
		}
	}

	/** The frames received from clients (the last 1000), without the *@* *#* marks. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Whether the account's current client is connected and authenticated. */
	public boolean connected(String account) {
		synchronized (lock) {
			Client c = current.get(account);
			return c != null && c.conn != null;
		}
	}

	/** Messages for the account not acked yet. */
	public int pending(String account) {
		synchronized (lock) {
			Client c = current.get(account);
			List<Msg> w = waiting.get(account);
			return (c == null ? 0 : c.queue.size()) + (w == null ? 0 : w.size());
		}
	}

	/** A unique time stamp per message; acks are matched by it. */
	private String nextTime() {
		long t = Math.max(System.currentTimeMillis(), lastTime + 1);
		lastTime = t;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(t));
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private void acceptLoop() {
		while (!stopped) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				final Conn conn = new Conn(s);
				Thread t = new Thread(new Runnable() {
					public void run() {
						conn.readLoop();
					}
				}, "push-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (stopped) return;
			}
		}
	}

	/** Sends what the client has not been sent on this connection; called holding lock. */
	private void flush(Client c) {
		Conn conn = c.conn;
		if (conn == null || !conn.ready) return;
		for (Iterator<Msg> it = c.queue.iterator(); it.hasNext();) {
			Msg m = it.next();
			if (m.sentOn == conn) continue;
			if (!conn.write(m.frame())) return;
			m.sentOn = conn;
			// The server's own messages get no ack: sent is done.
			if (TYPE_SERVER.equals(m.type)) it.remove();
		}
		if (c.revoked && c.queue.isEmpty()) {
			clients.remove(c.id);
		}
	}

	private final class Conn {
		final Socket socket;
		Client client;
		/** Set once CONN,OK has had time to arrive alone. */
		boolean ready;

		Conn(Socket socket) {
			this.socket = socket;
		}

		boolean write(byte[] b) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(b);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		void readLoop() {
			byte[] buf = new byte[4096];
			java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();
			try {
				InputStream in = socket.getInputStream();
				int n;
				while ((n = in.read(buf)) > 0) {
					pending.write(buf, 0, n);
					byte[] data = pending.toByteArray();
					int start = 0;
					while (true) {
						int h = indexOf(data, "*@*", start);
						if (h < 0) {
							start = data.length;
							break;
						}
						int t = indexOf(data, "*#*", h + 3);
						if (t < 0) {
							start = h;
							break;
						}
						String frame = new String(data, h + 3, t - h - 3, StandardCharsets.UTF_8);
						start = t + 3;
						if (!onFrame(frame)) {
							close();
							return;
						}
					}
					pending.reset();
					pending.write(data, start, data.length - start);
				}
			} catch (IOException e) {
			} finally {
				synchronized (lock) {
					if (client != null && client.conn == this) client.conn = null;
				}
				close();
			}
		}

		/** Handles one frame; false closes the connection. */
		boolean onFrame(String frame) {
			synchronized (received) {
				if (received.size() >= 1000) received.remove(0);
				received.add(frame);
			}
			if (client == null) {
				String[] p = frame.split(",", -1);
				if (p.length != 3 || !"CONN".equals(p[0])) return false;
				final Client c;
				synchronized (lock) {
					c = clients.get(p[1]);
					if (c == null || !c.token.equals(p[2])) return false;
					if (c.conn != null) c.conn.close();
					c.conn = this;
					client = c;
				}
				if (!write("*@*CONN,OK*#*".getBytes(StandardCharsets.UTF_8))) return false;
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(AFTER_CONN_MS);
						} catch (InterruptedException e) {
						}
						synchronized (lock) {
							if (c.conn == Conn.this) {
								ready = true;
								flush(c);
							}
						}
					}
				}, "push-flush");
				t.setDaemon(true);
				t.start();
				return true;
			}
			if ("HEART".equals(frame)) {
				synchronized (lock) {
					hearts++;
				}
				return true;
			}
			if (frame.startsWith("MESSAGE,")) {
				// The ack repeats title, type and time, as the message has them; the time is unique.
				String[] p = frame.split(",", 5);
				synchronized (lock) {
					for (Iterator<Msg> it = client.queue.iterator(); it.hasNext();) {
						Msg m = it.next();
						if (p.length >= 4 && m.time.equals(p[3])) {
							it.remove();
							acks++;
							break;
						}
					}
					if (client.revoked && client.queue.isEmpty()) clients.remove(client.id);
				}
				return true;
			}
			return true;
		}
	}

	private static int indexOf(byte[] data, String mark, int from) {
		byte a = (byte) mark.charAt(0), b = (byte) mark.charAt(1), c = (byte) mark.charAt(2);
		for (int i = from; i + 2 < data.length; i++) {
			if (data[i] == a && data[i + 1] == b && data[i + 2] == c) return i;
		}
		return -1;
	}
}
