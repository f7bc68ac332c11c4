/*
 * Shows the member's balance and links to the bill history and the top-up screen. The balance
 * first comes from the model cached in UserUtil, so it appears without a network call. When the
 * top-up screen returns OK, the balance is fetched from the server again, shown and written back
 * to the cache. The user id and token are read once in onCreate and decide whether that refresh is
 * attempted.
 */
package com.welvavio.wsalliance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

/**
 * <pre>
 *     desc  : 余额
 * </pre>
 */
public class BalanceActivity extends RxAppCompatActivity {
    /**
     * Used as the Context inside anonymous listeners, where this would refer to the listener.
     */
    private Activity mActivity;
    private TextView tvMyBalance;
    /**
     * Read once in onCreate; a value of zero or less means the refresh request is skipped.
     */
    private int userId;
    private String accessToken;
    /**
     * Set in initLauncher; the top-up click uses it, so it must be registered before the user can
     * tap.
     */
    private ActivityResultLauncher<Intent> launcher;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // 把自身记录下来
        mActivity = this;
        userId = UserUtil.getInstance(this).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
        initView();
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why it runs here in onCreate.
        initLauncher();
    }

    private void initView() {
        tvMyBalance = findViewById(R.id.tv_my_balance);
        Toolbar toolbar = findViewById(R.id.balanceToolbar);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //余额明细
        findViewById(R.id.tv_balance_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BalanceDetailActivity.class);
                startActivity(intent);
            }
        });
        //充值
        findViewById(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RechargeActivity.class);
                launcher.launch(intent);
            }
        });

        // Without a cached model the balance text keeps its layout default until a refresh
        // succeeds.
        PartModel partModel = UserUtil.getInstance(mActivity).getPartModel();
        if (partModel != null) {
            tvMyBalance.setText("¥ " + partModel.getBalance());
        }
    }

    private void initLauncher() {
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A code of -1 is Activity.RESULT_OK; cancelled or failed top-ups leave
                        // the shown balance unchanged.
                        if (result.getResultCode() == -1) {
                            getPartForInfo();
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getPartForInfo() {
        // notLoggedIn() is true when there is no usable user id or token, and then no request is made.
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The member id goes in the path, so the map stays empty; the lifecycle binding stops
        // results arriving after the activity is destroyed.
        RetrofitUtil.get("https://shop.example/prod-api/shop/member/part/" + userId, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(),
                        ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);

                        // An empty body is only logged, so the balance shown before stays in
                        // place.
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        //解析数据
                        BaseObjectModel<PartModel> baseObjectModel = JSON.parseObject(result, new TypeReference<BaseObjectModel<PartModel>>() {
                        });
                        // When isCorrect is false the response is ignored; the screen and the
                        // cache keep their old values.
                        if (baseObjectModel.isCorrect()) {
                            PartModel partModel = baseObjectModel.getData();
                            tvMyBalance.setText("¥ " + partModel.getBalance());
                            // Writing the new model back keeps later reads of UserUtil consistent
                            // with what this screen shows.
                            UserUtil.getInstance(mActivity).setPartModel(partModel);
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged; no message is shown to the user.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }
}
