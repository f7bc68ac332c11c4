/*
 * Changes the account's phone number in two stages, using the Save button's own text as the stage
 * marker. In the first stage an SMS code is requested for the old number from the intent, and
 * submitting it with "下一步" calls the unbind endpoint. On success that hides the old-number
 * section, shows the new-number section and renames the button "修改". In the second stage a code is
 * requested for a new number, and submitting calls the update endpoint. On success the saved token
 * model gets the new phone and the number is returned to the caller as RESULT_OK with the extra
 * "data". Every request is JSON, bound to the DESTROY event, and its failures are only logged.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.CountDownTimerUtils;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

/**
 * 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity {

    private Activity mActivity;
    /**
     * Read once in onCreate from UserUtil and sent as "id" with both the unbind and the update
     * request.
     */
    private int userId;
    private String accessToken;
    /**
     * Container of the old-number step; hidden, together with rlNews being shown, only after the
     * unbind request succeeds.
     */
    private RelativeLayout rlOld;
    private RelativeLayout rlNews;
    private TextView tvOldPhone;
    private EditText etUnbindCode;
    private TextView tvObtainCode;
    private Button btnNextModify;
    private EditText etPhoneNew;
    private EditText etBindCodeNew;
    private TextView tvObtainCodeNew;
    /**
     * Number passed in through the "userPhone" extra; shown masked, sent for the unbind code and
     * unbind request, and compared against the new number to reject reuse.
     */
    private String mOldPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        mOldPhone = getIntent().getStringExtra("userPhone");
        mActivity = this;
        accessToken = TokenHelpers.getInstance().accessToken();
        userId = UserUtil.getInstance(mActivity).userId();
        initView();
        setData();
    }

    private void initView() {
        Toolbar cpToolbar = findViewById(R.id.cPhoneToolbar);
        cpToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlOld = findViewById(R.id.rl_old);
        rlNews = findViewById(R.id.rl_news);
        tvOldPhone = findViewById(R.id.tv_old_phone);
        etUnbindCode = findViewById(R.id.et_unbind_code);
        tvObtainCode = findViewById(R.id.tv_obtain_code);
        btnNextModify = findViewById(R.id.btn_next_modify);
        etPhoneNew = findViewById(R.id.et_phone_new);
        etBindCodeNew = findViewById(R.id.et_bind_code_new);
        tvObtainCodeNew = findViewById(R.id.tv_obtain_code_new);
        // Requests the SMS code for the old number directly; it takes no input, because the number
        // comes from the intent.
        tvObtainCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindPhoneCode();
            }
        });
        tvObtainCodeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new number is checked here for emptiness, format and difference from the old
                // one before a code is sent to it.
                String phoneNew = etPhoneNew.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNew)) {
                    showToast("请输入新手机号码");
                    return;
                }
                if (!HtmlUtils.isPhone(phoneNew)) {
                    showToast("输入的手机号是无效的");
                    return;
                }
                if (mOldPhone.equals(phoneNew)) {
                    showToast("输入的新手机号码不能与旧手机号码相同");
                    return;
                }
                updatePhoneCode(phoneNew);
            }
        });
        btnNextModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label decides which step runs: "下一步" until unbindPhone succeeds and
                // changes it to "修改", so after that any click goes to the update branch.
                String msg = btnNextModify.getText().toString().trim();
                if (msg.equals("下一步")) {
                    String code = etUnbindCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        return;
                    }

                    unbindPhone(code);
                } else {

                    String code = etBindCodeNew.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        return;
                    }
                    // The new-number checks are repeated at submit time because the field can be
                    // edited after a code was requested for a different value.
                    String phoneNew = etPhoneNew.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNew)) {
                        showToast("请输入新手机号码");
                        return;
                    }
                    if (!HtmlUtils.isPhone(phoneNew)) {
                        showToast("输入的手机号是无效的");
                        return;
                    }

                    if (mOldPhone.equals(phoneNew)) {
                        showToast("输入的新手机号码不能与旧手机号码相同");
                        return;
                    }
                    updatePhone(phoneNew, code);
                }

            }
        });
    }

    private void setData() {
        // ApkUtils.shieldPhone gives the masked form of the old number for display; the unmasked
        // value stays in mOldPhone for the requests.
        tvOldPhone.setText(ApkUtils.shieldPhone(mOldPhone));
    }

    //旧手机获取短信
    private void unbindPhoneCode() {
        // Sends only the old number by POST; on a success reply the code label gets a countdown so
        // it is not requested again at once.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", mOldPhone);
        String json = JSON.toJSONString(params);
        RetrofitUtil.postBody("https://api.example/auth/app/sms/code/unbind", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> rep = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });

                        if (rep.isCorrect()) {
                            // CountDownTimerUtils gets the code label, a 60,000 ms total and a
                            // 1,000 ms tick, so the countdown lasts 60 seconds in 60 one-second
                            // steps.
                            new CountDownTimerUtils(tvObtainCode, 60000L, 1000L).start();
                        } else {
                            showToast(rep.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException ex) {
                        ComLogs.e(ex.getCode() + " - " + ex.getDisplayMessage() + " - " + ex.getMessage());
                    }
                });
    }

    //旧手机解绑
    private void unbindPhone(String code) {
        // Submits the old number, the code the user typed and the user id by PUT; only a success
        // reply moves the screen to the new-number step.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", mOldPhone);
        params.put("code", code);
        params.put("id", userId);
        String json = JSON.toJSONString(params);
        RetrofitUtil.putBody("https://api.example/auth/app/unbind/phone", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> rep = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });

                        // Switching sections and relabelling the button together is what moves the
                        // button's click handler into its second branch.
                        if (rep.isCorrect()) {
                            rlNews.setVisibility(View.VISIBLE);
                            rlOld.setVisibility(View.GONE);
                            btnNextModify.setText("修改");
                        } else {
                            showToast(rep.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException ex) {
                        ComLogs.e(ex.getCode() + " - " + ex.getDisplayMessage() + " - " + ex.getMessage());
                    }
                });
    }

    //更新手机号码获取短信接口
    private void updatePhoneCode(String phone) {
        // Same shape as unbindPhoneCode, but sends the new number and starts the countdown on the
        // new-number code label.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        String json = JSON.toJSONString(params);
        RetrofitUtil.postBody("https://api.example/auth/app/sms/code/update", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> rep = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });

                        if (rep.isCorrect()) {
                            new CountDownTimerUtils(tvObtainCodeNew, 60000L, 1000L).start();
                        } else {
                            showToast(rep.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException ex) {
                        ComLogs.e(ex.getCode() + " - " + ex.getDisplayMessage() + " - " + ex.getMessage());
                    }
                });
    }

    //绑定新手机号码
    private void updatePhone(String phoneNew, String code) {
        // Submits the new number, its code and the user id by PUT; the new number is written
        // locally only after the server reports success.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNew);
        params.put("code", code);
        params.put("id", userId);
        String json = JSON.toJSONString(params);
        RetrofitUtil.putBody("https://api.example/auth/app/update/phone", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> rep = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });

                        if (rep.isCorrect()) {
                            showToast(rep.getMsg());
                            // The saved token model is reloaded, given the new phone and saved
                            // again, so later reads of the model return the new number.
                            AccessTokenModel model = TokenHelpers.getInstance().getAccessTokenModel();
                            model.setPhone(phoneNew);
                            TokenHelpers.getInstance().setAccessToken(model);

                            // The caller receives the new number under "data" with RESULT_OK; a
                            // back press or toolbar close returns without this result.
                            Intent intent = new Intent();
                            intent.putExtra("data", phoneNew);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(rep.getMsg());
                        }
                    }

                    // Failed requests are only logged, so the screen stays on its current step and
                    // the user can submit again.
                    @Override
                    public void error(XHException ex) {
                        ComLogs.e(ex.getCode() + " - " + ex.getDisplayMessage() + " - " + ex.getMessage());
                    }
                });
    }

}
