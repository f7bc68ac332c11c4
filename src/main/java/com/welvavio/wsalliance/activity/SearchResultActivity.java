/*
 * Shows products matching the keyword from the "searchType" extra in a two-column staggered grid.
 * onCreate reads the access token and builds the views. It then puts the keyword in the header and
 * sends one GET request. Rows from a successful, non-empty reply replace the adapter contents.
 * Tapping a row opens GoodsDetailActivity with that row's id, and tapping the back arrow or the
 * header keyword closes the screen.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.SearchResultAdapter;
import com.welvavio.wsalliance.model.SearchResultModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.widget.StaggeredItemDecoration;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

public class SearchResultActivity extends BaseActivity {

    //Activity实例
    private Activity mActivity;

    private TextView tvSearchResultKeyWords;
    private RecyclerView mRecyclerView;
    // 保存列表数据
    private SearchResultAdapter mSearchResultAdapter;
    /**
     * Read once in onCreate; searchProducts only checks that it is non-empty and does not put it
     * into the request map.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Same extra key that SearchActivity writes the keyword under.
        String keyWords = getIntent().getStringExtra("searchType");
        mActivity = this;
        accessToken = TokenHelpers.getInstance().accessToken();
        initView();

        tvSearchResultKeyWords.setText(keyWords);
        // Runs after initView, because the reply handler fills mSearchResultAdapter.
        searchProducts(keyWords);
    }

    private void initView() {
        findViewById(R.id.iv_left_arrow_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSearchResultKeyWords = findViewById(R.id.tv_search_result_key_words);
        // Tapping the keyword closes this screen and goes back to the search screen, where the
        // query can be changed.
        tvSearchResultKeyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rvSearchResult);
        mSearchResultAdapter = new SearchResultAdapter(mActivity, R.layout.item_commodity);
        // Two vertical columns; items of different heights stack independently.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setAdapter(mSearchResultAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new StaggeredItemDecoration(mActivity, 5));
        mSearchResultAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("id", mSearchResultAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    private void searchProducts(String productName) {
        // With no token, only a toast is shown and no request is sent, so the grid stays empty.
        if (TextUtils.isEmpty(accessToken)) {
            showToast("请先登录后再查询!");
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The keyword is sent as the productName query parameter.
        paramsMap.put("productName", productName);
        String url = "https://shop.example/prod-api/shop/product/productData";
        RetrofitUtil.get(url, paramsMap)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            // Parses the reply into BaseArray wrapping SearchResultModel rows.
                            BaseArray<SearchResultModel> searchResultModelArray = JSON.parseObject(response, new TypeReference<BaseArray<SearchResultModel>>() {});
                            // Rows are shown only when isCorrect is true and getTotal is above
                            // zero; any other reply leaves the grid unchanged.
                            if (searchResultModelArray.isCorrect()) {
                                if (searchResultModelArray.getTotal() > 0) {
                                    mSearchResultAdapter.replaceAll(searchResultModelArray.getRows());
                                }
                            }
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged; the user sees no message and the grid stays as
                        // it was.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

}
