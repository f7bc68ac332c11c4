/*
 * Shows a seven-day sign-in reward grid and lets a logged-in user sign in once a day. onCreate
 * reads the user id and token, builds the views, then requests the reward rules. The rules
 * callback starts the request for the user's last sign record, and that callback needs
 * signModelList already filled. getSign derives whaleNum, positionSign, consecutiveDays and
 * isSignToday from that record, and the button, putSign, setSign and alertDialog all read those
 * shared fields. A successful putSign refreshes the member's part info, shows the reward just
 * earned and marks one more day on the grid.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.SignDateAdapter;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.model.RulesModel;
import com.welvavio.wsalliance.model.SignDateModel;
import com.welvavio.wsalliance.model.SignModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignDateActivity extends BaseActivity {

    /**
     * This activity, used as the Context for the adapter, the layout manager, dialogs and
     * UserUtil.
     */
    private Activity mActivity;

    /**
     * Filled by initDate; notLoggedIn treats a value of 0 or less as not logged in.
     */
    private int userId;
    private String accessToken;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private AlertDialog alertDialog;

    private TextView tvSignIn;
    private RecyclerView mRecyclerView;
    private SignDateAdapter mSignDateAdapter;

    /**
     * Seven entries, where index i is day i+1 of the cycle. It stays null until a rules response
     * succeeds, and getSign ignores its result while it is null or empty.
     */
    private List<SignModel> signModelList;

    /**
     * Reward amount from the last sign record, used only to find positionSign.
     */
    private int whaleNum = 0;
    /**
     * Index of the last signed day's reward, or -1 when there is no running streak. Next-reward
     * lookups use (positionSign + 1) % size, so -1 picks day 1.
     */
    private int positionSign = -1;
    /**
     * Streak length reported by the server; setSign marks this many leading days.
     */
    private int consecutiveDays = 0;
    /**
     * True only when the last sign record is dated today; it decides between the toast and
     * putSign.
     */
    private boolean isSignToday = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_date);
        mActivity = this;

        // Must run before getRules, because every request first checks these fields through
        // notLoggedIn.
        initDate();
        initView();
        getRules();
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void initView() {

        tvSignIn = findViewById(R.id.tv_sign);
        // setOnClickListener makes the view clickable, so the setClickable(false) below has to
        // come after it to take effect.
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComLogs.e("----------------onClick---------------");
                if (isSignToday) {
                    showToast("您今天已经签到过了");
                } else {
                    putSign();
                }
            }
        });
        findViewById(R.id.tv_whale_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog();
            }
        });

        // Stays unclickable until getSign sets clickability from isSignToday.
        tvSignIn.setClickable(false);
        Toolbar mToolbar = findViewById(R.id.sdToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.sdRecyclerView);
        mSignDateAdapter = new SignDateAdapter(mActivity, R.layout.item_sign_date);
        // Seven columns place the seven days in a single row.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 7);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mSignDateAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every cell gets 5 pixels of spacing on all four sides.
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 5;
                outRect.top = 5;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        // Item clicks are deliberately given an empty handler.
        mSignDateAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    //获取规则
    private void getRules() {
        // When logged out nothing is requested, so getSign and the grid never load either.
        if (notLoggedIn()) return;
        final String url = "https://shop.example/prod-api/shop/rules/app/1";
        HashMap map = new HashMap();

        RetrofitUtil.get(url, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        // Called before this response is checked, so the sign request runs even if
                        // the rules are empty or rejected. In that case getSign's guard drops its
                        // result because signModelList was never filled.
                        getSign();

                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<RulesModel> model = JSON.parseObject(result, new TypeReference<BaseObjectModel<RulesModel>>() {
                        });
                        if (model.isCorrect()) {
                            RulesModel rulesModel = model.getData();
                            initSignList(rulesModel);
                        } else {
                            showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    //获取签到信息
    private void getSign() {
        if (notLoggedIn()) return;
        final String url = "https://shop.example/prod-api/shop/sign/app/" + userId;
        HashMap map = new HashMap();

        RetrofitUtil.get(url, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        // Without the rules there is no reward to show.
                        if (signModelList == null || signModelList.isEmpty()) return;
                        BaseObjectModel<SignDateModel> model = JSON.parseObject(result, new TypeReference<BaseObjectModel<SignDateModel>>() {
                        });
                        // java.time.LocalDate needs API 26 or higher. Below that, or on a rejected
                        // response, only a toast with the server message and SDK level is shown.
                        if (model.isCorrect() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            SignDateModel signDateModel = model.getData();
                            if (signDateModel != null) {
                                whaleNum = signDateModel.getWhaleNum();
                                // Keeps the text before the first space of createTime.
                                // LocalDate.parse needs it in ISO year-month-day form, otherwise
                                // it throws.
                                String signDate = signDateModel.getCreateTime().split(" ")[0];
                                LocalDate signLDT = LocalDate.parse(signDate);
                                ComLogs.e(signLDT);

                                LocalDate nowLDT = LocalDate.now();
                                ComLogs.e(nowLDT);

                                // Whole days from the last sign to today. 0 means already signed
                                // today and 1 means yesterday, so the streak continues. A value of
                                // 2 or more breaks the streak and resets the state below.
                                long days = signLDT.until(nowLDT, ChronoUnit.DAYS);
                                ComLogs.e(days);

                                if (days < 2) {
                                    // Finds the first day whose reward equals the last reward. If
                                    // two days share an amount, the earlier index wins. If nothing
                                    // matches, positionSign keeps its previous value.
                                    for (int i = 0; i < signModelList.size(); i++) {
                                        SignModel signModel = signModelList.get(i);
                                        if (signModel.getWhaleNum() == whaleNum) {
                                            positionSign = i;
                                            break;
                                        }
                                    }
                                    consecutiveDays = signDateModel.getConsecutiveDays();
                                    isSignToday = days == 0;
                                } else {
                                    consecutiveDays = 0;
                                    positionSign = -1;
                                    isSignToday = false;
                                }
                            } else {
                                consecutiveDays = 0;
                                positionSign = -1;
                                isSignToday = false;
                            }
                            ComLogs.e("是否签到: " + isSignToday);
                            tvSignIn.setClickable(!isSignToday);
                            // Shows the next reward. For example, positionSign 6 gives (6+1)%7 =
                            // 0, wrapping back to day 1, and -1 gives index 0. The label says
                            // today or tomorrow depending on isSignToday.
                            tvSignIn.setText((isSignToday ? "明日" : "今日") + "签到领取" + signModelList.get((positionSign + 1) % signModelList.size()).getWhaleNum() + "鲸币");
                            // Does nothing for a streak of zero, so a broken streak leaves the
                            // grid unmarked.
                            setSign(consecutiveDays);
                        } else {
                            showToast(model.getMsg() + " 当前系统版本: " + Build.VERSION.SDK_INT);
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    //提交签到信息
    private void putSign() {
        if (notLoggedIn()) return;
        final String url = "https://shop.example/prod-api/shop/sign";
        HashMap map = new HashMap();
        // The request body is a JSON object holding only memberId.
        map.put("memberId", userId);

        RetrofitUtil.postBody(url, JSON.toJSONString(map))
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel model = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (model.isCorrect()) {
                            // Runs before any state changes. alertDialog still sees the old
                            // positionSign, so its +1 index is the reward that was just earned.
                            getPartForInfo();
                            alertDialog();
                            // Two steps ahead of the old positionSign is the day after the one
                            // just signed. For example, 5 gives index 0 and -1 gives index 1.
                            tvSignIn.setText("明日签到领取" + (signModelList.get((positionSign + 2) % signModelList.size())).getWhaleNum() + "鲸豆");
                            tvSignIn.setEnabled(false);
                            // Marks one more day on the grid without changing the consecutiveDays
                            // field.
                            setSign(consecutiveDays + 1);
                        } else {
                            showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Logged out means a non-positive userId or an empty access token.
     */
    private boolean notLoggedIn() {
        if (userId <= 0 || TextUtils.isEmpty(accessToken)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces signModelList with one SignModel per day, holding the day number, the reward as a
     * number and as text, and an unsigned flag, then hands it to the adapter via addListData.
     */
    private void initSignList(RulesModel rule) {
        signModelList = new ArrayList<>();

        SignModel signModel1 = new SignModel(1, rule.getOne(), rule.getOne() + "", false);
        signModelList.add(signModel1);
        SignModel signModel2 = new SignModel(2, rule.getTwo(), rule.getTwo() + "", false);
        signModelList.add(signModel2);
        SignModel signModel3 = new SignModel(3, rule.getThree(), rule.getThree() + "", false);
        signModelList.add(signModel3);
        SignModel signModel4 = new SignModel(4, rule.getFour(), rule.getFour() + "", false);
        signModelList.add(signModel4);
        SignModel signModel5 = new SignModel(5, rule.getFive(), rule.getFive() + "", false);
        signModelList.add(signModel5);
        SignModel signModel6 = new SignModel(6, rule.getSix(), rule.getSix() + "", false);
        signModelList.add(signModel6);
        SignModel signModel7 = new SignModel(7, rule.getSeven(), rule.getSeven() + "", false);
        signModelList.add(signModel7);
        mSignDateAdapter.addListData(signModelList);
    }

    /**
     * Marks the first `days` entries as signed, for example 3 marks indexes 0 to 2. Values of 0 or
     * less return before refreshing. Values above 7 match no case, so nothing is marked but the
     * grid still refreshes. Flags are only ever set, never cleared.
     */
    private void setSign(int days) {
        if (days <= 0) {
            return;
        }
        switch (days) {
            case 1:
                signModelList.get(0).setSign(true);
                break;
            case 2:
                signModelList.get(0).setSign(true);
                signModelList.get(1).setSign(true);
                break;
            case 3:
                signModelList.get(0).setSign(true);
                signModelList.get(1).setSign(true);
                signModelList.get(2).setSign(true);
                break;
            case 4:
                signModelList.get(0).setSign(true);
                signModelList.get(1).setSign(true);
                signModelList.get(2).setSign(true);
                signModelList.get(3).setSign(true);
                break;
            case 5:
                signModelList.get(0).setSign(true);
                signModelList.get(1).setSign(true);
                signModelList.get(2).setSign(true);
                signModelList.get(3).setSign(true);
                signModelList.get(4).setSign(true);
                break;
            case 6:
                signModelList.get(0).setSign(true);
                signModelList.get(1).setSign(true);
                signModelList.get(2).setSign(true);
                signModelList.get(3).setSign(true);
                signModelList.get(4).setSign(true);
                signModelList.get(5).setSign(true);
                break;
            case 7:
                signModelList.get(0).setSign(true);
                signModelList.get(1).setSign(true);
                signModelList.get(2).setSign(true);
                signModelList.get(3).setSign(true);
                signModelList.get(4).setSign(true);
                signModelList.get(5).setSign(true);
                signModelList.get(6).setSign(true);
                break;
        }
        mSignDateAdapter.notifyDataSetChanged();
    }

    /**
     * Not cancelable by back or by an outside touch, so the positive text is the only way to close
     * it.
     */
    private void ruleDialog() {
        Dialog dialog = new Dialog(SignDateActivity.this, R.style.BottomDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = View.inflate(SignDateActivity.this, R.layout.dialog_rule, null);
        TextView tvContent = dialogView.findViewById(R.id.tv_rule_content);
        tvContent.setText(SignDateActivity.this.getString(R.string.rule_content));
        TextView tvPositive = dialogView.findViewById(R.id.tv_rule_positive);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void alertDialog() {
        // Reward for the day after the old positionSign, which is the one putSign just earned.
        int mSignMoney = signModelList.get((positionSign + 1) % signModelList.size()).getWhaleNum();
        alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle("签到成功")
                .setMessage("获得 " + mSignMoney + " 鲸豆")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        // Colored after show(), because AlertDialog.getButton returns null until the dialog has
        // been created.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red));
    }


    /**
     * Reloads the member's part data after signing in and stores it in UserUtil. Rejected
     * responses are dropped silently and errors are only logged.
     */
    private void getPartForInfo() {
        if (notLoggedIn()) return;
        final String url = "https://shop.example/prod-api/shop/member/part/" + userId;
        HashMap map = new HashMap();

        RetrofitUtil.get(url, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<PartModel> model = JSON.parseObject(result, new TypeReference<BaseObjectModel<PartModel>>() {
                        });
                        if (!model.isCorrect()) {
                            return;
                        }
                        PartModel mPartModel = model.getData();

                        UserUtil.getInstance(mActivity).setPartModel(mPartModel);
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

}
