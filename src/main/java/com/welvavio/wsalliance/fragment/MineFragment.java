/*
 * Drives the user's "mine" screen. It inflates its layout, binds the header views and attaches tap
 * handlers that open the order, after-sales, address, balance and other screens. On resume, when
 * the screen is first shown or comes back after being stopped, it reads the cached user id and
 * profile from UserUtil to fill the header. It then fetches account figures over the network and
 * writes them both to the views and back into the UserUtil cache. The userId field, set in
 * initDate, is shared by the login check and the request path, so initDate must run before
 * getPartForInfo and before any tap is judged.
 */
package com.welvavio.wsalliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.AddressManageActivity;
import com.welvavio.wsalliance.activity.AfterSalesActivity;
import com.welvavio.wsalliance.activity.AllOrderActivity;
import com.welvavio.wsalliance.activity.BalanceActivity;
import com.welvavio.wsalliance.activity.CommissionDetailActivity;
import com.welvavio.wsalliance.activity.FootprintCollectActivity;
import com.welvavio.wsalliance.activity.SignDateActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.activity.WhaleActivity;
import com.welvavio.wsalliance.activity.WriteOffActivity;
import com.welvavio.wsalliance.activity.user.InfoActivity;
import com.welvavio.wsalliance.activity.user.LoginActivity;
import com.welvavio.wsalliance.activity.user.SetActivity;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.model.UserModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.CircleImageView;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 我的模块
 */
public class MineFragment extends RxFragment {
    /**
     * Bundle keys that newInstance uses to store its two arguments and onCreate uses to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Guards onResume so data loads once per visible period. onStop and onDestroyView clear it, so
     * the next onResume reloads, for example after returning from the login or balance screen.
     */
    private boolean isLoaded = false;
    private String mParam1;
    private String mParam2;
    /**
     * Set from getActivity() in onCreateView and used as the context for intents, toasts, Glide
     * and UserUtil, so those calls rely on the view having been created.
     */
    private Context mContext;

    private CircleImageView ivHeadImg;          //头像
    private TextView tvLoginName;               //会员名称
    private TextView tvBalance;                 //会员余额
    private TextView tvSelectedLegumes;         //会员精选豆筛选
    private TextView tvSignIn;                  //签到
    private TextView tvSelectedPrice;           //会员精选补贴金额
    /**
     * Copied from UserUtil in initDate; until then it stays 0, which notLoggedIn treats as logged
     * out.
     */
    private int userId;                         //存储userId

