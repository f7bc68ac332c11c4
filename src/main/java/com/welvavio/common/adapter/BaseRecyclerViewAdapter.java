/*
 * Generic RecyclerView adapter that holds a list of T, inflates one layout for every data row and
 * can show an optional header view at adapter position 0. With a header, the item count is the
 * list size plus one and each data index is the adapter position minus one. Each bind passes the
 * item to the subclass's bindDataToItemView and then attaches the click listeners. Most mutators
 * change the list and then call notifyDataSetChanged. In a grid the header spans the whole row,
 * and in a staggered grid the row at mLayoutPosition does.
 */
package com.welvavio.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;

    /**
     * Layout resource inflated for every non-header row.
     */
    protected int mLayoutId;

    /**
     * Starts as an empty ArrayList.
     */
    protected List<T> mListData;

    protected LayoutInflater mInflater;

    /**
     * Read when a row is bound, so a listener set later reaches only rows bound afterwards.
     */
    protected OnItemClickListener mListener;
    protected OnItemLongClickListener mLongListener;

    /**
     * 上一次选中的索引
     */
    private int lastPressIndex = -1;

    /**
     * Adapter layout position given full span in a staggered grid; -1 until setLayoutPosition is
     * called.
     */
    private int mLayoutPosition = -1;

    public BaseRecyclerViewAdapter(Context mContext, int mLayoutId) {
        this.mContext = mContext;
        this.mLayoutId = mLayoutId;
        this.mListData = new ArrayList<T>();
        this.mInflater = LayoutInflater.from(mContext);
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * When non-null, takes adapter position 0 and shifts every data row down by one.
     */
    private View mHeaderView;
    public void setHeaderView(View headerView) {
        // Choosing by old and new state keeps animations consistent; setting null while already
        // null sends no notification.
        View oldHeader = mHeaderView;
        mHeaderView = headerView;
        //在mHeaderView第一项插入；移除或替换时相应通知
        if (oldHeader == null && headerView != null) {
            notifyItemInserted(0);
        } else if (oldHeader != null && headerView == null) {
            notifyItemRemoved(0);
        } else if (headerView != null) {
            notifyItemChanged(0);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * @return TYPE_HEADER 表示头部，TYPE_NORMAL 表示普通项
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        //判断是否有mHeader
        if (mListData==null)return 0;
        // For example, 5 items with a header give 6 rows.
        return mHeaderView == null?mListData.size():mListData.size()+1;
    }

    //处理mHeader的ViewType，以及加载view
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The single header view is wrapped as is rather than inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new RecyclerViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    //根据viewType的类型，绑定数据
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Header rows are never bound; they show whatever the header view already holds.
        if (viewType == TYPE_HEADER)return;

        // Uses the bind position, shifted past the header; with a header, adapter position 1
        // maps to data item 0.
        position = mHeaderView == null ? position : position - 1;
        bindDataToItemView(holder, mListData.get(position));
        // pos is the data index at bind time, and the listeners report this index rather than the
        // adapter position.
        bindItemViewClickListener(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            //如果当前是grid布局，将mHeader宽度设置为跨整行
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Replaces any span lookup already set on this manager.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the header at position 0 takes 3 spans and every
                    // other row takes 1.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            //如果当前是瀑布流布局，则mLayoutPosition对应的项跨整个一行
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(holder.getLayoutPosition() == mLayoutPosition);
        }
    }

    public int getRealPosition(RecyclerViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Returns a data index; with a header, the header's own holder gives -1.
        return mHeaderView == null ? position : position - 1;
    }





    public void clear() {
        mListData.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }


    @SuppressWarnings("unchecked")
    public void addItem(T... items) {
        mListData.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }

    public void addItem(T item, boolean notify) {
        // With notify false the list changes without notifying, so the caller must notify before
        // the view reads it again.
        mListData.add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void addItem(Collection<T> items) {
        // Unlike the varargs overload, this overload replaces the contents rather than appending.
        mListData.clear();
        mListData.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Takes a data index, not an adapter position.
        mListData.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(Collection<T> items) {
        mListData.removeAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first equal element; if none matches, it still notifies.
        mListData.remove(item);
        notifyDataSetChanged();
    }

    public void addListData(List<T> mListData) {
        if (this.mListData == null) {
            // Keeps the caller's list as the backing list, so later changes to it are shared. A
            // null argument leaves the data unchanged but still notifies.
            this.mListData = mListData;
        } else {
            if (mListData != null)
                this.mListData.addAll(mListData);
        }
        notifyDataSetChanged();
    }

    /**
     * 替换全部
     *
     * @param mListData
     */
    public void replaceAll(List<T> mListData) {
        // Pass a different list than getListData returns; clear runs first, so the same list would
        // already be empty when added.
        this.mListData.clear();
        addListData(mListData);
    }

    public T getItem(int position) {
        return mListData.get(position);
    }

    public List<T> getListData() {
        // The live backing list; changes made through it need a notify call.
        return mListData;
    }

    /**
     * 判断是否有数据
     *
     * @return true:有；false:没有
     */
    public boolean hasData() {
        // The header is not counted.
        return !mListData.isEmpty();
    }

    public int getLastPressIndex() {
        return lastPressIndex;
    }

    public void setSelectedPosition(int position) {
        // Stores the index and redraws every row; subclasses read it through getLastPressIndex.
        lastPressIndex = position;
        notifyDataSetChanged();
    }

    /**
     * 设置瀑布流布局中跨整行显示的位置
     *
     * @param position
     */
    public void setLayoutPosition(int position) {
        // Compared with holder layout positions, so it counts the header row.
        mLayoutPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 得到数据在数据源中的位置
     *
     * @param item 要查找的数据
     * @return 这个数据在数据源中的位置，不存在时为-1
     */
    public int getItemPosition(T item) {
        // Matches with equals and returns the first data index found.
        return mListData.indexOf(item);
    }


    private void bindItemViewClickListener(RecyclerViewHolder holder, final int pos) {
        if (holder == null) return;

        final View view = holder.itemView;
        if (view == null) return;

        if (mListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike setSelectedPosition, a click updates the index without redrawing.
                    lastPressIndex = pos;
                    mListener.onItemClick(view, pos);
                }
            });
        }

        if (mLongListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mLongListener.onItemLongClick(view, pos);
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // also fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongListener = listener;
    }

    /**
     * Fills a data row from its item; the header row is never passed here.
     */
    protected abstract void bindDataToItemView(RecyclerViewHolder holder, T item);


    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    /**
     * Holder that wraps the header view.
     */
    public class Holder extends RecyclerViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

}
