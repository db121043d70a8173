/*
 * Feeds a ListView with member rows, each showing userRealname and userPhone. getView reuses
 * recycled rows through a ViewHolder stored as the view tag, so findViewById runs only when a row
 * is first inflated. The list is stored by reference, not copied, so later changes appear after
 * notifyDataSetChanged. A non-null list is required because getCount calls size() on it.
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
import obdano.com.instrumentsearch.model.ResponseMemberListBaseModel;

public class MemberListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ResponseMemberListBaseModel.DataBean.ItemsBean> items;

    public MemberListViewAdapter(Context context, List<ResponseMemberListBaseModel.DataBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if the list passed in was null; no guard here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow position and change if rows are reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the ListView attaches it itself.
            view = inflater.inflate(R.layout.item_list_view_memeber_list, parent, false);
            viewHolder.nameView = view.findViewById(R.id.name);
            viewHolder.phoneView = view.findViewById(R.id.phone);
            view.setTag(viewHolder);
        } else {
            // Every view built above got its holder as a tag, so a recycled view always yields one
            // here.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Text is reset on every call, so a recycled row never shows the previous member's name or
        // phone.
        ResponseMemberListBaseModel.DataBean.ItemsBean m = (ResponseMemberListBaseModel.DataBean.ItemsBean) getItem(position);
        viewHolder.nameView.setText(m.userRealname);
        viewHolder.phoneView.setText(m.userPhone);

        return view;
    }

    private class ViewHolder {
        TextView nameView;
        TextView phoneView;
    }
}
