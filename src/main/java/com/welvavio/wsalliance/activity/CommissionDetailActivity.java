/*
 * Shows a sharer's commission page: the online commission total, a paged settlement list with
 * pull-to-refresh and load-more, and the binding or unbinding of Alipay and WeChat payout
 * accounts. onCreate reads the user id and token once, then starts the accounts, total and list
 * requests independently, and each request is tied to the activity's DESTROY event. The bound
 * state of both accounts lives in the AccountsInfoModel kept by TokenHelpers. getAccounts fills
 * it, the two binding labels read it when clicked, and setAccountsInfo rewrites it after each bind
 * or unbind. A WeChat bind is confirmed only when an RxBus message arrives.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.OpenAuthTask;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.CommissionDetailAdapter;
import com.welvavio.wsalliance.model.AccountsInfoModel;
import com.welvavio.wsalliance.model.CommissionModel;
import com.welvavio.wsalliance.pullloadmore.MultipleStatusView;
import com.welvavio.wsalliance.pullloadmore.PullLoadMoreRecyclerView;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.Constant;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionDetailActivity extends BaseActivity {
    private CommissionDetailAdapter mCommissionDetailAdapter;

    private TextView tvProfit;
    private TextView tvAlipayBinding;
    private TextView tvWeChatBinding;
    private PullLoadMoreRecyclerView mPullToLoadView;
    private MultipleStatusView mEmptyView;

    /**
     * Holds this activity and serves as the Context for the user lookup, the dialogs and the
     * WeChat API.
     */
    private Activity mActivity;

    /**
     * userId and accessToken are read once in initDate and are not refreshed while the screen is
     * open.
     */
    private int userId;
    private String accessToken;
    /**
     * One-based number of the next settlement page to request. It advances only after a response
     * with a positive total, and setBlank resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Running count of rows received since the last reset, compared with the server total to
     * decide hasMore.
     */
    private int totalNum = 0;
    int pageSize = 10;
    private boolean hasMore = true;
    /**
     * Replaced on every showPaymentMethod call, so its buttons always cancel the most recently
     * opened dialog.
     */
    Dialog bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        mActivity = this;
        // This must run first, because every request below checks userId and accessToken through
        // notLoggedIn.
        initDate();
        initView();
        // The status view stays in loading until a list response switches it to content, empty or
        // error.
        mEmptyView.showLoading();
        getAccounts();
        getSettlementTotal();
        getSettlementList();
        // Registered during creation so that a WeChat bind result arriving later, while the
        // activity is alive, can still update the label.
        bindingWXRx();
    }

    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    /**
     * Looks up the views and wires the click and pull listeners. It must run before the requests,
     * because their callbacks write to these views.
     */
    private void initView() {

        findViewById(R.id.tv_profit_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statementProfit();
            }
        });

        Toolbar toolbar = findViewById(R.id.commissionToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvProfit = findViewById(R.id.tv_profit);
        tvAlipayBinding = findViewById(R.id.tv_alipay_binding);
        tvAlipayBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status comes from the cached model that getAccounts stores and
                // setAccountsInfo rewrites. Type "0" selects the Alipay branches of
                // showPaymentMethod.
                AccountsInfoModel mAccountsInfoModel = TokenHelpers.getInstance().getAccountsInfoModel();
                showPaymentMethod(mAccountsInfoModel.getZfb_Status(), "0");
            }
        });

        tvWeChatBinding = findViewById(R.id.tv_we_chat_binding);
        tvWeChatBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" selects the WeChat branches; showPaymentMethod treats any value other
                // than "0" as WeChat.
                AccountsInfoModel mAccountsInfoModel = TokenHelpers.getInstance().getAccountsInfoModel();
                showPaymentMethod(mAccountsInfoModel.getWx_Status(), "1");
            }
        });


        mCommissionDetailAdapter = new CommissionDetailAdapter(mActivity, R.layout.item_whale_detail);

        mEmptyView = findViewById(R.id.mMultipleStatusView);
        mPullToLoadView = findViewById(R.id.mPullLoadMoreRecyclerView);
        mPullToLoadView.setLinearLayout();
        mPullToLoadView.setAdapter(mCommissionDetailAdapter);
        mPullToLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next response replace the adapter contents instead
                // of appending to them.
                setBlank();
                getSettlementList();
            }

            @Override
            public void onLoadMore() {
                ComLogs.e("onLoadMore:" + hasMore);
                // When hasMore is false, no request is made and the load-more indicator is just
                // closed.
                if (hasMore) {
                    getSettlementList();
                } else {
                    mPullToLoadView.setIsLoadMore(false);
                    mPullToLoadView.setPullLoadMoreCompleted();
                }
            }
        });
    }

    /**
     * Requests page pageNum of settlements with size pageSize for this user, then replaces or
     * appends the rows and updates hasMore and the status view.
     */
    private void getSettlementList() {
        // notLoggedIn returns true when there is no user id or token. In that case no request is made
        // and the loading view stays up.
        if (notLoggedIn()) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("sharerMemberId", userId);

        String url = "https://shop.example/prod-api/shop/commission/app/settlement/list";
        RetrofitUtil.get(url, params).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                // Completed before parsing, so the pull indicator stops even when the body is
                // empty.
                mPullToLoadView.setPullLoadMoreCompleted();
                ComLogs.e(data);
                // An empty body returns without touching the status view or the paging state.
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseArray<CommissionModel> commissionModelBaseArray = JSON.parseObject(data, new TypeReference<BaseArray<CommissionModel>>() {
                });
                if (commissionModelBaseArray.isCorrect()) {
                    int total = commissionModelBaseArray.getTotal();
                    if (total > 0) {
                        List<CommissionModel> rows = commissionModelBaseArray.getRows();
                        // A null rows list counts as zero rows, so totalNum and the comparison
                        // below stay valid.
                        int rowsSize = (rows == null) ? 0 : rows.size();
                        totalNum += rowsSize;
                        // With total 25 and pageSize 10, pages return 10, 10 and 5 rows. totalNum
                        // becomes 10, then 20, then 25, and hasMore turns false only when it
                        // equals 25.
                        hasMore = (total == totalNum) ? false : true;
                        // Page 1 replaces the list, so a refresh drops the old rows; later pages
                        // append.
                        if (pageNum == 1) {
                            mCommissionDetailAdapter.replaceAll(rows);
                        } else {
                            mCommissionDetailAdapter.addListData(rows);
                        }
                        // Incremented only in this branch, so a response with total 0 leaves
                        // pageNum unchanged.
                        pageNum++;
                    } else {
                        // A zero total on the first page clears the list. On a later page the rows
                        // already shown are kept.
                        if (pageNum == 1) mCommissionDetailAdapter.replaceAll(null);
                        hasMore = false;
                    }
                    // Empty or content is chosen from the adapter's whole item count, not from
                    // this page alone.
                    if (mCommissionDetailAdapter.getItemCount() == 0) {
                        mEmptyView.showEmpty();
                    } else {
                        mEmptyView.showContent();
                    }
                } else {
                    // A response that is not correct clears every row shown, even when it came
                    // from a later page.
                    mCommissionDetailAdapter.replaceAll(null);
                    mEmptyView.showError();
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                mPullToLoadView.setPullLoadMoreCompleted();
                mEmptyView.showError();
            }
        });
    }

    /**
     * hasMore is not changed here; the next successful list response recomputes it.
     */
    private void setBlank() {
        totalNum = 0;
        pageNum = 1;
    }

    /**
     * True when the stored user id is zero or negative, or the token is null or empty.
     */
    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }

    /**
     * Fetches the commission totals for this user and puts the online total into tvProfit. Empty,
     * incorrect and failed responses leave the label as it was.
     */
    private void getSettlementTotal() {
        if (notLoggedIn()) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("sharerMemberId", userId);

        String url = "https://shop.example/prod-api/shop/commission/app/settlement/total";
        RetrofitUtil.get(url, params).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                ComLogs.e(data);
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseObjectModel<TotalCommissionBean> totalCommissionBeanBaseObjectModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<TotalCommissionBean>>() {
                });
                if (totalCommissionBeanBaseObjectModel.isCorrect()) {
                    // Concatenating with an empty string uses Java's double formatting, so 12 is
                    // shown as "12.0".
                    tvProfit.setText("" + totalCommissionBeanBaseObjectModel.getData().getTotalCommissionOnline());
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * The user id goes into the URL path, so the parameter map is left empty.
     */
    private void getAccounts() {
        if (notLoggedIn()) return;

        HashMap<String, Object> params = new HashMap<>();

        String url = "https://shop.example/prod-api/shop/accounts/app/bank/info/" + userId;
        RetrofitUtil.get(url, params).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                ComLogs.e(data);
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseObjectModel<AccountsInfoModel> accountsInfoModelBaseObjectModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<AccountsInfoModel>>() {
                });
                if (accountsInfoModelBaseObjectModel.isCorrect()) {
                    AccountsInfoModel mAccountsInfoModel = accountsInfoModelBaseObjectModel.getData();
                    // Cached before the labels change, so the binding click handlers read the same
                    // state the labels show.
                    TokenHelpers.getInstance().setAccountsInfoModel(mAccountsInfoModel);
                    // Only a status of exactly 1 counts as bound; any other value shows the
                    // unbound text in colour c_f56c6c.
                    if (mAccountsInfoModel.getWx_Status() == 1) {
                        tvWeChatBinding.setText("已经绑定微信");
                        tvWeChatBinding.setTextColor(getResources().getColor(R.color.c_67c23a));
                    } else {
                        tvWeChatBinding.setText("绑定微信");
                        tvWeChatBinding.setTextColor(getResources().getColor(R.color.c_f56c6c));
                    }

                    if (mAccountsInfoModel.getZfb_Status() == 1) {
                        tvAlipayBinding.setText("已绑定支付宝");
                        tvAlipayBinding.setTextColor(getResources().getColor(R.color.c_67c23a));
                    } else {
                        tvAlipayBinding.setText("绑定支付宝");
                        tvAlipayBinding.setTextColor(getResources().getColor(R.color.c_f56c6c));
                    }
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * Starts Alipay account authorisation. The resulting auth_code is passed to bindAlipay to bind
     * the account on the server.
     */
    public void openAuthScheme() {
        Map<String, String> params = new HashMap<>();

        // Constant.APPID is filled into the authorisation URL, which reaches the SDK under the
        // "url" key.
        String authInfo = String.format("https://authweb.alipay.com/auth?app_id=%s&auth_type=PURE_OAUTH_SDK&scope=auth_user&state=init", Constant.APPID);

        ComLogs.e(authInfo);
        params.put("url", authInfo);

        // A weak reference keeps the SDK callback from holding the activity. If the activity has
        // been collected, the result is dropped.
        final WeakReference<Context> ctxRef = new WeakReference<Context>(this);

        OpenAuthTask task = new OpenAuthTask(this);
        task.execute(
                "mrsjtwsalliancealipay",
                OpenAuthTask.BizType.AccountAuth,
                params,
                new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String resultMsg, Bundle data) {
                        if (ctxRef.get() == null) {
                            return;
                        }

                        // auth_code is read and sent to bindAlipay whatever resultCode says, and
                        // the value may be null.
                        String resultInfo = (String) data.get("auth_code");
                        ComLogs.e(resultInfo);
                        ComLogs.e(String.format("结果码: %s\n" +
                                        "结果信息: %s\n" +
                                        "结果数据: %s",
                                resultCode, resultMsg, bundleToString(data)));

                        bindAlipay(resultInfo);
                    }
                },
                true);
    }

    /**
     * Formats each key of a Bundle as "key=>value" on its own line for logging. A null bundle
     * gives the text "null".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Posts authCode and memberId as a JSON body. On success it marks Alipay as bound in both the
     * label and the cached model. The server message is toasted whether or not the call succeeded.
     */
    private void bindAlipay(String authCode) {
        if (userId <= 0) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("memberId", userId);

        String url = "https://shop.example/prod-api/shop/accounts/app/binding/zfb";
        RetrofitUtil.postBody(url, JSON.toJSONString(params)).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                ComLogs.e(data);
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseObjectModel<String> baseModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                });
                if (baseModel.isCorrect()) {
                    tvAlipayBinding.setText("已绑定支付宝");
                    tvAlipayBinding.setTextColor(getResources().getColor(R.color.c_67c23a));
                    // Sets the Alipay status to 1 and copies the WeChat status from the cached
                    // model.
                    setAccountsInfo(1, "0");
                    showToast(baseModel.getMsg());
                } else {
                    showToast(baseModel.getMsg());
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * Shows the profit explanation in a dialog that the back key and outside touches cannot close.
     * Only its positive button dismisses it.
     */
    private void statementProfit() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View verifyView = View.inflate(this, R.layout.dialog_rule, null);
        TextView tvContent = verifyView.findViewById(R.id.tv_rule_content);
        tvContent.setText(getString(R.string.statement_profit));
        verifyView.findViewById(R.id.tv_rule_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(verifyView);
        dialog.show();
    }

    /**
     * Until DESTROY, listens for MessageRxBus events. Only id "WXBinding" with message "1" marks
     * WeChat as bound in the label and the cache. Errors reach an empty consumer.
     */
    private void bindingWXRx() {
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(ActivityEvent.DESTROY), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus mMessageRxBus) throws Exception {
                String id = mMessageRxBus.getId();
                String message = mMessageRxBus.getMessage();
                if (id.equals("WXBinding") && message.equals("1")) {
                    tvWeChatBinding.setText("已经绑定微信");
                    tvWeChatBinding.setTextColor(getResources().getColor(R.color.c_67c23a));
                    setAccountsInfo(1, "1");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Builds a bottom sheet whose title, explanation visibility and action text depend on the
     * channel and on status, where 1 means bound. A bound channel offers unbinding and shows the
     * explanation; an unbound one offers binding and hides it.
     */
    private void showPaymentMethod(int status, final String type) {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_binding_unbind, null);
        bottomDialog.setContentView(contentView);
        TextView tvBindingUnbindTitle = contentView.findViewById(R.id.tv_binding_unbind_title);
        TextView tvBindingUnbindExplain = contentView.findViewById(R.id.tv_binding_unbind_explain);
        TextView tvBindingUnbind = contentView.findViewById(R.id.tv_binding_unbind);

        String actionName;
        if (type.equals("0")) {
            if (status == 1) {
                actionName = "解绑支付宝";
                tvBindingUnbindExplain.setVisibility(View.VISIBLE);
                tvBindingUnbindTitle.setText("分佣账号解绑");
            } else {
                actionName = "绑定支付宝";
                tvBindingUnbindExplain.setVisibility(View.GONE);
                tvBindingUnbindTitle.setText("分佣账号绑定");
            }
        } else {
            if (status == 1) {
                actionName = "解绑微信";
                tvBindingUnbindExplain.setVisibility(View.VISIBLE);
                tvBindingUnbindTitle.setText("分佣账号解绑");
            } else {
                actionName = "绑定微信";
                tvBindingUnbindExplain.setVisibility(View.GONE);
                tvBindingUnbindTitle.setText("分佣账号绑定");
            }
        }
        tvBindingUnbind.setText(actionName);

        // type and status are captured when the dialog is built, so the button acts on the state
        // at opening time, even if the cache changes while it is shown.
        tvBindingUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("0")) {
                    if (status == 1) {
                        unbindAlipay();
                    } else {
                        openAuthScheme();
                    }
                } else {
                    if (status == 1) {
                        unbindWeChat();
                    } else {
                        // Sends a WeChat SendAuth request with scope snsapi_userinfo, using the
                        // current time in milliseconds as state. The outcome is handled by the
                        // RxBus listener, not here.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = String.valueOf(System.currentTimeMillis());
                        msgApi.sendReq(req);
                    }
                }
                // The sheet closes as soon as the action starts; the request or auth flow goes on
                // afterwards.
                bottomDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_binding_unbind_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
            }
        });

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Sets the content to the full screen width, and the window is anchored to the bottom with
        // the BottomDialog animation.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    /**
     * Posts memberId to unbind WeChat. On success the label goes back to the unbound text and
     * colour, and the cached WeChat status becomes 0. The server message is toasted either way.
     */
    private void unbindWeChat() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", userId);

        String url = "https://shop.example/prod-api/shop/accounts/app/unbind/wx";
        RetrofitUtil.postBody(url, JSON.toJSONString(params)).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                ComLogs.e(data);
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseObjectModel<String> baseModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                });
                if (baseModel.isCorrect()) {
                    tvWeChatBinding.setText("绑定微信");
                    tvWeChatBinding.setTextColor(getResources().getColor(R.color.c_f56c6c));
                    setAccountsInfo(0, "1");
                    showToast(baseModel.getMsg());
                } else {
                    showToast(baseModel.getMsg());
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * Same flow as unbindWeChat for Alipay. A successful response resets the Alipay label and sets
     * the cached Alipay status to 0.
     */
    private void unbindAlipay() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", userId);

        String url = "https://shop.example/prod-api/shop/accounts/app/unbind/zfb";
        RetrofitUtil.postBody(url, JSON.toJSONString(params)).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseObserver<String>() {

            @Override
            public void next(String data) {
                ComLogs.e(data);
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseObjectModel<String> baseModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                });
                if (baseModel.isCorrect()) {
                    tvAlipayBinding.setText("绑定支付宝");
                    tvAlipayBinding.setTextColor(getResources().getColor(R.color.c_f56c6c));
                    setAccountsInfo(0, "0");
                    showToast(baseModel.getMsg());
                } else {
                    showToast(baseModel.getMsg());
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * Builds a new model that carries only the two status fields: one channel takes the new status
     * and the other is copied from the current cache. For example, a cache with Alipay 1 and
     * WeChat 0, called with (0, "0"), stores Alipay 0 and WeChat 0.
     */
    private void setAccountsInfo(int status, String type) {
        AccountsInfoModel mAccountsInfoModel = TokenHelpers.getInstance().getAccountsInfoModel();
        AccountsInfoModel mAccountsInfo = new AccountsInfoModel();
        if (type.equals("0")) {
            mAccountsInfo.setZfb_Status(status);
            mAccountsInfo.setWx_Status(mAccountsInfoModel.getWx_Status());
        } else {
            mAccountsInfo.setZfb_Status(mAccountsInfoModel.getZfb_Status());
            mAccountsInfo.setWx_Status(status);
        }
        TokenHelpers.getInstance().setAccountsInfoModel(mAccountsInfo);
    }

    /**
     * Target type for the totals response. It is a static nested class, so fastjson can create it
     * without an outer activity instance, and the setters let fastjson fill both totals.
     */
    public static class TotalCommissionBean {

        private double totalCommissionOnline;
        private double totalCommissionOffline;

        public double getTotalCommissionOnline() {
            return totalCommissionOnline;
        }

        public void setTotalCommissionOnline(double totalCommissionOnline) {
            this.totalCommissionOnline = totalCommissionOnline;
        }

        public double getTotalCommissionOffline() {
            return totalCommissionOffline;
        }

        public void setTotalCommissionOffline(double totalCommissionOffline) {
            this.totalCommissionOffline = totalCommissionOffline;
        }
    }
}
