/*
 * Binds saved delivery addresses into list rows, showing the full area, the detail line, the
 * consignee and a masked phone number. The type string given at construction switches between two
 * row modes. With "0", each row shows a check icon that reflects the base adapter's last pressed
 * index, acting as a picker. Any other value shows the default tag and the edit button instead.
 * The edit button opens AddressEditActivity with the row's model as an extra.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.AddressEditActivity;
import com.welvavio.wsalliance.model.AddressManageModel;

/**
 * 地址列表 adapter
 */
public class AddressManageAdapter extends BaseRecyclerViewAdapter<AddressManageModel> {

    /**
     * fragment type
     */
    private String type;

    /**
     * type must be non-null, since binding calls type.equals on it for every row.
     */
    public AddressManageAdapter(Context context, int layoutId, String type) {
        super(context, layoutId);
        this.type = type;
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, final AddressManageModel item) {
        // The area is the province, city and district names joined with no separator.
        recyclerViewHolder.setText(R.id.tv_address_area, item.getProvinceName() + item.getCityName() + item.getDistrictName())
                .setText(R.id.tv_address_info, item.getDetail())
                .setText(R.id.tv_address_name, item.getConsignee())
                .setText(R.id.tv_address_phone, ApkUtils.shieldPhone(item.getPhone()));
        if (type.equals("0")) {
            recyclerViewHolder.setVisible(R.id.tv_defaults, false);
            recyclerViewHolder.setVisible(R.id.tv_address_editor, false);
            recyclerViewHolder.setVisible(R.id.iv_shop_address, true);
            ImageView iv_shop_address = recyclerViewHolder.getView(R.id.iv_shop_address);
            // Compares the last pressed index with the row's position in the data list from
            // getRealPosition, so the selected icon follows the last pressed item.
            int realPosition = getRealPosition(recyclerViewHolder);
            if (getLastPressIndex() == realPosition) {
                iv_shop_address.setBackground(getContext().getDrawable(R.drawable.icon_shop_check_select));
            } else {
                iv_shop_address.setBackground(getContext().getDrawable(R.drawable.icon_shop_check_nu_select));
            }
        } else {
            recyclerViewHolder.setVisible(R.id.tv_defaults, true);
            recyclerViewHolder.setVisible(R.id.tv_address_editor, true);
            recyclerViewHolder.setVisible(R.id.iv_shop_address, false);
        }
        int flagDefault = item.getFlagDefault();
        // Overrides the visibility set above in both modes: the default tag shows only when
        // flagDefault is 1.
        recyclerViewHolder.setVisible(R.id.tv_defaults, flagDefault == 1);
        recyclerViewHolder.setOnClickListener(R.id.tv_address_editor, v -> {
            Context mContext = getContext();
            Intent i = new Intent(mContext, AddressEditActivity.class);
            // The whole model goes into the intent, so AddressEditActivity receives the address
            // being edited; the model type must fit one of Intent's putExtra overloads for this to
            // compile.
            i.putExtra("addressManage", item);
            mContext.startActivity(i);
        });
    }

}
