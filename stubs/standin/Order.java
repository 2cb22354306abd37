// Stand-in back end: one customer order (hotel, ticket or daily car rental) as the order commands see it.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Order {
	public static final String PAID = "Paid";
	public static final String DONE = "DoneOrder";
	/** merchantType values: 1 hotel (rooms by night), 2 ticket, 3 daily car rental. */
	public static final int HOTEL = 1, TICKET = 2, DAILY = 3;

	public int seqId;
	public String code;
	public String clientOrderCode;
	public String merchantCode;
	public String merchantName;
	public int merchantType;
	public String productCode;
	public String productName;
	public double productPrice;
	/** Image name served under /image/. */
	public String headerImage = "";
	public String memberCode;
	public String memberName;
	public String contactPhone;
	public int copys = 1;
	public int days = 1;
	public String beginTime = "";
	public String endTime = "";
	public String placeTime;
	public String payTime;
	public double totalAmount;
	public double discountAmount;
	public double couponAmount;
	public double payAmount;
	public int payMode = 1;
	public String remark = "";
	public String additionInfo = "";
	/** PAID or DONE. */
	public String state = PAID;
	/** 0 not answered, 1 accepted, 2 refused (hotel orders ask the merchant). */
	public int acceptance;
	public String refusalReason = "";
	public int needMerchantConfirm;
	public int needConsumeConfirm = 1;
	/** The code the customer shows; confirming consumption checks it. */
	public String consumeCode;
	public int allowRefund;
	public int orderInvalid;
	public boolean merchantDeleted;
	public String consumeTime = "";
	// tickets
	public boolean isTickets;
	public boolean ticketed;
	public String ticketCouponCode = "";
	public int ticketSource;
	public String ticketVisitDate = "";
	public String introducerPlate = "";
	public String introducerPhone = "";
	// daily car rental
	public String getAddress = "";
	public String backAddress = "";
	public String driverName = "";
	public String driverPhone = "";
	public double dailyServiceAmount, dailyNightGetCarAmount, dailyNightReturnCarAmount;
	public double dailyBaseInsuranceAmount, dailyThirdInsuranceAmount;
	public int dailyBaseInsuranceSelected, dailyThirdInsuranceSelected;
	public DailyRent daily;

	/** The DailyRent block: State 0 pending, 1 renting, 2 returned, 3 settled. */
	public static final class DailyRent {
		public int state;
		/** Stored photo name (served under /image/) by the reply key (GetCarPhotoFront, AgreementPhoto ...). */
		public final Map<String, String> photos = new LinkedHashMap<String, String>();
		public String carNumberPlate = "";
		public String getCarRemark = "";
		public String getCarTime = "";
		public String backCarRemark = "";
		public String backCarTime = "";
		public int timeout;
		public double dailyTimeoutPrice;
		public double timeoutAmount, getCarAmount, backCarAmount, mileAmount, lossWorkingTimeAmount;
		public double carDamageAmount, petrolAmount, otherAmount, additionAmount;
		public String otherDesc = "";
		public double payAmount;
		public int payState;
		public double cashVolumeAmount;
		/** Deposit / pre-authorised amount entered at get-car time. */
		public double depositAmount;
		public String mileage = "";
		public String backMileage = "";
		public String petrol = "";
		public String backPetrol = "";
	}

	public boolean isDaily() {
		return merchantType == DAILY;
	}
}
