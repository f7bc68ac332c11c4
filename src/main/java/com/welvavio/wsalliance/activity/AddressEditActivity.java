/*
 * Creates, updates or deletes one shipping address for the cached user. onCreate picks the mode
 * from the intent. With an "addressManage" parcel it fills the form from that model and shows the
 * delete button; without one it starts empty and reads an optional "shop_type". Save calls
 * addressEdit (PUT with the model id) when a model was passed, else addressAdd (POST).
 * provinceName, cityName and areaName are shared state, set from the passed model or by the city
 * picker. Each request method posts an "addressEdit" RxBus message on success, so listening
 * screens can reload, and then finishes.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.AddressManageModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.address.JDCityPicker;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;

/**
 * @description: 收货地址新建编辑
 */
public class AddressEditActivity extends BaseActivity {
    private Activity mActivity;
    private int userId;
    private String accessToken;
    private EditText etConsignee, etAddressPhone, etAddressInfo;
    private TextView tvAreaName, tvAddressDel;
    /**
     * Set only by initAddress or the picker callback. For a new address they stay null until a
     * region is picked, which is why addressAdd rejects an empty areaName.
     */
    private String provinceName, cityName, areaName;
    /**
     * Non-null only when an existing address was passed in. It makes the save button choose
     * addressEdit over addressAdd, and addressEdit and addressDel both require it.
     */
    private AddressManageModel mAddressManageModel;
    /**
     * A new picker is built on every tap of the area field; this holds the latest one.
     */
    private JDCityPicker mJDCityPicker;
    private CheckBox cbAddressDefault;
    /**
     * Stays "0" unless the intent supplies it, and it is read only in new-address mode. The value
     * "1" makes addressAdd return the new address as the activity result.
     */
    private String shop_type = "0";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        mActivity = this;
        // initDate must run before any request. initView must run before setEventListener and
        // initAddress, because both use the views it looks up.
        initDate();
        initView();
        setEventListener();

