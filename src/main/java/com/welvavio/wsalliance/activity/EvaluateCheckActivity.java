/*
 * Shows a product's evaluations in a vertical list, with the signed-in member's own evaluation
 * placed first when there is one. onCreate reads the user id and the productId extra, builds the
 * list, and picks a loading path. A guest fetches only the product's list. A member fetches the
 * own evaluation first, and that request's callback then fetches the product's list. The own
 * evaluation is kept in mEvaluateCheckModel, and the second request uses it to drop the duplicate
 * entry, so the two requests must run in that order.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.EvaluateCheckAdapter;
import com.welvavio.wsalliance.model.EvaluateCheckModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.LoadingDialog;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 评论查看
 */

public class EvaluateCheckActivity extends BaseActivity {

    private Activity mActivity;
    private int userId;
    /**
     * Product id taken from the launching intent; 0 means no product was given, and nothing is
     * then loaded.
     */
    private int productId = 0;
    private LoadingDialog loadingDialog;

    private EvaluateCheckAdapter mEvaluateCheckAdapter;
    /**
     * The member's own evaluation once loaded. It stays null for guests and when that request
     * gives nothing, and the product-list callback checks it to decide whether to filter.
     */
    private EvaluateCheckModel mEvaluateCheckModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_check);

        mActivity = this;
        userId = UserUtil.getInstance(this).userId();
        productId = getIntent().getIntExtra("productId", 0);

        initView();
        // initView runs before this return, so the toolbar back arrow still works when no product
        // id was passed; the list then stays empty.
        if (productId == 0) return;

        // notLoggedIn() returns true when the user is NOT logged in, so this branch loads only the
        // product's public evaluations.
        if (notLoggedIn()) {
            getEvaluateApp(productId);
        } else {
            // Logged-in path: the member's own evaluation is loaded first, and the product list is
            // chained from its callback.
            getEvaluateApp();
        }
    }

    /**
     * Wires the back arrow to finish and attaches the adapter with a linear layout. It must run
     * before any request so the adapter exists when callbacks add items.
     */
    private void initView() {
        Toolbar mToolbar = findViewById(R.id.ecToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_evaluate_check);
        mEvaluateCheckAdapter = new EvaluateCheckAdapter(mActivity, R.layout.layout_evaluate_check);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mEvaluateCheckAdapter);
    }

    /**
     * Fetches the member's own evaluation, using the productId and userId fields in the path and
     * an empty query map.
     */
    private void getEvaluateApp() {
        Map<String, Object> paramsMap = new HashMap<>();
        String url = "https://mall.example/prod-api/shop/evaluate/app/member/evaluate/" + productId + "/" + userId;
        // Binding to DESTROY ends the subscription when the activity is destroyed, so later
        // callbacks do not reach a finished screen.
        RetrofitUtil.get(url, paramsMap)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        // An empty body returns here without ever loading the product list, unlike
                        // the failure paths below.
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<EvaluateCheckModel> baseObjectModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<EvaluateCheckModel>>() {
                        });
                        // The public list is loaded after this call whether or not the member has
                        // an own evaluation, and also when this call fails.
                        if (baseObjectModel.isCorrect()) {
                            // Stored before the product request starts so its callback can filter
                            // this entry out; it is also added as the first list item.
                            mEvaluateCheckModel = baseObjectModel.getData();
                            mEvaluateCheckAdapter.addItem(mEvaluateCheckModel);
                        }
                        getEvaluateApp(productId);
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                        getEvaluateApp(productId);
                    }
                });
    }

    /**
     * The parameter shadows the field of the same name. Rows are appended after whatever the
     * adapter already holds, so the own evaluation stays on top.
     */
    private void getEvaluateApp(int productId) {
        Map<String, Object> paramsMap = new HashMap<>();
        String url = "https://mall.example/prod-api/shop/evaluate/app/product/evaluate/" + productId;
        RetrofitUtil.get(url, paramsMap)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<EvaluateCheckModel> baseArray = JSON.parseObject(data, new TypeReference<BaseArray<EvaluateCheckModel>>() {
                        });
                        if (baseArray.isCorrect()) {
                            // A successful reply whose total is 0 shows a no-evaluation toast and
                            // leaves the list untouched; a failed status does nothing at all.
                            if (baseArray.getTotal() > 0) {
                                List<EvaluateCheckModel> item = baseArray.getRows();
                                if (mEvaluateCheckModel == null) {
                                    mEvaluateCheckAdapter.addListData(item);
                                } else {
                                    // Removes, through the iterator so the list can change while
                                    // it is walked, any row with the same id as the own evaluation
                                    // already shown. Example: own id 7 and row ids 5, 7, 9 leave 5
                                    // and 9 to be appended.
                                    for (Iterator<EvaluateCheckModel> it = item.iterator(); it.hasNext(); ) {
                                        EvaluateCheckModel checkModel = it.next();
                                        if (mEvaluateCheckModel.getId() == checkModel.getId()) {
                                            it.remove();
                                        }
                                    }
                                    // If the own evaluation was the only row, nothing is appended.
                                    if (item.size() > 0) mEvaluateCheckAdapter.addListData(item);
                                }
                            } else {
                                showToast("暂无评论");
                            }
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged; rows already shown stay in place.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Counts as a guest when the stored user id is not positive or the token is empty. The token
     * is read again on each call rather than cached.
     */
    private boolean notLoggedIn() {
        // 是否未登录  true：未登录
        if (userId <= 0 || TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the dialog once and reuses it, so the tag only takes effect when a new dialog is
     * created.
     */
    private void showDialog(String tag) {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(mActivity, tag);
        loadingDialog.show();
    }

    /**
     * Dropping the reference makes the next showDialog build a new dialog with its own tag.
     */
    private void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.close();
            loadingDialog = null;
        }
    }

}
