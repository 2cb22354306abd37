// Stand-in back end: one POSTed command (form fields and its Parameters JSON).
package standin;

import java.util.Map;

import org.json.JSONObject;

public final class Call {
	/** Code sent back when the session is unknown or gone. */
	public static final int SESSION_LOST = -100;

	public final JSONObject params;
	public final Map<String, String> form;
	public final BackEnd backEnd;
	/** "http://host:port" as the app reached the back end; base for URLs handed out. */
	public final String base;

	Call(JSONObject params, Map<String, String> form, BackEnd backEnd, String base) {
		this.params = params;
		this.form = form;
		this.backEnd = backEnd;
		this.base = base;
	}

	/** The merchant of the session (field "session", else "SessionID"). */
	public Merchant merchant() throws Fault {
		Merchant m = backEnd.store.bySession(form.get("session"));
		if (m == null) m = backEnd.store.bySession(form.get("SessionID"));
		if (m == null) throw new Fault(SESSION_LOST, "登录已失效，请重新登录");
		return m;
	}

	/** A required string parameter. */
	public String need(String key) throws Fault {
		String v = params.optString(key, "");
		if (v.length() == 0) throw new Fault(1, "缺少参数" + key);
		return v;
	}
}
