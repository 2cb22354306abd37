// Stand-in for one command of the merchant's back end: RouteName -> handler.
package standin;

import org.json.JSONObject;

public interface Command {
	/** Returns the reply's data; it gets "error":0 when it carries no "error". */
	JSONObject run(Call call) throws Fault;
}
