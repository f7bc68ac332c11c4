/*
 * Tests the home tab: the page config fills the banners, tile lists and video cover, and each tile
 * starts its screen or switches the pager. Taps made while logged out are refused with a toast.
 * The scan flow asks for the camera, takes a scanned text and binds the member to its sharer on
 * the backend. openHome must run first, because every helper reads from the root view it stores.
 * tap reads the started intent right after its click, so each intent is matched to the tap that
 * caused it.
 */
package com.welvavio.wsalliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.CustomerServiceActivity;
import com.welvavio.wsalliance.activity.GoodsDetailActivity;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.activity.SearchActivity;
import com.welvavio.wsalliance.activity.SignDateActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestBase {

    private HomeActivity home;
    private View root;

    private void openHome() {
        home = launchAnswersHeld(HomeActivity.class);
        // The fragment is found by type among the activity's fragments rather than by position,
        // and get() throws if no HomeFragment has been added.
        root = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
    }

    private RecyclerView list(int id) {
        return root.findViewById(id);
    }

    /** Taps a row of the list and returns the screen it started. */
    private Intent tap(RecyclerView list, int position) {
        row(list, position).performClick();
        return started(home);
    }

    private void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void pageConfigFillsTheTabAndItsTilesOpenTheirScreens() {
        loginAs("13800000000", "123456");
        openHome();
        // Only the popular-products list is awaited, and the other lists and banners are read
        // right after, so they are expected to be filled by the same time.
        await(() -> list(R.id.rv_home_product).getAdapter().getItemCount() == 4);
        assertEquals(4, list(R.id.rv_home_latest_activities).getAdapter().getItemCount());
        Banner<?, ?> banner = root.findViewById(R.id.banner);
        // getRealCount counts the configured slides without the extra pages the looping banner
        // adds, so 3 is the number of banners in the config.
        assertEquals(3, banner.getAdapter().getRealCount());
        assertEquals(1, ((Banner<?, ?>) root.findViewById(R.id.bannerProduct)).getAdapter().getRealCount());

        // slide 0 links to a page (the looping pager shows it at item 1), latest tile 1 is product 4, popular
        // tile 0 is product 2
        banner.setCurrentItem(1, false);
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, so a slide is
        // tapped as a row of that list.
        RecyclerView slides = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // After setCurrentItem(1, false) the current item is 1, which is where the looping pager
        // shows slide 0.
        Intent page = tap(slides, banner.getCurrentItem());
        assertScreen(WebViewActivity.class, page);
        assertEquals("https://shop.example/news/1", page.getStringExtra("typeUrl"));
        Intent latest = tap(list(R.id.rv_home_latest_activities), 1);
        assertScreen(GoodsDetailActivity.class, latest);
        assertEquals(4, latest.getIntExtra("id", 0));
        assertEquals(2, tap(list(R.id.rv_home_product), 0).getIntExtra("id", 0));

        // the cover plays the first clip of the config's video list
        root.findViewById(R.id.iv_home_image).performClick();
        VideoView video = root.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The shadow records the path given to the VideoView, so the clip is checked without
        // anything playing.
        assertEquals("https://shop.example/file/video/v1.mp4", shadowOf(video).getVideoPath());

        assertScreen(SignDateActivity.class, tap(list(R.id.rv_channel), 0));
        tap(list(R.id.rv_channel), 2);
        // Channel tile 2 switches the pager to page 3 instead of starting a screen.
        assertEquals(3, home.viewPager.getCurrentItem());
        // the tile "酒水茶饮" opens the category tab on that category
        tap(list(R.id.rv_goods), 2);
        // Page 1 is the category tab, and its product list is found from the activity rather than
        // from the home tab's root.
        assertEquals(1, home.viewPager.getCurrentItem());
        RecyclerView products = home.findViewById(R.id.rv_goods_right);
        // Two products show the tab opened on the tapped category, whereas its first category
        // would show 3.
        await(() -> products.getAdapter().getItemCount() == 2);

        root.findViewById(R.id.tv_home_search).performClick();
        assertScreen(SearchActivity.class, started(home));
        root.findViewById(R.id.ll_customer_service).performClick();
        assertScreen(CustomerServiceActivity.class, started(home));
    }

    @Test
    public void channelTilesNeedALogin() {
        openHome();
        // Without loginAs the channel tile only toasts, and the scan entry below refuses with its
        // own message.
        tap(list(R.id.rv_channel), 1);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.ll_home_scan).performClick();
        assertEquals("您还没有登录,请登录在扫码!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the next started intent, checks it is the barcode capture screen, and hands its result
     * back to the activity as if the text had been read. It must therefore follow a tap on the
     * scan entry.
     */
    private void scanned(String text) {
        Intent scan = started(home);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
    }

    @Test
    public void scanningASharersCodeAsksForTheCameraThenBindsAndOpensTheProduct() {
        loginAs("13800000000", "123456");
        openHome();
        root.findViewById(R.id.ll_home_scan).performClick();
        // The reminder popup shows while the camera is being asked for and must be gone once the
        // grant is delivered.
        PopupWindow reminder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reminder.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Drops any intent the tap has already started, so that scanned() below reads the next
        // one.
        started(home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric only records the permission request, so the grant is made in the shadow
        // application and the result is delivered by hand to play the user's answer.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(reminder.isShowing());

        // the code of member 2's share picture for product 7
        scanned("7:GoodsDetail:2");
        // Binding goes through the backend, so the test waits until a screen has been started
        // before reading the bindings table.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Member 1 is the logged-in member, as the refusal of sharer 1 in the next test shows, so
        // its binding row must name member 2 as the sharer.
        assertEquals(2, backend.find("bindings", b -> b.getIntValue("memberId") == 1).getIntValue("sharerMemberId"));
        Intent detail = started(home);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("id", 0));
    }

    @Test
    public void ownOrUnknownSharersAreNotBound() {
        loginAs("13800000000", "123456");
        // With the camera granted up front, the permission flow of the test above is not replayed
        // before each scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openHome();
        root.findViewById(R.id.ll_home_scan).performClick();
        // Sharer 1 is the logged-in member and is refused at once. Sharer 99 is unknown and is
        // refused only after the backend answers, hence awaitToast.
        scanned("7:GoodsDetail:1");
        assertEquals("不能绑定自己", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.ll_home_scan).performClick();
        scanned("7:GoodsDetail:99");
        awaitToast("分享人不存在");
        root.findViewById(R.id.ll_home_scan).performClick();
        // 3000000000 is above Integer.MAX_VALUE. The empty bindings table afterwards shows that
        // none of the three scans bound anyone.
        scanned("3000000000:GoodsDetail:2");
        assertEquals(0, backend.table("bindings").size());
    }
}
