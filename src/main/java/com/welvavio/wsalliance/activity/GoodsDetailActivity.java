/*
 * Shows one product's detail screen: the product id comes from the launching intent, and separate
 * network requests then load the product, the user's favorite/browse record and the first review.
 * Each request is bound to the activity's DESTROY event, so replies stop arriving once the screen
 * is gone. The product reply fills mGoodsDetailModel and mSkuList, and those two fields drive
 * everything later: the price and stock in the bottom cart dialog, the cart request body, the
 * deduction panel and the share poster. The cart dialog ignores taps until that reply has arrived,
 * and getExchange is started only from it. Sharing goes through a bottom dialog whose poster view
 * is captured as a bitmap, and saving it to the album is gated by the PermissionsDispatcher
 * annotations on the last methods.
 */
package com.welvavio.wsalliance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseArray;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.DisplayUtil;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.BannerGoodsImageAdapter;
import com.welvavio.wsalliance.adapter.DetailImgAdapter;
import com.welvavio.wsalliance.adapter.NormsProductAdapter;
import com.welvavio.wsalliance.model.EvaluateCheckModel;
import com.welvavio.wsalliance.model.ExchangeModel;
import com.welvavio.wsalliance.model.FavoritesBrowseModel;
import com.welvavio.wsalliance.model.GoodsDetailModel;
import com.welvavio.wsalliance.model.ShopCartModel;
import com.welvavio.wsalliance.model.UserModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.Constant;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.welvavio.wsalliance.utils.PictureUtils;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.URLImageGetter;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.CircleImageView;
import com.welvavio.wsalliance.widget.MyConstraintLayout;
import com.welvavio.wsalliance.wxapi.WeiXinShare;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;


import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 *  商品详情
 */
@RuntimePermissions
public class GoodsDetailActivity extends BaseActivity {
    private static final String TAG = "GoodsDetail";
    /**
     * Same object as this, assigned first in onCreate; every view lookup, dialog, Glide call and
     * request callback uses it, so it must be set before initView or any request starts.
     */
    private Activity mActivity;
    private GoodsDetailModel mGoodsDetailModel;
    /**
     * Poster layout inside the share dialog, assigned only when showShareMethod runs;
     * showReadWrite reads it after the dialog has closed and checks it for null first.
     */
    MyConstraintLayout clImageView; // 分享海报
    Dialog shareDialog; // 分享方式弹窗
    private int productId; // 商品id
    /**
     * 0 means not favorited, any other value means favorited; loaded by favoritesBrowse and
     * changed by favorites only after the server accepts the change.
     */
    private int flagFavorite; // 是否收藏

    Banner mBanner; // 轮播图
    private BannerGoodsImageAdapter mBannerGoodsImageAdapter; // 轮播图适配器
    private DetailImgAdapter mDetailImgAdapter;
    private TextView tvProductName;
    private TextView tvSalesVolume;
    private TextView tvDetailPrice;
    private TextView tvSelectGoods;
    private TextView tvContent;

    private LinearLayout includeEvaluateCheck;
    private TextView tvViewAll;
    private CircleImageView iv_evaluate_head_img;
    private TextView tv_evaluate_check_name;
    private TextView tv_evaluate_check;
    private RecyclerView mRecyclerView;

    private TextView tvEvaluateGoods;

    private TextView tvCollect;
    private ImageView ivShare;
    private Dialog bottomDialog; // 加入购物车
    private NormsProductAdapter mNormsProductAdapter;  // 规格属性
    /**
     * Set from the product reply in setServerData; when it is null or empty the product has a
     * single spec, and the model's own price, stock and deduction fields are used instead of a
     * spec's.
     */
    private List<GoodsDetailModel.ProductNormsBean.SkuListBean> mSkuList; // 参数规格
    private ImageView ivCartImg; // 规格选中后的图标
    private TextView tvMostMoney;  // 鲸豆可抵现
    private TextView tvAmountMoney; // 当前可用金额
    private TextView tvCartPrice;// 属性规格对应的价格
    private TextView tvInventory; // 属性可用库存
    private TextView tvCartTypes; // 已选的属性
    private TextView tvCartNum; // 商品购买数量显示的
    private TextView tvShopCartNum; // 购物车数量
    /**
     * Read from the MVUtils cache under shop_cart_num_key; getCartList rewrites that key after
     * every successful add.
     */
    private int shopCartNum; // 默认是购物车的数量
    /**
     * Index into the spec adapter; it is never reset, so reopening the cart dialog restores the
     * last chosen spec, and it is also passed to ConfirmOrderActivity as positionNorm.
     */
    private int positionNorms = 0; // 规格属性默认选择的是第一个 position
    /**
     * Quantity chosen in the cart dialog; kept between openings, the minus button never takes it
     * below 1 and the plus button never raises it past the product's getInventoryNum.
     */
    private int cartNum = 1; // 加购物车,默认是1件
    /**
     * Null until setServerData runs; used for the cart dialog image, the share poster and the
     * thumbnail field of the cart request.
     */
    private String thumbnail; // 商品缩图
    /**
     * Comma-separated image list of the first review; handed whole to PictureUtils.openImage
     * together with the tapped index.
     */
    private String picture; // 图片（jpg,png）评论详情返回
    private List<String> mPictureList; // 数据列表
    private RatingBar checkRatingBar;
    private TextView tv_rating_check;

