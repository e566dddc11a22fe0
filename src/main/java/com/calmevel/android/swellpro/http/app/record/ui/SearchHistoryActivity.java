/*
 * Takes a search term and shows earlier terms read through PrefsHelper as tappable chips.
 * Submitting non-blank text with the button or the keyboard's search action opens SearchActivity
 * with the "key" extra and request code 0, then saves the term to history. When SearchActivity
 * comes back with RESULT_OK, the chip list is rebuilt so that it includes the new term. Tapping a
 * chip only fills the field; it does not start a search.
 */
package com.calmevel.android.swellpro.http.app.record.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseActivity;
import com.calmevel.android.swellpro.util.KeyboardUtils;
import com.calmevel.android.swellpro.util.SnackbarUtils;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.view.ClearEditText;
import com.calmevel.android.swellpro.view.ZFlowLayout;

/**
 * 搜索界面
 */
public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText etSearch;
    private ZFlowLayout historyFlowLayout;
    /**
     * Clears the flow layout and rebuilds one chip for each stored entry. The loop returns at the
     * first blank entry, so entries after a blank one are not shown. Each chip's listener captures
     * its own index, so tapping it writes that term into the field and puts the cursor at the end.
     */
    private void showHistory() {
        final String[] histories = PrefsHelper.getSearchHistory(this);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, and one params object is shared by all chips.
        marginLayoutParams.setMargins(10, 10, 10, 10);
        historyFlowLayout.removeAllViews();
        for (int i = 0; i < histories.length; i++) {
            if (StringUtils.isBlank(histories[i])) {
                return;
            }
            final int index = i;
            View view = getLayoutInflater().inflate(R.layout.adapter_search_keyword, null);
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(histories[i]);
            tv_content.setBackgroundResource(R.drawable.whitebg_strokegrey_radius3);
            historyFlowLayout.addView(view, marginLayoutParams);
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View vinner) {
                    etSearch.setText(histories[index]);
                    etSearch.setSelection(histories[index].length());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with RESULT_OK reloads the history; SearchActivity returns RESULT_OK from
        // its back key and its back button.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            showHistory();
        }
    }

    @Override
    public void onClick(final View v) {
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                String input = etSearch.getText().toString();
                if (StringUtils.isNotBlank(input)) {
                    Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                    intent.putExtra("key", input);
                    startActivityForResult(intent, 0);
                    // The term is saved after SearchActivity is started, so the reload in
                    // onActivityResult can show it on return.
                    if (StringUtils.isNotBlank(etSearch.getText().toString())) {
                        PrefsHelper.addSearchHistory(etSearch.getText().toString(), this);
                    }
                } else {
                    SnackbarUtils.showSnackbar(etSearch, getString(R.string.notice_empty_content));
                }
                break;
            // Clears the stored history, confirms this with a snackbar, then redraws the chips
            // from what is now stored.
            case R.id.clear_iv:
                PrefsHelper.clearSearchHistory(this);
                SnackbarUtils.showSnackbar(etSearch, getString(R.string.notice_cleared));
                showHistory();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        initViews();
        showHistory();
    }

    public void initViews() {
        Button btnSearch = findViewById(R.id.btn_search);
        etSearch = findViewById(R.id.editTextSearch);
        historyFlowLayout = findViewById(R.id.history_fl);
        TextView clearIv = findViewById(R.id.clear_iv);
        btnSearch.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        Button btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Repeats the btn_search branch for the keyboard's search action; it always
                // returns false, so the editor still gets its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = etSearch.getText().toString();
                    if (StringUtils.isNotBlank(input)) {
                        Intent intent = new Intent(SearchHistoryActivity.this, SearchActivity.class);
                        intent.putExtra("key", input);
                        startActivityForResult(intent, 0);
                        if (StringUtils.isNotBlank(etSearch.getText().toString())) {
                            PrefsHelper.addSearchHistory(etSearch.getText().toString(), SearchHistoryActivity.this);
                        }
                    } else {
                        SnackbarUtils.showSnackbar(etSearch, getString(R.string.notice_empty_content));
                    }
                }
                return false;
            }
        });
    }
}
