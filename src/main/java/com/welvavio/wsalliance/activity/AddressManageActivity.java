/*
 * Lists the user's saved shipping addresses. When opened with enter_type "2", it lets the user
 * pick one and returns it as the result. onCreate reads enter_type, caches the user id and token,
 * builds the list and loads it. It then subscribes to RxBus, so any "addressEdit" message, such as
 * the ones AddressEditActivity posts after an add, edit or delete, triggers a full reload. Each
 * load replaces the adapter contents and also stores the list through UserUtil.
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
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.common.widget.DividerItemDecoration;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.AddressManageAdapter;
import com.welvavio.wsalliance.model.AddressManageModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

/**
 * @description: 收货地址管理
 */
public class AddressManageActivity extends BaseActivity {
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private AddressManageAdapter mAddressManageAdapter;

    private int userId;
    private String accessToken;

    /**
     * "2" turns on pick mode; the value is also handed to the adapter.
     */
    String enter_type = "0";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        mActivity = this;
        if (getIntent().hasExtra("enter_type")){
            enter_type = getIntent().getStringExtra("enter_type");
        }
        initDate();
        initView();
        getAddressList();
        changeAddressRx();
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.amToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComLogs.e(enter_type);
                ComLogs.e(mAddressManageAdapter.getItemCount());
                // In pick mode, back returns RESULT_OK with an empty AddressManageModel
                // rather than a cancel, so the caller always receives a "data" extra.
                if (enter_type.equals("2")){
                    Intent intent = new Intent();
                    intent.putExtra("data", new AddressManageModel());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.amRecyclerView);
        mAddressManageAdapter = new AddressManageAdapter(mActivity, R.layout.item_address_manage, enter_type);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAddressManageAdapter);

        mAddressManageAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In any mode other than "2", an item click does nothing here.
                if (enter_type.equals("2")){
                    Intent intent = new Intent();
                    intent.putExtra("data", mAddressManageAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        findViewById(R.id.tv_address_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the edit screen opens in new-address mode with
                // shop_type "0". Its result is not awaited; the list refresh arrives through the
                // RxBus message instead.
                Intent intent = new Intent(mActivity, AddressEditActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getAddressList() {
        // When not logged in, no request is sent and the list stays empty with no message.
        if (notLoggedIn()) return;

        HashMap<String, Object> params = new HashMap<>();
        String url = "https://api.mall.example/prod-api/shop/address/memberId/" + userId;
        RetrofitUtil.get(url, params)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String object) {
                        ComLogs.e(object);
                        if (TextUtils.isEmpty(object)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseArrayModel<AddressManageModel> baseModel = JSON.parseObject(object, new TypeReference<BaseArrayModel<AddressManageModel>>() {
                        });
                        if (baseModel.isCorrect()) {
                            List<AddressManageModel> addressList = baseModel.getData();
                            // The list is cached in UserUtil before it is shown.
                            UserUtil.getInstance(mActivity).setAddressManage(addressList);
                            // Clearing first makes each reload replace the list instead of
                            // appending a second copy.
                            mAddressManageAdapter.clear();
                            mAddressManageAdapter.addListData(addressList);
                        } else {
                            showToast(baseModel.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    private boolean notLoggedIn() {
        // Same rule as in AddressEditActivity: true for a non-positive id or an empty or null
        // token.
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }

    private void changeAddressRx() {
        // The subscription is disposed on DESTROY, so reloads stop once the activity is gone.
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(ActivityEvent.DESTROY), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus t) throws Exception {
                String id = t.getId();
                String message = t.getMessage();
                ComLogs.e("id: " + id);
                ComLogs.e("msg: " + message);

                // The message text (ADD, EDIT or DELETE) is only logged. Every message with this
                // id causes the same full reload.
                if (id.equals("addressEdit")) {
                    getAddressList();
                }
            }
        }, new Consumer<Throwable>() {
            // Errors from the bus are ignored.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
