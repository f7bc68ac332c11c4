/*
 * Shows the member's balance bill as a paged list with pull-to-refresh and load-more, reusing a
 * layout whose unneeded header views are hidden. Each request sends pageNum, pageSize and
 * memberId; a successful page either replaces the adapter's data (page 1) or is appended. The
 * fields pageNum, totalNum and hasMore carry paging state between calls: refresh resets the first
 * two, load-more is allowed only while hasMore is true. After each response the status view
 * switches between content, empty and error.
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
import com.welvavio.wsalliance.adapter.BalanceDetailAdapter;
import com.welvavio.wsalliance.model.BalanceDetailModel;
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

public class BalanceDetailActivity extends BaseActivity {
    private Activity mActivity;
    private PullLoadMoreRecyclerView mPullToLoadView;
    private BalanceDetailAdapter mBalanceDetailAdapter;
    private MultipleStatusView mEmptyView;
    private int userId;

    /**
     * Page to request next; starts at 1 and advances only after a page with a positive total
     * arrives.
     */
    private int pageNum = 1; //默认分页
    /**
     * Running count of rows received since the last reset, compared with the server total to
     * decide hasMore.
     */
    private int totalNum = 0;
    private int pageSize = 10; //默认分页
    /**
     * Starts true so the first load-more is allowed; recomputed on every successful response.
     */
    private boolean hasMore = true;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whale);
        // 把自身记录下来
        mActivity = this;
        // Credentials must be read before getBalancesList, and initView must run before
        // showLoading because it assigns mEmptyView.
        initDate();
        initView();
        mEmptyView.showLoading();
        getBalancesList();
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.whaleToolbar);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //隐藏收支，隐藏鲸币余额
        findViewById(R.id.tv_income_expenditure).setVisibility(View.GONE);
        findViewById(R.id.tv_whale_num).setVisibility(View.GONE);
        //文本显示账单
        TextView mTvName = findViewById(R.id.tv_middle_name);
        mTvName.setText("账单");

        mBalanceDetailAdapter = new BalanceDetailAdapter(mActivity, R.layout.item_whale_detail);

        mEmptyView = findViewById(R.id.mMultipleStatusView);
        mPullToLoadView = findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mBalanceDetailAdapter);
        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                setBlank();
                ComLogs.e("onRefresh");
                getBalancesList();
            }

            @Override
            public void onLoadMore() {
                ComLogs.e("onLoadMore:" + hasMore);
                // With no more rows, the load-more footer is turned off and closed straight away
                // without a request.
                if (hasMore) {
                    ComLogs.e("onLoadMore");
                    getBalancesList();
                } else {
                    mPullToLoadView.setIsLoadMore(false);
                    mPullToLoadView.setPullLoadMoreCompleted();
                }
            }
        });
    }

    /**
     * 余额明细查询
     */
    private void getBalancesList() {
        // Without a user id or token no request is made, so the indicators set before this call
        // are not cleared here.
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("memberId", userId);
        RetrofitUtil.get("https://shop.example/prod-api/shop/balances/app/list", map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(),
                        ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        // Called first so the refresh or load-more indicator stops even when the
                        // body is empty or malformed.
                        mPullToLoadView.setPullLoadMoreCompleted();

                        ComLogs.e(result);

                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        //解析数据
                        BaseArray<BalanceDetailModel> baseObjectModel = JSON.parseObject(result, new TypeReference<BaseArray<BalanceDetailModel>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            int listSize = 0;
                            // The server's total row count, not the size of this page, decides
                            // whether anything is left.
                            int totals = baseObjectModel.getTotal();
                            if (totals > 0) {
                                List<BalanceDetailModel> records = baseObjectModel.getRows();
                                if (records != null) {
                                    listSize = records.size();
                                }
                                totalNum += listSize;
                                // Example with 25 total rows and page size 10: after page 1
                                // totalNum is 10 and hasMore true, after page 2 it is 20, after
                                // page 3 it is 25 and hasMore becomes false.
                                hasMore = totals != totalNum;

                                // Page 1 covers both the first load and a refresh, so old rows are
                                // discarded only then.
                                if (pageNum == 1) {
                                    mBalanceDetailAdapter.replaceAll(records);
                                } else {
                                    mBalanceDetailAdapter.addListData(records);
                                }
                                pageNum++;
                            } else {
                                // A zero total on page 1 clears any old rows; on later pages the
                                // rows already shown are kept.
                                if (pageNum == 1) {
                                    mBalanceDetailAdapter.replaceAll(null);
                                }
                                hasMore = false;
                            }

                            // The status view follows what the adapter holds, so a failed later
                            // page does not hide rows already loaded.
                            if (mBalanceDetailAdapter.getItemCount() == 0) {
                                mEmptyView.showEmpty();
                            } else {
                                mEmptyView.showContent();
                            }
                        } else {
                            // A response whose isCorrect is false clears the list before showing
                            // the error state.
                            mBalanceDetailAdapter.replaceAll(null);
                            mEmptyView.showError();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                        // Stops the pull indicators on network failure too, then shows the error
                        // state over the list.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        mEmptyView.showError();
                    }
                });
    }


    /**
     * Leaves hasMore as it is; the next successful response sets it again.
     */
    private void setBlank() {
        totalNum = 0;
        pageNum = 1;
    }

    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }

}
