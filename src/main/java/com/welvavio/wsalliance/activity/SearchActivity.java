/*
 * Runs the search screen: the user types a keyword or picks a stored one, and the screen opens
 * SearchResultActivity with that keyword in the "searchType" extra. Search history is a list of
 * strings, newest first. initData in onStart loads it from MVUtils as JSON into searchHistoryList
 * and the adapter, and onStop writes it back. A search started here therefore reaches the shown
 * list only after the screen is stopped and started again. A delete mode, marked by ivClearHistory
 * being hidden, switches item taps from searching to removing.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.DisplayUtil;
import com.welvavio.common.utils.MVUtils;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.SearchRecordAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Storage key for the history, saved as a JSON string array; it is written in onStop and by
     * delete-all, and read in initData.
     */
    private static final String SEARCH_HISTORY_KEY = "search_history_key";
    //输入框
    private EditText etSearchKeyWords;
    //清空输入框按钮
    private ImageView ivSearchCancel;
    //搜索
    private TextView tvSearch;
    //进入删除记录模式的按钮
    private ImageView ivClearHistory;
    //删除整个记录
    private TextView tvDelWhole;
    //转换完成删除整个记录
    private View vDelComplete;
    //完成
    private TextView tvDelComplete;
    //搜索记录List
    private List<String> searchHistoryList;
    //Activity实例
    private Activity mActivity;

    private RecyclerView rvSearch;

    /**
     * Its rows must match searchHistoryList index for index, because item taps remove by position
     * from both; initData keeps them in step with replaceAll.
     */
    private SearchRecordAdapter mSearchRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mActivity = this;
        initView();
        // Empty list so the listeners never see null; onStart runs initData next, which replaces
        // it with the stored history.
        searchHistoryList = new ArrayList<>();
        initListener();

        // Focuses the input and asks for the keyboard as soon as the screen opens.
        showSoftInputFromWindow(mActivity, etSearchKeyWords);
    }

    private void initView() {
        etSearchKeyWords = findViewById(R.id.et_search_key_words);
        ivSearchCancel = findViewById(R.id.iv_search_cancel);
        tvSearch = findViewById(R.id.tv_search);
        ivClearHistory = findViewById(R.id.iv_clear_history);
        tvDelWhole = findViewById(R.id.tv_del_whole);
        vDelComplete = findViewById(R.id.v_del_complete);
        tvDelComplete = findViewById(R.id.tv_del_complete);

        rvSearch = findViewById(R.id.rvSearch);
        mSearchRecordAdapter = new SearchRecordAdapter(mActivity, R.layout.item_search_history);
        rvSearch.setLayoutManager(DisplayUtil.getFlexboxLayoutManager(mActivity));
        rvSearch.setAdapter(mSearchRecordAdapter);
    }

    private void initListener() {
        //返回上一个界面
        findViewById(R.id.iv_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //删除全部记录
        findViewById(R.id.tv_del_whole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list and the adapter, then writes the empty JSON array at once so
                // storage is cleared even before onStop. It resets the hint to the default and
                // hides the history area and every delete-mode control.
                searchHistoryList.clear();
                mSearchRecordAdapter.clear();
                //删除缓存中的记录
                MVUtils.put(SEARCH_HISTORY_KEY, JSON.toJSONString(searchHistoryList));
                etSearchKeyWords.setHint("示例商品");

                rvSearch.setVisibility(View.GONE);
                ivClearHistory.setVisibility(View.GONE);
                tvDelWhole.setVisibility(View.GONE);
                vDelComplete.setVisibility(View.GONE);
                tvDelComplete.setVisibility(View.GONE);
            }
        });
        //转换完成
        findViewById(R.id.tv_del_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //变成Clear图标
                ivClearHistory.setVisibility(View.VISIBLE);
                tvDelWhole.setVisibility(View.GONE);
                vDelComplete.setVisibility(View.GONE);
                tvDelComplete.setVisibility(View.GONE);
                mSearchRecordAdapter.completeAll();
            }
        });
        //将全部的历史记录转换成可删除模式
        ivClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters delete mode: hiding ivClearHistory is the flag the item click listener
                // checks with isShown.
                ivClearHistory.setVisibility(View.GONE);
                tvDelWhole.setVisibility(View.VISIBLE);
                vDelComplete.setVisibility(View.VISIBLE);
                tvDelComplete.setVisibility(View.VISIBLE);
                mSearchRecordAdapter.delAll();
            }
        });
        //取消输入输入框的内容
        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入框取消按钮隐藏
                ivSearchCancel.setVisibility(View.GONE);
                //搜索按钮展示
                tvSearch.setVisibility(View.VISIBLE);
                //输入框置空
                etSearchKeyWords.setText("");
            }
        });
        //搜索按钮
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否输入内容进行搜索
                setSearchFor();
            }
        });
        //点击输入法上的发送键或回车键来进行搜索
        etSearchKeyWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches both the IME send action, which comes with a null event, and a hardware
                // Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Searches once, on key-up or on the null-event IME action; the key-down is
                    // consumed with true so the up event still arrives. Delete mode is left first.
                    // The result of setSearchFor is returned, so an empty search is not consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        ivClearHistory.setVisibility(View.VISIBLE);
                        tvDelWhole.setVisibility(View.GONE);
                        vDelComplete.setVisibility(View.GONE);
                        tvDelComplete.setVisibility(View.GONE);
                        mSearchRecordAdapter.complete();
                        return setSearchFor();
                    } else
                        return true;
                }
                return false;
            }
        });

        mSearchRecordAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ComLogs.e(position);
                // A visible clear icon means normal mode: the tapped keyword moves to the front,
                // fills the input with the cursor at its end, and is searched. For example,
                // tapping "c" in [a, b, c] gives [c, a, b].
                if (ivClearHistory.isShown()) {
                    String keyWords = mSearchRecordAdapter.getItem(position);
                    //将搜索的内容排到第一个
                    searchHistoryList.remove(position);
                    searchHistoryList.add(0, keyWords);

                    etSearchKeyWords.setText(keyWords);
                    etSearchKeyWords.setSelection(keyWords.length());
                    startSearchResultActivity(keyWords);
                } else {
                    // In delete mode the tap removes only that entry.
                    delSearchHistory(position);
                }
            }
        });
        // 输入框添加监听
        etSearchKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any text hides the search button and shows the cancel icon, so a typed query is
                // then sent from the keyboard.
                if (s.length() > 0) {
                    //输入文字展示取消按钮
                    ivSearchCancel.setVisibility(View.VISIBLE);
                    //隐藏搜索按钮
                    tvSearch.setVisibility(View.GONE);
                } else {
                    //输入框文件清空后 显示搜索按钮  隐藏取消按钮
                    tvSearch.setVisibility(View.VISIBLE);
                    ivSearchCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * 启动新的界面将查到的结果展示
     *
     * @param keyWords 搜索关键字
     */
    private void startSearchResultActivity(String keyWords) {
        // Null or empty keywords open nothing.
        if (keyWords == null || "".equalsIgnoreCase(keyWords) || keyWords.length() == 0) {
            return;
        }
        startActivity(new Intent(mActivity, SearchResultActivity.class).putExtra("searchType", keyWords));
    }

    /**
     * 加载历史数据
     */
    private void initData() {

        // Rebuilt on every onStart, so history changed on another screen and saved in onStop is
        // shown again here.
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<>();
        }
        String SearchHistoryStr = MVUtils.getString(SEARCH_HISTORY_KEY, "");
        ComLogs.e(SearchHistoryStr);
        // An empty stored string means no history has been saved yet.
        if (!"".equalsIgnoreCase(SearchHistoryStr)) {
            //将本地存储的搜索记录赋值给出来
            searchHistoryList = JSON.parseObject(SearchHistoryStr, new TypeReference<ArrayList<String>>() {
            });
            ComLogs.e(searchHistoryList.size());

            // The newest entry becomes the hint, so an empty search from setSearchFor repeats the
            // last keyword.
            if (searchHistoryList.size() > 0) {
                rvSearch.setVisibility(View.VISIBLE);
                //取第一个元素设置为输入框内的Hint
                String s = searchHistoryList.get(0);
                etSearchKeyWords.setHint(s);
                ivClearHistory.setVisibility(View.VISIBLE);
                mSearchRecordAdapter.replaceAll(searchHistoryList);
                mSearchRecordAdapter.initDelMap();

            } else {
                // A stored empty array, as written by delete-all, gets the same default state as
                // no stored history.
                etSearchKeyWords.setHint("示例商品");
                rvSearch.setVisibility(View.GONE);
                ivClearHistory.setVisibility(View.GONE);
            }
        } else {
            etSearchKeyWords.setHint("示例商品");
            rvSearch.setVisibility(View.GONE);
            ivClearHistory.setVisibility(View.GONE);
        }
    }

    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the window show the keyboard when it gets focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 搜索
     */
    private boolean setSearchFor() {
        //获取输入的搜索框内容
        String text = etSearchKeyWords.getText().toString().trim();
        //判断输入的是否为空   为空使用Hint的内容
        if (TextUtils.isEmpty(text)) {
            // Blank input falls back to the hint, which is either the newest history entry or the
            // default text.
            text = etSearchKeyWords.getHint().toString().trim();
        }
        //判断文本是否输入或者有文字
        if (TextUtils.isEmpty(text)) {
            showToast("请输入搜索内容");
            return false;
        }
        //显示搜索记录
        rvSearch.setVisibility(View.VISIBLE);
        //展示清空记录按钮
        ivClearHistory.setVisibility(View.VISIBLE);
        //查询是否已有这个元素 ，有移除
        Iterator<String> it = searchHistoryList.iterator();
        // Removes every copy of the keyword before it is put first, so each keyword appears once.
        // For example, searching "b" in [a, b, c] gives [b, a, c].
        while (it.hasNext()) {
            if (text.equals(it.next())) {
                it.remove();
            }
        }
        //将搜索的值设置在List第一个
        searchHistoryList.add(0, text);
        //展示搜索
        startSearchResultActivity(text);
        // True tells the editor action listener the key was handled; the false path above covers
        // an empty input with an empty hint.
        return true;
    }

    /**
     * 删除指定搜索历史
     *
     * @param position ：删除的位置
     */
    private void delSearchHistory(int position) {
        //删除选中的
        searchHistoryList.remove(position);
        // Both removals use the same index, which relies on the list and the adapter having the
        // same order.
        mSearchRecordAdapter.removeItem(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the saved history each time the screen becomes visible, including on return from
        // the results screen.
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //将修改后的值立刻保存
        if (searchHistoryList != null) {
            // Saves the current order, including a search just started, before the results screen
            // takes over.
            MVUtils.put(SEARCH_HISTORY_KEY, JSON.toJSONString(searchHistoryList));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
