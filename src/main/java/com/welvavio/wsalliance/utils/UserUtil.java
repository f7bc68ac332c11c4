/*
 * Caches the signed-in shop member, the address list, a part record and an exchange record as
 * fastjson strings in MVUtils. It also loads the member profile after login. getInfo takes the
 * phone kept by TokenHelpers and requests the member info endpoint, tied to the activity's
 * lifecycle. On success it stores the returned shop member and then opens HomeActivity, so home
 * screens can read it. The member accessors parse the stored record again on each call and fall
 * back to 0 or "" when none exists.
 */
package com.welvavio.wsalliance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.model.AddressManageModel;
import com.welvavio.wsalliance.model.ExchangeModel;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.model.UserModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.widget.LoadingDialog;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserUtil {
    /**
     * Stores the application context rather than an Activity, because the singleton lives longer
     * than any screen.
     */
    private Context mContext;
    public static final String USER_INFO = "user_info";
    public static final String ADDRESS_MANAGE = "address_manage";
    public static final String PART_INFO = "part_info";
    public static final String EXCHANGE_INFO = "exchange_info";
    private static UserUtil mInstance;

    /**
     * Only the first caller's context is used; the contexts passed on later calls are ignored.
     */
    public static UserUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserUtil.class) {
                if (mInstance == null) {
                    mInstance = new UserUtil(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private UserUtil(Context context) {
        mContext = context.getApplicationContext();
    }


    public int userId() {
        UserModel.ShopMemberBean shopMember = getShopMemberBean();
        // A missing member record gives id 0, so 0 means nobody is cached.
        if (shopMember == null) return 0;
        return getShopMemberBean().getId();
    }

    public String userName() {
        UserModel.ShopMemberBean shopMember = getShopMemberBean();
        if (shopMember == null) return "";
        String username = getShopMemberBean().getUsername();
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        return username;
    }

    public String nickname() {
        UserModel.ShopMemberBean shopMember = getShopMemberBean();
        if (shopMember == null) return "";
        String nickname = getShopMemberBean().getNickname();
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        return nickname;
    }

    public int getWhaleBean() {
        UserModel.ShopMemberBean shopMember = getShopMemberBean();
        if (shopMember == null) return 0;
        return getShopMemberBean().getWhaleBean();
    }

    public int rankId() {
        UserModel.ShopMemberBean shopMember = getShopMemberBean();
        if (shopMember == null) return 0;
        return getShopMemberBean().getRankId();
    }

    /**
     * Returns null when no member is cached; the accessors above turn that into 0 or "".
     */
    public UserModel.ShopMemberBean getShopMemberBean() {
        String userInfo = MVUtils.getString(USER_INFO, "");
        if (TextUtils.isEmpty(userInfo)) return null;
        return JsonToObject(userInfo, UserModel.ShopMemberBean.class);
    }

    public void setUserInfo(UserModel.ShopMemberBean userModel) {
        MVUtils.put(USER_INFO, JSON.toJSONString(userModel));
    }

    /**
     * mActivity must be a BaseActivity, because of the cast used for lifecycle binding. The dialog
     * is closed on every outcome: no phone, a response, or an error.
     */
    public void getInfo(Activity mActivity, LoadingDialog loadingDialog) {
        String userPhone = TokenHelpers.getInstance().phone();
        // Without a stored phone there is no URL to request, so the call closes the dialog and
        // ends.
        if (TextUtils.isEmpty(userPhone)) {
            loadingDialog.close();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The phone is appended to the path and the params map is sent empty; the subscription is
        // dropped when the activity is destroyed.
        RetrofitUtil.get("https://shop.example/prod-api/shop/member/info/" + userPhone, params).compose(RxLifecycle.bindUntilEvent(((BaseActivity) mActivity).lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String json) {
                        loadingDialog.close();
                        ComLogs.e(json);
                        // An empty body is only logged, and no member is stored.
                        if (TextUtils.isEmpty(json)) {

                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<UserModel> model = JSON.parseObject(json, new TypeReference<BaseObjectModel<UserModel>>() {
                        });
                        if (model.isCorrect()) {
                            UserModel.ShopMemberBean shopMember = model.getData().getShopMember();
                            // The member is saved before navigating, so HomeActivity can already
                            // read it; finishing the current activity takes it off the back stack.
                            UserUtil.this.setUserInfo(shopMember);
                            Intent intent = new Intent(mActivity, HomeActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        } else {
                            // When the server reports a failure, a login-failed toast is shown and
                            // the user stays on the current screen.
                            Toast.makeText(mActivity, "登录失败,获取用户信息异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(XHException exception) {
                        // Network or parse errors only close the dialog and log code, display
                        // message and message; the user sees no toast.
                        loadingDialog.close();
                        ComLogs.e(exception.getCode() + " - " + exception.getDisplayMessage() + " - " + exception.getMessage());
                    }
                });
    }

    public void setAddressManage(List<AddressManageModel> addressBeans) {
        // A null or empty list is stored as "", so getAddressManageModel later returns null rather
        // than an empty list.
        if (addressBeans == null || addressBeans.size() == 0) {
            MVUtils.put(ADDRESS_MANAGE, "");
        } else {
            MVUtils.put(ADDRESS_MANAGE, JSON.toJSONString(addressBeans));
        }
    }

    public List<AddressManageModel> getAddressManageModel() {
        String addressInfo = MVUtils.getString(ADDRESS_MANAGE, "");
        if (TextUtils.isEmpty(addressInfo)) return null;
        // The TypeReference keeps the element type, so list items come back as AddressManageModel
        // and not as raw JSON objects.
        return JSON.parseObject(addressInfo, new TypeReference<List<AddressManageModel>>() {
        });
    }

    public void setPartModel(PartModel partModel) {
        MVUtils.put(PART_INFO, JSON.toJSONString(partModel));
    }

    public PartModel getPartModel() {
        String partInfo = MVUtils.getString(PART_INFO, "");
        if (TextUtils.isEmpty(partInfo)) {
            return null;
        }
        return JsonToObject(partInfo, PartModel.class);
    }

    public void setExchangeModel(ExchangeModel exchangeModel) {
        MVUtils.put(EXCHANGE_INFO, JSON.toJSONString(exchangeModel));
    }

    /**
     * Returns the stored exchange record as a generic key-value map rather than an ExchangeModel.
     */
    public Map<String, Object> getExchangeModel() {
        String exchangeInfo = MVUtils.getString(EXCHANGE_INFO, "");
        if (TextUtils.isEmpty(exchangeInfo)) {
            return null;
        }
        // For a stored JSON object, fastjson yields a JSONObject, which is a Map; the keys are the
        // field names that toJSONString wrote.
        return (Map<String, Object>) JSONObject.parse(exchangeInfo);
    }


    //普通类
    public <T> T JsonToObject(String jsonData, Class<T> beanClass) {
        // A thin wrapper over fastjson parseObject that is used for the member and part records.
        return JSON.parseObject(jsonData, beanClass);
    }


}
