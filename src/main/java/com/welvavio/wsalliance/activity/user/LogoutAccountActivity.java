/*
 * Account deletion screen: it takes the current password, then reads bean count and balance from
 * UserUtil and phone and token from TokenHelpers. A confirmation dialog follows, and its warning
 * text depends on whether any bean or balance remains. Confirming sends a PUT with phone and
 * password. On success the stored token is deleted and the app process is ended.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 注销账号页面
 */
public class LogoutAccountActivity extends BaseActivity {
    private Activity mActivity;
    private EditText logoutPassword;
    /**
     * Snapshot refreshed by initDate on every button click; it only decides which warning text the
     * dialog shows.
     */
    private int mWhaleBean;
    private double mBalance;
    private String phone,accessToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account);
        mActivity = this;
        initView();
    }

    private void initView(){
        Toolbar toolbar = findViewById(R.id.laToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoutPassword = findViewById(R.id.et_logout_password);
        findViewById(R.id.btn_logout_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a password of only spaces counts as empty.
                String password = logoutPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)){
                    showToast("请输入密码");
                }else {
                    // Must run before the check below, because it fills mWhaleBean, mBalance and
                    // phone.
                    initDate();//加载数据
                    // Any positive value picks the balance warning; for example, 0 beans with a
                    // balance of 0.5 still shows it. Both branches lead to the same dialog and the
                    // same action; only the text differs.
                    if (mWhaleBean > 0 || mBalance > 0){
                        showAlertDialog("您账户中还有余额或者鲸豆，是否仍要注销？",password);//提示框
                    }else {
                        showAlertDialog("该操作将清空你所有的账号信息，是否仍要注销？",password);
                    }
                }

            }
        });
    }

    private void initDate(){
        mWhaleBean = UserUtil.getInstance(mActivity).getShopMemberBean().getWhaleBean();
        mBalance = UserUtil.getInstance(mActivity).getPartModel().getBalance();
        phone = TokenHelpers.getInstance().phone();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    /**
     * The positive button closes the dialog and starts deletion with the captured password; the
     * negative button only closes it.
     */
    private void showAlertDialog(String msg,String password){
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
        mAlertDialog.setTitle("温馨提示");
        mAlertDialog.setMessage(msg);
        mAlertDialog.setPositiveButton("仍要注销", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                LogoutAccountActivity.this.destruction(password);
            }
        });
        mAlertDialog.setNegativeButton("再想一想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mAlertDialog.create().show();
    }

    /**
     * Sends the phone from the last initDate together with the typed password as a JSON body. The
     * call is bound to the activity lifecycle like the login request.
     */
    private void destruction(String password){
        //注销账号方法
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("password",password);
        String logoutAccountJson = JSON.toJSONString(map);
        RetrofitUtil.putBody("https://api.example/prod-api/auth/app/destruction/member",
                logoutAccountJson)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        // An empty body is only logged, and the user sees no response.
                        if (TextUtils.isEmpty(s)){
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> bo = JSON.parseObject(s,new TypeReference<BaseObjectModel<String>>() {});
                        if (bo.isCorrect()){
                            showToast(bo.getMsg());
                            // The stored token is deleted first, then the app's own process is
                            // ended.
                            TokenHelpers.getInstance().deleteAccessToken();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            finish();
                        }else {
                            // A rejected request, such as a wrong password, shows the server's
                            // message and leaves the account and the screen as they are.
                            showToast(bo.getMsg());
                        }
                    }
                    @Override
                    public void error(XHException e) {
                        // Network failures are only logged.
                        ComLogs.e(e.getCode()+" - "+e.getDisplayMessage() +" - " +e.getMessage());
                    }
                });
    }
}
