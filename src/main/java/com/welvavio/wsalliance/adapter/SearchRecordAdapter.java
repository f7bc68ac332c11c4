/*
 * Binds search-history strings and toggles each row's delete icon from a flag map keyed by
 * position. initDelMap must run after the data is loaded: positions with no entry never show the
 * icon, and the bulk methods change only entries that already exist. delAll, completeAll and
 * complete each rewrite every flag and refresh the list.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SearchRecordAdapter extends BaseRecyclerViewAdapter<String> {
    public SearchRecordAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    /**
     * Keyed by real position, not by the string itself, and not rebuilt when the data changes.
     */
    private HashMap<Integer,Boolean> delMap = new HashMap<Integer, Boolean>();

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, String item) {
        int realPosition = getRealPosition(holder);
        holder.setText(R.id.tv_title,item);
        // A missing key counts as hidden, which avoids unboxing a null Boolean.
        boolean showDelete = delMap.get(realPosition)!=null&& Boolean.TRUE.equals(delMap.get(realPosition));
        holder.setVisible(R.id.iv_search_delete,showDelete);


    }

    /**
     * 初始化刪除标记 Map
     */
    public void initDelMap() {
        for(int i = 0;i < getListData().size();i++){
            delMap.put(i, false);
        }
        notifyDataSetChanged();
    }
    /**
     * 全选/全删,取决于当前是否有未选中状态
     */
    public void delAll() {
        // 判断当前是否有未选中状态
        boolean delAllOrNot = false;
        Set<Map.Entry<Integer, Boolean>> set = delMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : set) {
            if (!entry.getValue()) {
                delAllOrNot = true;
                break;
            }
        }
        // 遍历更改所有状态
        for (Map.Entry<Integer, Boolean> entry : set) {
            // E.g. flags {false, true} become {true, true}, and {true, true} become {false,
            // false}; an empty map is left unchanged.
            entry.setValue(delAllOrNot);
        }

        notifyDataSetChanged();
    }
    /**
     * 逐项反转删除标记
     */
    public void completeAll() {
        Set<Map.Entry<Integer, Boolean>> set = delMap.entrySet();
        for (Map.Entry<Integer, Boolean> entry : set) {
            entry.setValue(!entry.getValue());
        }
        notifyDataSetChanged();
    }
    /**
     * 完成
     */
    public void complete() {
        Set<Map.Entry<Integer, Boolean>> set = delMap.entrySet();
        // 遍历更改所有状态
        for (Map.Entry<Integer, Boolean> entry : set) {
            entry.setValue(false);
        }

        notifyDataSetChanged();
    }
}
