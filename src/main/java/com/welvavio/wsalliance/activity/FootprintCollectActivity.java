/*
 * Lists the member's browsed products or, when launched with a non-zero flag_favorite extra, only
 * the favorited ones, and opens product detail when a row is tapped. onCreate captures the user
 * id, token and name, reads the flag, builds the list and title, and then sends one request to the
 * favorites endpoint. Both modes use that single response: footprint mode shows every row, and
 * favorites mode keeps only the rows whose own favorite flag equals 1. The flag has to be read
 * before initView because the toolbar title is chosen from it.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.FootprintCollectAdapter;
import com.welvavio.wsalliance.model.FavoritesBrowseModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心 ->
 * 我的足迹
 * 我的收藏
 */

public class FootprintCollectActivity extends BaseActivity {

    private Activity mActivity;
    private int userId;
    /**
     * Token captured once in initDate; notLoggedIn checks this copy, not a fresh read.
     */
    private String accessToken;
    private String userName;

    private TextView tvToolbarName;

    private RecyclerView mRecyclerView;
    private FootprintCollectAdapter mFootprintCollectAdapter;

    /**
     * 0 selects footprint mode. Any other value selects favorites mode, which changes both the
     * title and the row filter.
     */
    private int flagFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);

        mActivity = this; // 获取Activity引用
        // Must run before getFavoritesList, which needs userId and accessToken.
        initDate();
        flagFavorite = getIntent().getIntExtra("flag_favorite", 0);
        ComLogs.e("收藏 : " + flagFavorite);
        initView();

        getFavoritesList();
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
        userName = UserUtil.getInstance(mActivity).userName();
    }

    private void initView() {
        tvToolbarName = findViewById(R.id.toolbar_name);

        Toolbar mToolbar = findViewById(R.id.footprintToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rvFootprint);
        mFootprintCollectAdapter = new FootprintCollectAdapter(mActivity, R.layout.item_footprint_collect);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mFootprintCollectAdapter);
        mFootprintCollectAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the row's product id, not the row's own id, as the detail screen's id
                // extra.
                FavoritesBrowseModel favoritesBrowseModel = mFootprintCollectAdapter.getItem(position);
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("id", favoritesBrowseModel.getProductId());
                startActivity(intent);
            }
        });

        tvToolbarName.setText(flagFavorite == 0 ? "我的足迹" : "我的收藏");
    }

    private void getFavoritesList() {
        // notLoggedIn() returns true when NOT logged in. In that case no request is sent and the list
        // stays empty with no message.
        if (notLoggedIn()) return;
        Map<String, Object> paramsMap = new HashMap<>();
        String url = "https://mall.example/prod-api/shop/favorites/all/" + userId;
        RetrofitUtil.get(url, paramsMap)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseArray<FavoritesBrowseModel> baseArray = JSON.parseObject(data, new TypeReference<BaseArray<FavoritesBrowseModel>>() {
                            });
                            if (baseArray.isCorrect()) {
                                List<FavoritesBrowseModel> item = baseArray.getRows();
                                // All rows come back in one reply with no paging, and an empty
                                // list leaves the adapter unchanged.
                                if (item.size() > 0) {
                                    if (flagFavorite == 0) {
                                        mFootprintCollectAdapter.addListData(item);
                                    } else {
                                        // Favorites mode keeps only rows flagged 1. Example: rows
                                        // flagged 1, 0, 1 append two items. A filtered list that
                                        // ends up empty is still passed to the adapter.
                                        List<FavoritesBrowseModel> itemBrowse = new ArrayList<>();
                                        for (int i = 0; i < item.size(); i++) {
                                            if (item.get(i).getFlagFavorite() == 1) {
                                                itemBrowse.add(item.get(i));
                                            }
                                        }
                                        mFootprintCollectAdapter.addListData(itemBrowse);
                                    }
                                }
                            } else {
                                // A failed status shows the server's message as a toast.
                                showToast(baseArray.getMsg());
                            }

                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged, with no message to the user.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Uses the values captured in initDate, so a login made after onCreate is not seen until the
     * activity is created again.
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
