/*
 * Backs a ListView with contractor search results, showing each item's corporationName in a single
 * TextView inflated from item_list_view_simple_text_view. Rows are recycled through a ViewHolder
 * stored as the row's tag, so the TextView is looked up only when a new row is inflated.
 */
package obdano.com.instrumentsearch.contractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseSearchContractorModel;

public class ContractorListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference and read on every call; getCount has no null check,
     * so a null list throws as soon as the ListView asks for the count.
     */
    private List<ResponseSearchContractorModel.DataBean.ItemsBean> items;

    public ContractorListViewAdapter(Context context, List<ResponseSearchContractorModel.DataBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the row id, so ids follow the order of the list rather than the
        // items themselves.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //setTag方法可以设置View的附带属性，这里用来保存ViewHolder。
        ViewHolder holder;
        //当convertView为null时，说明不能复用convertView。
        //当convertView不为null时，说明可以复用convertView。
        //当convertView不为null时，取出convertView的tag，这里就是取出当前View储存的布局对象，完美的复用且减少了view.findViewById(int id)的次数。
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes in the XML are not
            // applied against the ListView.
            convertView = inflater.inflate(R.layout.item_list_view_simple_text_view, null);
            holder.textView = convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseSearchContractorModel.DataBean.ItemsBean item = (ResponseSearchContractorModel.DataBean.ItemsBean) getItem(position);
        holder.textView.setText(item.corporationName);
        return convertView;
    }

    //将各个控件的findViewById(int id)方法的调用结果储存到自定义的类中，避免重复调用。
    private class ViewHolder {
        TextView textView;
    }
}