        // Edit mode ignores any "shop_type" extra, so it keeps its default "0".
        if (getIntent().hasExtra("addressManage")) {
            mAddressManageModel = getIntent().getParcelableExtra("addressManage");
            initAddress();
            tvAddressDel.setVisibility(View.VISIBLE);
        } else {
            if (getIntent().hasExtra("shop_type")) {
                shop_type =  getIntent().getStringExtra("shop_type");
            }
            tvAddressDel.setVisibility(View.GONE);
        }
    }

    /**
     * The user id and token are read once here. notLoggedIn checks these cached values, so a login
     * made while this screen is open is not seen.
     */
    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }

    private void initView() {
        tvAddressDel = findViewById(R.id.tv_address_del);
        Toolbar toolbar = findViewById(R.id.aeToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etConsignee = findViewById(R.id.et_consignee);
        etAddressPhone = findViewById(R.id.et_address_phone);
        tvAreaName = findViewById(R.id.tv_area_name);
        etAddressInfo = findViewById(R.id.et_address_info);
        cbAddressDefault = findViewById(R.id.cb_address_default);
    }

    /**
     * Dims the whole window while the picker is open: 0.7 when it is shown, back to 1 (fully
     * opaque) on dismiss.
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void initAddress() {
        // Returns early if the parcel extra resolved to null, leaving the form empty.
        if (mAddressManageModel == null) return;
        etConsignee.setText(mAddressManageModel.getConsignee());
        etAddressPhone.setText(mAddressManageModel.getPhone());

        provinceName = mAddressManageModel.getProvinceName();
        cityName = mAddressManageModel.getCityName();
        areaName = mAddressManageModel.getDistrictName();

        // Same format as the picker callback: the three names joined by three spaces, e.g. "A   B
        // C".
        tvAreaName.setText(provinceName + "   " + cityName + "   " + areaName);
        etAddressInfo.setText(mAddressManageModel.getDetail());

        int flagDefault = mAddressManageModel.getFlagDefault();
        // Only the value 1 checks the box; 0 or any other value leaves it unchecked.
        cbAddressDefault.setChecked(flagDefault == 1);
    }

    private void setEventListener() {
        tvAddressDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDel();
            }
        });

        findViewById(R.id.tv_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the request starts.
                ApkUtils.hideSoftInput(mActivity, etAddressInfo);
                if (mAddressManageModel != null) {
                    addressEdit();
                } else {
                    addressAdd();
                }
            }
        });

        tvAreaName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUtils.hideSoftInput(mActivity, etAddressPhone);
                bgAlpha(0.7f);

                // The callback replaces all three names together, so the region never mixes an old
                // province with a new city.
                mJDCityPicker = new JDCityPicker(mActivity, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String provinceStr, String cityStr, String areaStr) {
                        provinceName = provinceStr;
                        cityName = cityStr;
                        areaName = areaStr;
                        tvAreaName.setText(provinceStr + "   " + cityStr + "   " + areaStr);
                    }
                });

                mJDCityPicker.showAtLocation(tvAreaName, Gravity.BOTTOM, 0, 0);
                // The dismiss listener restores full opacity, undoing the 0.7 set just before the
                // picker is shown.
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });

        cbAddressDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only hides the keyboard; the checked state is read when saving.
                ApkUtils.hideSoftInput(mActivity, etAddressInfo);
            }
        });
    }

    private void addressAdd() {
        // notLoggedIn is true when the user id is not positive or the token is empty. In that case
        // nothing is sent and no message is shown.
        if (notLoggedIn()) return;

        String consignee = etConsignee.getText().toString().trim();
        String phone = etAddressPhone.getText().toString().trim();
        String address = etAddressInfo.getText().toString().trim();
        int def = cbAddressDefault.isChecked() ? 1 : 0;

        // The checks run in this order and stop at the first failure with one toast: name, phone,
        // detail, area, phone length, then HtmlUtils.isPhone. For example, "1380013800" (10
        // digits) passes the empty check, fails the length check, and isPhone is never reached.
        if (TextUtils.isEmpty(consignee)) {
            showToast("请输入收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入收货人手机号码");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            showToast("请填写收货人的详细地址");
            return;
        }

        if (TextUtils.isEmpty(areaName)) {
            showToast("请选择收货人所在地区");
            return;
        }

        if (phone.length() != 11) {
            showToast("请输入11位的手机号码");
            return;
        }

        if (!HtmlUtils.isPhone(phone)) {
            showToast("输入的手机号是无效的");
            return;
        }

        // The label is always fixed text and "general" is always 2. flagDefault is 1 or 0 from the
        // checkbox.
        HashMap<String, Object> params = new HashMap<>();
        params.put("consignee", consignee);
        params.put("memberId", userId);
        params.put("phone", phone);
        params.put("detail", address);
        params.put("label", "其他");
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("districtName", areaName);
        params.put("general", 2);
        params.put("flagDefault", def);
        // Serialized once and used twice: as the POST body, and later as the source of the result
        // model when shop_type is "1".
        String jsonBody = JSON.toJSONString(params);
        ComLogs.e(jsonBody);

        String addressAdd = "https://api.mall.example/prod-api/shop/address";
        // Binding to DESTROY disposes the subscription when the activity is destroyed, so the
        // callbacks no longer run after that.
        RetrofitUtil.postBody(addressAdd, jsonBody)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String object) {
                        ComLogs.e(object);
                        // An empty response is only logged. No toast is shown and the screen stays
                        // open.
                        if (TextUtils.isEmpty(object)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseObjectModel<String> baseModel = JSON.parseObject(object, new TypeReference<BaseObjectModel<String>>() {
                        });
                        // On failure the server message is shown and the form stays filled for
                        // another try.
                        if (baseModel.isCorrect()) {
                            // AddressManageActivity reloads its list on any message whose id is
                            // "addressEdit"; the "ADD" text only tells listeners which action
                            // happened.
                            RxBus.get().post(new MessageRxBus("addressEdit", "ADD"));
                            showToast("收货地址添加成功");

                            // With shop_type "1", the caller gets the new address with result code
                            // RESULT_OK. The address is parsed back from the request body, so
                            // it holds only the fields that were sent and has no server-side id.
                            if (shop_type.equals("1")) {
                                AddressManageModel manageModel = JSON.parseObject(jsonBody, AddressManageModel.class);
                                Intent intent = new Intent();
                                intent.putExtra("data", manageModel);
                                setResult(RESULT_OK, intent);
                            }

                            finish();
                        } else {
                            showToast(baseModel.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Network failures are only logged; the user sees no message and the
                        // screen stays open.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    private void addressEdit() {
        if (notLoggedIn()) return;
        if (mAddressManageModel == null) return;

        // Unlike addressAdd, no checks run here: the trimmed values are sent as they are, even if
        // empty.
        String consignee = etConsignee.getText().toString().trim();
        String phone = etAddressPhone.getText().toString().trim();
        String address = etAddressInfo.getText().toString().trim();
        int def = cbAddressDefault.isChecked() ? 1 : 0;

        HashMap<String, Object> params = new HashMap<>();
        // The id from the passed model identifies the address being replaced. The other keys match
        // addressAdd's body.
        params.put("id", mAddressManageModel.getId());
        params.put("consignee", consignee);
        params.put("memberId", userId);
        params.put("phone", phone);
        params.put("detail", address);
        params.put("label", "其他");
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("districtName", areaName);
        params.put("general", 2);
        params.put("flagDefault", def);
        String jsonBody = JSON.toJSONString(params);
        ComLogs.e(jsonBody);

        String url = "https://api.mall.example/prod-api/shop/address";
        RetrofitUtil.putBody(url, jsonBody)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String object) {
                        ComLogs.e(object);
                        if (TextUtils.isEmpty(object)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseObjectModel<String> baseModel = JSON.parseObject(object, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseModel.isCorrect()) {
                            // Same bus id as add and delete; only the message text "EDIT" differs.
                            RxBus.get().post(new MessageRxBus("addressEdit", "EDIT"));
                            showToast("收货地址添加成功");
                            finish();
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

    private void addressDel() {
        if (notLoggedIn()) return;
        if (mAddressManageModel == null) return;

        // The address id and user id go in the URL path; the params map stays empty.
        int addressId = mAddressManageModel.getId();
        HashMap<String, Object> params = new HashMap<>();
        String url = "https://api.mall.example/prod-api/shop/address/api/" + addressId + "/" + userId;
        RetrofitUtil.del(url, params)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String object) {
                        ComLogs.e(object);
                        if (TextUtils.isEmpty(object)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseObjectModel<String> baseModel = JSON.parseObject(object, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseModel.isCorrect()) {
                            // Posting before finish lets the list screen, if it is listening,
                            // reload without the deleted entry.
                            RxBus.get().post(new MessageRxBus("addressEdit", "DELETE"));
                            showToast("删除成功");
                            finish();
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
     * Shared first guard of all three request methods.
     */
    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }
}
