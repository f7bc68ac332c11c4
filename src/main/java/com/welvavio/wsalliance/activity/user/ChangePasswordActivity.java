/*
 * Lets a signed-in user change their password from three text fields. onCreate wires the views and
 * then loads the saved AccessTokenModel, whose stored password is decoded when Save is clicked to
 * check the typed old password locally. The click handler runs a fixed chain of checks, and each
 * failing check shows one toast and stops. It then sends phone, new and old password to the server
 * through userEdit. On a success reply, userEdit writes the encoded new password into the saved
 * model, clears the token and opens LoginActivity.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.DESUtil;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Activity mActivity;
    /**
     * Saved token model whose password field holds the current password in DES-encoded form; set
     * by initDate, read on every Save click, and rewritten by userEdit after a successful change.
     */
    private AccessTokenModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mActivity = this;
        initView();
        // Runs after the listeners are attached, but onCreate returns before any click can be
        // delivered, so model is already loaded when the Save handler reads it.
        initDate();
    }

    private void initView() {
        Toolbar cpToolbar = findViewById(R.id.cpToolbar);
        cpToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        oldPassword = findViewById(R.id.et_old_password);
        newPassword = findViewById(R.id.et_new_password);
        confirmPassword = findViewById(R.id.et_confirm_password);

        Button save = findViewById(R.id.save_btn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = TokenHelpers.getInstance().accessToken();
                // Decodes the locally stored password so the typed old password can be checked on
                // the device before any request is sent.
                String oldPw = DESUtil.decode("YOUR_DES_KEY", model.getPassword());//旧密码
                String phone = UserUtil.getInstance(mActivity).getShopMemberBean().getPhone();
                ComLogs.e(phone);

                // If the stored password, the token or the member's phone is empty, the form is
                // not validated at all; the user is sent to LoginActivity and this screen closes.
                if (TextUtils.isEmpty(oldPw) || TextUtils.isEmpty(token) || TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(mActivity, intent);
                    finish();
                    return;
                }
                String oPw = oldPassword.getText().toString().trim();
                String nPw = newPassword.getText().toString().trim();
                String cPw = confirmPassword.getText().toString().trim();


                if (TextUtils.isEmpty(oPw)) {
                    showToast("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(nPw)) {
                    showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(cPw)) {
                    showToast("请输入确认密码");
                    return;
                }

                // Comparing against both the new and the confirm field means typing "abc123" as
                // the old password and also in either other field stops here, before the mismatch
                // check runs.
                if (oPw.equals(nPw) || oPw.equals(cPw)) {
                    showToast("新密码不能与旧密码相同");
                    return;
                }

                if (!nPw.equals(cPw)) {
                    showToast("新密码与确认密码不一致");
                    return;
                }


                // The upper bound is checked before the old password is compared, so a
                // 13-character entry in any field shows this length toast rather than the
                // wrong-password one.
                if (oPw.length() > 12 || nPw.length() > 12 || cPw.length() > 12) {
                    showToast("密码的长度不能超过12位");
                    return;
                }

                // Only after this local match does the minimum-length check run, so a 5-character
                // old password that matches the stored one still gets through to the next check
                // and is rejected there.
                if (!oPw.equals(oldPw)){
                    showToast("输入的旧密码有误,请重新输入");
                    return;
                }

                if (oPw.length() < 6 || nPw.length() < 6 || cPw.length() < 6) {
                    showToast("密码的长度不能少于6位");
                    return;
                }
                // By this point nPw equals cPw, so putting cPw as "password" sends the same value
                // the user typed as the new password.
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", phone);
                params.put("password", cPw);
                params.put("oldPassword", oPw);
                userEdit(params, cPw);
            }
        });
    }

    private void initDate() {
        model = TokenHelpers.getInstance().getAccessTokenModel();
    }

    /**
     * 修改密码
     *
     * @param params params
     */
    private void userEdit(HashMap<String, Object> params, String cPw) {
        // Sends the parameters as a JSON body by PUT; bindUntilEvent disposes the subscription
        // when the activity is destroyed, so neither callback runs after that.
        String json = JSON.toJSONString(params);
        RetrofitUtil.putBody("https://api.example/prod-api/auth/app/change/password", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        // An empty reply is only logged: no toast is shown and the form stays as
                        // it is.
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> rep = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (rep.isCorrect()) {
                            showToast("修改成功,请重新登录");
                            // The new password is encoded with the same key used for decoding on
                            // Save, then saved into the model before the token is deleted, so the
                            // stored password matches the server's on the next login.
                            String password = DESUtil.encode("YOUR_DES_KEY", cPw);
                            model.setPassword(password);
                            TokenHelpers.getInstance().setAccessToken(model);
                            TokenHelpers.getInstance().deleteAccessToken();
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(mActivity, intent);
                            finish();
                        } else {
                            showToast(rep.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException ex) {
                        // Network or server errors are only logged; the user sees no message and
                        // can press Save again.
                        ComLogs.e(ex.getCode() + " - " + ex.getDisplayMessage() + " - " + ex.getMessage());
                    }
                });
    }
}
