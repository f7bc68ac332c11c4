/*
 * Shows the signed-in member's orders of one status, taken from the mParam1 argument, in a
 * pull-to-refresh list loaded ten at a time. getOrderList(status) sends that status with memberId,
 * pageNum and pageSize. Its response handler advances the paging, recomputes hasMore and either
 * replaces or appends adapter rows. Pull-to-refresh and onStop reset the paging through setBlank.
 * The detail-screen result and, only in the fragment whose status equals typeFragment, an
 * "evaluate" bus event fetch again without resetting.
 */
package com.welvavio.wsalliance.fragment.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.trello.rxlifecycle3.components.support.RxFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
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
import java.util.Map;

public class OrderFragment extends RxFragment {
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Context mContext;
    /**
     * pageNum is the 1-based page that the next fetch requests, and totalNum counts rows received
     * since the last reset; only setBlank and a correct response with a positive total change
     * them.
     */
    private int userId , pageNum = 1 ,  totalNum = 0;
    /** Set when a stop resets the paging, cleared by the next fetch; the list is then fetched again on resume. */
    private boolean reloadOnResume;
    int pageSize = 10 ;
    /**
     * onLoadMore fetches only while this is true. setBlank does not touch it; the next correct
     * response recomputes it.
     */
    private boolean  hasMore = true;
    private MultipleStatusView mEmptyView;
    private PullLoadMoreRecyclerView mPullToLoadView;
    private OrderAdapter  mOrderAdapter;
    private ActivityResultLauncher<Intent>  launcher;
    /**
     * The status whose fragment alone registers the "evaluate" listener, and the message text that
     * listener answers to.
     */
    private String  typeFragment = "4";
    public OrderFragment() {
    }

