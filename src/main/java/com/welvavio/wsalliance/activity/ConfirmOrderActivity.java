/*
 * Builds the order confirmation screen for either a cart checkout or a single buy-now item, then
 * posts the order. onCreate reads the login data and starts the logistics fetch; its response
 * fills logisticsList, and only then does initModel build mList and initDate compute and show the
 * price breakdown. The delivery address comes from an intent extra in cart mode, from the member's
 * address list in buy-now mode, or from the address manager through the result launcher.
 * Submitting sends mList and the address to the order service. In cart mode, the purchased cart
 * rows are deleted before the success screen opens.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.widget.DividerItemDecoration;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.ConfirmOrderAdapter;
import com.welvavio.wsalliance.model.AddressManageModel;
import com.welvavio.wsalliance.model.ConfirmOrderModel;
import com.welvavio.wsalliance.model.GoodsDetailModel;
import com.welvavio.wsalliance.model.LogisticsModel;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.model.ShopCartModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ConfirmOrderActivity
 * @Description 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Kept as the Context for views, UserUtil lookups and Intents built inside anonymous
     * listeners.
     */
    private Activity mActivity;

    private RelativeLayout addressRelativeLayout;
    private TextView tvConfirmArea, tvConfirmInfo, tvConfirmName, tvConfirmPhone, amountTo,
            tvProductMounts, tvDeductions, tvLogistics,
            tvFreightMounts, tvMemberDiscounts, tvPayableAmounts;
    private EditText etLeaveMessage;
    private RecyclerView mRecyclerView;
    private ConfirmOrderAdapter mConfirmOrderAdapter;
    /**
     * Current delivery address. It is filled from the "addressCart" extra, the fetched address
     * list or the launcher result, and setAddress dereferences it, so it must be non-null when
     * that runs.
     */
    private AddressManageModel model;
    /**
     * Registered in onCreate by initLauncher, before the activity is started, because
     * registerForActivityResult must be called that early; the address row click only launches it.
     */
    private ActivityResultLauncher<Intent> launcher;
    /**
     * numDefault is the index of the chosen address in the fetched list, positionNorm is the SKU
     * index from the intent, and cartNum is the buy-now quantity, which defaults to 1.
     */
    private int numDefault = 0, positionNorm = 0, userId, cartNum = 1;
    /**
     * Order lines shown in the list, priced by initDate and sent as the order detail list; it
     * stays null until the logistics response has been handled.
     */
    private ArrayList<ShopCartModel> mList;
    private String accessToken;
    /**
     * Final amount after the deduction, freight and member discount, rounded to 2 decimals in
     * initDate.
     */
    private BigDecimal mPayableAmount = new BigDecimal(0.00);
    /**
     * Lookup table for setLogisticsFee and setLogisticsName; those loops need it to be non-null.
     */
    private List<LogisticsModel> logisticsList;

    //立即购买数据
    private GoodsDetailModel mGoodsDetail;
    //购物车确认数据
    private boolean isCart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        mActivity = this;
        initView();//初始化视图
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();

        // The presence of the "shopCartList" extra alone selects cart mode; otherwise the screen
        // expects a "goodsDetail" extra for buy-now mode.
        isCart = getIntent().hasExtra("shopCartList");
        // userId and accessToken must be read first because notLoggedIn checks them. The item list is
        // built only after the logistics list arrives, because fee and name lookups read
        // logisticsList.
        getLogistics();
        initIntent();
        initLauncher();
    }

    /**
     * Chooses the address source: cart mode uses the passed address or shows the empty prompt,
     * while buy-now mode fetches the member's saved addresses.
     */
    private void initIntent() {
        if (isCart) {
            if (getIntent().hasExtra("addressCart")) {
                model = getIntent().getParcelableExtra("addressCart");
                setAddress();
            } else {
                setAddressNull();
            }
        } else {
            getAddressList();
        }
    }


    /**
     * 初始化视图
     */
    private void initView() {
        addressRelativeLayout = findViewById(R.id.addressRelativeLayout);
        Toolbar coToolbar = findViewById(R.id.coToolbar);
        coToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An address is required only when some line ships by logistics. The check reads
                // the detail text, which setAddressNull clears, so the prompt text in the area
                // field does not count as an address.
                if (isLogistics(mList) && TextUtils.isEmpty(tvConfirmInfo.getText().toString().trim())) {
                    showToast("请添加收货地址");
                } else {
                    addOrder();
                }
            }
        });
        // Opens the address manager with enter_type "2"; the chosen address comes back through the
        // launcher callback.
        addressRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddressManageActivity.class);
                intent.putExtra("enter_type", "2");
                launcher.launch(intent);
            }
        });
        tvConfirmArea = findViewById(R.id.tv_confirm_area);
        tvConfirmInfo = findViewById(R.id.tv_confirm_info);
        tvConfirmName = findViewById(R.id.tv_confirm_name);
        tvConfirmPhone = findViewById(R.id.tv_confirm_phone);
        amountTo = findViewById(R.id.amount_to);
        tvProductMounts = findViewById(R.id.tv_product_mounts);
        tvDeductions = findViewById(R.id.tv_deductions);
        tvLogistics = findViewById(R.id.tv_logistics);
        tvFreightMounts = findViewById(R.id.tv_freight_mounts);
        tvMemberDiscounts = findViewById(R.id.tv_member_discounts);
        tvPayableAmounts = findViewById(R.id.tv_payable_amounts);
        etLeaveMessage = findViewById(R.id.et_leave_message);

        mRecyclerView = findViewById(R.id.confirmRecyclerView);
        mConfirmOrderAdapter = new ConfirmOrderAdapter(mActivity, R.layout.item_confirm_order);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mConfirmOrderAdapter);
    }

    /**
     * 初始化加载数据
     */
    private void initDate() {
        mConfirmOrderAdapter.addListData(mList);

        BigDecimal totalPrice = totalMoney();

        tvProductMounts.setText("¥ " + totalPrice);
        boolean isWhale = false;
        // The bean deduction is considered only if at least one line has a positive whaleNum.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getWhaleNum().compareTo(new BigDecimal(0)) > 0) {
                isWhale = true;
                break;
            }
        }
        BigDecimal useWhale = new BigDecimal(0.00);
        if (isWhale) {
            int whaleBean = UserUtil.getInstance(mActivity).getWhaleBean();
            ComLogs.e(whaleBean);
            // Fewer than 10 beans gives no deduction, and useWhale stays 0.
            if (whaleBean >= 10) {
                Map<String, Object> exchangeModel = UserUtil.getInstance(mActivity).getExchangeModel();
                // Uses a rate of 0.1 when no exchange model is stored; otherwise the "whale" entry
                // is cast to BigDecimal, so it must hold that type.
                BigDecimal whaleRate = new BigDecimal("0.1");
                if (exchangeModel != null) {
                    whaleRate = (BigDecimal) exchangeModel.get("whale");
                }
                ComLogs.e(whaleRate);
                int wb = ApkUtils.roundToTen(whaleBean);
                // wb / 100 keeps the tens, so 250 gives 2.5, and at rate 0.1 the deduction is
                // 0.25.
                useWhale = new BigDecimal(wb).divide(new BigDecimal(100)).multiply(whaleRate);
            }
        }
        tvDeductions.setText("¥ " + useWhale);

        // Freight is added before the member discount, so the discount also applies to freight.
        totalPrice = totalPrice.subtract(useWhale).add(totalLogistics());

        PartModel partModel = UserUtil.getInstance(mActivity).getPartModel();
        // The rank discount is a percentage, and 100 means no discount; with no part model stored,
        // nothing is discounted.
        int discounts = 100;
        if (partModel != null) {
            discounts = partModel.getRankDiscount();
        }
        ComLogs.e(discounts);
        BigDecimal mDisMoney = new BigDecimal(0.00);
        if (discounts < 100) {
            mPayableAmount = totalPrice.multiply(new BigDecimal(discounts)).divide(new BigDecimal(100));
            ComLogs.e(mPayableAmount);
            mDisMoney = totalPrice.subtract(mPayableAmount);
            ComLogs.e(mDisMoney);
        } else {
            mPayableAmount = totalPrice;
        }
        // HALF_UP to cents, so 104.2625 becomes 104.26 and 0.125 would become 0.13.
        mPayableAmount = mPayableAmount.setScale(2, RoundingMode.HALF_UP);
        ComLogs.e(mPayableAmount);

        tvMemberDiscounts.setText("¥ " + mDisMoney);
        tvPayableAmounts.setText("¥ " + mPayableAmount);
        amountTo.setText("合计: ¥ " + mPayableAmount);

        // The address row is shown only when a line needs shipping, the same test used by the
        // submit check and addOrder.
        if (isLogistics(mList)) {
            addressRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            addressRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins province, city and district with no separator; addOrder later appends the detail to
     * this area text.
     */
    private void setAddress() {
        tvConfirmArea.setText(model.getProvinceName() + model.getCityName() + model.getDistrictName());
        tvConfirmInfo.setText(model.getDetail());
        tvConfirmName.setText(model.getConsignee());
        tvConfirmPhone.setText(model.getPhone());
    }

    /**
     * Puts the prompt in the area field and blanks the rest, so the submit check sees no address.
     */
    private void setAddressNull() {
        tvConfirmArea.setText("请添加收货地址");
        tvConfirmInfo.setText("");
        tvConfirmName.setText("");
        tvConfirmPhone.setText("");
    }

    /**
     * 计算商品总价
     */
    public BigDecimal totalMoney() {
        BigDecimal sum = new BigDecimal(0);
        for (int i = 0; i < mList.size(); i++) {
            ShopCartModel cartProductBean = mList.get(i);
            BigDecimal productPrice = cartProductBean.getNormsPriceMin();
            if (productPrice.compareTo(new BigDecimal(0.00)) == 0) {
                productPrice = cartProductBean.getWhaleNum();
            }
            int productNumber = cartProductBean.getProductNumber();
            sum = sum.add(productPrice.multiply(new BigDecimal(productNumber)));
        }
        return sum;
    }

    /**
     * 计算商品总物流费
     */
    public BigDecimal totalLogistics() {
        BigDecimal totalN = new BigDecimal(0);
        for (int i = 0; i < mList.size(); i++) {
            BigDecimal expressFee = mList.get(i).getExpressFee();
            int productNumber = mList.get(i).getProductNumber();
            totalN = totalN.add(expressFee.multiply(new BigDecimal(productNumber)));
        }
        return totalN;
    }

    /**
     * 获取收货地址
     */
    private void initLauncher() {
        // On RESULT_OK, a returned address is accepted only if it has a phone number. Otherwise
        // the previous address stays, and the toast appears only when there is no usable previous
        // one. Any other result code is ignored.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    AddressManageModel managerModel = data.getParcelableExtra("data");
                    if (managerModel != null && !TextUtils.isEmpty(managerModel.getPhone())) {
                        model = managerModel;
                        setAddress();
                    } else if (model == null || TextUtils.isEmpty(model.getPhone())) {
                        showToast("请选择地址");
                    }
                }
            }
        });
    }

    /**
     * 获取物流费
     */
    private void getLogistics() {
        // notLoggedIn returns true when the user is NOT logged in. In that case the logistics list is
        // never loaded and mList stays null.
        if (notLoggedIn()) {
            return;
        }
        // The request has no query parameters.
        Map map = new HashMap();
        RetrofitUtil.get("https://shop.example/prod-api/shop/logistics/list", map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<LogisticsModel> resultModel = JSON.parseObject(data, new TypeReference<BaseArray<LogisticsModel>>() {
                        });
                        // The order matters: logisticsList must be set before initModel looks up
                        // fees, and initDate needs the mList that initModel builds. An empty or
                        // failed response builds nothing.
                        if (resultModel.isCorrect()) {
                            logisticsList = resultModel.getRows();
                            initModel();
                            initDate();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 列表处理数据
     */
    private void initModel() {
        mList = new ArrayList<>();
        if (isCart) {
            ArrayList<ShopCartModel> shopCartList = getIntent().getParcelableArrayListExtra("shopCartList");
            for (int i = 0; i < shopCartList.size(); i++) {
                ShopCartModel sc = shopCartList.get(i);
                sc.setExpressFee(setLogisticsFee(sc.getLogisticsId()));
                sc.setProductType(sc.getLogisticsId() > 0 ? 1 : 0);
                sc.setProductPriceMin(sc.getNormsPriceMin());
                sc.setProductPriceMax(sc.getNormsPriceMax());
                mList.add(sc);
            }
            if (shopCartList.size() > 0) {
                // The shipping label uses only the first cart row's logistics id, while the
                // freight amount totals every row.
                tvLogistics.setText(setLogisticsName(shopCartList.get(0).getLogisticsId()));
                tvFreightMounts.setText("¥ " + totalLogistics());
            }
            ComLogs.e(JSON.toJSON(mList));
        } else {
            // Buy-now mode builds a single order line from the goods detail, using the SKU at
            // positionNorm when a SKU list exists and the product-level prices and bean money
            // otherwise.
            ShopCartModel cartBean = new ShopCartModel();
            mGoodsDetail = getIntent().getParcelableExtra("goodsDetail");
            positionNorm = getIntent().getIntExtra("positionNorm", 0);
            cartNum = getIntent().getIntExtra("cartNum", 1);

            cartBean.setProductId(mGoodsDetail.getId());
            cartBean.setProductName(mGoodsDetail.getProductName());
            cartBean.setLogisticsId(mGoodsDetail.getLogisticsId());
            cartBean.setThumbnail(mGoodsDetail.getThumbnail());
            //商品属性
            List<GoodsDetailModel.ProductNormsBean.SkuListBean> skuList = mGoodsDetail.getProductNorms().getSkuList();
            if (skuList != null && skuList.size() > 0) {
                GoodsDetailModel.ProductNormsBean.SkuListBean skuListBean = mGoodsDetail.getProductNorms().getSkuList().get(positionNorm);
                cartBean.setNormsId(skuListBean.getSkuId());//规格id
                cartBean.setNormsPriceMax(skuListBean.getNormsPriceMax());//规格最大价格
                cartBean.setNormsPriceMin(skuListBean.getNormsPriceMin());//规格最小价格
                cartBean.setProductPriceMin(skuListBean.getNormsPriceMin());
                cartBean.setProductPriceMax(skuListBean.getNormsPriceMax());
                cartBean.setNormsProperties(skuListBean.getNormsProperties());
                cartBean.setWhaleNum(skuListBean.getWhaleNum());
            } else {
                cartBean.setNormsPriceMax(mGoodsDetail.getPriceMax());//规格最大价格
                cartBean.setNormsPriceMin(mGoodsDetail.getPriceMin());//规格最小价格
                cartBean.setProductPriceMin(mGoodsDetail.getPriceMin());
                cartBean.setProductPriceMax(mGoodsDetail.getPriceMax());
                cartBean.setNormsProperties("");
                cartBean.setWhaleNum(mGoodsDetail.getWhaleBeanMoney());
            }
            //商品数量
            cartBean.setProductNumber(cartNum);

            cartBean.setExpressFee(setLogisticsFee(mGoodsDetail.getLogisticsId()));
            cartBean.setProductType(mGoodsDetail.getProductType());
            mList.add(cartBean);

            tvLogistics.setText(setLogisticsName(cartBean.getLogisticsId()));
            // For this single line, fee × cartNum equals what totalLogistics returns.
            tvFreightMounts.setText("¥ " + setLogisticsFee(cartBean.getLogisticsId()).multiply(new BigDecimal(cartNum)));
        }
    }

    /**
     * 查询地址历史
     */
    private void getAddressList() {
        if (notLoggedIn()) {
            return;
        }
        Map map = new HashMap();
        RetrofitUtil.get("https://shop.example/prod-api/shop/address/memberId/" + userId, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseArrayModel<AddressManageModel> resultModel = JSON.parseObject(data, new TypeReference<BaseArrayModel<AddressManageModel>>() {
                        });
                        if (resultModel.isCorrect()) {
                            List<AddressManageModel> addressModelList = resultModel.getData();
                            if (addressModelList.size() > 0) {
                                // Picks the first address flagged 1 as default; if none is
                                // flagged, numDefault keeps 0 and the first address is used.
                                for (int i = 0; i < addressModelList.size(); i++) {
                                    int flagDefault = addressModelList.get(i).getFlagDefault();
                                    if (flagDefault == 1) {
                                        numDefault = i;
                                        break;
                                    }
                                }
                                model = addressModelList.get(numDefault);//取得默认地址
                                setAddress();
                            } else {
                                setAddressNull();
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
     * 提交订单
     */
    public void addOrder() {
        if (notLoggedIn()) {
            showToast("您还没有登录,请登录在下单!");
            return;
        }
        String area = tvConfirmArea.getText().toString().trim();
        String info = tvConfirmInfo.getText().toString().trim();

        String name = tvConfirmName.getText().toString().trim();
        String phone = tvConfirmPhone.getText().toString().trim();

        String remark = etLeaveMessage.getText().toString().trim();
        String userName = UserUtil.getInstance(mActivity).userName();
        String nickname = UserUtil.getInstance(mActivity).nickname();
        String memberPhone = TokenHelpers.getInstance().phone();

        Map map = new HashMap();
        map.put("memberId", userId);
        map.put("memberName", userName);
        map.put("memberNickname", nickname);
        map.put("phone", memberPhone);
        if (isLogistics(mList)) {
            map.put("address", area + info);
            map.put("name", name);
            map.put("deliveryPhone", phone);
        } else {
            map.put("address", "");
            map.put("name", "");
            map.put("deliveryPhone", "");
        }
        map.put("remark", remark);
        // Mirrors isLogistics: 1 when any line ships, else 0.
        map.put("productType", isLogistics(mList) ? 1 : 0);
        map.put("mrsShopOrderDetailList", mList);
        String json = JSON.toJSONString(map);
        ComLogs.e(json);
        RetrofitUtil.postBody("https://shop.example/prod-api/shop/order/app/add", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }

                        BaseObjectModel<ConfirmOrderModel> resultModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<ConfirmOrderModel>>() {
                        });
                        if (resultModel.isCorrect()) {
                            ConfirmOrderModel confirmOrderModel = resultModel.getData();
                            // Joins the cart row ids with commas and drops the trailing comma, so
                            // ids 3 and 7 become "3,7", then deletes those rows before navigating.
                            if (isCart) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < mList.size(); i++) {
                                    sb.append(mList.get(i).getId() + ",");
                                }
                                if (sb.length() > 0) {
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                                cartDel(sb.toString(), confirmOrderModel);
                            } else {
                                goToSuccessOrder(confirmOrderModel);
                            }
                        } else {
                            // On a rejected order, the server message is shown and the screen
                            // stays open.
                            showToast(resultModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Passes the created order to SuccessOrderActivity and finishes this screen, so Back does not
     * return to the confirmation form.
     */
    private void goToSuccessOrder(ConfirmOrderModel m) {
        Intent intent = new Intent(mActivity, SuccessOrderActivity.class);
        intent.putExtra("confirmOrder", m);
        ComLogs.e(m.getPaymentAmount() + "-----------" + mPayableAmount);
        startActivity(intent);
        finish();
    }

    /**
     * 删除购物车ID，多多个Id用逗号隔开
     * {id},{memberId}
     */
    private void cartDel(String ids, ConfirmOrderModel model) {
        if (notLoggedIn()) {
            return;
        }
        Map map = new HashMap();
        ComLogs.e(ids);
        RetrofitUtil.del("https://shop.example/prod-api/shop/cart/member/" + ids + "/" + userId, map)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> resultModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                        });
                        // The order was already created, so payment follows even if the deletion
                        // fails.
                        if (!resultModel.isCorrect()) {
                            showToast(resultModel.getMsg());
                        }
                        goToSuccessOrder(model);


                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                        goToSuccessOrder(model);
                    }
                });
    }

    /**
     * Linear search by logistics id that returns 0 when no entry matches, for example for lines
     * with id 0.
     */
    private BigDecimal setLogisticsFee(int id) {
        BigDecimal fee = new BigDecimal(0.00);
        for (int i = 0; i < logisticsList.size(); i++) {
            if (id == logisticsList.get(i).getId()) {
                fee = logisticsList.get(i).getLogisticsFee();
                break;
            }
        }
        return fee;
    }

    /**
     * Same search as setLogisticsFee, returning an empty label when the id is not found.
     */
    private String setLogisticsName(int id) {
        String name = "";
        for (int i = 0; i < logisticsList.size(); i++) {
            if (id == logisticsList.get(i).getId()) {
                name = logisticsList.get(i).getLogisticsName();
                break;
            }
        }
        return name;
    }

    /**
     * True when any line has a positive logisticsId; an empty list gives false.
     */
    private boolean isLogistics(ArrayList<ShopCartModel> list) {
        boolean mLogistics = false;
        // list is still null until the logistics list has been loaded
        if (list == null) {
            return mLogistics;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLogisticsId() > 0) {
                mLogistics = true;
                break;
            }
        }
        return mLogistics;
    }

    /**
     * True when the stored user id is not positive or the access token is empty.
     */
    private boolean notLoggedIn() {
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }
}
