/*
 * Collects a phone number, checks it on the device, and asks the server to send an SMS login code.
 * On success it hands the number to CodeReceiveActivity with codeType "0" and closes itself. The
 * send button runs three checks in order: the number is non-empty, HtmlUtils.isPhone accepts it,
 * and the agreement box is ticked. Only the first failing check is toasted, and the request goes
 * out only when all three pass. The other listeners finish the page, open LoginActivity with type
 * "0", or open WebViewActivity on the agreement or privacy page.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 手机验证码登录页面
 */

public class CodeActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous click listeners and the observer, where `this` means
     * the listener itself, can still pass the activity as a Context.
     */
    private Activity mActivity;
    private EditText codePhone;
    private CheckBox cbCodeAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        // Must be assigned before initView, because every listener built there reads it.
        mActivity = this;
        initView();
    }

    private void initView() {
        cbCodeAgreement = findViewById(R.id.cb_agreement);
        codePhone = findViewById(R.id.et_code_phone);
        //标题栏左侧返回键的点击监听
        Toolbar toolbar = findViewById(R.id.cToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //跳转账号登录页面
        findViewById(R.id.tv_code_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("type", "0");
                startActivity(mActivity, intent);
            }
        });

        //获取验证码
        findViewById(R.id.code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces becomes "" and gets the empty-number
                // toast rather than the invalid-format toast. A number typed with surrounding
                // spaces is validated and sent without them.
                String phone = codePhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                } else {
                    if (!HtmlUtils.isPhone(phone)) {
                        showToast("输入的手机号是无效的");
                    } else {
                        if (!cbCodeAgreement.isChecked()) {
                            showToast("请阅读并同意用户协议和隐私政策");
                        } else {
                            codeAuth(phone);
                        }
                    }
                }

            }
        });

        //注册协议点击监听
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("typeName", "用户协议");
                intent.putExtra("typeUrl", "https://app.example/registrationAgreement.html");
                startActivity(mActivity, intent);
            }
        });

        //隐私政策点击监听
        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("typeName", "隐私政策");
                intent.putExtra("typeUrl", "https://app.example/privacyPolicy.html");
                startActivity(mActivity, intent);
            }
        });
    }


    /**
     * 发送验证码
     * 登录验证码接口参数请求（POST）
     *
     * @param phone 手机号码
     */
    private void codeAuth(final String phone) {
        //拼装BODY
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);

        // Posts the JSON body {"phone": ...}. bindUntilEvent(DESTROY) ends the subscription when
        // this activity is destroyed, so next and error never run against a destroyed page.
        RetrofitUtil.postBody("https://app.example/auth/app/sms/code/login", JSON.toJSONString(bodyMap), new HashMap<String, Object>())
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        // The raw response is logged before the empty check. An empty reply
                        // therefore leaves only these two log lines, with no toast and no
                        // navigation, and the user stays on this page.
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        // The anonymous TypeReference subclass keeps the generic type
                        // BaseObjectModel<String> past erasure so fastjson can build it. Only
                        // isCorrect and getMsg are used here; the data part is ignored.
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            Intent intent = new Intent(mActivity, CodeReceiveActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("codeType", "0");
                            startActivity(mActivity, intent);
                            // Finishing after starting the next page removes this page from the
                            // back stack, so pressing back on the code page does not return here.
                            finish();
                        } else {
                            // A refusal from the server is shown to the user with the server's own
                            // message, and the form keeps its input so the user can retry.
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        // Network or transport failures are only logged, so the user sees no
                        // message.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }
}
