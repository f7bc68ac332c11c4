/*
 * Shows a two-pane list read from the bean.json asset: chapters on the left, with all their
 * articles flattened into one list on the right. parseData marks the first and last article of
 * each chapter and builds rightBeans in chapter order. It then feeds both adapters and a
 * SpacesItemDecoration that gets the same list. Tapping a chapter scrolls the right pane to that
 * chapter's first article. When the right pane stops scrolling, the chapter of its top item is
 * highlighted on the left. The panes are matched only by comparing chapter names with each
 * article's chapter name.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.JsonUtils;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.ReservationLeftAdapter;
import com.welvavio.wsalliance.adapter.ReservationRightAdapter;
import com.welvavio.wsalliance.model.NavigationBean;
import com.welvavio.wsalliance.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定界面
 */
public class ReservationActivity extends BaseActivity {

    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private RecyclerView rRecyclerViewLeft;
    private ReservationLeftAdapter mReservationLeftAdapter;
    private ReservationRightAdapter mReservationRightAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private NavigationBean navigationBean;
    private List<NavigationBean.DataBean> leftBeans = new ArrayList<>();
    /**
     * Flat list of every article in chapter order; the same object is given to the item decoration
     * and to the right adapter.
     */
    private List<NavigationBean.DataBean.ArticlesBean> rightBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        mActivity = this;
        initView();
        // The asset is read on the main thread. initView must come first, because parseData uses
        // both adapters and mRecyclerView.
        String contentFromAsset = JsonUtils.getInstance(mActivity).getContentFromAsset("bean.json");
        parseData(contentFromAsset);
    }

    private void initView() {
        Toolbar mToolbar = findViewById(R.id.reservationToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rRecyclerViewLeft = findViewById(R.id.rRecyclerViewLeft);
        rRecyclerViewLeft.setLayoutManager(new LinearLayoutManager(this));
        mReservationLeftAdapter = new ReservationLeftAdapter(mActivity, R.layout.item_goods_left);
        rRecyclerViewLeft.setAdapter(mReservationLeftAdapter);
        mReservationLeftAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ComLogs.e(position);
                // Offset 0 puts the chapter's first article at the top edge; mRecyclerView is only
                // assigned further down, but this listener runs on a tap, after initView has
                // finished.
                int rightPos = getRightPos(position);
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(rightPos, 0);
            }
        });
        mRecyclerView = findViewById(R.id.rRecyclerViewRight);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mReservationRightAdapter = new ReservationRightAdapter(mActivity, R.layout.item_reservation);
        mRecyclerView.setAdapter(mReservationRightAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //拿到第一条可见的位置
                    int pos = mLinearLayoutManager.findFirstVisibleItemPosition();
                    View mView = mLinearLayoutManager.findViewByPosition(pos);
                    int top = mLinearLayoutManager.getDecoratedTop(mView);
                    ComLogs.e(pos);
                    //当前可见条目的Top值
                    if (top < 0 && pos < mReservationRightAdapter.getItemCount() - 1) {
                        //代表我们需要显示下一个条目
                        pos = pos + 1;
                    }
                    getLeftPos(pos);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mReservationRightAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

    }

    /**
     * 解析数据
     */
    private void parseData(String json) {
        navigationBean = JsonUtils.JsonToObject(json, NavigationBean.class);
        List<NavigationBean.DataBean> dataBeans = navigationBean.getData();
        // leftBeans is the same list object as navigationBean's data. getLeftPos indexes it the
        // same way as the left adapter.
        leftBeans = dataBeans;
        mReservationLeftAdapter.addListData(dataBeans);
        for (NavigationBean.DataBean bean : navigationBean.getData()) {
            // Index 0 is marked first and the last index last. A chapter with one article is
            // marked only first, since the else-if is then skipped; with three articles, index 0
            // is first and index 2 last.
            for (int i = 0; i < bean.getArticles().size(); i++) {
                if (i == 0) {
                    bean.getArticles().get(i).setFirst(true);
                } else if (i == bean.getArticles().size() - 1) {
                    bean.getArticles().get(i).setLast(true);
                }
                rightBeans.add(bean.getArticles().get(i));
            }
        }
        //添加分割线,设置相关信息
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(mActivity, rightBeans);
        mRecyclerView.addItemDecoration(itemDecoration);
        mReservationRightAdapter.addListData(rightBeans);
    }

    /**
     * 获取右边滚动的位置
     */
    private int getRightPos(int leftPos) {
        NavigationBean.DataBean dataBean = mReservationLeftAdapter.getItem(leftPos);
        String chapterName = dataBean.getName();
        // Stays 0 when no article is both in the chapter and marked first, so such a tap scrolls
        // the right pane to the top.
        int pos = 0;
        for (int i = 0; i < rightBeans.size(); i++) {
            NavigationBean.DataBean.ArticlesBean articlesBean = rightBeans.get(i);
            String name = articlesBean.getChapterName();
            if (chapterName.equals(name)) {
                // Requiring isFirst plus the break picks the earliest marked article, the
                // chapter's head, not any article of it.
                if (rightBeans.get(i).isFirst()) {
                    pos = i;
                    break;
                }
            }
        }
        ComLogs.e(pos);
        return pos;
    }

    /**
     * 获取左边滚动的位置
     */
    private void getLeftPos(int rightPos) {
        NavigationBean.DataBean.ArticlesBean articlesBean = mReservationRightAdapter.getItem(rightPos);
        String chapterName = articlesBean.getChapterName();
        // Stays 0 when no chapter name matches, which highlights the first chapter.
        int pos = 0;
        for (int i = 0; i < leftBeans.size(); i++) {
            String name = leftBeans.get(i).getName();
            if (chapterName.equals(name)) {
                pos = i;
                break;
            }
        }
        ComLogs.e(pos);
        mReservationLeftAdapter.setSelectedPosition(pos);
    }

}
