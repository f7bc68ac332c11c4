/*
 * Shows the user's shopping cart in a list and lets the user pick a delivery address from a
 * bottom-sheet dialog. It then either deletes the selected items or passes them, with the chosen
 * address, to the order confirmation screen. onCreateView builds the views and the dialog, then
 * fills the address list from the copy cached in UserUtil, or from the server when that copy is
 * missing or empty. onResume loads the cart once per visible period, because onStop and
 * onDestroyView clear isLoaded. The isSelect flags on the items in the list field drive
 * select-all, deletion and checkout, and the adapter computes the total. Address edits made on
 * other screens arrive through RxBus and trigger an address reload.
 */
package com.welvavio.wsalliance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.trello.rxlifecycle3.components.support.RxFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.common.widget.DividerItemDecoration;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.AddressEditActivity;
import com.welvavio.wsalliance.activity.ConfirmOrderActivity;
import com.welvavio.wsalliance.adapter.AddressManageAdapter;
import com.welvavio.wsalliance.adapter.ShopAdapter;
import com.welvavio.wsalliance.model.AddressManageModel;
import com.welvavio.wsalliance.model.ShopCartModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShopFragment extends RxFragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CheckBox mCheckBox;
    private TextView tvAddressesShop,tvManageShop,tvSubmitOrder,tvAmountTo;
    private RecyclerView mRecyclerView;

    /**
     * False means the bottom button submits an order; true means it deletes the selected items.
     * Only the tvManageShop click flips it.
     */
    private boolean isManageShop = false;
    private ShopAdapter mShopAdapter;
    /**
     * Holds the cart from the last successful getCartList, which replaces it rather than
     * appending. It starts empty, so clicks made before the first load see zero items.
     */
    private List<ShopCartModel> list = new ArrayList<>();


    /**
     * Built once for each created view by initAddressManage; showAddressManage and pickAddress
     * only show or cancel it.
     */
    Dialog bottomDialog;
    private AddressManageAdapter mAddressManageAdapter;
    /**
     * Index into the address adapter of the address shown in tvAddressesShop and sent with
     * checkout. It is set by pickAddress and setAddressShop.
     */
    private int numDefault = 0;

    /**
     * Registered from onCreate, so it exists before the address text can be clicked and an edit
     * screen launched.
     */
    private ActivityResultLauncher<Intent> launcher;

    private Context mContext;
    private int userId;

    /**
     * Lets onResume load the cart only once until the next stop or view destruction. A pause
     * followed by a resume, with no stop in between, does not reload.
     */
    private boolean isLoaded = false;

    private String mParam1;
    private String mParam2;

    /**
     * The framework recreates fragments through this no-argument constructor, so arguments must
     * travel in the bundle set by newInstance.
     */
    public ShopFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShopFragment.
     */
    public static ShopFragment newInstance(String param1, String param2) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        initLauncher();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // The hosting activity serves as the context for every view, the dialog and the UserUtil
        // lookups below, so it must be set before any of them run.
        this.mContext = getActivity();
        // userId must be read first because getAddressList builds its request path from it.
        // initView and initAddressManage must both run before setAddressShop, which writes to
        // tvAddressesShop and to the address adapter.
        initDate();
        initView(view);
        initAddressManage();
        // A cached, non-empty list is shown directly; only a null or empty cache triggers a server
        // request.
        amlist = UserUtil.getInstance(mContext).getAddressManageModel();
        if (amlist == null || amlist.size() <= 0) {
            getAddressList();
        } else {
            setAddressShop();
        }


        // Needs mShopAdapter and the views that initView creates.
        setEventListener();
        // The subscription is bound to DESTROY_VIEW, so each newly created view registers exactly
        // once.
        changeAddressRx();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isLoaded){
            lazyInit();  //懒加载
            ComLogs.e("onResume");
            isLoaded = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        ComLogs.e("onPause: "+isLoaded);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here means that returning to this screen, for example from
        // ConfirmOrderActivity, reloads the cart.
        isLoaded = false;
        ComLogs.e("onStop: "+isLoaded);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
        ComLogs.e("onDestroyView: "+isLoaded);

    }

    public void lazyInit() {
        getCartList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initDate() {
        // Read once per view creation. notLoggedIn treats a value of 0 or below as logged out.
        userId = UserUtil.getInstance(mContext).userId();
    }


    private void initView(View view){
        mCheckBox = view.findViewById(R.id.cb_shop_all);
        tvAddressesShop= view.findViewById(R.id.tv_addresses_shop);
        tvManageShop = view.findViewById(R.id.tv_manage_shop);
        tvSubmitOrder = view.findViewById(R.id.tv_submit_order);
        tvAmountTo = view.findViewById(R.id.tv_amount_to);

        tvAddressesShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This exact text is what getAddressList sets when the server returns no
                // addresses. In that case the edit screen opens with shop_type "1", and the
                // launcher callback handles its result; otherwise the picker dialog opens.
                if("请添加收货地址".equals(tvAddressesShop.getText().toString().trim())){
                    Intent intent=new Intent(mContext, AddressEditActivity.class);
                    intent.putExtra("shop_type", "1");
                    launcher.launch(intent);
                }else {
                    showAddressManage();
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.shopRecyclerView);
        mShopAdapter = new ShopAdapter();

        // Same divider and vertical layout as the address list in the dialog.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mShopAdapter);

    }

    /**
     * Builds the bottom-sheet address picker a single time. Both the cancel icon and the
     * other-address entry only dismiss it; a row click goes through pickAddress.
     */
    private void initAddressManage(){
        //1.创建对象
        bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        //2.引入布局
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_address_manage, null);
        //3.设置布局
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomDialog == null) return;
                bottomDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_address_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomDialog == null) return;
                bottomDialog.cancel();
            }
        });

        RecyclerView rvDelivery = contentView.findViewById(R.id.rvDelivery);
        mAddressManageAdapter = new AddressManageAdapter(mContext, R.layout.item_address_manage,"0");

        rvDelivery.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        rvDelivery.setLayoutManager(new LinearLayoutManager(mContext));
        rvDelivery.setAdapter(mAddressManageAdapter);
        mAddressManageAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is the adapter row, which is also the index into amlist that
                // setAddressShop used.
                pickAddress(position);
            }
        });

        //设置BottomSheetView 宽
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full screen width in pixels, so it spans the display.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        //设置显示动画
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // A tap outside the sheet dismisses it, just as the cancel icon does.
        bottomDialog.setCanceledOnTouchOutside(true);
    }



    private void showAddressManage(){
        if(bottomDialog != null){
            bottomDialog.show();
        }
    }

    /**
     * Records the picked row in numDefault so that checkout sends the same address that is
     * displayed, highlights the row, shows its detail text and then closes the sheet.
     */
    private void pickAddress(int position){
        numDefault = position;
        mAddressManageAdapter.setSelectedPosition(position);
        tvAddressesShop.setText(mAddressManageAdapter.getItem(position).getDetail());

        if(bottomDialog == null) return;
        bottomDialog.cancel();
    }



    /**
     * Shared by the UserUtil cache, the server reply, setAddressShop and the launcher callback. It
     * stays null when there is no cache and no reply has arrived yet.
     */
    private List<AddressManageModel> amlist;

    /**
     * 获取地址列表
     */
    private void getAddressList(){
        // Without a user id and an access token no request is made, and the address text keeps its
        // layout default.
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        String url = "https://api.shop.example/prod-api/shop/address/memberId/"+userId;
        RetrofitUtil.get(url,map).compose(RxLifecycle.<String, FragmentEvent>bindUntilEvent(lifecycle(), FragmentEvent.DESTROY)).subscribe(new BaseObserver<String>() {
            @Override
            public void next(String s) {
                if (TextUtils.isEmpty(s)){
                    ComLogs.e("数据返回空的");
                    return;
                }

                // A reply that isCorrect rejects leaves both the adapter and the text untouched.
                BaseArrayModel<AddressManageModel> baseArrayModel = JSON.parseObject(s, new TypeReference<BaseArrayModel<AddressManageModel>>() {
                });
                if(baseArrayModel.isCorrect()){
                    amlist = baseArrayModel.getData();
                    // The adapter is cleared before setAddressShop hands it the new list, so a
                    // reload does not stack old rows. An empty reply leaves the adapter empty and
                    // shows the add-address text.
                    mAddressManageAdapter.clear();
                    if(amlist.size()>0) {
                        // The cache is written only for a non-empty list, so an empty reply leaves
                        // any earlier cached copy as it was.
                        UserUtil.getInstance(mContext).setAddressManage(amlist);
                        setAddressShop();
                    }else tvAddressesShop.setText("请添加收货地址");
                }

            }
            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * Needs a non-empty amlist and a ready adapter. It shows the first address with flagDefault 1;
     * for flags 0,1,1 that is index 1. If none is flagged, the last numDefault is kept while the
     * list still holds it, else 0.
     */
    private void setAddressShop(){
        // The adapter must hold amlist before numDefault selects a row in it.
        mAddressManageAdapter.addListData(amlist);

        for (int i = 0; i < amlist.size(); i++) {
            if(amlist.get(i).getFlagDefault() ==1){
                numDefault = i;
                break;
            }
        }

        if (numDefault >= amlist.size()) numDefault = 0;
        mAddressManageAdapter.setSelectedPosition(numDefault);
        tvAddressesShop.setText(amlist.get(numDefault).getDetail());
    }


    private void changeAddressRx(){
        //接收地址编辑或添加完成
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                // Only messages whose id is "addressEdit" trigger a reload; the error consumer
                // ignores failures.
                if (messageRxBus.getId().equals("addressEdit")) {
                    //刷新当前地址
                    getAddressList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }



    /**
     * 获取商品购物车列表
     */
    private void getCartList(){

        // The cart is gated on the token alone, and userId is sent as a query parameter.
        String token = TokenHelpers.getInstance().accessToken();
        if (TextUtils.isEmpty(token)) {
            // With no token the adapter is emptied, so a logged-out user sees no items.
            mShopAdapter.clear();
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);

        String url = "https://api.shop.example/prod-api/shop/cart/app/member/list";
        RetrofitUtil.get(url,map).compose(RxLifecycle.<String, FragmentEvent>bindUntilEvent(lifecycle(), FragmentEvent.DESTROY)).subscribe(new BaseObserver<String>() {
            @Override
            public void next(String s) {
                ComLogs.e(s);
                if (TextUtils.isEmpty(s)){
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseArrayModel<ShopCartModel> baseArrayModel = JSON.parseObject(s, new TypeReference<BaseArrayModel<ShopCartModel>>() {
                });
                if(baseArrayModel.isCorrect()){
                    // A freshly loaded cart hides the total and unticks select-all until the user
                    // selects items again.
                    tvAmountTo.setVisibility(View.GONE);
                    mCheckBox.setChecked(false);
                    list = baseArrayModel.getData();
                    // Persists the cart item count under shop_cart_num_key; cartDel writes the
                    // same key after a deletion.
                    MVUtils.put("shop_cart_num_key",list.size());

                    mShopAdapter.setList(list);
                }

            }
            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }





    private void setEventListener(){
        // The click has already toggled the box, so isChecked gives the new state. The total is
        // recomputed and shown in both cases.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mShopAdapter != null){
                    if(((CheckBox) view).isChecked()){
                        mShopAdapter.selectAll(true);
                    }else mShopAdapter.selectAll(false);
                }

                tvAmountTo.setVisibility(View.VISIBLE);
                tvAmountTo.setText(amountTo());
            }
        });

        tvSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isManageShop){
                    // Joins the ids of the selected items with commas. With items 5 and 9 selected
                    // the builder holds "5,9,", and the trailing comma is then removed to give
                    // "5,9". An empty result shows a prompt and makes no request.
                    StringBuilder sb = new StringBuilder();
                    for (int i=0; i<list.size(); i++){
                        if(list.get(i).isSelect()){
                            sb.append(list.get(i).getId()+",");
                        }
                    }
                    if(sb.length()>0)sb.deleteCharAt(sb.length() - 1);
                    if(sb.length()>0) cartDel(sb.toString());
                    else Toast.makeText(mContext, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                }else {
                    ComLogs.e("--------------提交订单------------------");
                    // Copies list so that the iterator removals below drop unselected items only
                    // from the copy, never from the cart shown on screen.
                    List<ShopCartModel> selectedList = new ArrayList<>();
                    selectedList.addAll(list);

                    //遍历删除不是已选状态下的商品
                    Iterator<ShopCartModel> iter = selectedList.iterator();
                    while (iter.hasNext()) {
                        ShopCartModel model = iter.next();
                        if (!model.isSelect()) {  //未选择
                            iter.remove();
                        }
                    }

                    // Checkout accepts between 1 and 10 selected items; zero items or more than 10
                    // each show a prompt and return.
                    if(selectedList.size() == 0){
                        Toast.makeText(mContext, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(selectedList.size() > 10){
                        Toast.makeText(mContext, "请您一次性购买商品不要超过10!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                    // The cast holds because selectedList is created as an ArrayList above.
                    // ShopCartModel has to be Parcelable to travel in the Intent.
                    intent.putParcelableArrayListExtra("shopCartList", (ArrayList<? extends Parcelable>) selectedList);
                    // An address is attached only when the picker has rows, and it is the row at
                    // numDefault, matching the text shown.
                    if(mAddressManageAdapter != null&&mAddressManageAdapter.getItemCount()>0)   {
                        intent.putExtra("addressCart",mAddressManageAdapter.getItem(numDefault));
                    }
                    startActivity(intent);
                }
            }
        });


        tvManageShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComLogs.e("tvManageShop  onClick");
                // Entering manage mode hides the total; leaving it recomputes and shows the total,
                // because selections may have changed.
                isManageShop = !isManageShop;
                tvManageShop.setText(isManageShop?"完成":"管理");
                tvSubmitOrder.setText(isManageShop?"删除":"提交订单");
                tvSubmitOrder.setTextColor(isManageShop ? getResources().getColor(R.color.c_222222) : getResources().getColor(R.color.white));
                tvSubmitOrder.setBackground(isManageShop?getResources().getDrawable(R.drawable.login_code_shape):getResources().getDrawable(R.drawable.shape_address_manage));
                tvAmountTo.setVisibility(isManageShop?View.GONE:View.VISIBLE);
                if(!isManageShop) tvAmountTo.setText(amountTo());
            }
        });

        mShopAdapter.setOnItemClickListener(new ShopAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Select-all is ticked only when every item is selected, for example 3 of 3 but
                // not 2 of 3. With an empty list 0 equals 0, so it is ticked.
                int num = 0;
                for (int i=0; i<list.size(); i++){
                    if(list.get(i).isSelect()){
                        num++;
                    }
                }


                mCheckBox.setChecked(num  ==  list.size());
                tvAmountTo.setVisibility(View.VISIBLE);
                tvAmountTo.setText(amountTo());
            }

            @Override
            public void addClick(ShopAdapter.ViewHolder viewHolder, View view, int position) {
                tvAmountTo.setVisibility(View.VISIBLE);
                tvAmountTo.setText(amountTo());
            }

            @Override
            public void downClick(ShopAdapter.ViewHolder viewHolder, View view, int position) {
                tvAmountTo.setVisibility(View.VISIBLE);
                tvAmountTo.setText(amountTo());
            }
        });

    }

    /**
     * Sends the comma-joined ids and the user id in the path of a DELETE request. On success the
     * matching rows leave the adapter, the stored count is updated and select-all is cleared.
     */
    private void cartDel(String ids){
        if (notLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        ComLogs.e(ids);
        String url = "https://api.shop.example/prod-api/shop/cart/member/"+ids+"/"+userId;
        RetrofitUtil.del(url,map).compose(RxLifecycle.<String, FragmentEvent>bindUntilEvent(lifecycle(), FragmentEvent.DESTROY)).subscribe(new BaseObserver<String>() {
            @Override
            public void next(String s) {
                ComLogs.e(s);
                if (TextUtils.isEmpty(s)){
                    ComLogs.e("数据返回空的");
                    return;
                }

                BaseObjectModel<String>  baseObjectModel= JSON.parseObject(s, new TypeReference<BaseObjectModel<String>>() {
                });
                if(baseObjectModel.isCorrect()){
                    // Each id is compared with the string form of each item id in list, and every
                    // match is removed from the adapter at that index.
                    String arr [] = ids.split(",");
                    for (String id: arr) {
                        for (int i = 0; i< list.size(); i++) {
                            if (id.equals(""+list.get(i).getId())) {
                                mShopAdapter.removeItem(i);
                            }
                        }
                    }
                    // The count is taken from the adapter after the removals, so the key reflects
                    // the rows that remain.
                    MVUtils.put("shop_cart_num_key",mShopAdapter.getItemCount());

                    mCheckBox.setChecked(false);
                }
            }
            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }


    private String amountTo(){
       // The total comes from ShopAdapter.totalMoney, placed between a fixed prefix and a currency
       // suffix.
       return "合计: "+mShopAdapter.totalMoney()+"元";
    }

    private boolean notLoggedIn() {
        // Logged in means a positive userId and a non-empty access token. For example, a userId of
        // 0 counts as logged out whatever the token holds.
        return !(userId > 0 && !TextUtils.isEmpty(TokenHelpers.getInstance().accessToken()));
    }

    private void initLauncher() {
        launcher =   registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK is handled. The new address is read from the "data" extra,
                // appended to amlist and rendered by setAddressShop, which selects it when it
                // carries a flagDefault of 1.
                if(result.getResultCode()== Activity.RESULT_OK) {
                    Intent data = result.getData();
                    AddressManageModel addressManageModel = data.getParcelableExtra("data");
                    amlist.add(addressManageModel);
                    setAddressShop();
                }


            }
        });
    }
}
