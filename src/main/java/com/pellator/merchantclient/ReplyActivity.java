/*
 * Shows a comment being replied to, collects the merchant's reply text and posts it to the server.
 * onCreate inflates the layout into the base screen and runs onRetry. onRetry binds the views,
 * hides the title bar's extra buttons and reads the comment, merchant and product codes from the
 * launching intent's extras. Tapping submit trims the input. When the input is not empty,
 * submitReply builds a JSON body from the saved codes and the current user, sends it as
 * MNT_ReplyEvaluation and leaves the outcome to SubmitReplyCallback.
 */
package com.pellator.merchantclient;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.model.OrderInfo;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener {

    String commentCode;
    private String commentContent;
    private TextView commentText;
    private TextView productText;
    private String merchantCode;
    private String productCode;
    EditText contentEdit;
    TextView countText;
    private Button submitButton;
    /**
     * Length shown by the counter; onRetry writes it against a limit of 150, and since it starts
     * at 0 the counter first reads 0/150.
     */
    int inputCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.ui_reply);
        onRetry();
    }

    @Override
    public void onRetry() {
        setTitleText(getResources().getString(R.string.string_reply));

        setQrCodeVisible(false);
        setFavoriteVisible(false);
        setShareVisible(false);

        contentEdit = (EditText) findViewById(R.id.reply_edit_content);
        countText = (TextView) findViewById(R.id.reply_txt_count);
        commentText = (TextView) findViewById(R.id.reply_txt_comment);
        productText = (TextView) findViewById(R.id.reply_txt_product_name);

        submitButton = (Button) findViewById(R.id.reply_button_submit);
        submitButton.setOnClickListener(this);

        countText.setText(inputCount + "/" + 150);
        contentEdit.addTextChangedListener(new ReplyTextWatcher(this));

        // With no extras the codes stay null, and the comment and product texts are left as the
        // layout sets them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.commentCode = bundle.getString("commentcode");
            this.commentContent = bundle.getString("commentcontent");
            this.merchantCode = bundle.getString("merchantcode");
            commentText.setText(buildColoredText("评价原文：", this.commentContent));
            String productName = bundle.getString("productname");
            // The product line is hidden entirely when no product name was passed, rather than
            // shown as an empty label.
            if (!StringUtils.isEmpty(productName)) {
                productText.setText(buildColoredText("评价产品：", productName));
                productText.setVisibility(View.VISIBLE);
            } else {
                productText.setVisibility(View.GONE);
            }

            this.productCode = bundle.getString("productcode");
        }
    }

    /**
     * Colours a label and its content differently within one string: characters 0 to keyLength get
     * the tomato colour and the rest dark gray. For "评价原文：" (5 characters) plus "好", the key spans
     * 0 to 5 and the content 5 to 6.
     */
    private SpannableString buildColoredText(String keyText, String sourceText) {
        SpannableString textWord;
        int keyLength = keyText.length();
        String allText = keyText + sourceText;
        int allTextLen = allText.length();
        textWord = new SpannableString(allText);
        textWord.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tomato)), 0, keyLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textWord.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_gray_text)), keyLength,
                allTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textWord;
    }

    /**
     * 回复评论
     */
    private void submitReply(final String replyText, final boolean refreshComments) {
        OrderInfo user = AppSessionManager.getCurrentUser(getApplicationContext());
        JSONObject json = new JSONObject();
        // Only strings are put here, and the catch is empty, so the request is sent with whatever
        // was put before any exception.
        try {
            json.put("merchantcode", merchantCode);
            json.put("commentcode", commentCode);
            json.put("loginid", user.getNickname());
            json.put("reply", replyText);
            // productcode is only sent when a non-empty code came in the extras.
            if (!StringUtils.isEmpty(productCode)) {
                json.put("productcode", productCode);
            }
        } catch (JSONException e) {
        }
        MerchantApi.sendRequest(this, "MNT_ReplyEvaluation", json.toString(), new SubmitReplyCallback(this, refreshComments, replyText));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_button_submit: {
                // Trimming first means input of only spaces counts as empty and shows the toast
                // instead of submitting.
                String replyText = contentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(replyText)) {
                    AppHelper.showToast(this, "您还没有填写回复内容~");
                    break;
                }

                // Submission from this button always asks the callback to refresh comments.
                submitReply(replyText, true);
                break;
            }
        }
    }
}
