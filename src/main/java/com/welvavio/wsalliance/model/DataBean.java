/*
 * Static factories for the home screen entry tiles, each pairing a display title with a drawable
 * id that ChannelAdapter shows.
 */
package com.welvavio.wsalliance.model;

import com.welvavio.wsalliance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页通道和商品分类入口的本地数据(ChannelAdapter)
 */
public class DataBean {
    /**
     * Public fields, read directly by ChannelAdapter; there are no getters.
     */
    public String title;    // 显示名称
    public int icon;        // 图标 drawable id

    public DataBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * 首页通道; HomeFragment 按位置处理点击: 0 签到, 1 兑换, 2 我的, 3 分类
     */
    public static List<DataBean> getChannelData() {
        // A fresh list on every call, so callers may change it without affecting anyone else. The
        // order of the adds is the order the positions refer to.
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean("每日签到", R.drawable.ic_daily_sign_in));
        list.add(new DataBean("鲸豆兑换", R.drawable.ic_exchange));
        list.add(new DataBean("个人中心", R.drawable.ic_customer_service));
        list.add(new DataBean("全部分类", R.drawable.ic_category));
        return list;
    }

    /**
     * 首页商品分类入口; title 须与一级分类的 categoryName 相同 (GoodsFragment 按名称选中)
     */
    public static List<DataBean> getGoodsData() {
        // A new tile here also needs its drawable resource to exist.
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean("生鲜", R.drawable.ic_fresh));
        list.add(new DataBean("粮油", R.drawable.ic_grain_oil));
        list.add(new DataBean("酒水茶饮", R.drawable.ic_wine_tea));
        list.add(new DataBean("休闲零食", R.drawable.ic_leisure_snacks));
        list.add(new DataBean("美妆护肤", R.drawable.ic_beauty_makeup));
        list.add(new DataBean("数码家电", R.drawable.ic_digital_home_appliances));
        list.add(new DataBean("家居家具", R.drawable.ic_home_furniture));
        list.add(new DataBean("健康养生", R.drawable.ic_health_wellness));
        return list;
    }
}
