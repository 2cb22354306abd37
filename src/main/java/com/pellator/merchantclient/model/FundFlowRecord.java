/*
 * Holds one fund-flow entry parsed from JSON and turns it into display values for a row.
 * getAmountText and getAmountColor both check isValid first. An entry whose type is not 1001 or
 * 1002, or whose amount is negative or missing, therefore shows an empty amount in the primary
 * text color.
 */
package com.pellator.merchantclient.model;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.base.BaseActivity;

import org.json.JSONObject;

/**
 * 资金流水记录
 */
public class FundFlowRecord {
    /**
     * 资金来源说明
     */
    public String fundsSourceDesc;
    /**
     * 流水时间
     */
    public String flowTime;
    /**
     * 订单号
     */
    public String orderCode;
    /**
     * 订单成员号
     */
    public String orderMemberCode;
    /**
     * 类型 1001：入账 1002：出账
     */
    public int type;
    /**
     * 资金来源类型
     */
    public int sourceType;
    /**
     * 资金流动金额
     */
    public double flowAmount;
    /**
     * 变动前余额
     */
    public double merchantAmountBefore;
    /**
     * 变动后余额
     */
    public double merchantAmountAfter;

    /**
     * The opt getters fill missing keys with empty strings, 0 for ints and NaN for doubles. A null
     * object leaves every field at its Java default, so type 0 makes the record invalid.
     */
    public FundFlowRecord(JSONObject jsonObject) {
        if (jsonObject != null) {
            fundsSourceDesc = jsonObject.optString("FundsSourceDesc");
            flowTime = jsonObject.optString("FlowTime");
            orderCode = jsonObject.optString("OrderCode");
            orderMemberCode = jsonObject.optString("OrderMemberCode");
            type = jsonObject.optInt("Type");
            sourceType = jsonObject.optInt("SourceType");
            // A missing FlowAmount becomes NaN, which fails the flowAmount >= 0.00 test in
            // isValid, so such a record shows no amount.
            flowAmount = jsonObject.optDouble("FlowAmount");
            merchantAmountBefore = jsonObject.optDouble("MerchantAmountBefore");
            merchantAmountAfter = jsonObject.optDouble("MerchantAmountAfter");
        }
    }

    /**
     * 获取金额文本
     *
     * @return 金额文本
     */
    public String getAmountText() {
        if (!isValid()) {
            return "";
        }
        String prefix = "";
        switch (type) {
            case 1001:
                prefix = "+";
                break;
            case 1002:
                prefix = "-";
                break;
            default:
                break;
        }
        // The sign comes from type, not from the amount. For example, type 1002 with flowAmount
        // 12.5 gives "-" followed by formatMoney's text for 12.5, and a valid record always gets a
        // sign.
        return prefix
                + BaseActivity
                .formatMoney(flowAmount, 0.00);
    }

    /**
     * 获取金额颜色
     *
     * @return 金额颜色
     */
    public int getAmountColor() {
        // Returns a color resource id, not a resolved color; the caller must resolve it through a
        // Context.
        if (!isValid()) {
            return R.color.primary_text;
        }
        switch (type) {
            case 1001:
                return R.color.colorPrimary;
            case 1002:
                return R.color.red_500;
            default:
                break;
        }
        return R.color.primary_text;
    }

    /**
     * 是否是合法的数据
     */
    public boolean isValid() {
        // For example, type 1001 with amount 0 is valid; type 1003, or amount -1 with either type,
        // is not.
        return type >= 1001 && type <= 1002 && flowAmount >= 0.00;
    }
}
