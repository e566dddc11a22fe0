/*
 * Shows work reports that match a search string, with a two-tab filter menu (region and period),
 * pull-to-refresh and paged loading. onCreate builds the views and the refresh handlers, creates
 * the presenter and runs a first search with the "key" intent extra. The presenter answers through
 * showSearchResults, which replaces the list and sets page to 1; showPageResults, which appends
 * and increments page; or showError. Filter picks arrive in onMessage, update placeFilter or
 * timeFilter and query again from page 0; load-more sends the same search string and filters with
 * the current page. Tapping a row opens the detail screen, and onActivityResult then updates or
 * removes that remembered row.
 */
package com.calmevel.android.swellpro.http.app.record.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.BaseActivity;
import com.calmevel.android.swellpro.bean.WorkReport;
import com.calmevel.android.swellpro.adapter.TabPickerAdapter;
import com.calmevel.android.swellpro.presenter.workreport.WorkReportPresenter;
import com.calmevel.android.swellpro.view.workreport.WorkReportView;
import com.calmevel.android.swellpro.callback.MessageListener;
import com.calmevel.android.swellpro.util.KeyboardUtils;
import com.calmevel.android.swellpro.util.Logger;
import com.calmevel.android.swellpro.util.DateUtil;
import com.calmevel.android.swellpro.view.ClearEditText;
import com.calmevel.android.swellpro.view.DropDownMenu;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, WorkReportView, MessageListener {
    private DropDownMenu dropDownMenu;
    private ClearEditText etSearch;
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Index of the row last opened in the detail screen, set only by the item click handler;
     * onActivityResult uses it to pick the row to update or remove.
     */
    public int clickedPosition = -1;
    private QuickAdapter adapter;
    private View emptyView;
    /**
     * droneId holds the current search string; it is set from the intent extra and by each
     * doSearch, and is sent with every filter and load-more request.
     */
    private String keyword, droneId;
    /**
     * Next page number for load-more and refresh: showSearchResults resets it to 1 after a page-0
     * query, and each showPageResults adds one.
     */
    private int page = 0;
    private WorkReportPresenter presenter;
    private String[] filterTitles;
    /**
     * Both filters start at this literal, are replaced in onMessage and go with every filter and
     * load-more request.
     */
    String timeFilter = "不限";
    String placeFilter = "不限";

    /**
     * Must run before initRefresh and the first search, because those use refreshLayout, adapter
     * and etSearch, which are bound here.
     */
    private void initViews() {
        dropDownMenu = findViewById(R.id.dropDownMenu);
        mRecyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.layout_filter);
        adapter = new QuickAdapter();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty);
        ((ImageView) findViewById(R.id.empty_image)).setImageResource(R.drawable.ic_empty);
        ((TextView) findViewById(R.id.empty_text)).setText(getString(R.string.notice_no_data));

        Button btnBack = findViewById(R.id.btn_back);
        Button btnSearch = findViewById(R.id.btn_search);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etSearch = findViewById(R.id.editTextSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action takes the same path as the search button; returning
                // false leaves the rest of the event to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Stores the input as droneId so that later filter and load-more requests reuse it, then asks
     * for the first page (0); blank input is not rejected here.
     */
    private void doSearch() {
        String input = etSearch.getText().toString();
        KeyboardUtils.hideKeyboard(this, etSearch);
        droneId = input;
        presenter.searchReports(input, 0);
    }

    /**
     * The order matters: onMessage treats index 1 as the period (time) tab and any other index as
     * the region (place) tab.
     */
    private void initFilterTitles() {
        filterTitles = new String[]{getString(R.string.region),
                getString(R.string.period)};
    }

    /**
     * Needs filterTitles and refreshLayout to be set already, so onCreate calls it after
     * initFilterTitles; passing this as the listener routes each pick to onMessage.
     */
    private void initDropDownMenu() {
        TabPickerAdapter tabAdapter = new TabPickerAdapter(this, filterTitles, this);
        dropDownMenu.setMenuAdapter(tabAdapter);
        dropDownMenu.setRefreshView(refreshLayout.getLayout());
        tabAdapter.setListener(new TabPickerAdapter.PickerCallback() {

        });
    }

    private void initRefresh() {
        // The header slides in over the list instead of pushing the content down.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The refresh request goes to the presenter only after a 2000 ms delay; its answer
                // closes the header via showSearchResults or showError.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshPage(page);
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Asks for the current page with the current search and filters; the rows come
                // back in showPageResults.
                presenter.refilterReports(droneId, placeFilter, timeFilter, page);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(60f);
        ((QuickAdapter) adapter).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkReport item = (WorkReport) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("report", item);
                Intent intent = new Intent(SearchActivity.this, HistoryDetailActivity.class);
                intent.putExtras(bundle);
                clickedPosition = position;
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Index 1 sets the time filter, and a null key there means the "any" string. Any other index
     * sets the place filter: a key that contains the "any" string becomes "any", otherwise the
     * third comma-separated field is used, so "A,B,C" gives "C". The list is then queried again
     * from page 0.
     */
    @Override
    public void onMessage(int index, String key, String value) {
        if (index == 1) {
            if (key == null) {
                dropDownMenu.setPositionIndicatorText(index, getString(R.string.any));
                timeFilter = getString(R.string.any);
            } else {
                dropDownMenu.setPositionIndicatorText(index, key);
                timeFilter = key;
            }
        } else {
            dropDownMenu.setPositionIndicatorText(index, key);
            placeFilter = key.contains(getString(R.string.any)) ? getString(R.string.any) : key.split(",")[2];
        }
        Logger.debug("qqq", "droneId=" + droneId + ",placeStr=" + placeFilter + ",timeStr=" + timeFilter);
        presenter.filterReports(droneId, placeFilter, timeFilter, 0);

        // don't forget close it
        dropDownMenu.closeMenu();
        // Turns load-more back on, which an empty result or a short last page may have turned off.
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void addDisposable(final io.reactivex.disposables.Disposable d) {
        super.addDisposable(d);
    }

    @Override
    public void showError(final String error) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the answer to any page-0 query (search, filter or refresh). Setting page to 1 makes
     * the next load-more ask for page 1. A non-empty list hides the empty view and turns load-more
     * on; an empty list shows the empty view and turns it off. Both cases replace the adapter
     * data.
     */
    @Override
    public void showSearchResults(final Object object) {
        page = 1;
        List<WorkReport> list = (List<WorkReport>) object;
        if (list.size() > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.replaceData(list);
            }
            refreshLayout.setEnableLoadMore(true);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.replaceData(list);
            }
            refreshLayout.setEnableLoadMore(false);
        }
        refreshLayout.finishRefresh();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends one page of rows. A page with fewer than 10 items counts as the last page: 7 items
     * show the no-more-data footer, while exactly 10 leave load-more enabled.
     */
    @Override
    public void showPageResults(Object object) {
        page++;
        List<WorkReport> list = (List<WorkReport>) object;
        adapter.addData(list);
        if (list.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Result code 3 sets the remembered row's exist flag from "flag_upload_success" (a missing key
     * reads as false). Code 2 removes the row. Any other code, a null intent or bundle, or an
     * empty list returns without redrawing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            if (adapter != null) {
                if (resultCode == 3) {
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    boolean flag = bundle.getBoolean("flag_upload_success");
                    List<WorkReport> items = adapter.getData();
                    if (items.size() <= 0) {
                        return;
                    }
                    items.get(clickedPosition).setExist(flag);
                    adapter.replaceData(items);
                } else if (resultCode == 2) {
                    List<WorkReport> items = adapter.getData();
                    if (items.size() <= 0) {
                        return;
                    }
                    items.remove(clickedPosition);
                    adapter.replaceData(items);
                } else {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds each WorkReport to listitem_history_item. lmi_grade and lmi_describe both show the
     * formatted end time, and the icon depends on getExist.
     */
    public class QuickAdapter extends BaseQuickAdapter<WorkReport, BaseViewHolder> {
        public QuickAdapter() {
            super(R.layout.listitem_history_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, WorkReport item) {
            helper.setText(R.id.lmi_title, item.getPlace())
                    .setText(R.id.lmi_actor, item.getMode())
                    .setText(R.id.lmi_grade, DateUtil.formatTime(item.getEndTime()))
                    .setText(R.id.lmi_describe, DateUtil.formatTime(item.getEndTime()))
                    .setText(R.id.lmi_drone, item.getDroneId());
            boolean flag = item.getExist();
            ImageView iv = helper.getView(R.id.lmi_avatar);
            iv.setImageDrawable(flag ? ContextCompat.getDrawable(mContext, R.drawable.img_upload_success) : ContextCompat.getDrawable(mContext, R.drawable.img_wait));
        }
    }

    /**
     * A refresh header built in code as a row of views: progress spinner, arrow, a 20dp spacer and
     * the status text, with a minimum height of 60dp. The visible state changes in onStateChanged,
     * onStartAnimator and onFinish.
     */
    public static class ClassicsHeader extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {
        protected ImageView arrowView;
        protected ImageView progressView;
        protected TextView titleText;
        protected com.scwang.smartrefresh.layout.internal.ProgressDrawable loadingDrawable;

        public ClassicsHeader(Context context) {
            this(context, null);
        }

        public ClassicsHeader(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
            setGravity(Gravity.CENTER);
            titleText = new TextView(context);
            loadingDrawable = new com.scwang.smartrefresh.layout.internal.ProgressDrawable();
            arrowView = new ImageView(context);
            progressView = new ImageView(context);

            progressView.setImageDrawable(loadingDrawable);
            arrowView.setImageDrawable(new com.scwang.smartrefresh.layout.internal.ArrowDrawable());

            addView(progressView, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f));
            addView(arrowView, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f));
            addView(new Space(context), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f), com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20f));
            addView(titleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            setMinimumHeight(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f));
        }

        @Override
        public void onHorizontalDrag(float percent, int offset, int offsetMax) {
        }

        @Override
        public void onMoving(boolean dragging, float percent, int offset, int height, int extendHeight) {

        }

        @Override
        public int onFinish(RefreshLayout refreshLayout, boolean success) {
            loadingDrawable.stop();
            progressView.setVisibility(GONE);
            titleText.setText(success ? "刷新完成" : "刷新失败");
            return 500;
        }


        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        @Override
        public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
            loadingDrawable.start();
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayoutb, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            // None and PullDownToRefresh show the arrow at 0 degrees. ReleaseToRefresh turns the
            // arrow to 180 degrees. Refreshing swaps the arrow for the spinner. Loading belongs to
            // the footer, so it changes nothing here.
            switch (newState) {
                case None:
                case PullDownToRefresh:
                    titleText.setText("下拉开始刷新");
                    arrowView.setVisibility(VISIBLE);
                    progressView.setVisibility(GONE);
                    arrowView.animate().rotation(0);
                    break;
                case Refreshing:
                    titleText.setText("正在刷新");
                    progressView.setVisibility(VISIBLE);
                    arrowView.setVisibility(GONE);
                    break;
                case ReleaseToRefresh:
                    titleText.setText("释放立即刷新");
                    arrowView.animate().rotation(180);
                    break;
                case Loading:
                    break;
            }
        }


        @Override
        public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        }


        @Override
        @NonNull
        public View getView() {
            return this;//真实的视图就是自己，不能返回null
        }

        @Override
        @NonNull
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;//指定为平移，不能null
        }

        @Override
        public void setPrimaryColors(int... colors) {
        }
    }

    /**
     * Back and btn_back both return RESULT_OK, which SearchHistoryActivity needs before it reloads
     * its history; the toolbar navigation finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_search:
                doSearch();
                break;
        }
    }

    /**
     * The order of steps is required: views are bound before the refresh handlers, the presenter
     * is created before the first search, and the filter menu is built last because it needs
     * filterTitles.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.filter_result);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        initViews();
        initRefresh();
        presenter = new WorkReportPresenter(this, this);
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra("key");
            droneId = keyword;
            etSearch.setText(keyword);
            etSearch.setSelection(keyword.length());
            presenter.searchReports(keyword, 0);
        }
        initFilterTitles();
        initDropDownMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
