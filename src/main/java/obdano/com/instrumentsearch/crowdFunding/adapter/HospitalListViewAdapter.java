/*
 * Shows hospital names in a ListView, one TextView per row, with each row's selected state taken
 * from the item's isClicked flag. Rows are recycled through a ViewHolder kept in the view's tag.
 * getView only reads the items and writes nothing back, so selection changes come from whoever
 * holds the list setting isClicked.
 */
package obdano.com.instrumentsearch.crowdFunding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseRebateListModel;

public class HospitalListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ResponseRebateListModel.DataBean.ItemsBean> items;

    public HospitalListViewAdapter(Context context,
                                   List<ResponseRebateListModel.DataBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_list_view_hospital_list, parent, false);

            holder.hospitalName = view.findViewById(R.id.hospital);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ResponseRebateListModel.DataBean.ItemsBean itemsBean =
                (ResponseRebateListModel.DataBean.ItemsBean) getItem(position);

        // Selection is set on both branches, so a recycled row never carries over the highlight of
        // the item it showed before.
        if (itemsBean.isClicked) {
            holder.hospitalName.setSelected(true);
        } else {
            holder.hospitalName.setSelected(false);
        }
        holder.hospitalName.setText(itemsBean.hospitalName);

        return view;
    }

    /**
     * Holds the single name view found at inflation.
     */
    private class ViewHolder {
        TextView hospitalName;
    }
}