    private ExchangeModel mExchangeModel;

    private RelativeLayout rlDeduction;
    private String accessToken;
    private int userId;
    private String userName;
    private PopupWindow mPopupWindow; // 图片权限

    /**
     * Id of the favorite/browse record returned by favoritesBrowse; stays 0 until that reply
     * arrives, and the collect button sends it as the id to toggle.
     */
    private int browseId; // 当前商品的收藏 - 浏览记录的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        mActivity = GoodsDetailActivity.this;
        Intent intent = getIntent();
        // When the extra is absent the id is 0, which getGoodsDetail treats as a bad product and
        // closes the screen.
        productId = intent.getIntExtra("id", 0);  // 首页点击商品默认跳转详情
        ComLogs.e("productId:  " + productId);
        // initDate must run before the requests below, because notLoggedIn and the request bodies
        // read userId and accessToken from the fields it sets.
        initDate();
        getGoodsDetail(productId);  // 获取商品详情
        favoritesBrowse(productId); // 获取当前商品收藏 - 浏览记录
        // The reply callbacks of the requests above write into views bound here, so they rely on
        // not being delivered before this call returns.
        initView();
        // Needs both a login and a non-zero id; otherwise the review block keeps its layout state.
        getEvaluateApp(productId);
    }

    // 初始化数据
    private void initDate() {
        // Login state is read once here; notLoggedIn and every request body use these values for
        // the rest of the screen's life.
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
        userName = UserUtil.getInstance(mActivity).userName();
        // Cached cart count, 0 when nothing has been stored yet.
        shopCartNum = MVUtils.getInt("shop_cart_num_key", 0);
    }

    /**
     *  界面初始化
     */
    private void initView() {

        // The toolbar's navigation icon simply closes this screen.
        Toolbar toolbar = findViewById(R.id.detailToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlDeduction = findViewById(R.id.rl_deduction);
        tvMostMoney = findViewById(R.id.tv_most_money);
        tvAmountMoney = findViewById(R.id.tv_amount_money);
        tvShopCartNum = findViewById(R.id.tv_shop_cart_num);
        // A count of 0 hides the badge entirely, so an empty cart shows no number.
        if (shopCartNum > 0) {
            tvShopCartNum.setText("" + shopCartNum);
            tvShopCartNum.setVisibility(View.VISIBLE);
        } else {
            tvShopCartNum.setVisibility(View.GONE);
        }

        mBanner = findViewById(R.id.detailBanner);
        // Starts with no images; setServerData supplies the banner list once the product loads.
        mBannerGoodsImageAdapter = new BannerGoodsImageAdapter(null);
        // The lifecycle observer ties the banner to this activity's lifecycle; the click listener
        // only logs the position.
        mBanner.setAdapter(mBannerGoodsImageAdapter).addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(mActivity))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        Log.i("TAG", "position: " + position);
                    }
                });

        tvProductName = findViewById(R.id.tv_product_name);
        tvSalesVolume = findViewById(R.id.tv_sales_volume);
        tvDetailPrice = findViewById(R.id.tv_detail_price);
        tvSelectGoods = findViewById(R.id.tv_select_goods);
        tvContent = findViewById(R.id.tv_content);

        includeEvaluateCheck = findViewById(R.id.include_evaluate_check);
        iv_evaluate_head_img = findViewById(R.id.iv_evaluate_head_img);
        tv_evaluate_check_name = findViewById(R.id.tv_evaluate_check_name);
        tv_evaluate_check = findViewById(R.id.tv_evaluate_check);
        mRecyclerView = findViewById(R.id.rv_evaluate_img);
        tv_rating_check = findViewById(R.id.tv_rating_check);
        checkRatingBar = findViewById(R.id.checkRatingBar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Shows the first review's images; its list is filled by getEvaluateApp.
        mDetailImgAdapter = new DetailImgAdapter(mActivity, R.layout.item_img);
        mRecyclerView.setAdapter(mDetailImgAdapter);
        mDetailImgAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens a viewer over the whole comma-separated picture string at the tapped
                // index; the adapter's order matches because mPictureList is split from that same
                // string.
                PictureUtils.openImage(mActivity, position, picture);
            }
        });

        tvViewAll = findViewById(R.id.tv_view_all);
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full review list for this product under the productId extra.
                Intent intent = new Intent(mActivity, EvaluateCheckActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
        });

        tvEvaluateGoods = findViewById(R.id.tv_evaluate_goods);

        tvCollect = findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever browseId favoritesBrowse loaded; favorites itself returns early
                // for a logged-out user.
                favorites(browseId); // 收藏 - 取消收藏
            }
        });
        ivShare = findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a user id, because the QR code and the promotion request both
                // carry it.
                if (notLoggedIn()) {
                    showToast("您还没有登录,请登录在分享!");
                    return;
                }
                // promotionLink runs in the background; the dialog opens at once with a QR code
                // built locally, and only a failing server reply shows up, as a toast.
                promotionLink(); // 生成二维码请求接口
                showShareMethod(); // 分享条件弹窗
            }
        });
        findViewById(R.id.rl_shop_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HomeActivity.class);
                startActivity(mActivity, intent);
                // After starting HomeActivity, a typeHome message with value 2 is posted on RxBus
                // for its listeners to act on.
                RxBus.get().post(new MessageRxBus("typeHome", "2"));
            }
        });
        findViewById(R.id.tv_add_shop_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加入到购物车
                showShopCart();
            }
        });
        // Buy-now opens the same spec dialog as add-to-cart; the order itself starts from the
        // dialog's own buy button.
        findViewById(R.id.tv_buy_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 立即购买
                // 立即下单
                showShopCart();
            }
        });
        // Tapping the selected-spec row also opens the spec dialog.
        tvSelectGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopCart();
            }
        });
    }

    // 底部加入购物车栏
    private void showShopCart() {
        // Before the product reply arrives there is no price, stock or spec data, so the tap is
        // ignored.
        if (mGoodsDetailModel == null) return;
        // A fresh dialog and adapter are built on every opening; bottomDialog always points at the
        // latest one so addCart can close it after a successful add.
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_shop_cart, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.iv_cart_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加入到购物车
                addCart();
            }
        });
        contentView.findViewById(R.id.tv_buy_now_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 立即购买
                // 立即下单
                bottomDialog.cancel();
                // Hands over the whole product model plus the chosen spec index and quantity under
                // these keys, without any call to the cart service.
                Intent intent = new Intent(mActivity, ConfirmOrderActivity.class);
                intent.putExtra("goodsDetail", mGoodsDetailModel);
                intent.putExtra("positionNorm", positionNorms);
                intent.putExtra("cartNum", cartNum);
                startActivity(intent);
            }
        });
        contentView.findViewById(R.id.iv_cart_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击减少购买数量
                if (cartNum > 1) {
                    cartNum--;
                } else {
                    showToast("不能再减少了");
                }
                tvCartNum.setText("" + cartNum);
            }
        });
        // Captured once when the dialog is built; the plus button compares against this
        // product-level value whichever spec is selected.
        int numMax   = mGoodsDetailModel.getInventoryNum();
        contentView.findViewById(R.id.iv_cart_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击增加购买数量
                if (cartNum < numMax) {
                    cartNum++;
                } else {
                    showToast("不能超过最大数量");
                }
                tvCartNum.setText("" + cartNum);
            }
        });

        ivCartImg = contentView.findViewById(R.id.iv_cart_img);
        tvCartPrice = contentView.findViewById(R.id.tv_cart_price);
        tvInventory = contentView.findViewById(R.id.tv_inventory);
        tvCartTypes = contentView.findViewById(R.id.tv_cart_types);
        tvCartNum = contentView.findViewById(R.id.tv_cart_num);
        RecyclerView rvSpecifications = contentView.findViewById(R.id.rvSpecifications); // 规格
        mNormsProductAdapter = new NormsProductAdapter(mActivity, R.layout.item_norms_product);
        // Flexbox layout so spec chips wrap onto new lines like flowing text.
        rvSpecifications.setLayoutManager(DisplayUtil.getFlexboxLayoutManager(mActivity)); // 流式布局
        rvSpecifications.setAdapter(mNormsProductAdapter);
        // When mSkuList is empty the adapter holds no items, which is the test setShopCart and
        // addCart use to take the single-spec branch.
        mNormsProductAdapter.addListData(mSkuList);
        mNormsProductAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 规格商品切换
                positionNorms = position;
                setShopCart(positionNorms);
            }
        });

        // Fills price, stock and selection for the remembered spec before the dialog is shown.
        setShopCart(positionNorms); // 初始化
        tvCartNum.setText("" + cartNum);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Forces the content to the full screen width so the bottom sheet spans edge to edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Anchored to the bottom with a slide animation; tapping outside closes it.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    /**
     * 按选中的规格刷新价格、库存和已选信息
     * @param posSelected 选中的规格位置
     */
    private void setShopCart(int posSelected) {
        BigDecimal whaleNum;
        // The spec branch is taken only when the adapter has items; posSelected must then be
        // inside the adapter's range.
        if (mNormsProductAdapter != null && mNormsProductAdapter.getItemCount() > 0) {
            GoodsDetailModel.ProductNormsBean.SkuListBean skuListBean = mNormsProductAdapter.getItem(posSelected);
            whaleNum = skuListBean.getWhaleNum(); // 鲸豆可抵现
            BigDecimal normsPriceMin = skuListBean.getNormsPriceMin();
            // compareTo, not equals, so 0, 0.0 and 0.00 all count as zero; a zero sale price falls
            // back to whaleNum, so normsPriceMin 0.00 with whaleNum 30 shows ¥ 30.
            if (normsPriceMin.compareTo(new BigDecimal(0)) == 0) {
                normsPriceMin = whaleNum;
            }
            tvCartPrice.setText("¥ " + (normsPriceMin));
            // Stock shown is real minus sold inventory, so 20 real and 5 sold display 15.
            tvInventory.setText("库存: " + (skuListBean.getRealInventoryNum() - skuListBean.getSalesInventoryNum()) + " 件");
            tvCartTypes.setText("已选: " + skuListBean.getNormsProperties());
            // Also updates the summary row on the main page so it matches the dialog.
            tvSelectGoods.setText("已选: " + skuListBean.getNormsProperties());
        } else {
            // 无商品规格
            whaleNum = mGoodsDetailModel.getWhaleBeanMoney();
            BigDecimal priceMin = mGoodsDetailModel.getPriceMin();
            if (priceMin.compareTo(new BigDecimal(0)) == 0) {
                priceMin = whaleNum;
            }
            tvCartPrice.setText("¥ " + priceMin);
            // Here stock is total inventory minus the locked count, so 10 and 2 display 8.
            tvInventory.setText("库存: " + (mGoodsDetailModel.getInventoryNum() - mGoodsDetailModel.getLockInventoryNum()) + " 件");
            tvCartTypes.setText("已选:" + mGoodsDetailModel.getProductName());
            tvSelectGoods.setText("已选:" + mGoodsDetailModel.getProductName());
        }
        // Rewrites the deduction line with this spec's amount, replacing what getExchange wrote
        // for the first spec.
        tvMostMoney.setText("鲸豆最多抵现" + whaleNum + "元"); // 商品抵现鲸豆
        Glide.with(mActivity).load(thumbnail).into(ivCartImg);
        // mNormsProductAdapter is used without a null check here, so setShopCart is only called
        // after showShopCart has created the adapter.
        mNormsProductAdapter.setSelectedPosition(posSelected);
    }

    /**
     * 分享 - 底部方式栏
     */
    private void showShareMethod() {
        // A new dialog on each share tap; shareDialog always refers to the latest one.
        shareDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_method, null);
        CircleImageView civHeadImg = contentView.findViewById(R.id.civ_head_img); // 分享用户头像
        TextView tvNickName = contentView.findViewById(R.id.tv_nick_name); // 分享用户昵称
        ImageView ivQrCode = contentView.findViewById(R.id.iv_qr_code);  // 推广宣传二维码图片
        ImageView ivProductLogo = contentView.findViewById(R.id.iv_product_logo); // 商品缩图
        // thumbnail and mGoodsDetailModel are available here because the share icon is made
        // visible only in the product reply.
        Glide.with(mActivity).load(thumbnail).into(ivProductLogo);
        TextView tvShareName = contentView.findViewById(R.id.tv_share_name); // 商品名称
        tvShareName.setText(mGoodsDetailModel.getProductName());
        clImageView = contentView.findViewById(R.id.clImageView);

        // The nickname and avatar on the poster come from the logged-in member stored in UserUtil.
        UserModel.ShopMemberBean shopMemberBean = UserUtil.getInstance(mActivity).getShopMemberBean();
        tvNickName.setText(shopMemberBean.getNickname());
        String avatar = shopMemberBean.getAvatar();
        ComLogs.e(avatar);
        // Without an avatar url the bundled default head image is used.
        if (TextUtils.isEmpty(avatar)) {
            civHeadImg.setImageResource(R.mipmap.icon_default_head_sculpture);
        } else {
            Glide.with(mActivity).load(avatar).into(civHeadImg);
        }

        // The QR content joins the product id, a fixed GoodsDetail tag and the sharer's user id
        // with colons, so product 12 and user 34 give 12:GoodsDetail:34.
        Bitmap bitmap = HtmlUtils.createQRCodeImage(productId + ":GoodsDetail:" + userId); // 生成二维码
        ivQrCode.setImageBitmap(bitmap);

        shareDialog.setContentView(contentView);
        // 朋友圈
        contentView.findViewById(R.id.tv_wechat_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster is captured through clImageView.getBitmap when the button is tapped,
                // not when the dialog opens.
                Bitmap bmIma = clImageView.getBitmap();
                WeiXinShare wxs = new WeiXinShare(mActivity);
                // Same call as the friends button except for the first argument, 1 here and 0
                // there.
                wxs.wechatShareImg(1, bmIma);
                shareDialog.cancel();
            }
        });
        // 微信好友
        contentView.findViewById(R.id.tv_wechat_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmIma = clImageView.getBitmap();
                WeiXinShare wxs = new WeiXinShare(mActivity);
                wxs.wechatShareImg(0, bmIma);
                shareDialog.cancel();
            }
        });
        // 保存本地
        contentView.findViewById(R.id.tv_save_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the permission flow; once access is granted the dispatcher calls
                // showReadWrite, which saves the poster.
                GoodsDetailActivityPermissionsDispatcher.showReadWriteWithPermissionCheck(GoodsDetailActivity.this);
                // While access is not yet granted, an explanatory popup is shown at the top of the
                // screen; each permission callback below dismisses it.
                if (!HtmlUtils.allPermissionsGranted(mActivity, Constant.STORAGE_PERMISSIONS)) {
                    String title = getString(R.string.permission_reminder_title_album);
                    String text = getString(R.string.permission_reminder_album);
                    permissionPopupWindow(title, text);
                }
                // 关闭分享弹窗
                shareDialog.cancel();
            }
        });
        // 取消分享
        contentView.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.cancel();
            }
        });
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }
    /**
     * 获取商品详情
     * @param id 商品id
     */
    private void getGoodsDetail(int id) {
        // Non-positive ids, including the 0 default, close the screen without making a request.
        if (id <= 0) {
            showToast("商品异常");
            finish();
            return;
        }
        HashMap params = new HashMap<>();
        HashMap headers = new HashMap<>(); // 添加其他的头文件
        // Empty params and headers; the product id travels in the path.
        RetrofitUtil.get("https://mall.example/prod-api/shop/product/single/" + id, params, headers)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            // The TypeReference keeps the generic type, so data is parsed as a
                            // GoodsDetailModel rather than a plain map.
                            BaseObjectModel<GoodsDetailModel> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<GoodsDetailModel>>(){});
                            if (baseObjectModel.isCorrect()) {
                                // The share icon appears only once a product is loaded, since
                                // showShareMethod reads the model.
                                ivShare.setVisibility(View.VISIBLE);
                                mGoodsDetailModel = baseObjectModel.getData();
                                // getExchange's reply reads mSkuList or the model, and
                                // setServerData fills mSkuList right after this call returns.
                                getExchange();
                                setServerData();
                            } else {
                                showToast(baseObjectModel.getMsg());
                            }
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged; the screen stays with empty fields and the
                        // cart dialog keeps ignoring taps.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 显示服务器数据
     */
    private void setServerData() {  // 服务器返回数据显示
        thumbnail = mGoodsDetailModel.getThumbnail();
        String multiGraphs = mGoodsDetailModel.getMultiGraph();  // 使用逗号分割
        ComLogs.e(multiGraphs);
        // StringTokenizer skips empty tokens, so a,,b gives two banner images and an empty string
        // gives none.
        StringTokenizer token = new StringTokenizer(multiGraphs, ",");
        List<String> bannerList = new ArrayList<>();
        while (token.hasMoreTokens())
            bannerList.add(token.nextToken());
        mBannerGoodsImageAdapter.setDatas(bannerList); // 商品轮播图
        tvProductName.setText(mGoodsDetailModel.getProductName()); // 商品名称
        ComLogs.e(mGoodsDetailModel.getSalesNum());
        tvSalesVolume.setText("销量: " + mGoodsDetailModel.getSalesNum() + " 件"); // 销量
        // Kept in the field because showShopCart, getExchange and the spec-based branches read it
        // later.
        mSkuList = mGoodsDetailModel.getProductNorms().getSkuList();

        String selected;
        String product_price;
        // The main price shows the first spec, matching positionNorms' default of 0.
        if (mSkuList != null && mSkuList.size() > 0) {
            BigDecimal normsPriceMin = mSkuList.get(0).getNormsPriceMin();
            // A zero sale price falls back to the first spec's whaleNum, so prices 0 and 25 show ¥
            // 25 for the first case and the real price otherwise.
            if (normsPriceMin.compareTo(new BigDecimal(0)) == 0) {
                selected = mSkuList.get(0).getWhaleNum() + "";
            } else {
                selected = normsPriceMin + "";
            }
            product_price = "¥ " + selected;
            // selected is reused: it held the price text above and now becomes the selection
            // label.
            selected = "已选: " + mSkuList.get(0).getNormsProperties();
        } else {
            BigDecimal priceMin = mGoodsDetailModel.getPriceMin();
            if (priceMin.compareTo(new BigDecimal(0)) == 0) {
                selected = mGoodsDetailModel.getWhaleBeanMoney() + "";
            } else {
                selected = priceMin + "";
            }
            product_price = "¥ " + selected;
            selected = "已选: " + mGoodsDetailModel.getProductName();
        }
        tvDetailPrice.setText(product_price); // 商品价格
        tvSelectGoods.setText(selected);

        // The content is HTML; URLImageGetter fetches inline images into tvContent, and no tag
        // handler is given.
        Spanned spanned = Html.fromHtml(mGoodsDetailModel.getContent(), new URLImageGetter(tvContent, mActivity), null);
        tvContent.setText(spanned);
    }

    /**
     * 加入购物车接口
     */
    public void addCart() {
        // The request body needs userId, so a logged-out user only gets a toast.
        if (notLoggedIn()) {
            showToast("您还没有登录,请登录在下单!");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Same branch test as setShopCart, so the request describes exactly the spec the dialog
        // showed.
        if (mNormsProductAdapter != null && mNormsProductAdapter.getItemCount() > 0) {
            GoodsDetailModel.ProductNormsBean.SkuListBean skuListBean = mNormsProductAdapter.getItem(positionNorms);
            // normsId is sent only in the multi-spec branch; single-spec requests carry no normsId
            // key.
            params.put("normsId", skuListBean.getSkuId()); // 产品(SKU)id
            BigDecimal normsPriceMax = skuListBean.getNormsPriceMax();
            params.put("normsPriceMax", normsPriceMax); // 规格价格(市场价)
            BigDecimal normsPriceMin = skuListBean.getNormsPriceMin();
            params.put("normsPriceMin", normsPriceMin); // 规格售价
            params.put("normsProperties", skuListBean.getNormsProperties()); // 规格属性显示
            BigDecimal whaleNum = skuListBean.getWhaleNum(); // 鲸豆可抵现
            params.put("whaleNum", whaleNum);
        } else {
            // 单规格
            BigDecimal normsPriceMax = mGoodsDetailModel.getPriceMax();
            params.put("normsPriceMax", normsPriceMax); // 规格价格(市场价)
            BigDecimal normsPriceMin = mGoodsDetailModel.getPriceMin();
            params.put("normsPriceMin", normsPriceMin); // 规格售价
            BigDecimal whaleBeanMoney = mGoodsDetailModel.getWhaleBeanMoney(); // 鲸豆可抵现
            params.put("whaleNum", whaleBeanMoney);
        }
        params.put("productId",  mGoodsDetailModel.getId()); // 商品id
        params.put("productName",  mGoodsDetailModel.getProductName()); // 商品名称
        // The quantity chosen in the dialog, at least 1.
        params.put("productNumber",  cartNum); // Integer 商品数量
        params.put("thumbnail",  thumbnail);  // 商品缩略图
        params.put("logisticsId",  mGoodsDetailModel.getLogisticsId()); // 产品(SKU)对应的物流id
        params.put("userId", userId);
        params.put("userName", userName);
        // Sent as a JSON body built from the map above.
        RetrofitUtil.postBody("https://mall.example/prod-api/shop/cart", JSON.toJSONString(params))
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseObjectModel<String> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<String>>(){});
                            if (baseObjectModel.isCorrect()) {
                                // The badge first shows the quantity just added, then getCartList
                                // replaces it with the server's count of cart entries.
                                tvShopCartNum.setText("" + cartNum); // 购物车的数量
                                tvShopCartNum.setVisibility(View.VISIBLE);
                                // bottomDialog is null if addCart runs before the spec dialog was
                                // ever opened.
                                if (bottomDialog != null) {
                                    bottomDialog.cancel(); // 关闭底部栏
                                }
                                getCartList();
                            } else {
                                showToast(baseObjectModel.getMsg());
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
     * 获取商品收藏 - 浏览记录   用于判断是否收藏
     * @param id 商品id
     */
    private void favoritesBrowse(int id) {
        // A logged-out user gets no request, so tvCollect keeps its layout visibility and browseId
        // stays 0.
        if (notLoggedIn()) return;
        HashMap<String, Object> params = new HashMap<String, Object>();
        RetrofitUtil.get("https://mall.example/prod-api/shop/favorites/browse/" + userId + "/" + id, params)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseObjectModel<FavoritesBrowseModel> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<FavoritesBrowseModel>>(){});
                            if (baseObjectModel.isCorrect()) {
                                // The collect button becomes visible only once the record loads.
                                tvCollect.setVisibility(View.VISIBLE); // 用户收藏
                                FavoritesBrowseModel model = baseObjectModel.getData();
                                browseId = model.getId();
                                flagFavorite = model.getFlagFavorite();
                                ComLogs.e(browseId + "   -----   " + flagFavorite);
                                if (flagFavorite == 0) {
                                    // setCompoundDrawables draws nothing without bounds, hence
                                    // setBounds with the drawable's minimum size before placing it
                                    // above the text.
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCollect.setCompoundDrawables(null, drawable, null, null);
                                } else {
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect_fill);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCollect.setCompoundDrawables(null, drawable, null, null);
                                }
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
     * 编辑收藏 - 取消收藏
     * @param id 收藏id
     */
    private void favorites(int id) {
        if (notLoggedIn()) return;
        int flag;
        // Requests the opposite of the current state: 0 becomes 1, and any non-zero value becomes
        // 0.
        if (flagFavorite == 0) {
            flag = 1;
        } else {
            flag = 0;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id",  id);
        params.put("flagFavorite",  flag);
        String jsonString = JSON.toJSONString(params);
        ComLogs.e(jsonString);
        // The state switches only after the server accepts the change; on failure the icon and
        // flag stay as they were.
        final int finalFlag = flag;
        RetrofitUtil.putBody("https://mall.example/prod-api/shop/favorites/api/flag", jsonString)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseObjectModel<GoodsDetailModel> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<GoodsDetailModel>>(){});
                            if (baseObjectModel.isCorrect()) {
                                flagFavorite = finalFlag;
                                if (flagFavorite == 0) {
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCollect.setCompoundDrawables(null, drawable, null, null);
                                } else {
                                    // The toast is shown only when an item becomes favorited, not
                                    // when it is removed.
                                    showToast("收藏成功,可以到 我 - 我的收藏 进行查看");
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect_fill);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tvCollect.setCompoundDrawables(null, drawable, null, null);
                                }
                            } else {
                                showToast(baseObjectModel.getMsg());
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
     * 查询鲸豆可抵现方案
     */
    private void getExchange() {
        // Only logged-in users get the deduction panel; otherwise it keeps its layout visibility.
        if (notLoggedIn()) return;
        RetrofitUtil.get("https://mall.example/prod-api/shop/exchange/1", new HashMap<String, Object>())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseObjectModel<ExchangeModel> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<ExchangeModel>>() {});
                            if (baseObjectModel.isCorrect()) {
                                mExchangeModel = baseObjectModel.getData();
                                // The plan is also stored through UserUtil.setExchangeModel.
                                UserUtil.getInstance(mActivity).setExchangeModel(mExchangeModel);
                                // A whaleState of 1 enables the panel; any other state or a null
                                // plan hides it.
                                if (mExchangeModel != null && mExchangeModel.getWhaleState() == 1) {
                                    // 鲸豆可抵现为有效
                                    BigDecimal whaleNum;
                                    // Uses the first spec, matching the main price shown by
                                    // setServerData.
                                    if (mSkuList != null && mSkuList.size() > 0) {
                                        whaleNum = mSkuList.get(0).getWhaleNum(); // 鲸豆可抵现
                                    } else {
                                        whaleNum = mGoodsDetailModel.getWhaleBeanMoney();
                                    }
                                    // The panel shows only for a positive amount; 0 or a negative
                                    // value hides it.
                                    if (whaleNum.compareTo(new BigDecimal(0)) > 0) {
                                        rlDeduction.setVisibility(View.VISIBLE);
                                    } else {
                                        rlDeduction.setVisibility(View.GONE);
                                    }
                                    tvMostMoney.setText("鲸豆最多抵现" + whaleNum + "元");
                                    BigDecimal whale = mExchangeModel.getWhale();
                                    BigDecimal amountMoney = BigDecimal.ZERO;
                                    int whaleBean = UserUtil.getInstance(mActivity).getWhaleBean();
                                    // Below 10 the available amount stays 0.
                                    if (whaleBean >= 10) {
                                        int intWhale = ApkUtils.roundToTen(whaleBean); // 按十取整
                                        // An exact BigDecimal divide is fine because dividing by
                                        // 100 always terminates; an intWhale of 50 and whale 1
                                        // give 50 / 100 * 1 = 0.5.
                                        amountMoney = new BigDecimal(intWhale).divide(new BigDecimal(100)).multiply(whale);
                                    }
                                    tvAmountMoney.setText("当前可抵现: " + amountMoney + "元");
                                } else {
                                    rlDeduction.setVisibility(View.GONE);
                                }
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
     * 获取后台是否有评论
     * @param productId 商品id
     */
    private void getEvaluateApp(int productId) {
        // Needs both a login and a real product id; either missing leaves the review block as laid
        // out.
        if (notLoggedIn()) return;
        if (productId == 0) return;
        HashMap<String, Object> params = new HashMap<String, Object>();
        RetrofitUtil.get("https://mall.example/prod-api/shop/evaluate/app/product/evaluate/" + productId, params)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            // BaseArray carries a total count and a rows list of reviews.
                            BaseArray<EvaluateCheckModel> array = JSON.parseObject(s, new TypeReference<BaseArray<EvaluateCheckModel>>(){});
                            if (array.isCorrect()) {
                                int evaluateTotal = array.getTotal();  // 评论总数
                                // The total is written even when it is 0, so the link always shows
                                // a count.
                                tvViewAll.setText("查看全部(" + evaluateTotal + ")");
                                if (evaluateTotal > 0) {
                                    includeEvaluateCheck.setVisibility(View.VISIBLE);
                                    tvEvaluateGoods.setVisibility(View.GONE);
                                    // Only the first returned review is previewed here.
                                    EvaluateCheckModel model = array.getRows().get(0);
                                    picture = model.getPicture();
                                    // An empty or null picture gives an empty array instead of one
                                    // blank entry; a,b gives two images.
                                    String[] split = TextUtils.isEmpty(picture) ? new String[0] : picture.split(",");
                                    // 字符串变数组
                                    mPictureList = new ArrayList<>(Arrays.asList(split));
                                    mDetailImgAdapter.addListData(mPictureList);
                                    // A flag of 1 hides the reviewer's name and avatar behind the
                                    // anonymous label and default head image.
                                    if (model.getFlagAnonymous() == 1) {
                                        tv_evaluate_check_name.setText("匿名买家");
                                        Glide.with(mActivity).load(R.mipmap.icon_default_head_sculpture).into(iv_evaluate_head_img);
                                    } else {
                                        tv_evaluate_check_name.setText(model.getNickname());
                                        Glide.with(mActivity).load(model.getAvatar()).into(iv_evaluate_head_img);
                                    }
                                    tv_evaluate_check.setText(model.getContent());
                                    int stars = model.getStars();
                                    // The star count drives both the rating bar and the text
                                    // label.
                                    checkRatingBar.setRating(stars);
                                    setTVRating(stars, tv_rating_check);
                                } else {
                                    includeEvaluateCheck.setVisibility(View.GONE);
                                    tvEvaluateGoods.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    private void setTVRating(int stars, TextView tv_rating_check) {
        // Stars 1 to 4 get their own labels; 5 and any other value, including 0, fall to the
        // default top label.
        switch (stars) {
            case 1:
                tv_rating_check.setText("非常差");
                break;
            case 2:
                tv_rating_check.setText("差");
                break;
            case 3:
                tv_rating_check.setText("一般");
                break;
            case 4:
                tv_rating_check.setText("好");
                break;
            default:
                tv_rating_check.setText("非常好");
                break;
        }
    }

    private boolean notLoggedIn() {
        // Logged in means a positive userId and a non-empty token, both read once by initDate.
        return userId <= 0 || TextUtils.isEmpty(accessToken);
    }

    /**
     * 获取用户购物车列表数据统计
     */
    private void getCartList() {
        // Reads the token afresh from TokenHelpers rather than the field captured at creation.
        if (TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) return;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId); // 会员id
        RetrofitUtil.get("https://mall.example/prod-api/shop/cart/app/member/list", params)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseArrayModel<ShopCartModel> mBase = JSON.parseObject(s, new TypeReference<BaseArrayModel<ShopCartModel>>() {
                            });
                            if (mBase.isCorrect()) {
                                // The badge counts cart entries, not total quantity, so two
                                // entries of 3 items each show 2.
                                int size = mBase.getData().size();
                                // Cached so that the next screen creation starts from this count
                                // in initDate.
                                MVUtils.put("shop_cart_num_key", size);
                                if (size > 0) {
                                    tvShopCartNum.setText("" + size); // 底部购物车标记总数
                                    tvShopCartNum.setVisibility(View.VISIBLE);
                                } else {
                                    tvShopCartNum.setVisibility(View.GONE);
                                }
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
     * 推广生成链接 - 二维码（点击分享时候请求）
     */
    public void promotionLink() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The sharer is the current userId; the reply is checked only for failure.
        params.put("sharerMemberId", userId);
        RetrofitUtil.postBody("https://mall.example/prod-api/shop/promotion/link", JSON.toJSONString(params))
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseObjectModel<String> baseObjectModel = JSON.parseObject(s, new TypeReference<BaseObjectModel<String>>(){});
                            if (!baseObjectModel.isCorrect()) {
                                showToast(baseObjectModel.getMsg());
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
     * 保存bitmap位图到相册
     */
    public void saveBitmapToGallery(Context context, Bitmap image) {
        // Every save uses the same title and description.
        String fileName = "InvitationCode.jpg";
        //直接存到相册
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "邀请码");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 保存的位置
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri insert = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // insert returns the new row's uri, which the stream below writes into.
        Uri uri = contentResolver.insert(insert, values);
        try {
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            // JPEG at quality 90; the success toast appears only when compress reports true.
            Boolean isOk = image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            if (isOk) {
                showToast("保存成功");
            }
            outputStream.close();
            // Broadcasts a media scan for the new uri after the stream is closed.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 权限弹窗
     */
    private void permissionPopupWindow(String title, String text) {
        /**
         * 设置布局文件
         */
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_permission_reminder, null);
        TextView permission_reminder_title = popView.findViewById(R.id.tv_permission_reminder_title);
        TextView permission_reminder_text = popView.findViewById(R.id.tv_permission_reminder_text);
        permission_reminder_title.setText(title);
        permission_reminder_text.setText(text);
        // Focusable; with outside touches disabled the popup stays until dismissPermission closes
        // it.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false); // 点击外部不消失
        // Shown at the top of the window while the system permission request is pending.
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP,0, 0);
    }

    private void dismissPermission() {
        // Does nothing when no popup is showing, so every permission callback can call it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     *  存储获取读取、写入权限
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showReadWrite() {
        dismissPermission();
        // clImageView is set only after the share dialog has been built once.
        if (clImageView != null) {
            saveBitmapToGallery(mActivity, clImageView.getBitmap());
        }
    }

    /**
     * Called when a rationale is due; proceed asks the system again, cancel ends the request as
     * denied.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForReadWrite(final PermissionRequest request) {
        String text = getString(R.string.permission_reminder_album);
        new AlertDialog.Builder(mActivity)
                .setMessage(text)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();// 再次执行请求
                        dismissPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel(); // 取消继续执行请求
                        dismissPermission();
                    }
                })
                .show();
    }

    // 用户拒绝该权限时的提醒
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onReadWriteDenied() {
        // The popup is closed and the user is told album access was refused; nothing is saved.
        dismissPermission();
        showToast("访问相册权限被拒绝");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onReadWriteNeverAskAgain() {
        // Only explains how to grant access in settings, since the system will not ask again.
        String text = "保存图片需要访相册权限," + getString(R.string.opening_method);
        new AlertDialog.Builder(mActivity)
                .setMessage(text)
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissPermission();
                        dialogInterface.cancel();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to the dispatcher, which then calls showReadWrite, onReadWriteDenied
        // or onReadWriteNeverAskAgain.
        GoodsDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
