// Stand-in back end: a failed command, sent back as {"error":code,"info":info}.
package standin;

public final class Fault extends Exception {
	public final int code;

	public Fault(int code, String info) {
		super(info);
		this.code = code;
	}
}
