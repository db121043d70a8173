/*
 * Wraps another RecyclerView adapter and adds one footer row after its items. The footer shows the
 * load state: a loading view, nothing, or at the end either an empty-result message or an end
 * marker. Counts, view types, creation and binding go to the wrapped adapter for every position
 * except the last, and the footer is handled here. Callers switch states with setLoadState, which
 * rebinds only the footer. Under a GridLayoutManager the footer spans the whole row.
 */
package obdano.com.instrumentsearch.customView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import obdano.com.instrumentsearch.R;

public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 正常数据 view type
     */
    public static final int TYPE_ITEM = 0x01;
    /**
     * FootView view type
     */
    private static final int TYPE_FOOTER = -0xee;
    /**
     * 没有更多
     */
    public static final int LOADING_END = 0x03;
    /**
     * 正在加载
     */
    public static final int LOADING = 0x01;
    /**
     * 非上拉刷新模式
     */
    public static final int LOADING_COMPLETE = 0x02;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Starts as LOADING_COMPLETE, so the footer is blank until setLoadState is called.
     */
    private int loadState = LOADING_COMPLETE;
    /**
     * -1 means no icon, because FootViewHolder applies only positive resource ids.
     */
    private int drawable = -1;
    /**
     * Set on the footer text when each footer holder is created, and again when it is bound in
     * LOADING_END at position 0.
     */
    private String emptyMessage = "没有查询到数据";

    public LoadMoreWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    public LoadMoreWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int drawable) {
        this.adapter = adapter;
        this.drawable = drawable;
    }

    public LoadMoreWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, String emptyMessage) {
        this.adapter = adapter;
        this.emptyMessage = emptyMessage;
    }

    public LoadMoreWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int drawable, String emptyMessage) {
        this.adapter = adapter;
        this.emptyMessage = emptyMessage;
        this.drawable = drawable;
    }

    public void changeEmptyText(String text) {
        emptyMessage = text;
        // Refreshes every row, not just the footer, so the new text reaches any footer already on
        // screen.
        notifyDataSetChanged();

    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getChildAdapter() {
        return adapter;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer and is counted even when the wrapped adapter is empty, e.g.
        // 0 items gives a count of 1 with the footer at position 0.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, e.g. with 10 wrapped items the count is 11 and
        // position 10 is the footer.
        if (position + 1 == getItemCount()) {//最后的FootView
            return TYPE_FOOTER;
        }
        // Positions before the footer need no offset because the footer comes after all wrapped
        // items.
        return adapter.getItemViewType(position);
    }

    /**
     * 当RecyclerView.Adapter和RecyclerView绑定时调用
     *
     * @param recyclerView RecyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read only here, when the adapter is attached.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the full span count, e.g. 3 spans in a 3-column grid, and
                    // every other row takes 1. This lookup replaces any the grid already had.
                    return getItemViewType(position) == TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class, not by its position.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING://正在加载
                    footViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footViewHolder.emptyLayout.setVisibility(View.GONE);
                    footViewHolder.endLayout.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE://正常状态
                    footViewHolder.emptyLayout.setVisibility(View.GONE);
                    footViewHolder.loadingLayout.setVisibility(View.GONE);
                    footViewHolder.endLayout.setVisibility(View.GONE);
                    break;
                case LOADING_END://没有更多加载
                    footViewHolder.loadingLayout.setVisibility(View.GONE);
                    // A footer at position 0 means the wrapped adapter has no items, so the empty
                    // message is shown instead of the end marker.
                    if (position == 0) {
                        footViewHolder.emptyText.setText(emptyMessage);
                        footViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        footViewHolder.endLayout.setVisibility(View.GONE);

                    } else {
                        footViewHolder.emptyLayout.setVisibility(View.GONE);
                        footViewHolder.endLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Returning here keeps the footer holder away from the wrapped adapter.
            return;
        }
        adapter.onBindViewHolder(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any wrapped view type equal to TYPE_FOOTER would also be inflated as a footer.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }


    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds only the footer, the last position, so wrapped rows are not redrawn.
        notifyItemChanged(getItemCount() - 1);
    }


    /**
     * Non-static, so it reads the wrapper's emptyMessage and drawable when each holder is created.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        TextView loadingText;
        TextView emptyText;
        View emptyLayout;
        LinearLayout endLayout;
        View loadingLayout;

        FootViewHolder(View itemView) {
            super(itemView);
            loadingProgress = itemView.findViewById(R.id.pb_loading);
            loadingText = itemView.findViewById(R.id.tv_loading);
            endLayout = itemView.findViewById(R.id.ll_end);
            loadingLayout = itemView.findViewById(R.id.loadingLayout);
            emptyLayout = itemView.findViewById(R.id.emptyLayout);
            emptyText = itemView.findViewById(R.id.emptyTV);
            // An empty message leaves whatever text the layout already has.
            if (!emptyMessage.isEmpty()) {
                emptyText.setText(emptyMessage);
            }
            // Places the icon above the empty text.
            if (drawable > 0) {
                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            }
        }

    }
}
