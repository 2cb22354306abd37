// Stand-in back end: small JSON building helper.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Json {
	private Json() {
	}

	/** {k1: v1, k2: v2 ...}. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Money as the app shows it: "368.00". */
	static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}
}
