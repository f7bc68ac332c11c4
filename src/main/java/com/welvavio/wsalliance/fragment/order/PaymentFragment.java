/*
 * Shows a paged, pull-to-refresh list of the member's orders, always requested with status 0, and
 * lets the user open an order's detail screen or cancel it. onCreateView wires the views, shows
 * the loading state, requests page one and subscribes to two bus events. Every reload path first
 * calls setBlank so the next response starts again at page one and replaces the adapter contents
 * instead of appending. The paging counters, hasMore and reloadOnResume are shared by the pull
 * listener, the bus consumers, the lifecycle callbacks and the response handler, and each request
 * is disposed when the fragment reaches DESTROY.
 */
package com.welvavio.wsalliance.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.OrderDetailActivity;
import com.welvavio.wsalliance.adapter.OrderAdapter;
import com.welvavio.wsalliance.model.OrderModel;
import com.welvavio.wsalliance.pullloadmore.MultipleStatusView;
import com.welvavio.wsalliance.pullloadmore.PullLoadMoreRecyclerView;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaymentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentFragment extends RxFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Passed to the adapter and the detail screen, and compared with the message of a bus event to
     * decide whether this list reloads.
     */
    private String mParam1;
    private String mParam2;

    private Context mContext;
    private MultipleStatusView mEmptyView;
    private PullLoadMoreRecyclerView mPullToLoadView;
    private OrderAdapter mOrderAdapter;
    /**
     * One-based page to request next; it advances only after a response that reports a positive
     * total, and while it is 1 a response replaces the list instead of appending to it.
     */
    private int pageNum = 1;
    /** Set when a stop resets the paging, cleared by the next fetch; the list is then fetched again on resume. */
    private boolean reloadOnResume;
    /**
     * Count of rows received since the last reset, compared with the server total to derive
     * hasMore.
     */
    private int totalNum = 0;
    private int userId;
    int pageSize = 10;
    /**
     * Starts true so the first load-more is allowed; after that only the response handler changes
     * it.
     */
    private boolean hasMore = true;

    public PaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PaymentFragment.
     */
    public static PaymentFragment newInstance(String param1, String param2) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // Must be set before initDate and initView, which both use the context.
        mContext = getActivity();
        initDate();
        // initView has to run before showLoading and getOrderList, because both use the views it
        // looks up.
        initView(view);
        mEmptyView.showLoading();
        getOrderList();
        // Both bus subscriptions end at DESTROY_VIEW, so a recreated view registers them again
        // exactly once.
        registerRxBus();
        balancePayRx();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets paging so that the fetch on resume asks for page one and replaces the list rather
        // than appending to pages that are out of date.
        setBlank();
        reloadOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so only the fetch started in onCreateView
        // runs; after a stop it triggers a fresh page-one load.
        if (reloadOnResume) getOrderList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initDate() {
        // Read once per view creation; a value of zero or less makes notLoggedIn true, and every
        // fetch then returns without a request.
        userId = UserUtil.getInstance(mContext).userId();
    }

    private void initView(View view) {
        mOrderAdapter = new OrderAdapter(mContext, R.layout.item_order, mParam1);
        mEmptyView = view.findViewById(R.id.mMultipleStatusView);
        mPullToLoadView = view.findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mOrderAdapter);
        //刷新回调
        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page one.
                setBlank();
                getOrderList();
            }


            @Override
            public void onLoadMore() {
                if (hasMore) {
                    getOrderList();
                } else {
                    // When the last response reported no further rows, this turns off load-more
                    // and ends the spinner without a request.
                    mPullToLoadView.setIsLoadMore(false);
                    mPullToLoadView.setPullLoadMoreCompleted();
                }

            }
        });

        mOrderAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                OrderModel orderModel = mOrderAdapter.getItem(position);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderModel", orderModel);
                intent.putExtra("statusFragment", mParam1);
                startActivity(intent);
            }
        });
        mOrderAdapter.setOnCustomClickListener(new OrderAdapter.OnCustomClickListener() {
            @Override
            public void onCancelClick(View v, int position) {
                OrderModel orderModel = mOrderAdapter.getItem(position);
                // Cancels by the server id of the tapped row; on success the list is reloaded from
                // page one.
                cancelOrder(orderModel.getId());
            }

            @Override
            public void onCustomClick(View v, int position) {
                OrderModel orderModel = mOrderAdapter.getItem(position);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderModel", orderModel);
                intent.putExtra("statusFragment", mParam1);
                startActivity(intent);

            }
        });
    }

    private void getOrderList() {
        // Cleared before the login check, so a resume while logged out does not keep trying to
        // fetch on every later resume.
        reloadOnResume = false;
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", userId);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("status", 0);
        // The pageNum sent here is the value before this response increments it.
        RetrofitUtil.get("https://shop.example/prod-api/shop/order/member/list", map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        // Ends the refresh or load-more indicator before any early return, so it
                        // also stops on an empty body.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        ComLogs.e(data);
                        // An empty body leaves the rows, the paging counters and the status view
                        // as they were.
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<OrderModel> baseArray = JSON.parseObject(data, new TypeReference<BaseArray<OrderModel>>() {
                        });
                        if (baseArray.isCorrect()) {
                            int total = baseArray.getTotal();
                            if (total > 0) {
                                List<OrderModel> list = baseArray.getRows();
                                int cnt = 0;
                                if (list != null) {
                                    cnt = list.size();
                                }
                                totalNum += cnt;
                                // For example, with total 23 and pageSize 10, pages 1 to 3 bring
                                // totalNum to 10, 20 and 23, so hasMore stays true after the first
                                // two responses and turns false after the third.
                                hasMore = total != totalNum;
                                if (pageNum == 1) {
                                    mOrderAdapter.replaceAll(list);
                                } else {
                                    mOrderAdapter.addListData(list);
                                }
                                pageNum++;
                            } else {
                                // A zero total on page one clears the list; on a later page the
                                // rows already shown are kept and only further load-more is
                                // stopped.
                                if (pageNum == 1) {
                                    mOrderAdapter.replaceAll(null);
                                }
                                hasMore = false;
                            }
                            // The empty or content state follows the adapter's row count, not the
                            // size of this response.
                            if (mOrderAdapter.getItemCount() == 0) {
                                mEmptyView.showEmpty();
                            } else {
                                mEmptyView.showContent();
                            }
                        } else {
                            //请求有数据 但是code不对
                            mOrderAdapter.replaceAll(null);
                            // A response with an error code empties the list and shows the error
                            // state without changing the paging counters.
                            mEmptyView.showError();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                        // On a network failure pageNum is not advanced, so the next load-more asks
                        // for the same page again.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        mEmptyView.showError();
                    }
                });
    }

    /**
     * Sends memberId and the order id as a JSON body; the fragment reloads its own list only when
     * the server confirms the cancel.
     */
    private void cancelOrder(int id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", userId);
        map.put("id", id);
        String reqBody = JSON.toJSONString(map);
        ComLogs.e(reqBody);

        RetrofitUtil.putBody("https://shop.example/prod-api/shop/order/member/cancel", reqBody)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> baseModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseModel.isCorrect()) {
                            //更新全部的买订单
                            RxBus.get().post(new MessageRxBus("AllOrderFragment", "-1"));
                            setBlank();
                            getOrderList();
                        } else {
                            // Shows the server's message and leaves the list unchanged.
                            Toast.makeText(mContext, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // A failed cancel is only logged; no message is shown and the list is not
                        // reloaded.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Does not touch hasMore; the next response recomputes it.
     */
    private void setBlank() {
        totalNum = 0;
        pageNum = 1;
    }

    /**
     * True when there is no positive user id or no access token; callers then skip the request
     * entirely.
     */
    private boolean notLoggedIn() {
        //判断token有没有过期
        if (userId <= 0 || TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
            // need login
            return true;
        } else {
            return false;
        }
    }

    private void registerRxBus() {
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                String id = messageRxBus.getId();
                String msg = messageRxBus.getMessage();
                ComLogs.e("id: " + id + " msg: " + msg);

                // Reloads from page one only for events addressed to this fragment whose message
                // equals mParam1.
                if (id.equals("PaymentFragment") && msg.equals(mParam1)) {
                    setBlank();
                    getOrderList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void balancePayRx() {
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                String id = messageRxBus.getId();
                ComLogs.e("id: " + id);

                // Any event with this id reloads the list from page one, whatever its message is.
                if (id.equals("balancePay")) {
                    setBlank();
                    ComLogs.e("balancePayRx");
                    getOrderList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

}
