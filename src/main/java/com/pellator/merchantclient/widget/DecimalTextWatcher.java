/*
 * Keeps an EditText's content a non-negative decimal with at most maxIntegerDigits integer digits
 * and two fraction digits. After each edit, afterTextChanged checks the new text. A valid text is
 * remembered in lastValidText. An invalid one is replaced, through setTextSafely, by that
 * remembered text or by a corrected form.
 */
package com.pellator.merchantclient.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pellator.merchantclient.util.StringUtils;

public class DecimalTextWatcher implements TextWatcher {

    /**
     * 用于实施比较的EditText控件.
     */
    private EditText editText;

    /**
     * 上一个符合要求的内容.
     */
    private String lastValidText = "";

    /**
     * Limit on integer-part digits; the two-argument constructor overrides it only with a positive
     * value, so zero or a negative keeps 6.
     */
    private int maxIntegerDigits = 6;

    /**
     * 使用控件构造此类.
     *
     * @param editText
     *            EditText控件
     */
    public DecimalTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public DecimalTextWatcher(EditText editText, int maxIntegerDigits) {
        this.editText = editText;
        if (maxIntegerDigits > 0) {
            this.maxIntegerDigits = maxIntegerDigits;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Records the text as valid before setText and moves the cursor to the end. setText fires
     * afterTextChanged again, and that nested pass sees text that already passes the checks.
     */
    private void setTextSafely(String text) {
        lastValidText = text;
        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text counts as length 0 and is accepted, becoming the new lastValidText.
        String text = editText.getText().toString();
        int len = 0;
        if (!StringUtils.isEmpty(text)){
            len = text.length();
        }
        switch (len) {
            case 0:
                break;
            case 1:
                // 第一个不能直接输入小数点
                if (text.equals(".")) {
                    // A lone '.' becomes "0.".
                    setTextSafely("0.");
                    return;
                }
                break;
            case 2:
                // 如果第一个字符是0，第二个字符又不是小数点，则不允许输入
                if (text.charAt(0) == '0' && text.charAt(1) != '.') {
                    // For example "05" is cut back to "0", so a leading zero can't be followed by
                    // another digit.
                    setTextSafely("0");
                    return;
                }
                break;
            default:
                // 长度大于2的时候需要保证第一个字符不能是0，保证小数点在第二个位置上或以后
                String[] ss = text.split("\\.");  // ss[0]---整数部分  ss[1] 小数部分
                // With the default of 6, "1234567", "012.5" and "1.5.3" (a second decimal point)
                // all revert to the last valid text.
                if (text.indexOf('.') != text.lastIndexOf('.')
                        || ss[0].length() > maxIntegerDigits
                        || (ss[0].length() > 1 && ss[0].charAt(0) == '0')) {
                    setTextSafely(lastValidText);
                    return;
                }
                // 浮点部分最多2位
                if (ss.length > 1 && ss[1].length() > 2) {
                    setTextSafely(lastValidText);
                    return;
                }
                break;
        }
        // Reached only when every check passed, so this text becomes the fallback for the next
        // invalid edit.
        lastValidText = text;
    }
}
