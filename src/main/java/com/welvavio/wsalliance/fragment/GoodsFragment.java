/*
 * Shows a two-level goods catalogue: a vertical list of top-level categories on the left, and on
 * the right a horizontal strip of subcategory tabs above a product list, with search and
 * product-detail screens opened from taps. The category tree arrives either from a network call or
 * as JSON inside an RxBus message. setCategoryAll splits it into roots and their direct children,
 * and selecting a root or a tab ends in getCategoryProducts, which replaces the product list. Both
 * RxBus listeners are registered in onCreateView and end when the view is destroyed. Network
 * callbacks stop once the fragment itself is destroyed.
 */
package com.welvavio.wsalliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.GoodsDetailActivity;
import com.welvavio.wsalliance.activity.SearchActivity;
import com.welvavio.wsalliance.adapter.GoodsLeftAdapter;
import com.welvavio.wsalliance.adapter.GoodsRightAdapter;
import com.welvavio.wsalliance.adapter.GoodsRightHeadAdapter;
import com.welvavio.wsalliance.model.GoodsCategoryBean;
import com.welvavio.wsalliance.model.GoodsCategoryModel;
import com.welvavio.wsalliance.model.GoodsProductModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品界面
 * <p>
 * A simple {@link Fragment} subclass.
 * Use the {@link GoodsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class GoodsFragment extends RxFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Label of the extra first tab that stands for every product under the selected top-level
     * category; setGoodsLeft compares the first tab name against it so the tab is not inserted
     * twice.
     */
    private final String allTabName = "全部";
    private Context mContext;
    private GoodsLeftAdapter mGoodsLeftAdapter;
    private GoodsRightAdapter mGoodsRightAdapter;
    private GoodsRightHeadAdapter mGoodsRightHeadAdapter;
    /**
     * Holds the last flat category list received, from either the network or an RxBus message;
     * each load replaces it wholesale.
     */
    List<GoodsCategoryBean> listGoodsCategoryBean;
    /**
     * Kept as a field because the left-list and tab click handlers both scroll the tab strip
     * through its layout manager.
     */
    private RecyclerView rv_goods_right_horizontal;

    private String mParam1;
    private String mParam2;

    public GoodsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment GoodsFragment.
     */
    public static GoodsFragment newInstance(String param1, String param2) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        // mContext must be set before initView, because the adapters and click handlers built
        // there capture it.
        mContext = getActivity();
        initView(view);
        // Both listeners are bound to DESTROY_VIEW, so each recreated view registers them again
        // and no listener from an old view stays subscribed.
        homeGoodsRx();
        selectCategoryAllRx();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {

        view.findViewById(R.id.tv_goods_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        RecyclerView rv_goods_left = view.findViewById(R.id.rv_goods_left);
        RecyclerView rv_goods_right = view.findViewById(R.id.rv_goods_right);
        rv_goods_right_horizontal = view.findViewById(R.id.rv_goods_right_horizontal);

        // The left adapter tracks a selected position, which setGoodsLeft and setCategoryAll
        // update to highlight the active top-level category.
        mGoodsLeftAdapter = new GoodsLeftAdapter(mContext, R.layout.item_goods_left);
        rv_goods_left.setLayoutManager(new LinearLayoutManager(mContext));
        rv_goods_left.setAdapter(mGoodsLeftAdapter);
        mGoodsLeftAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setGoodsLeft(position);
            }
        });

        mGoodsRightAdapter = new GoodsRightAdapter(mContext, R.layout.item_goods_right);
        rv_goods_right.setLayoutManager(new LinearLayoutManager(mContext));
        rv_goods_right.setAdapter(mGoodsRightAdapter);
        mGoodsRightAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The detail screen receives the tapped product's id under the extra key "id".
                intent.putExtra("id", mGoodsRightAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });

        mGoodsRightHeadAdapter = new GoodsRightHeadAdapter(mContext, R.layout.item_goods_head);
        LinearLayoutManager horizontal = new LinearLayoutManager(mContext);
        horizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_goods_right_horizontal.setLayoutManager(horizontal);
        rv_goods_right_horizontal.setAdapter(mGoodsRightHeadAdapter);
        mGoodsRightHeadAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mGoodsRightHeadAdapter.setSelectedPosition(position);
                ((LinearLayoutManager) rv_goods_right_horizontal.getLayoutManager()).scrollToPositionWithOffset(position, 200);

                GoodsCategoryModel.SecondaryBean item = mGoodsRightHeadAdapter.getItem(position);
                // The all tab carries the top-level category's own id, so tapping it reloads that
                // category's full product list, while any other tab loads a single subcategory.
                getCategoryProducts(item.getId());
            }
        });

    }


    /**
     * Selects the top-level category at position. It resets the tab strip to its start and first
     * tab, highlights the left row, requests products for the whole category, then rebuilds the
     * tabs with the all tab at index 0. For example, category 3 with children 7 and 8 yields tabs
     * all(3), 7 and 8, and tapping index 2 loads category 8.
     */
    private void setGoodsLeft(int position) {

        //滚动至顶
        ((LinearLayoutManager) rv_goods_right_horizontal.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mGoodsRightHeadAdapter.setSelectedPosition(0);

        mGoodsLeftAdapter.setSelectedPosition(position);
        GoodsCategoryModel item = mGoodsLeftAdapter.getItem(position);
        getCategoryProducts(item.getId());
        mGoodsRightHeadAdapter.clear();
        List<GoodsCategoryModel.SecondaryBean> categorySecondary = item.getCategorySecondary();
        // With no child list, a fresh one-element list holding only the all tab is shown, and
        // nothing is stored on the model.
        if (categorySecondary == null) {
            List<GoodsCategoryModel.SecondaryBean> list = new ArrayList<>();
            list.add(0, new GoodsCategoryModel.SecondaryBean(item.getId(), item.getParentCategoryId(), allTabName));
            mGoodsRightHeadAdapter.addListData(list);
        } else {
            if (categorySecondary.size() > 0) {
                String categoryName = categorySecondary.get(0).getCategoryName();
                // The all tab goes into the model's own list, so it persists. On the next visit
                // the first name already equals allTabName and no duplicate is added;
                // setCategoryAll inserts it the same way for the first root.
                if (!categoryName.equals(allTabName)) {
                    //添加全部：某一分类下所有的数据
                    categorySecondary.add(0, new GoodsCategoryModel.SecondaryBean(item.getId(), item.getParentCategoryId(), allTabName));
                }
            } else {
                //添加全部：某一分类下所有的数据
                categorySecondary.add(0, new GoodsCategoryModel.SecondaryBean(item.getId(), item.getParentCategoryId(), allTabName));
            }
            ComLogs.e(JSON.toJSON(categorySecondary));
            mGoodsRightHeadAdapter.addListData(categorySecondary);
        }
    }

    /**
     * Fetches the flat category list. An empty body or a response whose isCorrect is false leaves
     * the screen unchanged, and errors are only logged. The call is bound to DESTROY, so a reply
     * arriving after the fragment is destroyed is dropped.
     */
    private void selectCategoryAll() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> headers = new HashMap<>();
        String url = "https://shop.example/prod-api/shop/category/selectCategoryAll";
        RetrofitUtil.get(url, params, headers).compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY)).subscribe(new BaseObserver<String>() {
            @Override
            public void next(String data) {
                if (TextUtils.isEmpty(data)) {
                    ComLogs.e("数据返回空的");
                    return;
                }
                BaseArrayModel<GoodsCategoryBean> arrayModel = JSON.parseObject(data, new TypeReference<BaseArrayModel<GoodsCategoryBean>>() {
                });
                if (arrayModel.isCorrect()) {
                    listGoodsCategoryBean = arrayModel.getData();
                    setCategoryAll(listGoodsCategoryBean);
                }
            }

            @Override
            public void error(XHException e) {
                ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
            }
        });
    }

    /**
     * Appends the id to the product-by-category path and replaces the whole right list with the
     * returned rows. On an empty body, an incorrect result or an error, the previously shown
     * products stay.
     */
    private void getCategoryProducts(int id) {
        HashMap<String, Object> headers = new HashMap<>();
        HashMap<String, Object> datas = new HashMap<>();
        String url = "https://shop.example/prod-api/shop/product/category/" + id;
        RetrofitUtil.get(url, datas, headers)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseArray<GoodsProductModel> baseArray = JSON.parseObject(data, new TypeReference<BaseArray<GoodsProductModel>>() {
                        });
                        if (baseArray.isCorrect()) {
                            mGoodsRightAdapter.replaceAll(baseArray.getRows());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * Turns the flat list into the two-level model. Entries with parentCategoryId 0 become left
     * rows, and every other entry is attached to the root whose id equals its parent id; entries
     * whose parent is not a root appear nowhere. Example: (1,p0), (2,p0), (5,p1), (6,p1) gives
     * rows 1 and 2, where 1 holds tabs 5 and 6 and 2 holds none.
     */
    private void setCategoryAll(List<GoodsCategoryBean> listGoodsCategoryBean) {
        ComLogs.e("总数: " + listGoodsCategoryBean.size());
        List<GoodsCategoryModel> listGoods_left = new ArrayList<>();
        List<GoodsCategoryModel> listGoods_right = new ArrayList<>();
        for (int i = 0; i < listGoodsCategoryBean.size(); i++) {
            int parentCategoryId = listGoodsCategoryBean.get(i).getParentCategoryId();
            if (parentCategoryId == 0) {
                listGoods_left.add(new GoodsCategoryModel(listGoodsCategoryBean.get(i).getId(), parentCategoryId, listGoodsCategoryBean.get(i).getCategoryName()));
            } else {
                listGoods_right.add(new GoodsCategoryModel(listGoodsCategoryBean.get(i).getId(), parentCategoryId, listGoodsCategoryBean.get(i).getCategoryName()));
            }
        }

        List<GoodsCategoryModel> goodsCategoryModelList = new ArrayList<>();
        for (int i = 0; i < listGoods_left.size(); i++) {
            int id = listGoods_left.get(i).getId();
            GoodsCategoryModel goodsCategoryModel = new GoodsCategoryModel();
            goodsCategoryModel.setId(id);
            goodsCategoryModel.setParentCategoryId(listGoods_left.get(i).getParentCategoryId());
            goodsCategoryModel.setCategoryName(listGoods_left.get(i).getCategoryName());
            List<GoodsCategoryModel.SecondaryBean> secondaryBeans = new ArrayList<>();
            // Each root runs a nested scan over all non-root entries. setCategorySecondary runs
            // only on a match, so a root without children keeps a null list, which setGoodsLeft
            // and the code below both handle.
            for (int a = 0; a < listGoods_right.size(); a++) {
                int parentCategoryId = listGoods_right.get(a).getParentCategoryId();
                if (id == parentCategoryId) {
                    GoodsCategoryModel.SecondaryBean secondaryBean = new GoodsCategoryModel.SecondaryBean();
                    secondaryBean.setId(listGoods_right.get(a).getId());
                    secondaryBean.setParentCategoryId(parentCategoryId);
                    secondaryBean.setCategoryName(listGoods_right.get(a).getCategoryName());
                    secondaryBeans.add(secondaryBean);
                    goodsCategoryModel.setCategorySecondary(secondaryBeans);
                }
            }
            goodsCategoryModelList.add(goodsCategoryModel);
        }
        ComLogs.e("左边总数: " + goodsCategoryModelList.size());
        // Clearing before adding keeps a reload from appending a second copy of the rows to the
        // left list.
        if (mGoodsLeftAdapter != null && mGoodsLeftAdapter.getItemCount() > 0) {
            mGoodsLeftAdapter.clear();
        }
        mGoodsLeftAdapter.addListData(goodsCategoryModelList);
        // The first root is selected by default, so its tabs and products appear without a tap.
        mGoodsLeftAdapter.setSelectedPosition(0);

        //======================================================右边头部分类下面的列表
        GoodsCategoryModel goodsCategoryModel = goodsCategoryModelList.get(0);
        List<GoodsCategoryModel.SecondaryBean> categorySecondary = goodsCategoryModel.getCategorySecondary();
        // a top-level category without subcategories has no secondary list yet
        if (categorySecondary == null) {
            // This new list is not stored back on the model, so its all tab lives only in the tab
            // adapter.
            categorySecondary = new ArrayList<>();
        }
        ComLogs.e(categorySecondary.size());
        //添加全部：某一分类下所有的数据
        categorySecondary.add(0, new GoodsCategoryModel.SecondaryBean(goodsCategoryModel.getId(), goodsCategoryModel.getParentCategoryId(), allTabName));
        mGoodsRightHeadAdapter.replaceAll(categorySecondary);
        mGoodsRightHeadAdapter.setSelectedPosition(0);
        //通过最上层id 查找右侧的全部商品
        getCategoryProducts(goodsCategoryModel.getId());
    }


    /**
     * Reset in onDestroyView, so lazyInit runs once per created view, on the first onResume after
     * it.
     */
    private boolean isLoaded = false;

    @Override
    public void onResume() {
        super.onResume();

        //懒加载
        if (!isLoaded) {
            lazyInit();
            isLoaded = true;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //修改标记
        isLoaded = false;
    }

    //懒加载
    public void lazyInit() {

    }


    /**
     * Handles RxBus messages with id selectCategoryAll. An empty message triggers the network
     * fetch; otherwise the message is parsed as a JSON array of GoodsCategoryBean and shown
     * directly, without a request. Errors on the bus are ignored.
     */
    private void selectCategoryAllRx() {
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                if (messageRxBus.getId().equals("selectCategoryAll")) {
                    String message = messageRxBus.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        selectCategoryAll();
                    } else {
                        listGoodsCategoryBean = JSON.parseArray(message, GoodsCategoryBean.class);
                        setCategoryAll(listGoodsCategoryBean);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Handles messages with id homeGoods by selecting the left row whose category name equals the
     * message text. If no name matches, position stays 0 and the first category is selected.
     * Messages that arrive before the categories have loaded are logged and dropped.
     */
    private void homeGoodsRx() {
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(FragmentEvent.DESTROY_VIEW), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus messageRxBus) throws Exception {
                if (messageRxBus.getId().equals("homeGoods")) {
                    if (mGoodsLeftAdapter == null || mGoodsLeftAdapter.getItemCount() <= 0) {
                        ComLogs.e("mGoodsLeftAdapter ============================= null ");
                        return;
                    }
                    List<GoodsCategoryModel> listData = mGoodsLeftAdapter.getListData();
                    String message = messageRxBus.getMessage();
                    int position = 0;
                    for (GoodsCategoryModel goodsCategoryModel : listData) {
                        if (goodsCategoryModel.getCategoryName().equals(message)) {
                            position = mGoodsLeftAdapter.getItemPosition(goodsCategoryModel);
                            break;
                        }
                    }
                    ComLogs.e("position:  " + position);
                    setGoodsLeft(position);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
}
