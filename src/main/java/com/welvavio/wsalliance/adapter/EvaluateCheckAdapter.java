/*
 * Binds product review rows: reviewer name and avatar, review text, a star rating with a word
 * label, and a nested three-column grid of review pictures. For each row, a new DetailImgAdapter
 * is created and filled from the comma-separated picture string. Tapping a picture passes its
 * position and that same string to PictureUtils.openImage. Anonymous reviews replace the name and
 * avatar with a fixed label and the default head image.
 */
package com.welvavio.wsalliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvavio.common.adapter.BaseRecyclerViewAdapter;
import com.welvavio.common.adapter.RecyclerViewHolder;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.model.EvaluateCheckModel;
import com.welvavio.wsalliance.utils.PictureUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 评价详情的adapter
 */
public class EvaluateCheckAdapter extends BaseRecyclerViewAdapter<EvaluateCheckModel> {

    public EvaluateCheckAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindDataToItemView(RecyclerViewHolder recyclerViewHolder, EvaluateCheckModel evaluateCheckModel) {
        RecyclerView rvEvaluateImg = recyclerViewHolder.itemView.findViewById(R.id.rv_evaluate_img);
        // A fresh layout manager and child adapter are built on every bind, so a recycled row does
        // not keep the previous review's pictures.
        rvEvaluateImg.setLayoutManager(new GridLayoutManager(mContext, 3));
        DetailImgAdapter imgAdapter = new DetailImgAdapter(mContext, R.layout.item_img);
        rvEvaluateImg.setAdapter(imgAdapter);
        String picture = evaluateCheckModel.getPicture();
        // Comma-separated image list, so "a,b" becomes two cells. String.split drops trailing
        // empty parts, so "a,b," also gives two. A review without pictures gives none.
        String[] split = TextUtils.isEmpty(picture) ? new String[0] : picture.split(",");
        ArrayList<String> splitList = new ArrayList<>(Arrays.asList(split));
        imgAdapter.addListData(splitList);
        // Passes the raw picture string rather than the split list, so openImage gets the whole
        // comma-separated list along with the tapped index into it.
        imgAdapter.setOnItemClickListener((view, position) ->
                PictureUtils.openImage(this.getContext(), position, picture));
        int flagAnonymous = evaluateCheckModel.getFlagAnonymous();
        ImageView ivEvaluateHeadImg = recyclerViewHolder.getView(R.id.iv_evaluate_head_img);
        // flagAnonymous 1 shows a fixed label and the default head image; any other value uses the
        // reviewer's avatar and nickname.
        if (flagAnonymous == 1) {
            recyclerViewHolder.setText(R.id.tv_evaluate_check_name, "匿名买家");
            Glide.with(getContext())
                    .load(R.mipmap.icon_default_head_sculpture)
                    .into(ivEvaluateHeadImg);
        } else {
            String avatar = evaluateCheckModel.getAvatar();
            Glide.with(getContext())
                    .load(avatar)
                    .into(ivEvaluateHeadImg);
            recyclerViewHolder.setText(R.id.tv_evaluate_check_name, evaluateCheckModel.getNickname());
        }
        recyclerViewHolder.setText(R.id.tv_evaluate_check, evaluateCheckModel.getContent());
        int stars = evaluateCheckModel.getStars();
        RatingBar ratingBar = recyclerViewHolder.getView(R.id.checkRatingBar);
        // The integer star count drives both the RatingBar and the word label.
        ratingBar.setRating(stars);
        setTVRating(stars, recyclerViewHolder.getView(R.id.tv_rating_check));
    }

    /**
     * Maps 1 through 4 to labels that run from worst to good. Every other value, including 5, 0
     * and negatives, falls to default and shows the top label.
     */
    private void setTVRating(int stars, TextView tvRatingCheck) {
        switch (stars) {
            case 1:
                tvRatingCheck.setText("非常差");
                break;
            case 2:
                tvRatingCheck.setText("差");
                break;
            case 3:
                tvRatingCheck.setText("一般");
                break;
            case 4:
                tvRatingCheck.setText("好");
                break;
            default:
                tvRatingCheck.setText("非常好");
                break;
        }
    }
}
