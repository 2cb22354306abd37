// Stand-in back end: one merchant login (admin or worker) as MNT_Login / MNT_MerchantInfo report it.
package standin;

public final class Merchant {
	/** Merchant code (shop); workers share their admin's code. */
	public String code;
	public String loginId;
	public String name;
	/** Lower-case hex MD5 of the password, as the app's PasswordEncoder computes it. */
	public String passwordMd5;
	public boolean isAdmin;
	/** 1 = usable, 0 = disabled (text "status" in the replies). */
	public int status = 1;
	/** 1 while the password is the one the account was given (default/reset). */
	public int isDefaultPswd;
	public double score;
	public String image = "";
	public String totalConsume = "0";
	public String address = "";
	public String phone = "";
	public int commentCount;
	/** 1 hotel, 2 ticket, 3 daily car rental ... */
	public int merchantType;
	/** Push credentials of the last login ({clientId, token}), null before one. */
	public String[] push;

	public Merchant(String code, String loginId, String name, String password, boolean isAdmin) {
		this.code = code;
		this.loginId = loginId;
		this.name = name;
		this.passwordMd5 = Store.md5(password);
		this.isAdmin = isAdmin;
	}
}
