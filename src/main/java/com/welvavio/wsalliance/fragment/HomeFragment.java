/*
 * Builds the app's home screen and fills it from a page configuration fetched from the server. The
 * grids, banners, video player and scan button are wired once per view in initView, and each
 * adapter starts empty except the two static grids. On the first resume after each view creation,
 * getShopPages fills the widgets by their position in the configuration list. The scan flow runs
 * in order: login check, camera permission through the generated
 * HomeFragmentPermissionsDispatcher, the QR launcher registered in onCreate, then promotionBinding
 * on the decoded text. videoList and currentVideoIndex are shared between the loader and the
 * playback listeners, and mPopupWindow is shared by the permission callbacks.
 */
package com.welvavio.wsalliance.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import com.trello.rxlifecycle3.components.support.RxFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.CustomerServiceActivity;
import com.welvavio.wsalliance.activity.GoodsDetailActivity;
import com.welvavio.wsalliance.activity.GoodsExchangeActivity;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.activity.SearchActivity;
import com.welvavio.wsalliance.activity.SignDateActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.adapter.BannerImageAdapter;
import com.welvavio.wsalliance.adapter.ChannelAdapter;
import com.welvavio.wsalliance.adapter.CommodityAdapter;
import com.welvavio.wsalliance.model.DataBean;
import com.welvavio.wsalliance.model.HomeDataModel;
import com.welvavio.wsalliance.model.HomeTypeModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.Constant;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.StaggeredItemDecoration;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页
 */
