/*
 * Login screen: it checks the phone, password and agreement box, then posts the credentials as
 * JSON. On success it stores the token through TokenHelpers and hands the open loading dialog to
 * UserUtil.getInfo. Stored credentials fill the fields at start, and a reused instance takes the
 * phone from an incoming intent. The loading dialog field is shared by showDialog, closeDialog and
 * the request callbacks: it is created lazily and cleared to null on close.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.DESUtil;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.LoadingDialog;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private Activity mActivity;
    private EditText etLoginName,etLoginPassword;
    /**
     * Null means no dialog is showing. On a successful login it is passed to UserUtil.getInfo
     * instead of being closed here.
     */
    private LoadingDialog loadingDialog;
    private CheckBox cbLoginAgreement,cbLoginPwdShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        initView();
        // Runs after initView because it writes into the EditText fields that initView finds.
        initDate();
    }

    private void initView(){
        cbLoginAgreement = findViewById(R.id.cb_agreement);
        etLoginName = findViewById(R.id.et_login_name);
        etLoginPassword = findViewById(R.id.et_login_password);
        cbLoginPwdShow = findViewById(R.id.cb_login_pwd_show);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginName = etLoginName.getText().toString();
                String loginPwd = etLoginPassword.getText().toString();
                // Checks run in order: empty account, empty password, then the unchecked agreement
                // box. The first failure shows a toast and returns, so no dialog opens and no
                // request is sent.
                if (TextUtils.isEmpty(loginName)){
                    showToast("账户不能为空");
                    return;
                }
                if (TextUtils.isEmpty(loginPwd)){
                    showToast("密码不能为空");
                    return;
                }
                if (!cbLoginAgreement.isChecked()){
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }
                // The dialog opens before the request, and every failure path in login closes it
                // again.
                showDialog("正在登录中...");
                login(loginName,loginPwd);
            }
        });

        findViewById(R.id.tv_register_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RegisterActivity.class);
                startActivity(mActivity,intent);
            }
        });
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ForgetActivity.class);
                startActivity(mActivity,intent);
            }
        });
        findViewById(R.id.tv_login_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CodeActivity.class);
                startActivity(mActivity,intent);
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The same title and page pair is used by RegisterActivity's agreement link.
                intent.putExtra("typeName", "用户协议");
                intent.putExtra("typeUrl","https://api.example/registrationAgreement.html");
                startActivity(mActivity,intent);
            }
        });
        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("typeName", "隐私政策");
                intent.putExtra("typeUrl","https://api.example/privacyPolicy.html");
                startActivity(mActivity,intent);
            }
        });
        cbLoginPwdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked switches to the visible-password variation. Unchecked restores the text
                // class combined with the password variation, so the characters are masked again.
                if (isChecked){
                    etLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }


    /**
     * Fills the form from the stored token record. An empty phone or an empty decoded password
     * leaves that field untouched.
     */
    private void initDate(){
        TokenHelpers instance = TokenHelpers.getInstance();
        String phone = instance.phone();
        if (!TextUtils.isEmpty(phone)){
            etLoginName.setText(phone);
        }
        // The stored password was DES-encoded by login() with the same key, so the keys here and
        // there must match or the decode will not give back the typed text.
        String decode = DESUtil.decode("YOUR_DES_KEY", instance.password());
        if (!TextUtils.isEmpty(decode)){
            etLoginPassword.setText(decode);
        }
    }
    /**
     * Sends phone and password, parses the reply into BaseObjectModel of AccessTokenModel, and
     * only on isCorrect saves credentials and loads user info.
     */
    private void login(final String phone, final String password){
        Map<String, String> maps = new HashMap<>();
        maps.put("phone",phone);
        maps.put("password",password);
        RetrofitUtil.postBody("https://api.example/auth/app/login",
                JSON.toJSONString(maps),
                new HashMap<String, Object>())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        // An empty body closes the dialog and logs, but shows the user nothing.
                        if (TextUtils.isEmpty(s)){
                            ComLogs.e("数据返回空的");
                            closeDialog();
                            return;
                        }
                        BaseObjectModel<AccessTokenModel> bo = JSON.parseObject(s,new TypeReference<BaseObjectModel<AccessTokenModel>>() {});
                        if (bo.isCorrect()){
                            AccessTokenModel beanObj = bo.getData();
                            // The password is DES-encoded before it is stored alongside the phone,
                            // access token and expiry from the reply.
                            String encode = DESUtil.encode("YOUR_DES_KEY", password);
                            TokenHelpers.getInstance().setAccessToken(new AccessTokenModel(phone,encode,beanObj.getAccess_token(),beanObj.getExpires_in()));
                            ComLogs.e(UserUtil.getInstance(getApplicationContext()).userId());
                            UserUtil.getInstance(mActivity).getInfo(mActivity,loadingDialog);
                        }else {
                            // A server-side rejection closes the dialog and shows the message the
                            // server returned.
                            closeDialog();
                            showToast(bo.getMsg());
                        }
                    }
                    @Override
                    public void error(XHException e) {
                        // A network or HTTP failure only closes the dialog and logs; no toast is
                        // shown.
                        closeDialog();
                        ComLogs.e(e.getCode()+" - "+e.getDisplayMessage() +" - " +e.getMessage());
                    }
                });

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the "phone_register" extra below is
        // read from it and not from the original launch intent.
        setIntent(intent);
        if (getIntent().hasExtra("phone_register")){
            String phone = getIntent().getStringExtra("phone_register");
            if (!TextUtils.isEmpty(phone)){
                etLoginName.setText(phone);
            }
        }
    }
    /**
     * An existing dialog is reused, and msg is only used when it is created, so a second call with
     * other text keeps the first text.
     */
    private void showDialog(String msg) {
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(mActivity,msg);
        }
        loadingDialog.show();
    }
    private void closeDialog() {
        if (loadingDialog != null){
            loadingDialog.close();
            // Clearing the field makes a second close do nothing and makes the next showDialog
            // build a fresh dialog.
            loadingDialog = null;
        }
    }
}
