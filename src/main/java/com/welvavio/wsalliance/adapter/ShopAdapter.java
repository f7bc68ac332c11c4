/*
 * Drives a shopping cart list. Each row shows a ShopCartModel's name, quantity, spec text,
 * selection box, price and deduction line. The +/- buttons and the checkbox change the model in
 * place, redraw the whole list and then notify OnItemClickListener, so the host can recompute
 * totalMoney. totalMoney sums price times quantity over the selected rows. selectAll, removeItem
 * and clear also change the held list, which is the caller's own list passed to setList.
 */
package com.welvavio.wsalliance.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.ShopCartModel;

import java.math.BigDecimal;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    /**
     * Cart rows, shared with the caller; null until setList is called, and getItemCount then
     * reports 0.
     */
    private List<ShopCartModel> list;
    /**
     * Gets add, down and checkbox events after the model has been updated. It must be set before
     * the first tap, because each handler calls it directly.
     */
    OnItemClickListener onItemClickListener;

    public List<ShopCartModel> getList() {
        return list;
    }

    public void setList(List<ShopCartModel> shopList) {
        this.list = shopList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // getNormsPriceMin and getWhaleNum must both be non-null here, since compareTo is called
        // on each.
        ShopCartModel carModel = list.get(position);
        holder.tvShopName.setText(carModel.getProductName());
        holder.tvShopNum.setText(carModel.getProductNumber()+"");
        holder.tvShopTypes.setText(carModel.getNormsProperties());
        holder.cbShop.setChecked(carModel.isSelect());

        BigDecimal priceMin = carModel.getNormsPriceMin();
        // Uses the same fallback as totalMoney: a zero spec price shows the getWhaleNum amount
        // instead. For example, normsPriceMin 0 with whaleNum 5 shows "¥ 5".
        BigDecimal price = priceMin.compareTo(BigDecimal.ZERO) == 0 ? carModel.getWhaleNum() : priceMin;
        holder.tvShopPrice.setText("¥ "+ price);

        BigDecimal deduction = carModel.getWhaleNum();
        // The deduction line is hidden when the amount is zero or negative. An amount of 0 hides
        // it; 2.5 shows "鲸豆抵现 ¥ 2.5".
        holder.tvShopDeduction.setVisibility( deduction.compareTo(BigDecimal.ZERO) <= 0 ? View.GONE : View.VISIBLE);
        holder.tvShopDeduction.setText("鲸豆抵现 ¥ " + deduction);
        //商品图片
        String url = carModel.getThumbnail();
        Glide.with(holder.ivShopImg.getContext()).load(url).into(holder.ivShopImg);

        holder.ivShopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity grows by one up to 100; at 100 a toast appears and the count stays.
                // addClick is called either way, so the host also hears refused taps.
                if (list.get(position).getProductNumber() < 100) {
                    list.get(position).setProductNumber( list.get(position).getProductNumber() + 1);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(holder.itemView.getContext(), "不能超过100", Toast.LENGTH_SHORT).show();
                }
                onItemClickListener.addClick(holder, v, position);
            }
        });
        holder.ivShopDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never goes below 1. At 1 a toast appears instead, and downClick still
                // fires.
                if (list.get(position).getProductNumber() > 1) {
                    list.get(position).setProductNumber( list.get(position).getProductNumber() - 1);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(holder.itemView.getContext(), "不能再减少了", Toast.LENGTH_SHORT).show();

                }
                onItemClickListener.downClick(holder, v, position);
            }
        });
        holder.cbShop.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Copies the checkbox state into the model so that totalMoney and later rebinds
                // see it.
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    list.get(position).setSelect(true);
                } else {
                    list.get(position).setSelect(false);
                }
                notifyDataSetChanged();
                onItemClickListener.OnItemClick(v, position);
            }
        });
    }

    /**
     * Marks every row selected or unselected and redraws; list must be non-null.
     */
    public void selectAll(boolean b) {
        for (int i = 0; i < list.size(); i++) {
            if (b) {
                list.get(i).setSelect(true);
            } else {
                list.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sums price times quantity over selected rows, with the same zero-price fallback as the row
     * display. Example: rows (price 10, qty 2, selected), (price 0 with whaleNum 3, qty 1,
     * selected) and (price 7, qty 5, unselected) give 20 + 3 = 23.
     */
    public BigDecimal totalMoney() {
        //计算总价
        BigDecimal total = BigDecimal.ZERO;

        if (list == null){
            return total;
        }
        if (list.size() == 0){
            return total;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                ShopCartModel carModel = list.get(i);
                BigDecimal priceMin = carModel.getNormsPriceMin();
                BigDecimal price = priceMin.compareTo(BigDecimal.ZERO) == 0 ? carModel.getWhaleNum():priceMin;
                int productNumber = carModel.getProductNumber();
                // BigDecimal keeps the sums as exact decimals; for example, 0.1 × 3 gives 0.3.
                BigDecimal itemTotal = price.multiply(new BigDecimal(productNumber));
                total = total.add(itemTotal);
            }
        }
        return total;
    }

    public void removeItem(int position) {
        // Removes by index, then rebinds the rows from position onward so that their click
        // handlers pick up the shifted positions.
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }


    /**
     * Holds the item_shop views of one cart row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvShopName;
        TextView tvShopPrice;
        TextView tvShopNum;
        ImageView ivShopImg;
        TextView tvShopTypes;
        TextView tvShopDeduction;
        ImageView ivShopDown;
        ImageView ivShopAdd;
        CheckBox cbShop;
        public ViewHolder(View view) {
            super(view);
            tvShopName = view.findViewById(R.id.tv_shop_name);
            tvShopPrice =  view.findViewById(R.id.tv_shop_price);
            tvShopNum = view.findViewById(R.id.tv_shop_num);
            ivShopImg = view.findViewById(R.id.iv_shop_img);
            tvShopTypes = view.findViewById(R.id.tv_shop_types);
            tvShopDeduction = view.findViewById(R.id.tv_shop_deduction);
            ivShopDown = view.findViewById(R.id.iv_shop_down);
            ivShopAdd = view.findViewById(R.id.iv_shop_add);
            cbShop = view.findViewById(R.id.cb_shop);

        }
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too. Does nothing when no
     * list is set.
     */
    public void clear(){
        if (this.list == null){
            return;
        }
        this.list.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener1) {
        onItemClickListener = onItemClickListener1;
    }

    /**
     * addClick and downClick fire after every +/- tap, whether or not the quantity changed.
     * OnItemClick fires after the checkbox has updated the model.
     */
    public interface OnItemClickListener {
        void addClick(ViewHolder holder, View view, int position);

        void downClick(ViewHolder holder, View view, int position);

        void OnItemClick(View view, int position);


    }


}
