/*
 * Cart list over ShopCartModel rows, using the item_shop layout and the same listener shape as
 * ShopAdapter, but with no deduction line and no quantity cap. Rows show the raw spec price. The
 * +/- and checkbox taps change the model in place, redraw the list and then notify
 * OnItemClickListener. totalMoney sums spec price times quantity over the selected rows. Before
 * loading, thumbnail URLs that contain one fixed host prefix have it swapped for another.
 */
package com.welvavio.wsalliance.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.ShopCartModel;

import java.math.BigDecimal;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    /**
     * The caller's list, kept without copying; null until setList is called, which gives an item
     * count of 0.
     */
    private List<ShopCartModel> list;

    public List<ShopCartModel> getList() {
        return list;
    }

    public void setList(List<ShopCartModel> shopList) {
        this.list = shopList;
        notifyDataSetChanged();
    }

    @Override
    public TestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);

        TestAdapter.ViewHolder holder = new TestAdapter.ViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final TestAdapter.ViewHolder holder, final int position) {
        ShopCartModel carModel = list.get(position);
        holder.tvShopName.setText(carModel.getProductName());
        // Shows the raw spec price, e.g. "¥ 10.5". Unlike ShopAdapter, there is no zero-price
        // fallback.
        holder.tvShopPrice.setText("¥ "+carModel.getNormsPriceMin());
        holder.tvShopNum.setText(carModel.getProductNumber()+"");
        holder.tvShopTypes.setText(carModel.getNormsProperties());
        holder.cbShop.setChecked(carModel.isSelect());
        // getThumbnail must be non-null, since contains is called on it.
        String url = carModel.getThumbnail();
        if (url.contains("http://127.0.0.1:9300")){
            String str = "http://192.168.0.82:9300";
            // replaceAll reads its first argument as a regular expression, so each '.' in the
            // prefix matches any character. Every match in the URL is replaced, not only the
            // first.
            url = url.replaceAll("http://127.0.0.1:9300", str);

        }
        Glide.with(holder.ivShopImg.getContext())
                .load(url)
                .into(holder.ivShopImg);

        holder.ivShopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit: each tap adds one, redraws and calls addClick.
                // onItemClickListener must already be set.
                list.get(position).setProductNumber( list.get(position).getProductNumber() + 1);
                notifyDataSetChanged();
                onItemClickListener.addClick(holder, v, position);

            }
        });
        holder.ivShopDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity stays at least 1. A tap at 1 changes nothing, shows no toast, and still
                // calls downClick.
                if (list.get(position).getProductNumber() > 1) {
                    list.get(position).setProductNumber( list.get(position).getProductNumber() - 1);
                    notifyDataSetChanged();
                }
                onItemClickListener.downClick(holder, v, position);
            }
        });
        holder.cbShop.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Copies the checkbox state into the model so that totalMoney sees it.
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
     * Sets every row's selection and redraws; list must be non-null.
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
     * There is no zero-price fallback, so a selected row with spec price 0 adds nothing. Example:
     * selected rows (10, qty 2) and (4.5, qty 2) give 20 + 9.0 = 29.0.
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
                BigDecimal price = list.get(i).getNormsPriceMin();
                int productNumber = list.get(i).getProductNumber();
                BigDecimal itemTotal = price.multiply(new BigDecimal(productNumber));
                total = total.add(itemTotal);
            }
        }


        return total;
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }


    /**
     * Views of one item_shop row; the deduction text view is not looked up here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvShopName;
        TextView tvShopPrice;
        TextView tvShopNum;
        ImageView ivShopImg;
        TextView tvShopTypes;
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
            ivShopDown = view.findViewById(R.id.iv_shop_down);
            ivShopAdd = view.findViewById(R.id.iv_shop_add);
            cbShop = view.findViewById(R.id.cb_shop);

        }
    }

    /**
     * Used by the tap handlers in onBindViewHolder, so it must be set before the first tap.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called after each +/- or checkbox tap, with the row position captured when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void addClick(TestAdapter.ViewHolder holder, View view, int position);

        void downClick(TestAdapter.ViewHolder holder, View view, int position);

        void OnItemClick(View view, int position);


    }




}
