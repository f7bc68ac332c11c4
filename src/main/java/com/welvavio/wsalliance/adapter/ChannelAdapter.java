/*
 * Binds each DataBean to a tile: its drawable id goes into iv_logo and its title into tv_name. The
 * item layout must therefore hold an ImageView and a TextView with those ids.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.DataBean;

/**
 * Home channel and goods tiles: an icon above a title.
 */
public class ChannelAdapter extends BaseRecyclerViewAdapter<DataBean> {
    public ChannelAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, DataBean item) {
        ImageView imageView = holder.getView(R.id.iv_logo);
        // icon is a drawable resource id, as listed in DataBean.
        imageView.setImageResource(item.icon);
        holder.setText(R.id.tv_name, item.title);
    }
}