@RuntimePermissions
public class HomeFragment extends RxFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //region 属性
    private String mParam1;
    private String mParam2;

    /**
     * mBanner shows the configuration entry at index 1, and bProduct shows the entry at index 4;
     * onDestroy releases both.
     */
    private Banner mBanner, bProduct;

    /**
     * Set from getActivity in onCreateView before initView runs, so every adapter, intent and
     * toast built there sees a non-null context.
     */
    private Context mContext;

    //首页通道
    private ChannelAdapter mChannelAdapter;
    /**
     * Created with no data; getShopPages replaces its list with setDatas once the page
     * configuration arrives.
     */
    private BannerImageAdapter mImageAdapter;
    //首页商品
    private ChannelAdapter mGoodsAdapter;
    /**
     * Receives the "product" entry at index 5 of the page configuration, appended with
     * addListData.
     */
    private CommodityAdapter mCommodityAdapter;
    //最新活动
    private CommodityAdapter latestActivitiesAdapter;
    /**
     * Backs the bProduct banner and receives the "banner" entry at index 4 of the configuration.
     */
    private BannerImageAdapter mProductImageAdapter;
    //视频
    private VideoView mVideoView;
    /**
     * Starts empty, so a tap on the cover image does nothing until getShopPages replaces the list
     * with the index 2 entry.
     */
    List<HomeTypeModel.DataBean> videoList = new ArrayList<>();
    /**
     * Position in videoList of the clip being played; the completion listener advances it and
     * wraps it back to 0 after the last clip.
     */
    private int currentVideoIndex = 0;
    /**
     * Cover image shown whenever the video is paused or there is nothing to play; it is always
     * visible opposite to mVideoView.
     */
    private ImageView mImageView;

    //扫一扫解析
    private ActivityResultLauncher<ScanOptions> barcodeLauncher;
    /**
     * Holds the latest permission reminder popup so that each permission callback can close it
     * through dismissPermission.
     */
    private PopupWindow mPopupWindow;
    private String urlLink;
    //endregion

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // The caller's two strings travel in the arguments Bundle, so they survive the fragment
        // being recreated by the system.
        HomeFragment fragment = new HomeFragment();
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
        // registerForActivityResult has to be called before the fragment is started, which is why
        // the launcher is set up here and not when the scan button is tapped.
        initLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // This must come before initView, because the adapters, layout managers and decorations
        // built there take mContext.
        mContext = getActivity();
        //初始化界面
        initView(root);
        return root;
    }

    /**
     * Guards lazyInit so the page configuration loads once per view; onDestroyView clears it so a
     * recreated view loads again.
     */
    private boolean isLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume isLoaded is false, so the load runs and the flag turns true. Coming
        // back from another activity skips the load. After the view is destroyed and rebuilt, the
        // flag is false again and the load repeats.
        if (!isLoaded) {
            lazyInit();
            isLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters are rebuilt with the next view, so they would stay empty unless the next
        // onResume reloads.
        isLoaded = false;
    }

    //懒加载
    public void lazyInit() {
        //加载首页配置
        getShopPages();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each section below only builds and wires its widgets; the server data is supplied later by
     * getShopPages.
     */
    private void initView(View view) {
        //region 搜索
        view.findViewById(R.id.tv_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到搜索界面
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });
        //endregion

        //region 扫一扫
        view.findViewById(R.id.ll_home_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token means the user is not logged in, so scanning stops with a
                // toast before any permission request.
                if (TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
                    setToast("您还没有登录,请登录在扫码!");
                    return;
                }
                //检查相机
                HomeFragmentPermissionsDispatcher.showCameraWithPermissionCheck(HomeFragment.this);
                //未授权时显示权限说明
                if (!HtmlUtils.allPermissionsGranted(mContext, Constant.CAMERA_PERMISSIONS)) {
                    String permissionTitle = getString(R.string.permission_reminder_title_camera);
                    String permissionMessage = getString(R.string.permission_reminder_camera);
                    permissionPopupWindow(permissionTitle, permissionMessage);
                }
            }
        });
        //endregion

        //region 客服服务
        view.findViewById(R.id.ll_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到客服界面
                Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                startActivity(intent);
            }
        });
        //endregion

        //region 首页通道
        initChannelView(view);
        //endregion

        //region 首页banner
        initBannerView(view);
        //endregion

        //region 新人必领
        //首页商品
        initGoodsView(view);
        //endregion

        //region 视频
        initVideoView(view);
        //endregion

        //region 最新活动
        initLatestActivities(view);
        //endregion

        //region banner轮播图
        initBannerImgView(view);
        //endregion

        //region 商品人气商品
        initCommodityView(view);
        //endregion
    }

    /**
     * 首页banner
     */
    private void initBannerView(View view) {
        mBanner = view.findViewById(R.id.banner);
        mImageAdapter = new BannerImageAdapter(null);

        // addBannerLifecycleObserver ties the banner's auto-scroll to this fragment's lifecycle.
        mBanner.setAdapter(mImageAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // getData takes the real data position passed in by the banner, so the
                        // model matches the page that was tapped.
                        HomeTypeModel.DataBean mData = mImageAdapter.getData(position);
                        String mLink = mData.getLink();
                        ComLogs.e("mLink: " + mData.getLink());
                        // The literal text "null" is treated like an empty link, so such a banner
                        // is not clickable.
                        if (TextUtils.isEmpty(mLink) || mLink.equals("null")) {
                            return;
                        }
                        //跳转 URL 或者商品id
                        setJump(mLink);
                    }
                });
        // Rounds the banner corners with a 15 pixel radius; without setClipToOutline the outline
        // would not clip the images.
        mBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 15);
            }
        });
        mBanner.setClipToOutline(true);
    }

    /**
     * 首页通道
     */
    private void initChannelView(View view) {
        RecyclerView rvChannelday = view.findViewById(R.id.rv_channel);
        // Four columns, so the static channel entries sit side by side in one row.
        rvChannelday.setLayoutManager(new GridLayoutManager(mContext, 4));
        mChannelAdapter = new ChannelAdapter(mContext, R.layout.item_channel);
        // The items come from the local DataBean.getChannelData, and the click handler below
        // depends on their order.
        mChannelAdapter.addListData(DataBean.getChannelData());
        rvChannelday.setAdapter(mChannelAdapter);
        mChannelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position picks the action. 0 opens sign-in and 1 opens exchange, both only
                // when logged in. 2 switches HomeActivity's pager to page 3, and 3 switches it to
                // page 1. Any other position is ignored.
                switch (position) {
                    case 0:
                        if (TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
                            setToast(mContext.getString(R.string.is_login));
                            return;
                        }
                        Intent intent = new Intent(mContext, SignDateActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        //切换到兑换界面
                        if (TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
                            setToast(mContext.getString(R.string.is_login));
                            return;
                        }
                        Intent intent1 = new Intent(mContext, GoodsExchangeActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        ((HomeActivity) requireActivity()).viewPager.setCurrentItem(3);
                        break;
                    case 3:
                        ((HomeActivity) requireActivity()).viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 首页商品
     */
    private void initGoodsView(View view) {
        RecyclerView rvGoods = view.findViewById(R.id.rv_goods);
        // Four spans with each item taking two gives two items per row; for example, four goods
        // entries fill two rows.
        GridLayoutManager goodsLayoutManager = new GridLayoutManager(mContext, 4);
        // 设置每个子项占据2个列数
        goodsLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2; // 每个子项占据2个列数
            }
        });
        rvGoods.setLayoutManager(goodsLayoutManager);
        mGoodsAdapter = new ChannelAdapter(mContext, R.layout.item_channel);
        // Local goods data from DataBean.getGoodsData, not server data.
        mGoodsAdapter.addListData(DataBean.getGoodsData());
        rvGoods.setAdapter(mGoodsAdapter);
        mGoodsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataBean dataBean = mGoodsAdapter.getItem(position);
                Log.i("TAG", "position: " + position);
                // Posts the tapped item's title under the "homeGoods" tag for any RxBus
                // subscriber, then switches the pager to page 1.
                RxBus.get().post(new MessageRxBus("homeGoods", dataBean.title));

                ((HomeActivity) requireActivity()).viewPager.setCurrentItem(1);
            }
        });
    }


    private void initVideoView(View view) {
        mVideoView = view.findViewById(R.id.video_view);
        // 点击暂停视频
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses only a playing video and then swaps in the cover image; a tap at
                // any other time does nothing.
                if (mVideoView.isPlaying()) {
                    // 如果视频正在播放，暂停视频播放
                    mVideoView.pause();
                    mImageView.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.GONE);
                }
            }
        });
        // 设置完成监听器
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //循环播放
                int videoSize = videoList.size();
                if (videoSize > 0) {
                    // 播放下一个视频
                    if (currentVideoIndex >= videoSize - 1) {
                        currentVideoIndex = 0;
                    } else {
                        currentVideoIndex += 1;
                    }
                    // The link of each video entry is used directly as a playable path.
                    String videoUrl = videoList.get(currentVideoIndex).getLink();
                    mVideoView.setVideoPath(videoUrl);
                    mVideoView.start();
                } else {
                    mImageView.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.GONE);
                }
            }
        });

        mImageView = view.findViewById(R.id.iv_home_image);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the clip at currentVideoIndex; setVideoPath reloads it, so a clip paused
                // by a tap plays again from its start.
                if (videoList.size() > 0) {
                    String videoUrl = videoList.get(currentVideoIndex).getLink();
                    mVideoView.setVideoPath(videoUrl);
                    mVideoView.start();
                    mImageView.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 最新活动
     */
    private void initLatestActivities(View view) {
        RecyclerView rvHomeNew = view.findViewById(R.id.rv_home_latest_activities);
        latestActivitiesAdapter = new CommodityAdapter(mContext, R.layout.item_home_commodity);
        // Two-column grid with a 5 spacing decoration, the same setup as the popular products grid
        // in initCommodityView.
        rvHomeNew.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvHomeNew.setAdapter(latestActivitiesAdapter);
        rvHomeNew.setItemAnimator(new DefaultItemAnimator());
        rvHomeNew.addItemDecoration(new StaggeredItemDecoration(mContext, 5));
        //点击
        latestActivitiesAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the item's id goes to the detail screen, under the "id" extra that
                // GoodsDetailActivity reads.
                HomeTypeModel.DataBean dataBean = latestActivitiesAdapter.getItem(position);
                //切换到商品详情界面
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("id", dataBean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * banner轮播图
     */
    private void initBannerImgView(View view) {
        bProduct = view.findViewById(R.id.bannerProduct);
        mProductImageAdapter = new BannerImageAdapter(null);

        bProduct.setAdapter(mProductImageAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(mContext))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        HomeTypeModel.DataBean mData = mProductImageAdapter.getData(position);
                        String mLink = mData.getLink();
                        ComLogs.e("mLink: " + mData.getLink());
                        if (TextUtils.isEmpty(mLink) || mLink.equals("null")) {
                            return;
                        }
                        //跳转 URL 或者商品id
                        setJump(mLink);
                    }
                });
    }

    /**
     * 商品人气商品
     */
    private void initCommodityView(View view) {
        RecyclerView rvHomeNew = view.findViewById(R.id.rv_home_product);
        mCommodityAdapter = new CommodityAdapter(mContext, R.layout.item_home_commodity);
        rvHomeNew.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvHomeNew.setAdapter(mCommodityAdapter);
        rvHomeNew.setItemAnimator(new DefaultItemAnimator());
        rvHomeNew.addItemDecoration(new StaggeredItemDecoration(mContext, 5));
        //点击
        mCommodityAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //切换到商品详情界面
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // Uses the same "id" extra as the latest-activities grid, so both lists open the
                // same detail screen.
                intent.putExtra("id", mCommodityAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载首页配置数据
     */
    private void getShopPages() {
        // Fetches page configuration 1 with no query parameters and no extra headers.
        String url = "https://api.shop.example/prod-api/shop/pages/1";
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> headers = new HashMap<>();
        // bindUntilEvent drops the response once the fragment is destroyed, so the callbacks below
        // do not run after that.
        RetrofitUtil.get(url, params, headers)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        // An empty body is logged and nothing is filled, so the widgets keep their
                        // empty adapters.
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        TypeReference<BaseObjectModel<HomeDataModel>> reference = new TypeReference<BaseObjectModel<HomeDataModel>>() {
                        };
                        // The outer wrapper reports success through isCorrect; on failure the data
                        // is left unread and nothing on screen changes.
                        BaseObjectModel<HomeDataModel> objectBean = JSON.parseObject(result, reference);
                        if (objectBean.isCorrect()) {
                            HomeDataModel model = objectBean.getData();
                            // pageContent is itself a JSON string, so it is parsed a second time
                            // into the list of typed sections.
                            String pageContent = model.getPageContent();
                            ComLogs.e(pageContent);
                            List<HomeTypeModel> list = JSON.parseObject(pageContent, new TypeReference<List<HomeTypeModel>>() {
                            });
                            // Each entry is routed by its position in the list, and its type is
                            // checked only as a guard. Index 0 and indexes above 5 are skipped.
                            // For example, if the entry at index 2 has type "imagesList" and three
                            // items, it becomes videoList; an entry at index 2 with any other type
                            // is ignored.
                            for (int i = 0; i < list.size(); i++) {
                                String type = list.get(i).getType();
                                List<HomeTypeModel.DataBean> mList = list.get(i).getData();
                                switch (i) {
                                    case 1: //首页banner
                                        if ("banner".equals(type)) {
                                            // setDatas replaces whatever the banner showed before.
                                            mImageAdapter.setDatas(mList);
                                        }
                                        break;
                                    case 2: //视频
                                        if ("imagesList".equals(type)) {
                                            if (mList.size() > 0) {
                                                videoList = mList;
                                                // The clip at the current index is loaded but not
                                                // started; playback begins when the cover image is
                                                // tapped.
                                                String videoUrl = videoList.get(currentVideoIndex).getLink();
                                                ComLogs.e("视频链接:" + videoUrl);
                                                mVideoView.setVideoURI(Uri.parse(videoUrl)); // 设置视频 URI
                                            }
                                        }
                                        break;
                                    case 3: //最新活动
                                        if ("product".equals(type)) {
                                            // addListData appends, but each initView builds a new
                                            // adapter, so a reload after view recreation starts
                                            // from an empty list.
                                            latestActivitiesAdapter.addListData(mList);
                                        }
                                        break;
                                    case 4: //轮播图
                                        if ("banner".equals(type)) {
                                            mProductImageAdapter.setDatas(mList);
                                        }
                                        break;
                                    case 5: //人气产品
                                        if ("product".equals(type)) {
                                            mCommodityAdapter.addListData(mList);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged, and the screen keeps its empty sections.
                        ComLogs.e(e.getCode()+" - " + e.getDisplayMessage()+" - " + e.getMessage());
                    }
                });
    }

    //region 扫一扫
    private void setJump(String mLink) {
        ///判断是否为url
        String regex = "^(http|https)://.*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mLink);
        if (matcher.find()) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("typeName", "资讯");
            intent.putExtra("typeUrl", mLink);
            startActivity(intent);
        } else if (ApkUtils.isPureNumber(mLink)) {
            // Digit-only links are treated as product ids for GoodsDetailActivity.
            int parseInt = Integer.parseInt(mLink);
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("id", parseInt);
            startActivity(intent);
        }
    }

    private void setToast(String message) {
        // Uses mContext, so it only works after onCreateView has set it.
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 扫码绑定
     */
    public void promotionBinding(String text) {
        // Text without a colon is ignored silently, without even a toast.
        if (!text.contains(":")) {
            return;
        }
        //获取当前登录用户id
        int memberId = UserUtil.getInstance(mContext).userId();
        // For example, "12:abc:7" gives product id 12, share URL "abc" and sharer id "7"; any
        // parts after the third are ignored.
        String[] texts = text.split(":");
        //格式应为 商品id:分享链接:分享人id
        if (texts.length < 3 || !ApkUtils.isPureNumber(texts[0])) {
            return;
        }
        // A digit string outside the int range, for example "3000000000", is dropped like any
        // other malformed text.
        int id;
        try {
            id = Integer.parseInt(texts[0]);
        } catch (NumberFormatException e) {
            return;
        }
        String shareUrl = texts[1];
        String sharerId = texts[2];
        //判断是否绑定自己
        if (sharerId.equals(String.valueOf(memberId))) {
            setToast("不能绑定自己");
            return;
        }
        //不绑定自己
        Map<String, Object> map = new HashMap<>();
        // The request body carries the member id, the share URL and the sharer id under the keys
        // the binding endpoint reads.
        map.put("memberId", memberId);
        map.put("sharerUrl", shareUrl);
        map.put("sharerMemberId", sharerId);
        String mURL = "https://api.shop.example/prod-api/shop/promotion/binding";
        // The JSON string is posted as the request body and bound to the fragment's lifecycle the
        // same way as the page load.
        RetrofitUtil.postBody(mURL, JSON.toJSONString(map))
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String result) {
                        ComLogs.e(result);
                        if (TextUtils.isEmpty(result)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> objectBean = JSON.parseObject(result, new TypeReference<BaseObjectModel<String>>() {
                        });
                        // On success the scanned product opens using the id captured from
                        // texts[0]; on failure the server's message is shown as a toast.
                        if (objectBean.isCorrect()) {
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        } else {
                            setToast(objectBean.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Only logged; the user gets no feedback when the binding request fails.
                        ComLogs.e(e.getCode()+" - " + e.getDisplayMessage()+" - " + e.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Both banners are dereferenced without a null check, so this relies on onCreateView
        // having run; each banner is told to stop its observer and then release itself.
        mBanner.onDestroy(this);
        mBanner.destroy();

        bProduct.onDestroy(this);
        bProduct.destroy();

        // Stopping and suspending releases the media player; clearing the field lets the null
        // check skip this work if it runs again.
        if (null != mVideoView) {
            mVideoView.stopPlayback();
            mVideoView.suspend();
            mVideoView = null;
        }
        super.onDestroy();
    }

    /**
     * 开始扫一扫界面
     */
    private void setScanOptions() {
        // Limits decoding to QR codes on camera 0, with no beep and no saved image, and then hands
        // the options to the launcher registered in onCreate.
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
        options.setPrompt("请对准二维码进行扫描");
        options.setCameraId(0); // Use a specific camera of the device
        options.setBeepEnabled(false);
        options.setBarcodeImageEnabled(false);
        barcodeLauncher.launch(options);
    }

    /**
     * 注册结果
     */
    private void initLauncher() {
        // The callback receives the scanner's result; null contents mean the user backed out
        // without a scan.
        barcodeLauncher = registerForActivityResult(new ScanContract(),
                new ActivityResultCallback<ScanIntentResult>() {
                    @Override
                    public void onActivityResult(ScanIntentResult result) {
                        if (result.getContents() == null) {
                            setToast("取消扫描");
                        } else {
                            String link = result.getContents();
                            ComLogs.e("扫描结果：" + link);
                            // Any decoded text goes to promotionBinding, which drops text that
                            // does not have the id:url:sharer shape.
                            promotionBinding(link);
                        }
                    }
                });
    }
    //endregion

    //region 子权限
    private void permissionPopupWindow(String permissionTitle, String permissionMessage) {
        // 创建权限提示弹窗
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_permission_reminder, null);
        TextView tvTitle = popupView.findViewById(R.id.tv_permission_reminder_title);
        TextView tvMessage = popupView.findViewById(R.id.tv_permission_reminder_text);
        tvTitle.setText(permissionTitle);
        tvMessage.setText(permissionMessage);
        int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable and not dismissed by outside touches, so it stays at the top of the window
        // until a permission callback closes it; a new popup replaces the previous reference.
        mPopupWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    //销毁权限弹窗
    private void dismissPermission() {
        // Safe to call when no popup was ever shown or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    //用户授予权限
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission({Manifest.permission.CAMERA})
    public void showCamera() {
        // Runs once the camera permission is held, closes the reminder and opens the scanner.
        dismissPermission();
        //扫一扫
        setScanOptions();
    }

    //解释权限
    @OnShowRationale({Manifest.permission.CAMERA})
    public void showRationaleForCamera(final PermissionRequest request) {
        String message = getString(R.string.permission_reminder_camera);
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed continues to the system permission dialog; the reminder closes
                        // either way.
                        request.proceed();
                        dismissPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leads the dispatcher to report the request as denied.
                        request.cancel();
                        dismissPermission();
                    }
                })
                .show();
    }

    //用户拒绝权限
    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void onCameraDenied() {
        // Called after a denial, which may be followed by a later request.
        dismissPermission();
        setToast("相机权限被拒绝");
    }

    //权限不再询问
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void onCameraNeverAskAgain() {
        // Shown once the user has chosen not to be asked again, so the camera can only be enabled
        // from system settings as explained by the opening_method text.
        String message = "扫一扫需要访问相机权限," + getString(R.string.opening_method);
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only closes the reminder and the dialog; nothing requests the
                        // permission again.
                        dismissPermission();
                        dialog.cancel();
                    }
                })
                .show();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the generated dispatcher, which then calls showCamera,
        // onCameraDenied or onCameraNeverAskAgain.
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(HomeFragment.this, requestCode, grantResults);
    }
    //endregion
}
