/*
 * Lists favorites as single text rows showing favoriteTitle. A ViewHolder kept in the view tag
 * lets recycled rows skip findViewById, and the list is stored by reference, not copied.
 */
package obdano.com.instrumentsearch.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseCollectListBaseModel;

public class MyFaveListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ResponseCollectListBaseModel.DataBean.ItemsBean> items;

    public MyFaveListViewAdapter(Context context, List<ResponseCollectListBaseModel.DataBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; there is no null guard, unlike MyFave2ListViewAdapter.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the root layout params in the XML are not applied,
            // so the ListView gives the row its own default params.
            view = inflater.inflate(R.layout.item_list_view_simple_text_view_fave, null);
            viewHolder.titleView = view.findViewById(R.id.textView);
            view.setTag(viewHolder);
        } else {
            // Recycled views always carry the holder set at inflation.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ResponseCollectListBaseModel.DataBean.ItemsBean m = (ResponseCollectListBaseModel.DataBean.ItemsBean) getItem(position);
        // The title is rewritten on every call, so recycled rows show the current item.
        viewHolder.titleView.setText(m.favoriteTitle);

        return view;
    }

    private class ViewHolder {
        TextView titleView;
    }
}
