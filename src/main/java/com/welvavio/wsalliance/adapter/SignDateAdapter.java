/*
 * Binds one SignModel per cell. A signed cell shows only the icon. An unsigned cell shows its
 * getWhaleNum amount in a circled SquareTextView. Every cell is labelled "第N天" from getPosition.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.SignModel;
import com.welvavio.wsalliance.widget.SquareTextView;

public class SignDateAdapter extends BaseRecyclerViewAdapter<SignModel>
{
    public SignDateAdapter(Context context, int layoutResId)
    {
        super(context,layoutResId);
    }
    @Override
    protected void bindDataToItemView(RecyclerViewHolder holder, SignModel item)
    {
        ImageView imageView = holder.getView(R.id.iv_sign_icon);
        SquareTextView textView = holder.getView(R.id.tv_sign_content);
        // Clearing the text keeps a hidden, recycled view from holding the amount of an earlier
        // item.
        if(item.isSign()){
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            holder.setText(R.id.tv_sign_content, "");
        }else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_sign_content, item.getWhaleNum()+"");
            // The circle background is set only in this branch; signed cells hide the text view,
            // so they need no reset.
            textView.setBackground(getContext().getDrawable(R.drawable.shape_circle_bg));
        }
        // For example, getPosition 3 gives "第3天".
        holder.setText(R.id.tv_sign_date, "第"+item.getPosition()+"天");
    }

}
