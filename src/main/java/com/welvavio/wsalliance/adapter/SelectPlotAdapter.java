/*
 * Shows a grid of picked LocalMedia images with a trailing add cell, capped at picMax cells.
 * setImageList keeps the caller's list rather than a copy and redraws every cell. onBindViewHolder
 * picks each cell's image path, and taps go through CallbackListener as add, item (an existing
 * image) or delete. All behaviour depends on the list size compared with picMax.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.utils.PictureUtils;

import java.util.ArrayList;

public class SelectPlotAdapter extends RecyclerView.Adapter<SelectPlotAdapter.SelectHolder> {


    /**
     * Selected media, null until setImageList is called. A null or empty list yields a single add
     * cell.
     */
    private ArrayList<LocalMedia> mediaDtoList;
    private Context mContext;
    /**
     * Upper bound on the number of cells; once the list reaches it, the add cell is dropped.
     */
    private int picMax;

    private CallbackListener listener;

    /**
     * Tap callbacks; for image cells the position equals the index in the media list.
     */
    public interface CallbackListener{
        //新增
        void add();
        //编辑
        void item(int position, ArrayList<LocalMedia> mediaList);
        //删除
        void delete(int position);
    }

    public SelectPlotAdapter(Context context, int picMax) {
        this.mContext = context;
        this.picMax = picMax;
    }

    /**
     * Counts one extra cell for add while the list is below the cap. With picMax 9: a null list
     * gives 1, 3 images give 4, and 9 or more images give 9, with no add cell.
     */
    @Override
    public int getItemCount() {
        if (mediaDtoList == null || mediaDtoList.size() == 0) {
            return 1;
        } else {
            if (mediaDtoList.size() < picMax) {
                return mediaDtoList.size() + 1;
            }
            return picMax;
        }
    }

    @Override
    public void onBindViewHolder(SelectHolder holder, final int position) {

        // Cells inside the list show an image and a delete button; the trailing add cell gets an
        // empty path and a hidden delete button.
        if (mediaDtoList != null && (position < mediaDtoList.size() ||  position > picMax-1)) {
            // The cropped path is used when present; otherwise the original path is used.
            String path = mediaDtoList.get(position).getCutPath();

            if (TextUtils.isEmpty(path)){
                path = mediaDtoList.get(position).getPath();
            }
            if(path.contains("content://media/external")){
                path = ApkUtils.getRealPathFromUri(mContext, path);
            }
            PictureUtils.showGlide(mContext, holder.gallery, path);

            holder.delete.setVisibility(View.VISIBLE);
        } else {
            PictureUtils.showGlide(mContext, holder.gallery, "");
            holder.delete.setVisibility(View.GONE);
        }

        // The listener is optional; while none is set, taps do nothing.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.delete(position);
                }
            }
        });
        holder.gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if (mediaDtoList == null || mediaDtoList.size() == 0){
                        listener.add();
                    }else {
                        // Positions at or past the list size are the add cell, so they call add.
                        // Other positions hand the tapped index and the whole list to item.
                        if (position >= mediaDtoList.size()){
                            listener.add();
                        }else {
                            listener.item(position, mediaDtoList);
                        }
                    }

                }
            }
        });

    }


    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectHolder selectHolder = new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_plot, parent, false));
        return selectHolder;
    }

    /**
     * Redraws every cell, because both the item count and the add cell depend on the list size.
     */
    public void setImageList(ArrayList<LocalMedia> mediaDtoList) {
        this.mediaDtoList = mediaDtoList;
        notifyDataSetChanged();
    }

    /**
     * Caches the image and delete views of one item_select_plot cell.
     */
    public static class SelectHolder extends RecyclerView.ViewHolder {

        ImageView gallery, delete;

        public SelectHolder(View view) {
            super(view);
            gallery = view.findViewById(R.id.im_show_gallery);
            delete = view.findViewById(R.id.iv_del);
        }
    }

    public void setListener(CallbackListener listener){
        this.listener = listener;
    }
}
