/*
 * Holds one withdrawal entry parsed from JSON together with the Context needed to build its
 * display texts. getStatusText maps result to a pair of string and color resources and colors the
 * text through buildColoredText. getFailureReason joins a localized prefix and errMsg, but only
 * for result 2. Without a context, the status text is null and the reason is errMsg alone.
 */
package com.pellator.merchantclient.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.pellator.merchantclient.R;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawRecord {
    /**
     * Used only for resource lookups; it may be null, and both display methods handle that case.
     */
    private Context context;
    /**
     * 提现时间
     */
    public String extractTime;
    /**
     * 提现金额
     */
    public double extractAmount;
    /**
     * 提现结果 0为银行处理中 1为提现成功 2为提现失败
     */
    public int result;
    /**
     * 提现失败原因
     */
    public String errMsg;
    /**
     * 是否需要审核
     */
    public int isNeedAudit;
    /**
     * 审核人
     */
    public String auditor;
    /**
     * 审核时间
     */
    public String auditTime;
    /**
     * 审核结果
     */
    public int auditResult;
    /**
     * 打款结果
     */
    public int transferResult;
    /**
     * 打款失败原因
     */
    public String transferErrMsg;

    /**
     * The opt getters fill missing keys with empty strings, 0 or NaN. A null object leaves result
     * at 0, which getStatusText shows as bank processing in brown.
     */
    public WithdrawRecord(Context context, JSONObject jsonObject) {
        this.context = context;
        if (jsonObject != null) {
            extractTime = jsonObject.optString("ExtractTime");
            extractAmount = jsonObject.optDouble("ExtractAmount");
            result = jsonObject.optInt("Result");
            errMsg = jsonObject.optString("ErrMsg");
            isNeedAudit = jsonObject.optInt("IsNeedAudit");
            auditor = jsonObject.optString("Auditor");
            auditTime = jsonObject.optString("AuditTime");
            auditResult = jsonObject.optInt("AuditResult");
            transferResult = jsonObject.optInt("TransferResult");
            transferErrMsg = jsonObject.optString("TransferErrMsg");
        }
    }

    /**
     * Colors the whole text, from index 0 to its length, with the given color resource; returns
     * null when there is no context.
     */
    private SpannableString buildColoredText(int strResId, int colorResId) {
        SpannableString resultSpan;
        if (context == null) {
            resultSpan = null;
        } else {
            String str = context.getString(strResId);
            resultSpan = new SpannableString(context.getString(strResId));
            resultSpan.setSpan(new ForegroundColorSpan(context.getResources()
                    .getColor(colorResId)), 0, str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return resultSpan;
    }

    /**
     * 获取状态文本
     *
     * @return 状态文本，无上下文时为 null
     */
    public SpannableString getStatusText() {
        // Red is the default, so failed and unknown results share it; only 0 (brown) and 1 (green)
        // override it. For example, result 5 gives the unknown text in red.
        int colorId = R.color.red;
        int statusTextId;
        switch (result) {
            case 0:
                statusTextId = R.string.bank_processing;
                colorId = R.color.brown;
                break;
            case 1:
                statusTextId = R.string.withdraw_success;
                colorId = R.color.green;
                break;
            case 2:
                statusTextId = R.string.withdraw_failed;
                break;
            default:
                statusTextId = R.string.unknown;
                break;
        }
        return buildColoredText(statusTextId, colorId);
    }

    /**
     * 获取失败原因文本
     *
     * @return 失败原因文本
     */
    public String getFailureReason() {
        String statusText = "";
        // Only result 2 gets a reason; for 0 or 1 an empty string is returned even if errMsg is
        // set.
        if (result == 2) {
            statusText = context != null ? context
                    .getString(R.string.failed_reason) : "";
            // errMsg is appended directly; a missing ErrMsg was read as an empty string, so the
            // prefix alone is returned.
            statusText += errMsg;
        }
        return statusText;
    }
}
