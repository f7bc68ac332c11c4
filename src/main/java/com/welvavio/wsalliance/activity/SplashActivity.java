/*
 * Decides where the app goes at launch. Until the user accepts the reminder dialog, that dialog is
 * shown every time; after that, gotoActivity routes the user. A stored login that is on its first
 * run today logs in again with the saved phone and the decrypted saved password, stores the new
 * token and opens HomeActivity. Any missing credentials, rejection or network error sends the user
 * to LoginActivity. Every route starts the next screen and then finishes this one, while
 * cancelling the dialog only finishes it.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.DESUtil;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.user.LoginActivity;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Persisted flag that becomes true only when the dialog's positive button is tapped.
        boolean kindReminder = MVUtils.getBoolean("kind_reminder", false);
        if (kindReminder) {
            gotoActivity();
        } else {
            showSecurityDialog();
        }
    }

    private void gotoActivity() {
        if (TokenHelpers.getInstance().isLogin()) {
            // On the first run of the day the token is renewed by logging in again. On later runs
            // the stored token is used as is.
            boolean firstRunToday = ApkUtils.isFirstRunToday("date");
            if (firstRunToday) {
                login();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(mActivity, intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(mActivity, intent);
            finish();
        }
    }

    private void login() {
        String phone = TokenHelpers.getInstance().phone();
        String enPassword = TokenHelpers.getInstance().password();
        // Without both saved values there is nothing to log in with, so the login screen opens.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(enPassword)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(mActivity, intent);
            finish();
            return;
        }

        // The saved password is stored encrypted. It is decrypted with DESUtil only for this
        // request body.
        final String password = DESUtil.decode("YOUR_DES_KEY", enPassword);

        final String url = "https://shop.example/auth/app/login";
        HashMap paramsMap = new HashMap();
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        String jsonString = JSON.toJSONString(paramsMap);
        HashMap headerMap = new HashMap();

        RetrofitUtil.postBody(url, jsonString, headerMap)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<AccessTokenModel> model = JSON.parseObject(result, new TypeReference<BaseObjectModel<AccessTokenModel>>() {
                        });
                        if (model.isCorrect()) {
                            AccessTokenModel accessTokenModel = model.getData();

                            // Saves the still-encrypted password together with the new token, so
                            // the next day's login can decrypt it again.
                            TokenHelpers.getInstance().setAccessToken(new AccessTokenModel(phone, enPassword, accessTokenModel.getAccess_token(), accessTokenModel.getExpires_in()));
                            Intent intent = new Intent(mActivity, HomeActivity.class);
                            startActivity(mActivity, intent);
                            finish();
                        } else {
                            // A rejected login shows the server message and falls back to the
                            // login screen.
                            showToast(model.getMsg());
                            startActivity(mActivity, new Intent(mActivity, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                        // Network or parse errors take the same fallback as a rejection.
                        startActivity(mActivity, new Intent(mActivity, LoginActivity.class));
                        finish();
                    }
                });
    }

    private void showSecurityDialog() {
        Dialog securityDialog = new Dialog(SplashActivity.this, R.style.BottomDialog);
        securityDialog.setCancelable(false);
        securityDialog.setCanceledOnTouchOutside(false);
        View dialogView = View.inflate(SplashActivity.this, R.layout.dialog_kind_reminder, null);

        TextView tvKindReminder = dialogView.findViewById(R.id.tv_kind_reminder);
        TextView mCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView mPositive = dialogView.findViewById(R.id.tv_positive);

        SpannableStringBuilder style = new SpannableStringBuilder(tvKindReminder.getText());
        // Characters 76 up to 89, end exclusive, of the layout's reminder text get the accent
        // color and, below, the click span. The range must lie inside that text or setSpan throws.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#C89C3C")), 76, 89, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        tvKindReminder.setMovementMethod(LinkMovementMethod.getInstance());
        //设置文字的单击事件
        style.setSpan(new TextClick(), 76, 89, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvKindReminder.setText(style);
        //设置点击时的高亮颜色
        tvKindReminder.setHighlightColor(Color.parseColor("#00ffffff"));

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores false, so the dialog appears again on the next launch, and the
                // app screen closes.
                MVUtils.put("kind_reminder", false);
                securityDialog.dismiss();
                SplashActivity.this.finish();
            }
        });
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting is persisted, so later launches skip the dialog and route directly.
                MVUtils.put("kind_reminder", true);
                securityDialog.dismiss();
                gotoActivity();
            }
        });
        securityDialog.setContentView(dialogView);
        securityDialog.show();
    }

    /**
     * Opens the privacy policy page in WebViewActivity, passing the title and URL as extras.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("typeName", "隐私政策");
            intent.putExtra("typeUrl", "https://shop.example/privacyPolicy.html");
            startActivity(mActivity, intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the color and skips super, so the default link color and underline are not
            // applied.
            ds.setColor(Color.parseColor("#C89C3C"));
        }
    }
}
