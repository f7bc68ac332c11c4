/*
 * Lists the member's verification orders. onCreate loads the user id and access token, sets up a
 * vertical RecyclerView with dividers, then fetches orders with status "1". Rows from the response
 * are appended to WriteOffAdapter. Tapping a row opens WriteOffDetailsActivity with that
 * OrderModel passed under the "dataWriteOff" extra. There is no refresh, empty or error view, and
 * failures are only logged.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.widget.DividerItemDecoration;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.WriteOffAdapter;
import com.welvavio.wsalliance.model.OrderModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.List;

/** 核销列表 **/
public class WriteOffActivity extends BaseActivity {
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private WriteOffAdapter mWriteOffAdapter;
    private int userId;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off);
        mActivity = this;
        initDate();
        initView();
        // Only status "1" is requested here. initDate and initView must come first, because the
        // call reads the credentials and fills the adapter.
        getOrderList("1");
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.woToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.woRecyclerView);
        mWriteOffAdapter = new WriteOffAdapter(mActivity, R.layout.item_write_off);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mWriteOffAdapter);
        mWriteOffAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, WriteOffDetailsActivity.class);
                // The order is passed whole under dataWriteOff. WriteOffDetailsActivity checks for
                // that key to choose its data source and reads it back as a Parcelable.
                intent.putExtra("dataWriteOff", mWriteOffAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches one fixed page: page 1 with 10 rows for this member and status. There is no paging,
     * so orders past the tenth are not requested. Nothing is sent while notLoggedIn() returns true.
     */
    private void getOrderList(String status) {
        // Without credentials the method returns silently, leaving the list empty with no message.
        if (notLoggedIn()) return;
        ComLogs.e(status);
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId",userId);
        map.put("pageNum",1);
        map.put("pageSize",10);
        map.put("status", status);

        RetrofitUtil.get("https://shop.example/prod-api/shop/order/member/list", map)
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(),ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        // An empty body is logged and ignored, and the adapter keeps what it
                        // already has.
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<OrderModel> orderModel = JSON.parseObject(result, new TypeReference<BaseArray<OrderModel>>(){});
                        if (orderModel.isCorrect()){
                            int total = orderModel.getTotal();
                            // addListData appends, so each call adds to the rows already shown. A
                            // zero total or an isCorrect failure adds nothing.
                            if (total > 0){
                                List<OrderModel> lists = orderModel.getRows();
                                mWriteOffAdapter.addListData(lists);
                            }

                        }

                    }

                    @Override
                    public void error(XHException error) {
                        // Errors are only logged, and the user sees the list unchanged.
                        ComLogs.e(error.getCode() + " - " + error.getDisplayMessage() + " - " + error.getMessage());
                    }
                });
    }

    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }
}
