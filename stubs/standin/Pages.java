// Stand-in back end: the web pages the app opens in its WebView (about, agreement, help, MIUI
// notification setup), served by GET under any path ending in the page's file name.
package standin;

final class Pages {
	private Pages() {
	}

	static String page(String name) {
		if (name.equals("about.html")) {
			return html("关于商家助手", "<h2>商家助手</h2><p>商家助手帮助酒店、景点和租车商家随时随地处理订单："
					+ "接单、拒单、消费确认、取车还车、价格与员工管理、账户与提现。</p><p>客服电话：400-800-1234</p>");
		}
		if (name.equals("agreement.html")) {
			return html("商家服务协议", "<h2>商家服务协议</h2><ol><li>商家应如实发布商品与价格信息。</li>"
					+ "<li>商家应按订单约定为顾客提供服务，凭消费验证码确认消费。</li>"
					+ "<li>平台按约定周期结算，商家可在账户中申请提现。</li>"
					+ "<li>商家账号与密码由商家自行保管，因泄露造成的损失由商家承担。</li></ol>");
		}
		if (name.equals("help.html")) {
			return html("使用帮助", "<h2>使用帮助</h2><h3>订单</h3><p>在“订单管理”中查看已付款和已完成的订单；"
					+ "酒店订单需先接受，顾客到店后输入其消费验证码完成消费。</p><h3>日租车</h3><p>取车时拍摄8张照片并填写车牌和送车费；"
					+ "还车时先确认还车，再拍摄6张照片，最后录入附加费用。</p><h3>消息</h3><p>登录后新订单会以通知和语音提醒。</p>");
		}
		if (name.equals("miui.html")) {
			return html("MIUI通知设置", "<h2>MIUI通知设置</h2><p>为及时收到新订单提醒，请在“设置 → 授权管理 → 自启动管理”中允许本应用自启动，"
					+ "并在“设置 → 通知和状态栏 → 通知管理”中允许本应用的通知。</p>");
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body>" + body + "</body></html>\n";
	}
}
