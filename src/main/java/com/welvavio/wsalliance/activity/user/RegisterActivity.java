/*
 * Registration entry screen: it checks the phone number and the agreement box, then asks the
 * server to send a registration SMS code. On success it opens CodeReceiveActivity with the phone
 * and code type "1", then closes itself. It also links to the login screen and to the agreement
 * and privacy pages.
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
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private Activity mActivity;
    private CheckBox cbRegisterAgreement;
    private EditText registerPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mActivity = this;
        initView();
    }

    private void initView(){
        cbRegisterAgreement = findViewById(R.id.cb_agreement);
        registerPhone = findViewById(R.id.et_register_phone);
        Toolbar toolbar = findViewById(R.id.rToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the login screen with a "type" extra of "0".
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("type", "0");
                startActivity(mActivity,intent);
            }
        });
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input, a number HtmlUtils.isPhone rejects, then an
                // unchecked agreement. Only input that passes all three reaches codeAuth.
                String rPhone = registerPhone.getText().toString().trim();
                if (TextUtils.isEmpty(rPhone)){
                    showToast("请输入手机号码");
                }else if (!HtmlUtils.isPhone(rPhone)){
                    showToast("输入的手机号是无效的");
                }else if (!cbRegisterAgreement.isChecked()){
                    showToast("请阅读并同意用户协议和隐私政策");
                }else {
                    codeAuth(rPhone);
                }
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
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
    }

    /**
     * Posts the phone as JSON with an empty map as the third argument, the same call shape as
     * login. The reply is parsed into BaseObjectModel of String, and isCorrect decides whether to
     * move on.
     */
    private void codeAuth(String rPhone){
        Map<String,String> maps = new HashMap<>();
        maps.put("phone",rPhone);
        RetrofitUtil.postBody("https://api.example/auth/app/sms/code/register",JSON.toJSONString(maps),new HashMap<String, Object>())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        // An empty body is only logged; the user stays on this screen with no
                        // message.
                        if (TextUtils.isEmpty(s)){
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> bo = JSON.parseObject(s,new TypeReference<BaseObjectModel<String>>() {});
                        if (bo.isCorrect()){
                            // Code type "1" marks a registration flow for the code screen.
                            // finish() removes this screen, so going back from the code screen
                            // does not return here.
                            Intent intent = new Intent(mActivity, CodeReceiveActivity.class);
                            intent.putExtra("phone",rPhone);
                            intent.putExtra("codeType", "1");
                            startActivity(mActivity,intent);
                            finish();
                        }else {
                            // A rejected request shows the server's message, and the user stays
                            // here to correct the number.
                            showToast(bo.getMsg());
                        }
                    }
                    @Override
                    public void error(XHException e) {
                        // Network failures are only logged, with no toast.
                        ComLogs.e(e.getCode()+" - "+e.getDisplayMessage() +" - " +e.getMessage());
                    }
                });
    }
}
