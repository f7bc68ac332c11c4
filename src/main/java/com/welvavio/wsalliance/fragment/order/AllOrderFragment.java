/*
 * Shows the signed-in member's orders in a pull-to-refresh list, loaded ten at a time with no
 * status parameter, and lets the user open or cancel an order. getOrderList is the one fetch path.
 * It sends userId, pageNum and pageSize, and its response handler advances pageNum, adds to
 * totalNum, recomputes hasMore and either replaces or appends adapter rows. Pull-to-refresh,
 * onStop, a successful cancel and the bus events for "AllOrderFragment" or "balancePay" first
 * reset the paging through setBlank, so they reload from page 1. onCreate must run before any
 * click, because it registers the launcher that item clicks use.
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
import android.widget.Toast;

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
import java.util.Map;

public class AllOrderFragment extends RxFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Context mContext;

    /**
     * pageNum is the 1-based page that the next fetch requests. totalNum counts rows received
     * since the last reset. Both are reset only by setBlank and advanced only by a correct
     * response whose total is above zero.
     */
    private int userId , pageNum = 1 ,  totalNum = 0;
    /** Set when a stop resets the paging, cleared by the next fetch; the list is then fetched again on resume. */
    private boolean reloadOnResume;
    int pageSize = 10 ;
    /**
     * Whether the server reports rows beyond totalNum. onLoadMore fetches only while this is true.
     * setBlank leaves it untouched, so it changes only when a correct response arrives.
     */
    private boolean  hasMore = true;
    private MultipleStatusView mEmptyView;
    private PullLoadMoreRecyclerView mPullToLoadView;
    private OrderAdapter  mOrderAdapter;
    private ActivityResultLauncher<Intent>  launcher;
    public AllOrderFragment() {}

    public static AllOrderFragment newInstance(String param1, String param2) {
        AllOrderFragment fragment = new AllOrderFragment();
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
        // registerForActivityResult has to be called before the fragment is started. For that
        // reason the launcher is created here, once per fragment instance, and not inside a click
        // handler.
        initLauncher();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View  view  =  inflater.inflate(R.layout.fragment_order, container, false);
        // The context has to be set before initDate and initView, which use it to read the user id
        // and to build the adapter.
        mContext = getActivity();
        initDate();
        initView(view);
        // The loading state stays until the first fetch answers. If notLoggedIn is true, no
        // request is made and nothing replaces it.
        mEmptyView.showLoading();
        getOrderList() ;
        // These three bus listeners are added each time the view is created and end at
        // DESTROY_VIEW, so a recreated view does not leave earlier listeners running.
        registerRxBus() ;
        balancePayRx() ;
        evaluateRx() ;
        return view ;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, the next fetch (at the latest on resume) asks for page 1 and replaces the
        // list instead of appending to it.
        setBlank();
        reloadOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles the stop flagged by onStop. If a fetch already ran after the stop, for instance
        // from an activity result, reloadOnResume is false again and no second request is made.
        if (reloadOnResume) getOrderList() ;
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
        // A user id of zero or less makes notLoggedIn true, which blocks every list fetch.
        userId = userUtil.userId() ;

    }
    /**
     * 初始化相关控件
     */
    private void initView(View view) {
        // The adapter receives mParam1, the same value the "AllOrderFragment" and "evaluate"
        // listeners compare messages against.
        mOrderAdapter = new OrderAdapter(mContext,R.layout.item_order,mParam1) ;
        mEmptyView = view.findViewById(R.id.mMultipleStatusView);
        mPullToLoadView = view.findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mOrderAdapter);

        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes the fetch request page 1 and replace the rows instead of
                // appending them.
                setBlank();
                ComLogs.e("onRefresh");
                getOrderList() ;

            }

            @Override
            public void onLoadMore() {
                ComLogs.e("onLoadMore:"+hasMore);
                if(hasMore){
                    ComLogs.e("onLoadMore");
                    getOrderList() ;
                }else {
                    // With nothing left to load, the footer is switched off and the pending
                    // load-more state is closed here, since no response will arrive to close it.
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
                // The literal "-1" is passed as statusFragment, and the launcher callback reloads
                // only when the detail screen returns that same value in its "data" extra.
                intent.putExtra("statusFragment","-1") ;
                launcher.launch(intent) ;
            }
        });
        mOrderAdapter.setOnCustomClickListener(new OrderAdapter.OnCustomClickListener() {
            @Override
            public void onCancelClick(View view, int position) {//取消订单
                OrderModel  orderModel =  mOrderAdapter.getItem(position);
                // The list is not changed here; cancelOrder reloads it only after the server
                // accepts the cancel.
                cancelOrder(orderModel.getId()) ;
            }

            @Override
            public void onCustomClick(View view, int position) {
                ComLogs.e(position);
                OrderModel  orderModel =  mOrderAdapter.getItem(position);
                Intent  intent  =new Intent(mContext, OrderDetailActivity.class) ;
                intent.putExtra("orderModel",orderModel) ;
                intent.putExtra("statusFragment","-1") ;
                launcher.launch(intent) ;
            }
        });
    }

    private void getOrderList() {
        // Cleared before the login check, so even a skipped fetch stops onResume from trying
        // again.
        reloadOnResume = false;
        // notLoggedIn is true when there is no user id or no access token. In that case nothing is
        // requested and the status view stays as it was.
        if( notLoggedIn() ){ return; }
        Map<String, Object> params = new HashMap<>() ;
        params.put("memberId",userId) ;
        params.put("pageNum", pageNum) ;
        params.put("pageSize",pageSize) ;

        RetrofitUtil.get("https://shop.example/prod-api/shop/order/member/list",params).compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String body) {
                        // Ends the refresh or load-more indicator before any early return, so an
                        // empty body does not leave it running.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        ComLogs.e(body);
                        if ( TextUtils.isEmpty(body) ){
                            ComLogs.e("数据返回空的");
                            return ;
                        }
                        BaseArray<OrderModel>  baseArray = JSON.parseObject(body,new TypeReference<BaseArray<OrderModel>>() {} ) ;
                        //如果结果正确
                        if (baseArray.isCorrect()) {
                            // getTotal is the server's count of all matching orders, not the size
                            // of this page.
                            int oderSum = baseArray.getTotal() ;
                            if ( oderSum > 0 ) {//回来的数据

                                List<OrderModel>  orderList = baseArray.getRows() ;
                                // A null rows list counts as zero rows.
                                int   orderNum = orderList == null ? 0 : orderList.size() ;
                                totalNum += orderNum ;          //共获取了多少数据
                                // With 23 orders and pages of 10, 10 and 3, totalNum becomes 10,
                                // 20 and then 23, so the third response sets hasMore to false.
                                hasMore = oderSum != totalNum ;//如果服务器数据和客户总数不相同，表示还有数据需要加载
                                // Page 1 replaces the rows, which is how a reset through setBlank
                                // discards the old list; later pages are appended.
                                if ( pageNum  == 1 ){
                                    mOrderAdapter.replaceAll(orderList) ;
                                }else {
                                    mOrderAdapter.addListData(orderList) ;
                                }
                                // pageNum advances only here, so a zero total or an error leaves
                                // the next request on the same page.
                                pageNum ++ ;
                            }else{  //头页都没有数据不显示
                                // Only page 1 clears the list. A zero total on a later page keeps
                                // the rows already shown.
                                if (pageNum  == 1) {
                                    mOrderAdapter.replaceAll(null);
                                }
                                hasMore = false ;
                            }
                            // The status view follows the adapter's row count after the merge, not
                            // the size of this response.
                            if (mOrderAdapter.getItemCount() == 0) {
                                mEmptyView.showEmpty();
                            }else{
                                mEmptyView.showContent();
                            }

                        }else {
                            // A response not marked correct clears every row and shows the error
                            // state, whatever page was requested.
                            mOrderAdapter.replaceAll(null);
                            mEmptyView.showError();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() +" - "+e.getDisplayMessage() + " - "+e.getMessage());
                        // A request failure keeps the current rows and paging; only the indicator
                        // and the status view change.
                        mPullToLoadView.setPullLoadMoreCompleted();
                        mEmptyView.showError();

                    }
                });
    }

    private void cancelOrder( int  orderId ) {
        Map<String, Object> params = new HashMap<>() ;
        params.put("memberId",userId) ;
        params.put("id", orderId) ;
        // The cancel request sends memberId and the order id as a JSON body through putBody.
        String paramJson = JSON.toJSONString(params);
        ComLogs.e(paramJson);
        RetrofitUtil.putBody("https://shop.example/prod-api/shop/order/member/cancel",paramJson).compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String body) {
                        ComLogs.e(body);
                        if ( TextUtils.isEmpty(body) ){
                            ComLogs.e("数据返回空的");
                            return ;
                        }
                        BaseObjectModel<String>  baseObjectModel =JSON.parseObject(body, new TypeReference<BaseObjectModel<String>>(){} );
                        if  ( baseObjectModel.isCorrect() ){
                            //取消预约订单状态为 未支付
                            RxBus.get().post(new MessageRxBus("PaymentFragment","0"));
                            setBlank() ;
                            getOrderList();

                        } else {
                            // A rejected cancel only shows the server's message and leaves the
                            // list as it is; a request error is only logged.
                            Toast.makeText(mContext, baseObjectModel.getMsg() ,  Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() +" - "+e.getDisplayMessage() + " - "+e.getMessage());
                    }
                });

    }
        //刷新数据的变量归零
    private void setBlank() {
        totalNum = 0 ;
        pageNum = 1 ;     //当前在请求第一页数据
    }

    private boolean notLoggedIn() {
        // True when the user id is zero or negative, or when the stored access token is null or
        // empty; every list fetch checks it first.
        return   userId <= 0 ||  TextUtils.isEmpty(TokenHelpers.getInstance().accessToken()) ;
    }
    private void  registerRxBus(){

        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                String   id = messageRxBus.getId() ;
                String   msg = messageRxBus.getMessage() ;
                ComLogs.e("id: "+id + " msg: "+msg);
                // Reloads from page 1 only for id "AllOrderFragment" with a message equal to
                // mParam1; other messages are ignored.
                if (id.equals("AllOrderFragment") && msg.equals(mParam1)) {
                    setBlank() ;

                    getOrderList();

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

    }
    private void  balancePayRx(){
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                String   id     = messageRxBus.getId() ;

                ComLogs.e("id: "+id );
                // Any message with id "balancePay" reloads from page 1, whatever its message text.
                if (id.equals("balancePay")) {
                    setBlank() ;
                    ComLogs.e("balancePayRx");
                    getOrderList() ;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });


    }
    /**
     * 启动器注册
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
                // If the fragment was stopped while the detail screen was open, onStop has already
                // reset the paging, so this fetch requests page 1 and replaces the list. It also
                // clears reloadOnResume.
                if (statusNumber.equals("-1")) {
                    getOrderList() ;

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
                // This listener calls getOrderList without setBlank, so the request uses whatever
                // page pageNum currently holds.
                if (id.equals("evaluate") && msg.equals(mParam1)) {
                        getOrderList() ;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

    }

}