    /**
     * The framework re-creates fragments through this no-argument constructor, which is why
     * arguments are passed through setArguments rather than constructor parameters.
     */
    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // Arguments survive re-creation because they live in the fragment's Bundle rather than
        // only in fields.
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built with the bare constructor, and
        // then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The views must be looked up before listeners are attached, because setEventListener uses
        // tvLoginName, ivHeadImg and tvSignIn directly.
        mContext = getActivity();
        initView(view);
        setEventListener(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // initDate runs first so that userId is current when lazyInit checks the login and builds
        // the request path.
        if(!isLoaded) {
            initDate();     //初始化数据
            lazyInit();     //加载网络数据
            isLoaded = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here means every return from another activity triggers a fresh read of
        // the cache and a new network request.
        isLoaded = false;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    public void lazyInit(){
        getPartForInfo();
    }
    /**
     * Fills the header from local state only; the balance and bean counts are replaced later by
     * network values in getPartForInfo.
     */
    private void initDate() {
        //判断是否登陆,登陆后的userId不为0
        userId = UserUtil.getInstance(mContext).userId();
        // The logged-out state shows the login prompt text and zero counts, so figures from an
        // earlier session do not linger.
        if(notLoggedIn()){ //没有登陆
            tvLoginName.setText("登录/注册");
            tvSelectedLegumes.setText("0");     //设置精选豆
            tvBalance.setText("0");             //设置精选补贴
            ivHeadImg.setImageResource(R.mipmap.icon_default_head_sculpture);       //设置头像

        }else {//登陆了
            //用户信息
            PartModel partModel = UserUtil.getInstance(mContext).getPartModel();
            // The cached part model may be absent, for example before the first successful fetch;
            // the counts then keep whatever the layout or an earlier call set.
            if(partModel != null){
                // Concatenating with an empty string turns the value into text, whatever its
                // numeric type.
                tvBalance.setText(""+partModel.getBalance());     //设置精选补贴
                tvSelectedLegumes.setText(""+partModel.getWhaleBean());    //设置精选豆
            }
            UserModel.ShopMemberBean shopMemberBean = UserUtil.getInstance(mContext).getShopMemberBean();
            tvLoginName.setText(shopMemberBean.getNickname());
            String avatar = shopMemberBean.getAvatar();
            ComLogs.e(avatar);
            // An empty or null avatar falls back to the bundled default image instead of asking
            // Glide to load nothing.
            if(TextUtils.isEmpty(avatar)){
                ivHeadImg.setImageResource(R.mipmap.icon_default_head_sculpture);
            }else {
                Glide.with(mContext).load(avatar).into(ivHeadImg);
            }
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Caches the header views that initDate, getPartForInfo and the click listeners update later.
     */
    private void initView(View view) {
        ivHeadImg = view.findViewById(R.id.iv_head_img);
        tvLoginName = view.findViewById(R.id.tv_login_name);
        tvBalance = view.findViewById(R.id.tv_balance);
        tvSelectedLegumes = view.findViewById(R.id.tv_selected_legumes);
        tvSignIn = view.findViewById(R.id.tv_sign_in);
    }
    /**
     * Attaches the tap handlers. Most follow one pattern: if notLoggedIn, show loginToast and
     * return; otherwise start the target activity with its extras.
     */
    private void setEventListener(View view) {
        //全部订单：types(0)
        view.findViewById(R.id.tv_whole_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, AllOrderActivity.class);
                // typeOrder picks the order tab. Per the comments above each handler, 0 is all
                // orders, 1 awaiting payment, 2 awaiting shipment, 3 awaiting receipt and 4
                // awaiting review.
                intent.putExtra("typeOrder",0);
                startActivity(intent);
            }
        });
        //待付款:types(1)
        view.findViewById(R.id.tv_to_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("typeOrder",1);
                startActivity(intent);
            }
        });
        //待发货：types(2)
        view.findViewById(R.id.tv_send_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("typeOrder",2);
                startActivity(intent);
            }
        });
        //待收货:types(3)
        view.findViewById(R.id.tv_furl_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("typeOrder",3);
                startActivity(intent);
            }
        });
        //待评价
        view.findViewById(R.id.tv_to_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("typeOrder",4);
                startActivity(intent);
            }
        });

        //售后
        view.findViewById(R.id.tv_after_sales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notLoggedIn()){
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, AfterSalesActivity.class);
                // The after-sales screen receives typeOrder 10, which is outside the 0 to 4 range
                // passed to AllOrderActivity.
                intent.putExtra("typeOrder",10);
                startActivity(intent);
            }
        });
        //我的足迹
        view.findViewById(R.id.tv_mine_footprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notLoggedIn()){
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, FootprintCollectActivity.class);
                // flag_favorite picks the list in FootprintCollectActivity. It is 0 here for
                // footprints and 1 in the collection handler below; both entries open the same
                // activity.
                intent.putExtra("flag_favorite",0);
                startActivity(intent);
            }
        });
        //邀请分享+佣金详情
        view.findViewById(R.id.tv_mine_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notLoggedIn()){
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, CommissionDetailActivity.class);
                startActivity(intent);
            }
        });
        //我的收藏
        view.findViewById(R.id.tv_mine_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notLoggedIn()){
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, FootprintCollectActivity.class);
                intent.putExtra("flag_favorite",1);
                startActivity(intent);
            }
        });
        //地址管理：1
        view.findViewById(R.id.tv_mine_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notLoggedIn()){
                    loginToast();
                    return;
                }
                    Intent intent = new Intent(mContext, AddressManageActivity.class);
                    // enter_type is passed as the string "1", not an int, so the receiving screen
                    // has to read it as a string extra.
                    intent.putExtra("enter_type","1");
                    startActivity(intent);
                }
        });
        //分享有礼
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"正在开发中...", Toast.LENGTH_SHORT).show();
            }
        });
        //设置
        view.findViewById(R.id.tv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens without a login check; so do the return rules page and the two
                // toast-only entries.
                Intent intent = new Intent(mContext, SetActivity.class);
                startActivity(intent);
            }
        });
        //退换货规则
        view.findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // WebViewActivity takes the page title in typeName and the page to load in
                // typeUrl.
                intent.putExtra("typeName","退换货规则");
                intent.putExtra("typeUrl","https://shop.example/returnsExchanges.html");
                startActivity(intent);
            }
        });
        //资质证书
        view.findViewById(R.id.tv_qualifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"正在开发中...", Toast.LENGTH_SHORT).show();
            }
        });

        tvLoginName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the name while logged out opens LoginActivity and finishes the host
                // activity, so pressing back does not return here. When logged in, the tap opens
                // InfoActivity.
                if (notLoggedIn()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(mContext, InfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The avatar behaves exactly like the name above, so both header targets lead to login or
        // to the profile info screen.
        ivHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(mContext, InfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        //签到
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, SignDateActivity.class);
                startActivity(intent);
            }
        });
        //核销码
        view.findViewById(R.id.tv_write_off_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, WriteOffActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                Intent intent = new Intent(mContext, BalanceActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_selected_legumes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn()) {
                    loginToast();
                    return;
                }
                // Passes the bean count as it is shown on screen rather than re-reading the cache.
                // That text has been trimmed, and shows "0" when the user is logged out.
                String whaleNum = tvSelectedLegumes.getText().toString().trim();
                Intent intent = new Intent(mContext, WhaleActivity.class);
                intent.putExtra("whaleNum",whaleNum);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the is_login string resource as a short toast; every caller returns right after, so no
     * screen opens.
     */
    private void loginToast(){
        Toast.makeText(mContext, mContext.getString(R.string.is_login), Toast.LENGTH_SHORT).show();
    }
    /**
     * The user counts as logged in only when userId is positive and the stored access token is
     * non-empty. For example, userId 25 with an empty token still counts as logged out.
     */
    private boolean notLoggedIn(){
        return userId <= 0 || TextUtils.isEmpty(TokenHelpers.getInstance().accessToken()) ;
    }
    /**
     * 查询账户信息
     */
    private void getPartForInfo() {
        // Returning early when logged out keeps the request from being built with an id of 0.
        if(notLoggedIn()){
            return;
        }
        Map<String,Object> map = new HashMap<>();
        // The user id is appended to the request path, and the empty map adds no parameters. The
        // call is bound to the fragment lifecycle until DESTROY, so its callbacks stop once the
        // fragment is destroyed.
        RetrofitUtil.get("https://shop.example/prod-api/shop/member/part/"+userId,map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        // An empty body is logged and ignored, leaving the views unchanged.
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        // The TypeReference keeps the generic PartModel type, so fastjson builds
                        // the data field as a PartModel instead of a plain map.
                        BaseObjectModel<PartModel> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<PartModel>>() {
                        });
                        // Only a response that isCorrect accepts updates the views and the cache;
                        // any other reply is dropped without notice to the user.
                        if (baseObjectModel.isCorrect()) {
                            PartModel partModel = baseObjectModel.getData();
                            tvBalance.setText(""+partModel.getBalance());     //设置精选补贴
                            tvSelectedLegumes.setText(""+partModel.getWhaleBean());    //设置精选豆

                            // Saving the model lets initDate show these figures at once on the
                            // next resume, before the new request returns.
                            UserUtil.getInstance(mContext).setPartModel(partModel);
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged, with their code, display message and message.
                        // The user sees nothing, and the header keeps its earlier values.
                        ComLogs.e(e.getCode()+ " - "+e.getDisplayMessage()+" - "+e.getMessage());
                    }
                });
    }
}
