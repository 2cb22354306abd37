// Starts the stand-in servers: push (standin.pushPort, default 18081) and the HTTP back end
// (standin.port, default 18080) on standin.host (default 127.0.0.1). Settings are system
// properties, else environment variables (STANDIN_PORT, STANDIN_PUSHPORT, STANDIN_HOST ...).
package standin;

public final class Main {
	public static void main(String[] args) throws Exception {
		String host = BackEnd.setting("standin.host", "127.0.0.1");
		if (System.getProperty("standin.host") == null) System.setProperty("standin.host", host);
		PushServer push = PushServer.start(Integer.parseInt(BackEnd.setting("standin.pushPort", "18081")));
		BackEnd backEnd = BackEnd.start(host, Integer.parseInt(BackEnd.setting("standin.port", "18080")), push);
		Money.register(backEnd);
		Management.register(backEnd);
		System.out.println("stand-in back end on http://" + host + ":" + backEnd.port() + "/ , push on " + push.host() + ":" + push.port());
		System.out.println("login: " + Store.ADMIN_LOGIN + " / " + Store.ADMIN_PASSWORD);
	}
}
