/*
 * Runs the second step shared by SMS login and registration, using the "phone" and "codeType"
 * extras. A codeType of "0", which CodeActivity sends, selects login, and any other value selects
 * registration. On start the page shows the masked number and starts a countdown on the resend
 * label. The resend label asks the matching SMS endpoint for a new code and restarts the countdown
 * only on success. The next button needs a non-empty code and a ticked agreement. It then either
 * logs in, saving the token through TokenHelpers and handing over to UserUtil.getInfo, or verifies
 * the registration code and forwards phone and code to CodeRegisterActivity. The loading dialog is
 * used only by login and lives in a field that closeDialog resets.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.CountDownTimerUtils;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.LoadingDialog;
import com.welvavio.wsalliance.widget.VerCodeInputView;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码验证页面
 */

public class CodeReceiveActivity extends BaseActivity {
    /**
     * Kept so the anonymous listeners and observers, where `this` is the listener, can pass the
     * activity as a Context.
     */
    private Activity mActivity;
    /**
     * Read once in onCreate; every request on this page sends this value.
     */
    private String phoneNumber;
    private TextView tvPhoneCode, tvResendCode;
    private VerCodeInputView codeInputCard;
    /**
     * "0" selects the login flow. It is compared with equals at both the resend branch and the
     * next-step branch.
     */
    private String codeType;
    private CheckBox cbAgreement;
    /**
     * Created lazily by showDialog and set back to null by closeDialog, so each login attempt
     * after a close builds a fresh dialog with its own title.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_receive);
        mActivity = this;
        // Both extras must be read before initView and initDate, because the listeners and the
        // masked-number text depend on them.
        phoneNumber = getIntent().getStringExtra("phone");
        codeType = getIntent().getStringExtra("codeType");
        initView();
        //初始化数据
        initDate();
    }

    private void initView() {
        cbAgreement = findViewById(R.id.cb_agreement);
        tvPhoneCode = findViewById(R.id.tv_phone_code);
        codeInputCard = findViewById(R.id.mCodeEditText);
        codeInputCard.setAutoWidth();
        // The completion callback is empty, so entering the last digit triggers nothing and the
        // user must press the next button.
        codeInputCard.setOnCompleteListener(new VerCodeInputView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
            }
        });

        //标题栏左侧返回键的点击监听
        Toolbar toolbar = findViewById(R.id.crToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //重新发送验证码
        tvResendCode = findViewById(R.id.tv_resend_code);
        tvResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend branch picks the endpoint by codeType. The login resend reads the
                // phoneNumber field directly, while the register resend receives it as an
                // argument; both send the same number.
                if (codeType.equals("0")) {
                    loginCodeAuth();
                } else {
                    registerCodeAuth(phoneNumber);
                }
            }
        });

        //下一步按钮
        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String codeText = codeInputCard.getEditContent();
                if (TextUtils.isEmpty(codeText)) {
                    showToast("请输入验证码");
                } else {
                    if (!cbAgreement.isChecked()) {
                        showToast("请阅读并同意用户协议和隐私政策");
                    } else {
                        // Only the login branch opens the loading dialog. The register branch runs
                        // without one, so none of its callbacks call closeDialog.
                        if (codeType.equals("0")) {
                            showDialog("正在登录中...");
                            codeLogin(phoneNumber, codeText);
                        } else {
                            register(phoneNumber, codeText);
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
     * 倒计时重新获取
     */
    private void initDate() {
        // The number is masked by ApkUtils.shieldPhone before display, and the prefix says the
        // code has been sent to it.
        String shieldPhone = "验证码已发送至" + ApkUtils.shieldPhone(phoneNumber);
        tvPhoneCode.setText(shieldPhone);
        // A new local timer is built on tvResendCode with 60000 and 1000 and started. No reference
        // is kept; each successful resend builds another timer with the same arguments.
        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvResendCode, 60000, 1000);
        mCountDownTimerUtils.start();
    }


    /**
     * 验证码登录
     */
    private void codeLogin(final String phone, String code) {
        //拼装BODY
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("code", code);

        // Posts the JSON body {"phone", "code"} to the login endpoint. The lifecycle binding stops
        // callbacks once the activity reaches DESTROY.
        RetrofitUtil.postBody("https://app.example/auth/app/login", JSON.toJSONString(bodyMap), new HashMap<String, Object>())
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        // An empty reply closes the loading dialog before returning, because this
                        // is the only request on the page that opened one.
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            closeDialog();
                            return;
                        }
                        // The TypeReference keeps BaseObjectModel<AccessTokenModel> at runtime, so
                        // getData returns a typed token model rather than a generic JSON object.
                        BaseObjectModel<AccessTokenModel> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<AccessTokenModel>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            // The stored token is rebuilt from the local phone, an empty string in
                            // the second slot, and only access_token and expires_in from the
                            // response.
                            AccessTokenModel mAccessTokenModel = baseObjectModel.getData();
                            //登录成功，保存
                            TokenHelpers.getInstance().setAccessToken(new AccessTokenModel(phone,
                                    "", mAccessTokenModel.getAccess_token(), mAccessTokenModel.getExpires_in()));
                            // The dialog is not closed here. It is handed, still open, to
                            // UserUtil.getInfo along with the activity, which takes over the rest
                            // of the login.
                            UserUtil.getInstance(mActivity).getInfo(mActivity, loadingDialog);
                        } else {
                            // A refusal closes the dialog and then toasts the server's message.
                            // The entered code stays in place, so the user can correct it and
                            // press next again.
                            closeDialog();
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        // On a transport failure the dialog is closed and the error is only
                        // logged, so the user sees no message.
                        closeDialog();
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 注册下一步
     *
     * @param phone 手机号码
     * @param code  验证码
     */
    private void register(final String phone, final String code) {
        //拼装BODY
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("code", code);

        // Posts phone and code to the register endpoint to check the code. On success both values
        // are passed on as extras for the password step.
        RetrofitUtil.postBody("https://app.example/auth/app/register", JSON.toJSONString(bodyMap), new HashMap<String, Object>())
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            Intent intent = new Intent(mActivity, CodeRegisterActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("code", code);
                            startActivity(mActivity, intent);
                            // Finishing removes this page from the back stack, so pressing back
                            // from the password page skips it.
                            finish();
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged; no toast is shown and the user stays on this
                        // page.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 重新发送登录验证码
     */
    private void loginCodeAuth() {
        //拼装BODY
        Map<String, String> bodyMap = new HashMap<>();
        // Uses the phoneNumber field rather than a parameter, so this request always sends the
        // number this page was opened with.
        bodyMap.put("phone", phoneNumber);

        RetrofitUtil.postBody("https://app.example/auth/app/sms/code/login", JSON.toJSONString(bodyMap), new HashMap<String, Object>())
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<String>>() {
                        });
                        // The countdown restarts only when the server accepts the resend. On
                        // refusal the message is toasted and the label is left as it is.
                        if (baseObjectModel.isCorrect()) {
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvResendCode, 60000, 1000);
                            mCountDownTimerUtils.start();
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 发送验证码
     * 注册接口参数请求（POST）
     *
     * @param phone 手机号码
     */
    private void registerCodeAuth(final String phone) {
        //拼装BODY
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);

        // Requests a registration SMS code for the given phone, using the same flow as
        // loginCodeAuth but a different endpoint.
        RetrofitUtil.postBody("https://app.example/auth/app/sms/code/register", JSON.toJSONString(bodyMap), new HashMap<String, Object>())
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            // Starts a fresh timer on the same label with the same 60000 and 1000
                            // arguments used in initDate.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvResendCode, 60000, 1000);
                            mCountDownTimerUtils.start();
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 初始化loadDialog
     */
    private void showDialog(String title) {
        // Reuses an existing dialog if there is one. The title is applied only at creation, so a
        // second call before closeDialog keeps the first title.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, title);
        }
        loadingDialog.show();
    }

    /**
     * 关闭
     */
    private void closeDialog() {
        // The null check makes closeDialog harmless when no dialog exists or when it is called
        // twice. Clearing the field lets the next showDialog create a new dialog.
        if (loadingDialog != null) {
            loadingDialog.close();
            loadingDialog = null;
        }
    }
}
