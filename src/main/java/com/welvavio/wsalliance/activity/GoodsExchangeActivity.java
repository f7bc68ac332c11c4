/*
 * Shows the whale product list in a two-column staggered grid and opens product detail for a
 * tapped item. onCreate builds the grid, reads the user id and token, and then requests the list
 * once. Guests get no request. Rows from a successful reply are appended to the adapter, while
 * empty or failed replies leave the grid empty with no message.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.WhaleAdapter;
import com.welvavio.wsalliance.model.WhaleModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.StaggeredItemDecoration;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

/**
 * 鲸跟换购
 */

public class GoodsExchangeActivity extends BaseActivity {

    private Activity mActivity;
    private int userId;
    private String accessToken;

    private RecyclerView mRecyclerView;
    private WhaleAdapter mWhaleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_exchange);

        mActivity = this; // 获取Activity引用
        // initView runs first so the adapter exists. initDate only has to run before getWhaleList,
        // which checks the login values.
        initView();

        initDate();

        getWhaleList();
    }

    private void initView() {
        Toolbar mToolbar = findViewById(R.id.exchangeToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.exchangeRecyclerView);
        mWhaleAdapter = new WhaleAdapter(mActivity, R.layout.item_commodity);
        // Two vertical columns where items keep their own heights, so the columns can be uneven.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWhaleAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new StaggeredItemDecoration(mActivity, 5));
        mWhaleAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                // The tapped item's own id becomes the detail screen's id extra.
                intent.putExtra("id", mWhaleAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void getWhaleList() {
        // notLoggedIn() returns true when NOT logged in. In that case the list is never requested and
        // stays empty with no message.
        if (notLoggedIn()) return;
        // Sends no query parameters, so the whole list comes in one call with no paging; the
        // subscription ends on DESTROY.
        RetrofitUtil.get("https://mall.example/prod-api/shop/product/whale/list", new HashMap<String, Object>())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<WhaleModel> baseArray = JSON.parseObject(data, new TypeReference<BaseArray<WhaleModel>>() {
                        });
                        if (baseArray.isCorrect()) {
                            // Only a successful reply with a positive total appends rows; a zero
                            // total or a failed status leaves the grid as it is.
                            if (baseArray.getTotal() > 0) {
                                mWhaleAdapter.addListData(baseArray.getRows());
                            }
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Checks the values captured in initDate rather than reading them again.
     */
    private boolean notLoggedIn() {
        // 是否未登录  true：未登录
        if (userId <= 0 || TextUtils.isEmpty(accessToken)) {
            return true;
        } else {
            return false;
        }
    }
}
