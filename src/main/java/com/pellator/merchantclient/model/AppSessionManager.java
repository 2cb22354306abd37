/*
 * Keeps the app's process-wide login, update and share configuration in static fields, and
 * persists flags and raw responses through PrefsUtils. Login responses are parsed into an
 * OrderInfo and, unless remembered, stored as raw text. restoreLoginState later re-parses that
 * stored login text and the stored init content, and getCurrentUser calls it lazily whenever no
 * user is in memory. parseInitInfo swaps in a new ShareConfig and update record. Starting or
 * stopping MessageService writes persisted flags first, and every session check relies on the
 * current user's token being non-empty, which logout clears.
 */
package com.pellator.merchantclient.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.WebActivity;
import com.pellator.merchantclient.message.MessageService;
import com.pellator.merchantclient.message.ServerConfig;
import com.pellator.merchantclient.util.AppConfig;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.DialogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppSessionManager{
	/**
	 * Held in memory only; null until a parsed user is set, or until getCurrentUser restores one
	 * from the stored login text.
	 */
	private static OrderInfo currentUser = null;
	/**
	 * Latest update record built by parseInitInfo when the response reports a new version above 0;
	 * stays null otherwise.
	 */
	private static StoreInfo updateInfo = null;
	/**
	 * Starts as a default ShareConfig so readers get its built-in texts before any init response
	 * is parsed; parseInitInfo replaces the whole object rather than editing it.
	 */
	private static ShareConfig shareConfig = new ShareConfig();
	private static int mode = 0;
	
	private static boolean messageServiceEnabled = false;
	/**
	 * Session string from the last login response parsed by parseLoginMemberInfo;
	 * parseMemberInfoByCode never touches it.
	 */
	private static String sessionToken = null;
	
	public static OrderInfo getCurrentUser(Context context){
		// The restore is retried on every call while the user is null, so a missing or unparsable
		// stored login costs a prefs read and a parse each time.
		if (currentUser == null){
			restoreLoginState(context.getApplicationContext());
		}
        return currentUser;
	}
	
	/**
	 * Builds an OrderInfo from a JSON object response, taking nickname, page number and the
	 * initial total count from the caller instead of the response. Any missing required key or a
	 * non-object top-level value makes it return null; only merchanttype is optional and defaults
	 * to 0.
	 */
	public static OrderInfo parseMemberInfoByCode(Context context, String data, int pageNum, String nickname, int pageSize, boolean remember, boolean checkDefaultPswd){
		JSONTokener jsonParser = new JSONTokener(data);
		OrderInfo member = null;
		try {
			JSONObject jsonPerson  = (JSONObject) jsonParser.nextValue();
            if (jsonPerson == null){
            	return member;
            }
            member = new OrderInfo();
            member.setShopCode(jsonPerson.getString("code"));
            member.setShopName(jsonPerson.getString("name"));
            member.setAmount((float)jsonPerson.getDouble("score"));
            member.setAvatarUrl(jsonPerson.getString("status"));
            member.setProductName(jsonPerson.getString("image"));
            member.setNickname(nickname);
            member.setPageNum(pageNum);
            member.setTotalCount(pageSize);
            member.setTitle(jsonPerson.getString("totalconsume"));
            member.setRemark(jsonPerson.getString("address"));
            member.setOrderNo(jsonPerson.getString("phone"));
            member.setPageSize(jsonPerson.getInt("commentcount")); 
            member.setStatus(jsonPerson.optInt("merchanttype"));
            
            ServerConfig messageItem = new ServerConfig();
            messageItem.loadFromJson(jsonPerson);
            member.setMessageItem(messageItem);
		} catch (JSONException | ClassCastException e) {
			Log.d("maplink", "parseMemberInfo:" + e.getMessage());
			member = null;
			return member;
		}
		
		if (StringUtils.isEmpty(data)){
			return null;
		}
		
		// When the caller does not ask to check the default password, a stored flag of 0 or more
		// overrides the count: with pageSize 20 and a stored flag 1, getTotalCount ends as 1,
		// while the default -1 leaves 20.
		if (!checkDefaultPswd){
			int isDefaultPswd = (Integer)PrefsUtils.getValue(context, "PER_IS_DEFAULT_PSWD", "KEY_IS_DEFAULT_PSWD", -1);
			if (isDefaultPswd >= 0){
				member.setTotalCount(isDefaultPswd);
			}
		}
		
		// Remember mode copies the stored password into the token and writes nothing; otherwise
		// the raw response text is saved so restoreLoginState can rebuild the user later.
		if (remember && member != null){
			String password = (String)PrefsUtils.getValue(context, "PER_PASSWORD", "KEY_PASSWORD", "");
			if (!StringUtils.isEmpty(password)){
				member.setToken(password);
			}
		} else{
			PrefsUtils.putValue(context, "PER_LOGIN_INFO", "KEY_LOGIN_FINO", data);
		}
		return member;
	}
	
	/**
	 * Same parse as parseMemberInfoByCode, but login id, admin flag and default-password flag come
	 * from the response, and the session string is kept in the static sessionToken.
	 */
	public static OrderInfo parseLoginMemberInfo(Context context, String data, boolean remember, boolean checkDefaultPswd){
		JSONTokener jsonParser = new JSONTokener(data);
		OrderInfo member = null;
		try {
			JSONObject jsonPerson  = (JSONObject) jsonParser.nextValue();
            if (jsonPerson == null){
            	return member;
            }
            // Read first, so a response without isdefaultpswd fails before any OrderInfo is
            // created.
            int flag = jsonPerson.getInt("isdefaultpswd");
            
            member = new OrderInfo();
            member.setShopCode(jsonPerson.getString("code"));
            member.setShopName(jsonPerson.getString("name"));
            member.setAmount((float)jsonPerson.getDouble("score"));
            member.setAvatarUrl(jsonPerson.getString("status"));
            member.setProductName(jsonPerson.getString("image"));
            member.setNickname(jsonPerson.getString("loginid"));
            member.setPageNum(jsonPerson.getInt("isadmin"));
            member.setTitle(jsonPerson.getString("totalconsume"));
            member.setTotalCount(flag);
            member.setRemark(jsonPerson.getString("address"));
            member.setOrderNo(jsonPerson.getString("phone"));
            member.setPageSize(jsonPerson.getInt("commentcount")); 
            
            ServerConfig messageItem = new ServerConfig();
            messageItem.loadFromJson(jsonPerson);
            member.setMessageItem(messageItem);
            
            // Assigned only after every other field has parsed, so a failed parse keeps the
            // previous session string.
            sessionToken = jsonPerson.getString("session");
		} catch (JSONException | ClassCastException e) {
			Log.d("maplink", "parseMemberInfo:" + e.getMessage());
			member = null;
			return member;
		}
		
		if (StringUtils.isEmpty(data)){
			return null;
		}
		
		if (!checkDefaultPswd){
			int isDefaultPswd = (Integer)PrefsUtils.getValue(context, "PER_IS_DEFAULT_PSWD", "KEY_IS_DEFAULT_PSWD", -1);
			if (isDefaultPswd >= 0){
				member.setTotalCount(isDefaultPswd);
			}
		}
		
		if (remember && member != null){
			String password = (String)PrefsUtils.getValue(context, "PER_PASSWORD", "KEY_PASSWORD", "");
			if (!StringUtils.isEmpty(password)){
				member.setToken(password);
			}
		} else{
			PrefsUtils.putValue(context, "PER_LOGIN_INFO", "KEY_LOGIN_FINO", data);
		}
		return member;
	}
	
	public static void setMode(int mode){
		AppSessionManager.mode = mode;
	}
	
	/**
	 * Uses the same name for prefs file and key; getLastReloadTimestamp reads it back and yields
	 * -1 when nothing was saved.
	 */
	public static void saveReloadTimestamp(Context context, long currentTimeMillis){
		PrefsUtils.putValue(context, 
				"KEY_LAST_RELOAD_CONFIG_TIMESTAMP", 
				"KEY_LAST_RELOAD_CONFIG_TIMESTAMP", 
				Long.valueOf(currentTimeMillis));
	}
	
	/**
	 * Does nothing for a null context; otherwise shows a confirm dialog whose button presses go to
	 * the given listener.
	 */
	public static void showOtherLogoutDialog(Context context, DialogInterface.OnClickListener listener){
		if (context == null){
			return;
		}
		DialogHelper dlg = new DialogHelper(context);
		dlg.showConfirm(context.getString(R.string.start_message_assistant), context.getString(R.string.other_logout_desc), listener);
	}
	
	/**
	 * Persisted flag that startMessageService sets false and stopMessageService sets true;
	 * isMessageLogout reads it with a default of false.
	 */
	public static void setMessageLogout(final Context context, final boolean state){
		PrefsUtils.putValue(context, "KEY_MESSAGE_LOGOUT", "KEY_MESSAGE_LOGOUT", Boolean.valueOf(state));
	}
	
	public static boolean isMessageLogout(final Context context) {
		boolean result = DataUtils.toBoolean((PrefsUtils.getValue(context, "KEY_MESSAGE_LOGOUT", "KEY_MESSAGE_LOGOUT", Boolean.valueOf(false))));
		return result;
	}
	
	public static void setNotifiedMiui(final Context context, final boolean state) {
		PrefsUtils.putValue(context, "KEY_NOTIFIED_MIUI", "KEY_NOTIFIED_MIUI", Boolean.valueOf(state));
	}
	
	public static void setCurrentUser(OrderInfo member){
		AppSessionManager.currentUser = member;
	}
	
	public static void setUpdateInfo(StoreInfo store){
		AppSessionManager.updateInfo = store;
	}
	
	public static void setMessageServiceEnabled(boolean isEnabled){
		messageServiceEnabled = isEnabled;
	}
	
	/**
	 * Scans up to 1000 running services reported by ActivityManager and returns true at the first
	 * whose class name equals MessageService's; an empty list gives false.
	 */
	public static boolean isMessageServiceRunning(Context context){
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
		if (serviceList.size() > 0){
			for (int i = 0, size = serviceList.size(); i < size; i++) {    
			    if (serviceList.get(i).service.getClassName().toString().equals(
						MessageService.class.getName())) {    
			    	result = true;
			        break;    
			    }    
			}    
		}
		return result;
	}
	
	public static void resetServiceEnabled(){
		messageServiceEnabled = false;
	}
	
	/**
	 * All three must hold: a user in memory, the enabled flag set through
	 * setMessageServiceEnabled, and a non-empty token.
	 */
	public static boolean isServiceReady(){
		return (currentUser != null && messageServiceEnabled && !StringUtils.isEmpty(currentUser.getToken()));
	}
	
	/**
	 * Requires a current user with both a token and a nickname, otherwise returns false without
	 * touching prefs. A null context falls back to the app context from AppHelper.
	 */
	public static boolean startMessageService(Context context, ServerConfig messageItem){
		boolean result = false;
		if (currentUser == null
				|| StringUtils.isEmpty(currentUser.getToken())
				|| StringUtils.isEmpty(currentUser.getNickname())){
			return result;
		}
		Context _context = context;
		if (_context == null){
			_context = AppHelper.getAppContext();
		}
		
		if (_context != null){
			// The started flag is set and the forced-logout and message-logout flags are cleared
			// before the start request; the result reflects only whether startService returned a
			// component name.
			PrefsUtils.putValue(_context, "KEY_IS_MESSAGE_SERVICE_STARTED", "KEY_IS_MESSAGE_SERVICE_STARTED", Boolean.valueOf(true));
			PrefsUtils.putValue(_context, "KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT", "KEY_IS_MESSAGE_SERVICE_FORCE_LOGOUT", Boolean.valueOf(false));
			setMessageLogout(_context, false);
			if (_context.startService(MessageService.createIntent(_context, messageItem)) != null)
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Marks the service as stopped and the message logout as true before asking the system to stop
	 * it. Returns stopService's answer, which is false when no running instance was stopped, and
	 * also returns false when no context is available.
	 */
	public static boolean stopMessageService(Context context){
		boolean result = false;
		Context _context = context;
		if (_context == null){
			_context = AppHelper.getAppContext();
		}
		
		if (_context != null){
			PrefsUtils.putValue(_context, "KEY_NOT_DEFAULT_CHECK_MESSAGE_SERVICE", "KEY_NOT_DEFAULT_CHECK_MESSAGE_SERVICE", Boolean.valueOf(true));
			PrefsUtils.putValue(_context, "KEY_IS_MESSAGE_SERVICE_STARTED", "KEY_IS_MESSAGE_SERVICE_STARTED", Boolean.valueOf(false));
			setMessageLogout(_context, true);
			
			Intent intent = new Intent(_context, MessageService.class);
			result = _context.stopService(intent);
		}
		return result;
	}
	
	/**
	 * Parses the init response into a fresh ShareConfig and, when new_version is above 0, an
	 * update StoreInfo. Returns true only when every required key parsed; a missing key, a
	 * non-object value or a null parse result returns false.
	 */
	public static boolean parseInitInfo(Context context, String data, boolean delay){
		boolean resultFlag = false;
		JSONTokener jsonParser = new JSONTokener(data);
		try {
			JSONObject jsonPerson  = (JSONObject) jsonParser.nextValue();
            if (jsonPerson == null){
            	AppHelper.showToast(context, "未知的错误，初始化失败");
            	return resultFlag;
            }
            
            ShareConfig inst = new ShareConfig();
            inst.setServiceTel(jsonPerson.getString("servicetel"));
            inst.setShareAppTitle(jsonPerson.getString("shareapptitle"));
            inst.setShareAppMessage(jsonPerson.getString("shareappmessage"));
            inst.setShareMerchantMessage(jsonPerson.getString("sharemerchantmessage"));
            inst.setSharePublicProductMessage(jsonPerson.getString("sharepublicproductmessage"));
            inst.setShareFreeTitle(jsonPerson.getString("sharefreetitle"));
            inst.setShareFreeMessage(jsonPerson.getString("sharefreemessage"));
            inst.setShareHalfFreeMessage(jsonPerson.getString("sharehalffreemessage"));
            inst.setShareFreeImageUrl(jsonPerson.getString("sharefreeimageurl"));
            inst.setShareAppImageUrl(jsonPerson.getString("shareappimageurl"));
            inst.setBillAlertValue(jsonPerson.getInt("billalertvalue"));
            inst.setMaxBillValue(jsonPerson.getInt("maxbillvalue"));
            inst.setMinBillValue(jsonPerson.getInt("minbillvalue"));
            
            // Swapped in before the version keys are read, so a response that has all share keys
            // but lacks new_version still replaces the config while the method returns false.
            shareConfig = inst;
            
            int versionCode = jsonPerson.getInt("new_version");
            if (versionCode > 0){
            	String version_name = jsonPerson.getString("version_name");
            	int version_size = jsonPerson.getInt("file_size");
            	String version_comment = jsonPerson.getString("version_comm");
            	String version_url = jsonPerson.getString("version_downurl");
            	int version_compulsory = jsonPerson.getInt("compulsory");
	
            	version_name = StringUtils.trimToEmpty(version_name);
            	version_comment = StringUtils.trimToEmpty(version_comment);
            	version_url = StringUtils.trimToEmpty(version_url);
            	
            	// Version name, comment and download URL go into the name, code and address
            	// fields, file size into priority and the compulsory flag into status;
            	// getUpdateInfo hands this record back.
            	StoreInfo storeInfo = new StoreInfo();
            	storeInfo.setName(version_name);
            	storeInfo.setCode(version_comment);
            	storeInfo.setAddress(version_url);
            	storeInfo.setPriority(version_size);
            	storeInfo.setStatus(version_compulsory);
            	
            	setUpdateInfo(storeInfo);
            	
            	// With delay set, message 1 is posted through AppHelper after 2000 ms when
            	// compulsory is above 0 (for example 1), or after 4000 ms when it is 0.
            	if (delay) {
            		if (version_compulsory > 0){
            			AppHelper.sendDelayedMessage(1, 2000L);
            		} else{
            			AppHelper.sendDelayedMessage(1, 4000L);
            		}
            	}
            }

            resultFlag = true;	
            
		} catch (JSONException | ClassCastException e) {
			Log.d("maplink", "InitData parseInitInfo:" + e.getMessage());
			resultFlag = false;
		}
		return resultFlag;
	}
	
	public static String getSessionToken(){
		return sessionToken;
	}
	
	public static StoreInfo getUpdateInfo(){
		return updateInfo;
	}
	
	public static String getDefaultSecret(){
		return "abcdef";
	}
	
	public static long getLastReloadTimestamp(Context context){
		return DataUtils.toLong((PrefsUtils.getValue(context, 
				"KEY_LAST_RELOAD_CONFIG_TIMESTAMP", 
				"KEY_LAST_RELOAD_CONFIG_TIMESTAMP", 
				Long.valueOf(-1L))), -1L);
	}
	
	/**
	 * Returns the shop code only while a session exists; with no user or an empty token the result
	 * is an empty string. It may trigger a restore through getCurrentUser.
	 */
	public static String getCurrentLoginId(Context context) {
		OrderInfo u = getCurrentUser(context.getApplicationContext());
		return (u != null && !StringUtils.isEmpty(u.getToken()))?u.getShopCode():"";
	}

	public static boolean isNotifiedMiui(Context context) {
		return DataUtils.toBoolean((PrefsUtils.getValue(context, "KEY_NOTIFIED_MIUI", "KEY_NOTIFIED_MIUI", Boolean.valueOf(false))));
	}
	
	/**
	 * Opens WebActivity with the setup page title and URL as extras, then records that the notice
	 * was shown so isNotifiedMiui returns true afterwards.
	 */
	public static void openMiuiSetupPage(Context context){
		if (context == null){
			return;
		}
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", context.getResources().getString(R.string.miui_set_up_title));
		intent.putExtra("weburl", AppConfig.getMiuiNotifyUrl());
		context.startActivity(intent);
		setNotifiedMiui(context, true);
	}
	
	/**
	 * Rebuilds state saved by earlier runs; stored text of 5 characters or fewer is skipped as if
	 * empty.
	 */
	public static void restoreLoginState(Context context){
		String userInfo = (String) PrefsUtils.getValue(context, 
    			"PER_LOGIN_INFO", 
    			"KEY_LOGIN_FINO", "");
		if (!StringUtils.isEmpty(userInfo) && userInfo.length() > 5){
			// remember true keeps the stored response from being rewritten and puts a stored
			// password into the token; checkDefaultPswd false lets the stored default-password
			// flag override the parsed one.
			OrderInfo u = AppSessionManager.parseLoginMemberInfo(context, userInfo, true, false);
			// A failed parse sets the user to null here, so getCurrentUser keeps retrying on later
			// calls.
			AppSessionManager.setCurrentUser(u);
		}
		
		String initInfo = (String) PrefsUtils.getValue(context, 
    			"PER_INIT_CONTENT", 
    			"KEY_INIT_CONTENT", "");
		if (!StringUtils.isEmpty(initInfo) && initInfo.length() > 5){
			// delay true means an update found in the stored init content schedules the delayed
			// update message again.
			AppSessionManager.parseInitInfo(context, initInfo, true);
		}
	}
	
	/**
	 * Clears the token instead of the user object, so hasSession, isServiceReady and
	 * getCurrentLoginId report no session while the rest of the user data stays in memory.
	 */
	public static void logout(){
		Context context = AppHelper.getAppContext();
		if (currentUser != null){
			currentUser.setToken("");
		}
		PrefsUtils.removeIfEmpty(context, "PER_PASSWORD", "KEY_PASSWORD");
		// stopMessageService falls back to AppHelper's context again if this one is null, and
		// returns false when none is available.
		stopMessageService(context);
	}
	
	public static ShareConfig getShareConfig(){
		return shareConfig;
	}
	
	/**
	 * True only when a user is in memory with a non-empty token; unlike getCurrentUser it never
	 * restores from storage.
	 */
	public static boolean hasSession(){
		return (currentUser != null && !StringUtils.isEmpty(currentUser.getToken())) ? true: false;
	}
	
	public static String getServiceTel(){
		return (shareConfig == null) ? "": shareConfig.getServiceTel();
	}
}
