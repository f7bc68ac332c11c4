/*
 * Builds the personal-center settings screen. It shows the app version and wires each row to a
 * screen or an action. The profile, sign-out and account-cancellation rows are gated behind a
 * login check. onCreate calls initView, which attaches the listeners, before initDate loads the
 * user id and access token into fields; this order works because the listeners only read those
 * fields when tapped. Signing out clears the stored access token through TokenHelpers and closes
 * the screen. The contact row opens a confirmation dialog that hands the number to the system
 * dialer.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.welvavio.common.utils.ApkUtils;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;

/**
 * 个人中心 设置界面
 */
public class SetActivity extends BaseActivity {

    /**
     * 客服电话
     */
    private final String TEL_DATA = "4000000000";

    /**
     * Holds this activity as the Context for the intents, the dialog and the version lookup inside
     * the lambdas.
     */
    private Activity mActivity;

    /**
     * 登录相关
     */
    private int userId;
    /**
     * Set only in initDate and never refreshed on this screen, so together with userId it is a
     * snapshot of the login state when the screen was created.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mActivity = this;
        initView();
        // Runs after initView, which is fine because the click handlers read userId and
        // accessToken only when tapped, and by then initDate has filled them.
        initDate();
    }

    /**
     * init View
     */
    private void initView() {
        TextView tvVersion = findViewById(R.id.tv_version);
        // Prefixes the version name, so a version name of 1.2.0 shows as "V 1.2.0".
        String mVersion = "V " + ApkUtils.getVersionName(mActivity);
        tvVersion.setText(mVersion);
        Toolbar setToolbar = findViewById(R.id.setToolbar);
        setToolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.tv_info).setOnClickListener(v -> {
            // Opens the profile screen only when logged in; otherwise a toast asks the user to
            // sign in first.
            if (notLoggedIn()) {
                showToast("请先登录");
            } else {
                Intent intent = new Intent(mActivity, InfoActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_set_user_agreement).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("typeName", "用户协议");
            intent.putExtra("typeUrl", "https://agreements.example/registrationAgreement.html");
            startActivity(mActivity, intent);
        });
        findViewById(R.id.tv_set_privacy_policy).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("typeName", "隐私政策");
            intent.putExtra("typeUrl", "https://agreements.example/privacyPolicy.html");
            startActivity(mActivity, intent);
        });
        findViewById(R.id.tv_set_logout).setOnClickListener(v -> {
            if (notLoggedIn()) {
                showToast("请先登录");
                return;
            }
            // Clears the stored access token before the toast and finish; this screen's own
            // accessToken and userId fields are not updated, but the activity closes right after.
            TokenHelpers.getInstance().deleteAccessToken();
            showToast("您已成功退出登录");
            finish();
        });
        findViewById(R.id.tv_logout_account).setOnClickListener(v -> {
            if (notLoggedIn()) {
                showToast("请先登录");
                return;
            }
            Intent intent = new Intent(mActivity, LogoutAccountActivity.class);
            startActivity(mActivity, intent);
            // Finishing here removes settings from the back stack, so leaving the cancellation
            // screen does not come back to it.
            finish();
        });
        findViewById(R.id.tv_set_contact_us).setOnClickListener(v -> showNormalDialog());
    }

    /**
     * 选择联系客服
     */
    private void showNormalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("联系客服");
        // The message embeds TEL_DATA, the same number the positive button dials.
        builder.setMessage("是否联系" + TEL_DATA + ",点击确定将要跳转到拨号界面");
        builder.setPositiveButton("确定", (dialog, which) -> {
            // ACTION_DIAL only pre-fills the dialer with the tel: URI and the user still places
            // the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + TEL_DATA);
            intent.setData(data);
            startActivity(intent);
            dialog.cancel();
        });
        builder.setNegativeButton("关闭", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * init data
     */
    private void initDate() {
        // Reads the saved user id and token; notLoggedIn treats either a non-positive id or an
        // empty token as signed out.
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    /**
     * return 当前是否未登录
     */
    private boolean notLoggedIn() {
        // Both values must be present: userId 0 with any token, or userId 15 with a null or empty
        // token, both count as not logged in.
        return (userId <= 0 || TextUtils.isEmpty(accessToken));
    }

}