    public static OrderFragment newInstance(String param1, String param2) {
        OrderFragment fragment = new OrderFragment();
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
        // registerForActivityResult has to be called before the fragment is started, so the
        // launcher is created here once per instance.
        initLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View  view  =  inflater.inflate(R.layout.fragment_order, container, false);
        // Set before initDate and initView, which use the context to read the user id and to build
        // the adapter.
        mContext = getActivity();
        initDate();
        initView(view);
        mEmptyView.showLoading();
        getOrderList(mParam1) ;
        // mParam1 must be non-null here. Only the fragment whose status equals typeFragment
        // subscribes to the bus, and that subscription ends at DESTROY_VIEW.
        if(mParam1.equals(typeFragment)){//做注册用
            evaluateRx() ;
        }
        return view ;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, the next fetch (at the latest on resume) requests page 1 and replaces the
        // list.
        setBlank();
        reloadOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles the stop flagged by onStop. If a fetch already ran after the stop,
        // reloadOnResume is false again and no second request is made.
        if (reloadOnResume) getOrderList(mParam1) ;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }
    /**
     * 初始化数据
     */
    private void initDate() {
        UserUtil userUtil = UserUtil.getInstance(mContext) ;
        // A user id of zero or less makes notLoggedIn true, which blocks every fetch.
        userId = userUtil.userId() ;

    }
    /**
     * 初始化相关控件
     */
    private void initView(View view) {
        mOrderAdapter = new OrderAdapter(mContext,R.layout.item_order,mParam1) ;
        mEmptyView = view.findViewById(R.id.mMultipleStatusView);
        mPullToLoadView = view.findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mOrderAdapter);

        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes the fetch request page 1 and replace the rows.
                setBlank();
                getOrderList(mParam1) ;

            }

            @Override
            public void onLoadMore() {
                if(hasMore){
                    getOrderList(mParam1) ;
                }else {
                    // With nothing left, the footer is switched off and the pending load-more
                    // state is closed here, since no response will close it.
                    mPullToLoadView.setIsLoadMore(false);
                    mPullToLoadView.setPullLoadMoreCompleted();
                }

            }
        });

        mOrderAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderModel  orderModel =  mOrderAdapter.getItem(position);
                Intent  intent  =new Intent(mContext, OrderDetailActivity.class) ;
                intent.putExtra("orderModel",orderModel) ;
                // The fragment's own status is sent to the detail screen, and the launcher reloads
                // only when that same value comes back in "data".
                intent.putExtra("statusFragment",mParam1) ;
                launcher.launch(intent) ;
            }
        });
        mOrderAdapter.setOnCustomClickListener(new OrderAdapter.OnCustomClickListener() {
            @Override
            public void onCustomClick(View view, int position) {
                ComLogs.e(position);
                OrderModel  orderModel =  mOrderAdapter.getItem(position);
                Intent  intent  =new Intent(mContext, OrderDetailActivity.class) ;
                intent.putExtra("orderModel",orderModel) ;
                intent.putExtra("statusFragment",mParam1);
                launcher.launch(intent) ;
            }

            // This fragment gives the cancel button no action; the click does nothing.
            @Override
            public void onCancelClick(View view, int position) {

            }
        });
    }

    /**
     * 按状态分页加载订单
     * @param status 订单状态
     */
    private void getOrderList(String status) {
        // Cleared before the login check, so a skipped fetch still keeps onResume from retrying.
        reloadOnResume = false;
        if( notLoggedIn() ){ return; }
        ComLogs.e(status);
        Map<String, Object> params = new HashMap<>() ;
        params.put("memberId",userId) ;
        params.put("pageNum", pageNum) ;
        params.put("pageSize",pageSize) ;
        // Every call passes mParam1, so each fragment only ever lists its own status.
        params.put("status",status) ;

        RetrofitUtil.get("https://shop.example/prod-api/shop/order/member/list",params).compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String body) {
                        // Ends the refresh or load-more indicator before any early return.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        ComLogs.e(body);
                        if ( TextUtils.isEmpty(body) ){
                            ComLogs.e("数据返回空的");
                            return ;
                        }
                        BaseArray<OrderModel>  baseArray = JSON.parseObject(body,new TypeReference<BaseArray<OrderModel>>() {} ) ;
                        //如果结果正确
                        if (baseArray.isCorrect()) {
                            // The server's count of all orders with this status, not the size of
                            // this page.
                            int oderSum = baseArray.getTotal() ;
                            if ( oderSum > 0 ) {//回来的数据
                                List<OrderModel>  orderList = baseArray.getRows() ;
                                int   orderNum = orderList == null ? 0 : orderList.size() ;
                                totalNum += orderNum ;          //共获取了多少数据
                                // With 15 orders and a page size of 10, totalNum becomes 10 (more
                                // to load) and then 15, so the second response sets hasMore to
                                // false.
                                hasMore = oderSum != totalNum ;//如果服务器数据和客户总数不相同，表示还有数据需要加载
                                // Page 1 replaces the rows, which is how a reset discards the old
                                // list; later pages are appended.
                                if ( pageNum  == 1 ){
                                    mOrderAdapter.replaceAll(orderList) ;
                                }else {
                                    mOrderAdapter.addListData(orderList) ;
                                }
                                // pageNum advances only here, so a zero total or an error leaves
                                // the next request on the same page.
                                pageNum ++ ;
                            }else{  //头页都没有数据不显示
                                // Only page 1 clears the list; a zero total on a later page keeps
                                // the rows already shown.
                                if (pageNum  == 1) {
                                    mOrderAdapter.replaceAll(null);
                                }
                                hasMore = false ;
                            }
                            // The status view follows the adapter's row count after the merge.
                            if (mOrderAdapter.getItemCount() == 0) {
                                mEmptyView.showEmpty();
                            }else{
                                mEmptyView.showContent();
                            }
                        }else {
                            // A response not marked correct clears every row, whatever page was
                            // requested.
                            mOrderAdapter.replaceAll(null);
                            mEmptyView.showError();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() +" - "+e.getDisplayMessage() + " - "+e.getMessage());
                        // A request failure keeps the current rows and paging.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        mEmptyView.showError();

                    }
                });
    }
    //刷新数据的变量归零
    private void setBlank() {
        totalNum = 0 ;
        pageNum = 1 ;     //当前在请求第一页数据
    }

    private boolean notLoggedIn() {
        // True when the user id is zero or negative, or when the access token is null or empty.
        return   userId <= 0 ||  TextUtils.isEmpty(TokenHelpers.getInstance().accessToken()) ;
    }
    /**
     * 启动器
     */
    private void  initLauncher(){
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                // When the detail screen returns any result other than OK, nothing changes.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return ;
                }
                String statusNumber = result.getData().getStringExtra("data");
                ComLogs.e(statusNumber);
                if (TextUtils.isEmpty(statusNumber)){
                    return  ;
                }
                
                // Results carrying another status are ignored. If the fragment was stopped while
                // the detail screen was open, onStop has already reset the paging, so this fetch
                // requests page 1.
                if (statusNumber.equals(mParam1)) {
                    getOrderList(mParam1) ;
                }
            }
        });
            
    }
    private void  evaluateRx(){
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                String   id = messageRxBus.getId() ;
                String   msg = messageRxBus.getMessage() ;
                // This listener is registered only when mParam1 equals typeFragment, so testing
                // the message against typeFragment is the same as testing it against mParam1. The
                // fetch does not reset the paging first.
                if (id.equals("evaluate") ) {
                    if (msg.equals(typeFragment)) {
                        getOrderList(mParam1) ;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

    }

}
