/*
 * Binds a list of hot search keywords to text rows and reports each tap, by adapter position, to
 * the HotKeyClick callback given at construction. The list is kept by reference, so the owner
 * changes it and then calls the adapter's notify methods.
 */
package obdano.com.instrumentsearch.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseHotKeyModel;

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotSearchHolder> {

    private HotKeyClick hotKeyClick;
    /**
     * Kept by reference; its size is read on each getItemCount.
     */
    private List<ResponseHotKeyModel.DataBean.ItemsBean> hotKeys;

    public HotSearchAdapter(List<ResponseHotKeyModel.DataBean.ItemsBean> hotKeys, HotKeyClick hotKeyClick) {
        this.hotKeys = hotKeys;
        this.hotKeyClick = hotKeyClick;
    }

    @Override
    public int getItemCount() {
        return hotKeys.size();
    }

    /**
     * Receives the adapter position of a tapped keyword.
     */
    public interface HotKeyClick {
        void hotKeyClick(int position);
    }

    @Override
    public void onBindViewHolder(final HotSearchHolder holder, int position) {
        holder.hotKeyText.setText(hotKeys.get(position).hotKeyName);
        holder.hotKeyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves; it is
                // RecyclerView.NO_POSITION (-1) if the row has been removed.
                hotKeyClick.hotKeyClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public HotSearchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_frame_text_hot_search, viewGroup, false);
        return new HotSearchHolder(view);
    }

    public class HotSearchHolder extends RecyclerView.ViewHolder {

        TextView hotKeyText;

        public HotSearchHolder(View itemView) {
            super(itemView);
            hotKeyText = itemView.findViewById(R.id.textView);
        }
    }

}
