/*
 * Shows a paged list of the member's orders, filtered by the status string from the first
 * argument, which is sent to the server as payStatus. When the view is created, the fragment reads
 * the user id, builds the adapter and pull-to-load list, shows the loading state and requests page
 * 1. Each successful response replaces the list (page 1) or appends to it, then advances pageNum.
 * It also adds the received row count to totalNum and compares that with the server total to
 * decide hasMore. Pull-to-refresh and onStop reset the paging counters, and onStop also marks the
 * list to be fetched again on resume. Row and custom clicks open OrderDetailActivity with the
 * chosen order and the status string.
 */
package com.welvavio.wsalliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.OrderDetailActivity;
import com.welvavio.wsalliance.adapter.OrderAdapter;
import com.welvavio.wsalliance.model.OrderModel;
import com.welvavio.wsalliance.pullloadmore.MultipleStatusView;
import com.welvavio.wsalliance.pullloadmore.PullLoadMoreRecyclerView;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.HashMap;
import java.util.List;

public class AfterSalesFragment extends RxFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private PullLoadMoreRecyclerView mPullToLoadView;
    private MultipleStatusView mEmptyView;
    private OrderAdapter mOrderAdapter;

    private Context mContext;
    /**
     * Next page to request, starting at 1; it is advanced only after a correct response whose
     * total is above zero.
     */
    private int pageNum = 1;
    /** Set when a stop resets the paging, cleared by the next fetch; the list is then fetched again on resume. */
    private boolean reloadOnResume;
    /**
     * Rows received since the last reset, compared with the server's total to decide whether more
     * pages remain.
     */
    private int totalNum = 0;
    int pageSize = 10;
    /**
     * Checked by load-more; recomputed from each correct response, and set to false when the
     * server reports a total of zero.
     */
    private boolean hasMore = true;

    /**
     * Read once in initDate; a value of zero or less is treated as logged out by notLoggedIn.
     */
    private int userId;

    public AfterSalesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AfterSalesFragment.
     */
    public static AfterSalesFragment newInstance(String param1, String param2) {
        AfterSalesFragment fragment = new AfterSalesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, and null is then passed to the adapter and sent as
        // payStatus.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: initDate must set userId before getOrderList checks the login state.
        // initView must assign mEmptyView before showLoading is called on it.
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        mContext = getActivity();

        initDate();

        initView(view);

        mEmptyView.showLoading();

        getOrderList(mParam1);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the paging counters so the next request starts at page 1. The adapter contents
        // stay until that response replaces them; without another fetch first, resume makes it.
        setBlank();
        reloadOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fetches after a stop that no request has followed yet; the first resume after
        // creation does not fetch again, because onCreateView already did.
        if (reloadOnResume) getOrderList(mParam1);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initDate() {
        userId = UserUtil.getInstance(mContext).userId();
    }

    private void initView(View view) {

        // The adapter also receives the status string, the same value that filters the request.
        mOrderAdapter = new OrderAdapter(mContext, R.layout.item_order,mParam1);

        mEmptyView = view.findViewById(R.id.mMultipleStatusView);

        mPullToLoadView = view.findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mOrderAdapter);
        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting the counters first makes the response count as page 1, so it replaces
                // the list instead of appending.
                setBlank();
                getOrderList(mParam1);
            }
            @Override
            public void onLoadMore() {
                // When the last response showed that every row is loaded, the load-more state is
                // switched off and the footer finished without a request.
                if (hasMore) {
                    getOrderList(mParam1);
                } else {
                    mPullToLoadView.setIsLoadMore(false);
                    mPullToLoadView.setPullLoadMoreCompleted();
                }
            }
        });

        mOrderAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderModel orderModel = mOrderAdapter.getItem(position);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderModel",orderModel);
                intent.putExtra("statusFragment",mParam1);
                startActivity(intent);
            }
        });

        mOrderAdapter.setOnCustomClickListener(new OrderAdapter.OnCustomClickListener() {
            @Override
            public void onCancelClick(View v, int position) {

            }

            @Override
            public void onCustomClick(View v, int position) {
                OrderModel orderModel = mOrderAdapter.getItem(position);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderModel",orderModel);
                intent.putExtra("statusFragment",mParam1);
                startActivity(intent);
            }
        });
    }

    private void getOrderList(String payStatus) {
        // Cleared before the login check, so a skipped request still stops onResume from trying
        // again until the next onStop.
        reloadOnResume = false;
        // notLoggedIn returns true when logged out. In that case nothing is requested and no status
        // view is changed.
        if (notLoggedIn()) {
            return;
        }
        ComLogs.e(payStatus);
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", userId);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("payStatus", payStatus);

        // bindUntilEvent ends the subscription when the fragment reaches DESTROY. This keeps a
        // late response from touching the views of a destroyed fragment.
        RetrofitUtil.get("https://shop.example/prod-api/shop/order/member/list", map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String resultData) {
                        // The pull indicator is finished first, so it stops even when the body is
                        // empty. An empty body then returns without changing the list or the
                        // status view.
                        mPullToLoadView.setPullLoadMoreCompleted();

                        ComLogs.e(resultData);

                        if (TextUtils.isEmpty(resultData)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<OrderModel> baseArray = JSON.parseObject(resultData, new TypeReference<BaseArray<OrderModel>>() {
                        });
                        if (baseArray.isCorrect()) {
                            int total = baseArray.getTotal();
                            if (total > 0) {
                                List<OrderModel> rows = baseArray.getRows();
                                int length = rows == null ? 0 : rows.size();
                                // Example with a server total of 25 and pageSize 10: page 1 gives
                                // 10 rows (totalNum 10, hasMore true), page 2 gives 20, and page 3
                                // adds 5, making 25. That equals the total, so hasMore becomes
                                // false and the next load-more stops.
                                totalNum += length;
                                if (total == totalNum ) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // The first page replaces whatever the adapter held, including
                                // rows left from before a stop or refresh; later pages are
                                // appended.
                                if (pageNum == 1) {
                                    mOrderAdapter.replaceAll(rows);
                                } else {
                                    mOrderAdapter.addListData(rows);
                                }
                                pageNum++;
                            } else {
                                // A total of zero on the first page empties the list. On a later
                                // page the rows already shown are kept.
                                if (pageNum == 1) {
                                    mOrderAdapter.replaceAll(null);
                                }
                                hasMore = false;
                            }
                            // The empty or content view is chosen from the adapter's actual item
                            // count, so appended pages and earlier rows are both taken into
                            // account.
                            if (mOrderAdapter.getItemCount() == 0) {
                                mEmptyView.showEmpty();
                            } else {
                                mEmptyView.showContent();
                            }
                        } else {
                            // A response that fails isCorrect clears the list whatever page was
                            // requested, then shows the error view.
                            mOrderAdapter.replaceAll(null);
                            mEmptyView.showError();
                        }
                    }

                    @Override
                    public void error(XHException ex) {
                        ComLogs.e(ex.getCode()+" - "+ex.getDisplayMessage()+" - "+ex.getMessage());
                        mPullToLoadView.setPullLoadMoreCompleted();
                        mEmptyView.showError();
                    }
                });
    }

    /**
     * hasMore is not reset here; the next correct response recomputes it.
     */
    private void setBlank() {
        totalNum =0;
        pageNum =1;
    }

    /**
     * 未登录时返回 true
     */
    private boolean notLoggedIn() {
        if (userId <= 0 || TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
            return true;
        } else {
            return false;
        }
    }
}
