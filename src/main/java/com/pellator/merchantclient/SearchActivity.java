/*
 * Lets the merchant search orders by keyword, with saved history, server-suggested tags and
 * default keyword buttons. initViews binds the views, loads up to five history entries from
 * preferences and requests the default keywords for the province passed in the intent. A typed
 * keyword of four or more characters, a history row or a tag row each open CommonListActivity with
 * the ORD_MerchantOrders command and also start a delayed SearchRetryCallback for that keyword.
 * addHistory keeps historyList and historyLinearLayout in step, with the list oldest first and the
 * layout newest on top. saveHistory writes that list back as a count plus numbered keys.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.model.MerchantApi;
import com.pellator.merchantclient.task.DelayTask;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.MessageDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends Activity implements View.OnClickListener {

    // 热词联想
    ArrayList searchTagList = new ArrayList();
    // 搜索历史
    ArrayList historyList = new ArrayList();
    ArrayList defaultKeywordList = new ArrayList();
    long lastClickTime = 0;
    /**
     * loadSearchTags skips any input equal to this value without touching the tag list; it starts
     * empty.
     */
    String lastKeyword = "";
    /**
     * Set when a tag request goes out; while it is true, loadSearchTags only clears the tag list
     * and sends nothing.
     */
    boolean tagsLoading = false;
    // 默认关键词按钮
    Button[] defaultKeyButtons;
    LinearLayout historyLinearLayout;
    LinearLayout tagsLinearLayout;
    EditText inputEdit;
    View historyLay;
    // 默认关键词pannel
    View defaultLay1;
    View defaultLay2;
    View defaultLay3;
    View deleteLay;
    View tagsView;
    private View searchButton;
    private View backButton;
    private View clearHistoryButton;
    private String provinceCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_search);
        initViews();
    }

    /**
     * Adds s as the newest history entry. With flag true (a new search), an equal existing entry
     * is removed first so it moves to the top, and the list is then saved. With flag false
     * (loading from preferences) there is no duplicate check and no save. If the only existing
     * entry equals s, the method returns early, since that entry is already the newest.
     */
    final void addHistory(String s, boolean flag) {
        if (StringUtils.isEmpty(s)) {
            return;
        }
        int hc = historyList.size();
        if (flag) {
            for (int i = 0; i < hc; i++) {
                SearchItemHolder item = (SearchItemHolder) historyList.get(i);
                if (item.text.equals(s)) {
                    if (hc == 1) {
                        return;
                    }
                    historyLinearLayout.removeView(item.view);
                    historyList.remove(i);
                    break;
                }
            }
        }
        // Any added entry makes the history section visible, even if it was hidden as empty.
        historyLay.setVisibility(View.VISIBLE);
        View view = AppHelper.inflateView(this, R.layout.view_search_history_item);
        View keyLay = view.findViewById(R.id.history_lay_item);
        keyLay.setOnClickListener(this);
        keyLay.setTag(s);

        view.setOnClickListener(this);
        TextView textView1 = (TextView) view.findViewById(R.id.history_txt_input);
        textView1.setText(s);
        // The view goes to the top of the layout while the holder goes to the end of the list, so
        // list index 0 is the oldest entry and the bottom row.
        historyLinearLayout.addView(view, 0);
        SearchItemHolder holder = new SearchItemHolder(this);
        holder.text = s;
        holder.view = view;
        historyList.add(holder);
        // Caps history at five: adding a sixth drops list index 0, the oldest entry, together with
        // its bottom row.
        if (historyList.size() > 5) {
            holder = (SearchItemHolder) historyList.get(0);
            historyLinearLayout.removeView(holder.view);
            historyList.remove(0);
        }

        if (flag) {
            saveHistory();
        }

        // Hides the divider on the oldest entry's row, which is the last row in the layout.
        holder = (SearchItemHolder) historyList.get(0);
        if (holder != null) {
            holder.view.findViewById(R.id.history_divide_line).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the paged, refreshable order list filtered by s. The current login id goes in as
     * merchantCode and the keyword as condition, in a query-style parameter string; s is also the
     * screen title.
     */
    final void openOrderList(String s) {
        Intent intent = new Intent(this, CommonListActivity.class);
        intent.putExtra("title", s);
        intent.putExtra("command", "ORD_MerchantOrders");
        intent.putExtra("parameter", "merchantCode=" + AppSessionManager.getCurrentLoginId(getApplicationContext()) + "&condition=" + s);
        intent.putExtra("paging", true);
        intent.putExtra("refresh", "true");
        intent.putExtra("explainNoneData", getResources().getString(R.string.none_such_order));
        startActivity(intent);
    }

    /**
     * Rebuilds history from preferences: KEY_EARCH_INPUTS holds the count and KEY_EARCH_INPUTS_1
     * to _n hold the keywords, oldest first. Feeding them in that order through addHistory with
     * false restores the newest-on-top layout without rewriting preferences; empty stored keywords
     * are skipped.
     */
    private void loadHistory() {
        historyList.clear();
        int hc = ((Integer) PrefsUtils.getValue(this, "PER_SEARCH_INPUTS", "KEY_EARCH_INPUTS", 0)).intValue();
        for (int i = 0; i < hc; i++) {
            String keyword = ((String) PrefsUtils.getValue(this, "PER_SEARCH_INPUTS", (new StringBuilder("KEY_EARCH_INPUTS_")).append(i + 1).toString(), ""));
            if (!StringUtils.isEmpty(keyword)) {
                addHistory(keyword, false);
            }
        }

        if (historyList.size() > 0) {
            historyLay.setVisibility(View.VISIBLE);
        } else {
            historyLay.setVisibility(View.GONE);
        }

    }

    /**
     * Hands s to a SearchRetryCallback by way of a DelayTask built with the value 600.
     */
    final void searchDelayed(String s) {
        (new DelayTask(new SearchRetryCallback(this, s), 600)).execute(new Integer[0]);
    }

    /**
     * Writes the count first, then entries 1 to count in list order, oldest first, matching the
     * order loadHistory reads. For three entries it writes count 3 and keys _1, _2 and _3; keys
     * above the count keep old values but are never read back, because loading stops at the count.
     */
    final void saveHistory() {
        int hc = historyList.size();
        PrefsUtils.putValue(this, "PER_SEARCH_INPUTS", "KEY_EARCH_INPUTS", Integer.valueOf(hc));
        for (int i = 0; i < hc; i++) {
            SearchItemHolder item = (SearchItemHolder) historyList.get(i);
            PrefsUtils.putValue(this, "PER_SEARCH_INPUTS", "KEY_EARCH_INPUTS_" + (i + 1), item.text);
        }
    }

    public void initViews() {
        clearHistoryButton = findViewById(R.id.search_btn_clear_history);
        clearHistoryButton.setOnClickListener(this);
        historyLinearLayout = (LinearLayout) findViewById(R.id.search_linearlay_history);
        tagsLinearLayout = (LinearLayout) findViewById(R.id.search_tags_linearlay);
        deleteLay = findViewById(R.id.search_delete_lay);
        deleteLay.setOnClickListener(this);
        tagsView = findViewById(R.id.search_tags_view);
        historyLay = findViewById(R.id.search_lay_history);
        // Nine default keyword buttons; their tags, not their labels, carry the keyword that
        // onClick opens.
        defaultKeyButtons = new Button[9];
        defaultKeyButtons[0] = (Button) findViewById(R.id.search_default_key_1);
        defaultKeyButtons[1] = (Button) findViewById(R.id.search_default_key_2);
        defaultKeyButtons[2] = (Button) findViewById(R.id.search_default_key_3);
        defaultKeyButtons[3] = (Button) findViewById(R.id.search_default_key_4);
        defaultKeyButtons[4] = (Button) findViewById(R.id.search_default_key_5);
        defaultKeyButtons[5] = (Button) findViewById(R.id.search_default_key_6);
        defaultKeyButtons[6] = (Button) findViewById(R.id.search_default_key_7);
        defaultKeyButtons[7] = (Button) findViewById(R.id.search_default_key_8);
        defaultKeyButtons[8] = (Button) findViewById(R.id.search_default_key_9);
        defaultLay1 = findViewById(R.id.search_default_lay_1);
        defaultLay2 = findViewById(R.id.search_default_lay_2);
        defaultLay3 = findViewById(R.id.search_default_lay_3);
        backButton = findViewById(R.id.search_lay_back);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.search_button_search);
        searchButton.setOnClickListener(this);
        deleteLay = findViewById(R.id.search_delete_lay);
        deleteLay.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.seach_txt_input);
        inputEdit.addTextChangedListener(new SearchTextWatcher(this));
        inputEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Read before loadDefaultKeywords runs, because that request sends it.
        provinceCode = getIntent().getStringExtra("provincecode");
        getIntent().getIntExtra("merchanttype", 0);
        loadHistory();
        loadDefaultKeywords();
        return;
    }

    /**
     * 加载热词联想列表
     */
    public void loadSearchTags(String input) {
        // An unchanged input returns before clearing, so the current tags stay on screen.
        if (input.equals(lastKeyword)) {
            return;
        }
        tagsLinearLayout.removeAllViews();

        // A changed input always clears old tags; an empty input, or a call made while tagsLoading
        // is set, then stops here, so no second tag request starts meanwhile.
        if (tagsLoading || StringUtils.isEmpty(input)) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("provincecode", provinceCode);
            json.put("input", input);
        } catch (JSONException e) {
        }
        String params = json.toString();

        tagsLoading = true;
        // SearchTagsCallback is given the input this request was made for.
        MerchantApi.sendRequest(this, "BL_SearchTags", params, new SearchTagsCallback(this, input));
    }

    public void loadDefaultKeywords() {
        JSONObject json = new JSONObject();
        try {
            json.put("provincecode", provinceCode);
        } catch (JSONException e) {
        }

        // SearchDefaultInputsCallback handles the reply to the province's default keyword request.
        MerchantApi.sendRequest(this, "BL_SearchDefaultInputs", json.toString(), new SearchDefaultInputsCallback(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button_search: {
                String s = inputEdit.getText().toString().trim();
                // Keywords shorter than four characters after trimming are refused with a toast;
                // for example "ab12" passes and "abc" does not.
                if (StringUtils.isEmpty(s) || s.length() < 4) {
                    Toast.makeText(this, "请输入4位以上的关键词", Toast.LENGTH_SHORT).show();
                    return;
                }
                searchDelayed(s);
                openOrderList(s);
                break;
            }
            case R.id.search_lay_back: {
                AppHelper.hideKeyboard(this, inputEdit);
                finish();
                break;
            }
            case R.id.search_delete_lay: {
                // Setting empty text triggers the text watcher like any edit, and the keyboard is
                // reopened so typing can continue.
                inputEdit.setText("");
                AppHelper.showKeyboard(this, inputEdit);
                break;
            }
            case R.id.search_default_key_1:
            case R.id.search_default_key_2:
            case R.id.search_default_key_3:
            case R.id.search_default_key_4:
            case R.id.search_default_key_5:
            case R.id.search_default_key_6:
            case R.id.search_default_key_7:
            case R.id.search_default_key_8:
            case R.id.search_default_key_9: {
                Object obj = v.getTag();
                // Only opens the list; unlike history and tag rows, a default keyword does not
                // start the delayed search.
                if (obj != null && (obj instanceof String)) {
                    openOrderList((String) obj);
                }
                break;
            }
            case R.id.search_btn_clear_history: {
                MessageDialog dialog = MessageDialog.createConfirm(this, null,
                        getResources().getString(R.string.string_ask_clear_search_history),
                        getResources().getString(R.string.button_ok),
                        getResources().getString(R.string.button_cancel));
                // History is cleared only through the dialog's OK action, which
                // SearchClearClickListener handles.
                dialog.setOkListener(new SearchClearClickListener(this));
                dialog.show();
                break;
            }
            // History rows carry their keyword as the tag that addHistory sets.
            case R.id.history_lay_item: {
                Object obj = v.getTag();
                if (obj != null && (obj instanceof String)) {
                    String keyword = (String) obj;
                    openOrderList(keyword);
                    searchDelayed(keyword);
                }
                break;
            }
            case R.id.search_tag_lay_item: {
                Object obj = v.getTag();
                if (obj != null && (obj instanceof String)) {
                    String keyword = (String) obj;
                    searchDelayed(keyword);
                    openOrderList(keyword);
                }
                break;
            }
        }
    }
}
