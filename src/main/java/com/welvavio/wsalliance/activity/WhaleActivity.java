/*
 * Shows a member's paged whale records. onCreate reads the balance from the "whaleNum" extra,
 * loads the user id and access token, wires the pull-to-refresh list, then requests the first
 * page. Each getWhaleList response replaces or appends adapter rows and advances the shared paging
 * state in pageNum, totalNum and hasMore. onRefresh resets that state through setBlank before
 * fetching, and onLoadMore fetches only while hasMore is true. The status view switches between
 * loading, empty, content and error depending on the outcome.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.WhaleDetailAdapter;
import com.welvavio.wsalliance.model.WhaleDetailModel;
import com.welvavio.wsalliance.pullloadmore.MultipleStatusView;
import com.welvavio.wsalliance.pullloadmore.PullLoadMoreRecyclerView;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.List;

/** 鲸豆明细 **/
public class WhaleActivity extends BaseActivity {

    private Activity mActivity;
    private String mWhaleNum;
    private int userId;
    private String accessToken;
    private MultipleStatusView mEmptyView;
    private PullLoadMoreRecyclerView mPullToLoadView;
    private TextView tvWhaleNum;
    private WhaleDetailAdapter mWhaleDetailAdapter;
    /**
     * Next page to request, starting at 1. It is incremented only after a correct response with a
     * positive total, and setBlank resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Running count of rows received since the last reset, compared with the server total to
     * decide hasMore.
     */
    private int totalNum = 0;
    private int pageSize = 10;
    /**
     * Gates onLoadMore. It turns false once a response shows every row has arrived, or when the
     * total is zero.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whale);
        mActivity = this;
        mWhaleNum = getIntent().getStringExtra("whaleNum");
        initDate();
        initView();
        mEmptyView.showLoading();
        getWhaleList();
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void initView() {
        TextView barMiddleName = findViewById(R.id.tv_middle_name);
        barMiddleName.setText("鲸豆明细");
        Toolbar whaleToolbar = findViewById(R.id.whaleToolbar);
        whaleToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvWhaleNum = findViewById(R.id.tv_whale_num);
        mWhaleDetailAdapter = new WhaleDetailAdapter(mActivity, R.layout.item_whale_detail);
        mEmptyView = findViewById(R.id.mMultipleStatusView);
        mPullToLoadView = findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mWhaleDetailAdapter);
        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // With pageNum back at 1, the response handler replaces the adapter contents
                // instead of appending to them.
                setBlank();
                ComLogs.e("onRefresh");
                getWhaleList();
            }

            @Override
            public void onLoadMore() {
                ComLogs.e("onLoadMore:"+hasMore);
                if (hasMore) {
                    ComLogs.e("onLoadMore");
                    getWhaleList();
                } else {
                    // When nothing is left, load-more is switched off and the indicator is stopped
                    // without sending a request.
                    mPullToLoadView.setIsLoadMore(false);
                    mPullToLoadView.setPullLoadMoreCompleted();
                }

            }
        });
        tvWhaleNum.setText("当前 " + mWhaleNum + " 个鲸豆");
    }

    /**
     * Requests page pageNum with pageSize rows for this member. Nothing is sent while notLoggedIn()
     * returns true, which happens when userId is not positive or the token is empty.
     */
    private void getWhaleList() {
        if (notLoggedIn()) {
            // The indicator is stopped and the empty state is shown so the screen is not left on
            // loading when no user is signed in.
            mPullToLoadView.setPullLoadMoreCompleted();
            mEmptyView.showEmpty();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("memberId",userId);

        RetrofitUtil.get("https://shop.example/prod-api/shop/whale/app/list", map)
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        // This runs first so the pull indicator stops even when the body is empty
                        // and the method returns early.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseArray<WhaleDetailModel> model = JSON.parseObject(result, new TypeReference<BaseArray<WhaleDetailModel>>() {
                        });
                        if (model.isCorrect()) {
                            int totalRows = model.getTotal();
                            if (totalRows > 0) {
                                List<WhaleDetailModel> list = model.getRows();
                                int numData = list == null ? 0 : list.size();
                                totalNum = totalNum + numData;
                                // Example: a total of 23 with pageSize 10 gives totalNum 10, then
                                // 20, then 23. hasMore is true, true, then false, so a fourth page
                                // is never requested.
                                hasMore = (totalRows != totalNum);
                                // pageNum still holds the page just received. Page 1, from the
                                // initial load or a refresh, replaces the old rows, and later
                                // pages append.
                                if (pageNum == 1) {
                                    mWhaleDetailAdapter.replaceAll(list);
                                } else {
                                    mWhaleDetailAdapter.addListData(list);
                                }
                                pageNum++;
                            } else {
                                // A zero total on the first page clears rows left from before a
                                // refresh. On later pages the existing rows are kept.
                                if (pageNum == 1) {
                                    mWhaleDetailAdapter.replaceAll(null);
                                }
                                hasMore = false;
                            }

                            // The adapter's item count picks empty or content, not this response
                            // alone, so a later page that brings nothing still shows the earlier
                            // rows.
                            if (mWhaleDetailAdapter.getItemCount() == 0) {
                                mEmptyView.showEmpty();
                            } else {
                                mEmptyView.showContent();
                            }
                        } else {
                            // When isCorrect rejects the response, the list is cleared and the
                            // error state is shown, whatever page was requested.
                            mWhaleDetailAdapter.replaceAll(null);
                            mEmptyView.showError();
                        }
                    }

                    @Override
                    public void error(XHException error) {

                        ComLogs.e(error.getCode() + " - " + error.getDisplayMessage() + " - " + error.getMessage());
                        mPullToLoadView.setPullLoadMoreCompleted();
                        // Paging state is not touched, so a retry asks for the same page again.
                        mEmptyView.showError();
                    }
                });
    }

    private void setBlank() {
        totalNum = 0;
        pageNum = 1;
    }

    private boolean notLoggedIn() {
        // Requires a positive user id and a non-empty token. If either check fails, every request
        // is blocked.
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }
}
