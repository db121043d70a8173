/*
 * Lists keyword search results as rows with a title and an edit control. A click on the control
 * calls the ContractorManagerItemClick callback with that row's position. Rows are recycled
 * through a ViewHolder stored as the row's tag. The class is marked @Deprecated.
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
import obdano.com.instrumentsearch.model.ResponseSearchKeywordModel;

@Deprecated
public class ContractorManagerListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ResponseSearchKeywordModel.DataBean.ItemsBean> items;
    /**
     * This callback is given by the caller and must be non-null, because the click listener calls
     * it without a check.
     */
    private ContractorManagerItemClick itemClick;

    public ContractorManagerListViewAdapter(Context context, List<ResponseSearchKeywordModel.DataBean.ItemsBean> items, ContractorManagerItemClick itemClick) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemClick = itemClick;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //setTag方法可以设置View的附带属性，这里用来保存ViewHolder。
        ViewHolder holder;
        //当convertView为null时，说明不能复用convertView。
        //当convertView不为null时，说明可以复用convertView。
        //当convertView不为null时，取出convertView的tag，这里就是取出当前View储存的布局对象，完美的复用且减少了view.findViewById(int id)的次数。
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_view_contractor_manager, null);
            holder.titleText = convertView.findViewById(R.id.textView);
            holder.editProduct = convertView.findViewById(R.id.edit_product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseSearchKeywordModel.DataBean.ItemsBean item = (ResponseSearchKeywordModel.DataBean.ItemsBean) getItem(position);
        holder.titleText.setText(item.dataTitle);
        // A new listener is set on every bind and replaces the one from the item the recycled row
        // showed before. This keeps the captured position equal to the position of the row now
        // displayed.
        holder.editProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.editButtonClick(position);
            }
        });
        return convertView;
    }

    //将各个控件的findViewById(int id)方法的调用结果储存到自定义的类中，避免重复调用。
    private class ViewHolder {
        TextView titleText;
        TextView editProduct;
    }

    /**
     * The callback receives the adapter position, which is also the index into items.
     */
    public interface ContractorManagerItemClick{
        void editButtonClick(int position);
    }
}
