/*
 * Shows balance records in a ListView, one row each with title, formatted time and signed amount.
 * Rows are recycled through a ViewHolder kept as the view tag. The list is held by reference and
 * must not be null, since getCount calls size() on it.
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
import obdano.com.instrumentsearch.model.ResponseBalanceDetailModel;
import obdano.com.instrumentsearch.util.TimeUtil;

public class WalletDetailListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ResponseBalanceDetailModel.DataBean.ItemsBean> items;

    public WalletDetailListViewAdapter(Context context, List<ResponseBalanceDetailModel.DataBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if the constructor was given null.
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
            // Passing parent with false applies the parent's layout params without attaching the
            // row.
            view = inflater.inflate(R.layout.item_list_view_wallet_detail, parent, false);
            viewHolder.signView = view.findViewById(R.id.sign);
            viewHolder.dateView = view.findViewById(R.id.date);
            viewHolder.moneyView = view.findViewById(R.id.money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ResponseBalanceDetailModel.DataBean.ItemsBean m = (ResponseBalanceDetailModel.DataBean.ItemsBean) getItem(position);
        viewHolder.signView.setText(m.balanceRecordTitle);
        // The raw add time is turned into display text by TimeUtil.getTimeStrYMDHMS.
        viewHolder.dateView.setText(TimeUtil.getTimeStrYMDHMS(m.balanceRecordAddTime));
        // Negative amounts already carry their minus sign, so only non-negative ones get a "+"
        // prefix. For example, -5 prints as "-5", 12 as "+12", and zero takes the else branch and
        // gets a "+".
        if(m.balanceRecordAmount < 0){
            viewHolder.moneyView.setText(String.format("%s", m.balanceRecordAmount));
        }else{
            viewHolder.moneyView.setText(String.format("+%s", m.balanceRecordAmount));
        }

        return view;
    }

    private class ViewHolder {
        TextView signView;
        TextView dateView;
        TextView moneyView;
    }
}
