/*
 * Lists the user's coupons, each row showing hospital name, amount, coupon ID and scheme name.
 * Rows are inflated once and recycled through a ViewHolder kept in the view's tag. Every bind sets
 * all four text views, so no value lingers from an earlier item.
 */
package obdano.com.instrumentsearch.crowdFunding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseDiscountCouponListModel;

public class MyDiscountCouponListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ResponseDiscountCouponListModel.DataBean.ItemsBean> items;

    public MyDiscountCouponListViewAdapter(Context context,
                                           List<ResponseDiscountCouponListModel.DataBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no rows.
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

        // Child lookups happen only for a fresh row; a recycled one returns its holder through
        // getTag.
        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_list_view_my_discount_coupon_list, parent, false);

            holder.hospitalName = view.findViewById(R.id.hospital);

            holder.amount = view.findViewById(R.id.amount);

            holder.couponNumber = view.findViewById(R.id.numberID);

            holder.description = view.findViewById(R.id.description);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ResponseDiscountCouponListModel.DataBean.ItemsBean itemsBean =
                (ResponseDiscountCouponListModel.DataBean.ItemsBean) getItem(position);

        holder.hospitalName.setText(itemsBean.hospitalName);
        // Amount gets one decimal after "¥ ", rounded half-up: 50 gives "¥ 50.0".
        holder.amount.setText(String.format(Locale.CHINESE, "¥ %.1f", itemsBean.hospitalCouponBoxAmount));
        // The ID is printed as it is after "ID:"; %s on null gives "ID:null".
        holder.couponNumber.setText(String.format("ID:%s", itemsBean.userHospitalCouponId));
        holder.description.setText(itemsBean.medicalSchemeName);

        return view;
    }

    /**
     * Text views of one row, found once per inflation.
     */
    private class ViewHolder {
        TextView hospitalName;
        TextView amount;
        TextView couponNumber;
        TextView description;
    }
}
