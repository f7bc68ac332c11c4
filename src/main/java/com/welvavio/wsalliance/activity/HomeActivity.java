/*
 * Hosts the main screen: a four-page ViewPager of fragments kept in step with a bottom navigation
 * bar, plus back-key handling that needs a second press within two seconds to finish. On creation
 * it builds the pages, starts a one-off category request whose outcome is broadcast on RxBus
 * rather than kept here, reads the user id and token, and subscribes to RxBus so other code can
 * switch tabs by posting a "typeHome" message. Tab changes flow both ways: a bar tap moves the
 * pager, and a swipe or a bus message selects the matching bar item through setPageSelected.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.NotePagerAdapter;
import com.welvavio.wsalliance.fragment.GoodsFragment;
import com.welvavio.wsalliance.fragment.HomeFragment;
import com.welvavio.wsalliance.fragment.MineFragment;
import com.welvavio.wsalliance.fragment.ShopFragment;
import com.welvavio.wsalliance.model.GoodsCategoryBean;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.MainViewPager;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {


    private Activity mActivity;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long mExitTime;
    public MainViewPager viewPager;
    BottomNavigationView mBottomNavigationView;
    NotePagerAdapter mNotePagerAdapter;

    private int userId;
    private String accessToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivity = this;
        // Views are assigned before the bus subscription so a tab-switch message finds the pager
        // and the bar already set.
        initViews();

        selectCategoryAll();
        initDate();
        //rxBus
        registerRxBus();

    }

    /**
     * 底部导航栏预加载
     */
    private void initViews() {
        mBottomNavigationView = findViewById(R.id.main_bnv);
        viewPager = findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>();
        // Page order fixes the index mapping used by both listeners and setPageSelected (0 home, 1
        // classify, 2 cart, 3 mine); reordering pages here means changing those mappings too.
        fragments.add(HomeFragment.newInstance("", ""));
        fragments.add(GoodsFragment.newInstance("", ""));
        fragments.add(ShopFragment.newInstance("", ""));
        fragments.add(MineFragment.newInstance("", ""));
        mNotePagerAdapter = new NotePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mNotePagerAdapter);
        viewPagerListener();
        // Marks the first bar item to match the pager's starting page 0; setChecked does not go
        // through the selection listener.
        mBottomNavigationView.getMenu().getItem(0).setChecked(true);
        // With four pages, a limit of 3 keeps every other page within reach of the current one, so
        // no fragment is torn down and rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(3);


    }

    /**
     * 导航栏和viewPager刚好对应起来
     */
    private void viewPagerListener() {

        mBottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Menu ids map to fixed pager indexes; an id not listed leaves the page unchanged
                // but still returns true, which shows the tapped item as selected.
                int itemId = item.getItemId();
                if (itemId == R.id.menu_home) {
                    viewPager.setCurrentItem(0);
                } else if (itemId == R.id.menu_classify) {
                    viewPager.setCurrentItem(1);
                } else if (itemId == R.id.menu_cart) {
                    viewPager.setCurrentItem(2);
                } else if (itemId == R.id.menu_mine) {
                    viewPager.setCurrentItem(3);
                }
                return true;
            }
        });

        //ViewPager滑动切换按钮
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the user swipes; setSelectedItemId fires the
                // item-selected listener, which asks the pager for the page it is already on, so
                // the round trip stops there.
                setPageSelected(position);
            }
        });
    }

    /**
     * 返回退出
     */
    public void exit() {
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (1500 ms
        // later) finishes, while one at 12500 (2500 ms later) shows the hint again and restarts
        // the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mActivity, getString(R.string.app_exit_title), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first event of a held key counts, so auto-repeat cannot reach the finish
        // branch; returning true stops the default back handling from closing the activity on the
        // first press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 订阅切换首页页签的消息
     */
    private void registerRxBus() {

        //订阅接收消息
        RxBus.get().register(MessageRxBus.class, bindUntilEvent(ActivityEvent.DESTROY), new Consumer<MessageRxBus>() {
            @Override
            public void accept(MessageRxBus event) throws Exception {
                // The subscription is bound to DESTROY, so it is disposed with the activity;
                // messages with any other id, including the "selectCategoryAll" ones this activity
                // posts, are ignored here.
                String id = event.getId();
                String message = event.getMessage();

                if (id.equals("typeHome")) {
                    int currentIndex = 0;
                    // An empty message means page 0; otherwise the text must be a decimal index,
                    // since parseInt throws NumberFormatException on anything else. Example: "2"
                    // selects the cart page. ViewPager clamps an out-of-range index to its pages,
                    // while setPageSelected ignores it.
                    if (!TextUtils.isEmpty(message)) {
                        currentIndex = Integer.parseInt(message);
                    }
                    if (viewPager != null) {
                        viewPager.setCurrentItem(currentIndex);
                    }
                    if (mBottomNavigationView != null) {
                        setPageSelected(currentIndex);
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
     * Maps a page index back to its bar item; indexes outside 0 to 3 fall to default and change
     * nothing.
     */
    private void setPageSelected(int position) {
        switch (position) {
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.menu_classify);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.menu_cart);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.menu_mine);

                break;
            default:
                break;
        }
    }

    /**
     * Reads the user id and access token once at creation; later changes to either are not picked
     * up by this activity.
     */
    private void initDate() {
        userId = UserUtil.getInstance(mActivity).userId();
        accessToken = TokenHelpers.getInstance().accessToken();
    }
    /**
     * 获取商品分类
     */

    private void selectCategoryAll() {
        // Both maps stay empty; nothing is added to them before the call.
        Map<String, Object> parms = new HashMap<>();
        Map<String, Object> headers = new HashMap<>();
        // Bound to DESTROY so a response arriving after the activity is destroyed is not
        // delivered.
        RetrofitUtil.get("https://api.example/prod-api/shop/category/selectCategoryAll", parms, headers)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String string) {
                        // Every outcome posts one "selectCategoryAll" message: the category list
                        // re-serialised as JSON on success, and an empty string for an empty body,
                        // a response isCorrect rejects, or an error, so listeners must read "" as
                        // no data.
                        if (TextUtils.isEmpty(string)) {
                            ComLogs.e("数据返回空的");
                            RxBus.get().post(new MessageRxBus("selectCategoryAll", ""));
                            return;
                        }
                        BaseArrayModel dataModel = JSON.parseObject(string, new TypeReference<BaseArrayModel<GoodsCategoryBean>>() {
                        });

                        if (dataModel.isCorrect()) {
                            RxBus.get().post(new MessageRxBus("selectCategoryAll", JSON.toJSONString(dataModel.getData())));
                        } else {
                            RxBus.get().post(new MessageRxBus("selectCategoryAll", ""));
                        }
                    }

                    @Override
                    public void error(XHException apiException) {
                        RxBus.get().post(new MessageRxBus("selectCategoryAll", ""));
                        ComLogs.e(apiException.getCode() + " - " + apiException.getDisplayMessage() + " - " + apiException.getMessage());
                    }
                });
    }


}
