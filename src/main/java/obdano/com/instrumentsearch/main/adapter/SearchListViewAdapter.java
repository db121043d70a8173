/*
 * Binds search result items into ListView rows that always show the title, the registration
 * number, the registrant name and the arrow image. getView inflates a row once, caches its views
 * in a ViewHolder stored as the row's tag, and rebinds that holder whenever a row is recycled.
 */
package obdano.com.instrumentsearch.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseSearchKeywordModel;
import obdano.com.instrumentsearch.util.DisplayUtil;

@Deprecated
public class SearchListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private final int resizeWidth;
    private final int resizeHeight;
    private List<ResponseSearchKeywordModel.DataBean.ItemsBean> items;

    public SearchListViewAdapter(Context context, ArrayList<ResponseSearchKeywordModel.DataBean.ItemsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // The picture size follows the same rule as the recommendation rows: the display width
        // less 50 dp, split in three, with the height at 0.78 of that width.
        this.resizeWidth = (DisplayUtil.getDisplayWidth(context) -
                DisplayUtil.dpToPx(context, 32+6*3)) / 3;
        this.resizeHeight = (int) (resizeWidth * 0.78);
    }
    // Caches the row's child views for reuse
    private class ViewHolder {
        TextView titleText;
        TextView info1Text;
        TextView info2Text;
        ImageView enterImage;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_view_search_list, viewGroup, false);
            holder.enterImage = view.findViewById(R.id.enter);
            holder.titleText = view.findViewById(R.id.title);
            holder.info1Text = view.findViewById(R.id.info1);
            holder.info2Text = view.findViewById(R.id.info2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A clicked item gets the lighter #999999 title and the others get #333333, so every bind
        // resets the colour a recycled row may carry.
        final ResponseSearchKeywordModel.DataBean.ItemsBean item = (ResponseSearchKeywordModel.DataBean.ItemsBean) getItem(i);
        // Bind data to the holder
        if(item.isClicked)
            holder.titleText.setTextColor(Color.parseColor("#999999"));
        else
            holder.titleText.setTextColor(Color.parseColor("#333333"));
        holder.titleText.setText(item.dataTitle);

        // The three parts are made visible on every bind, whatever state the recycled row was left
        // in.
        if(holder.info1Text.getVisibility() != View.VISIBLE)
            holder.info1Text.setVisibility(View.VISIBLE);
        if(holder.info2Text.getVisibility() != View.VISIBLE)
            holder.info2Text.setVisibility(View.VISIBLE);
        if(holder.enterImage.getVisibility() != View.VISIBLE)
            holder.enterImage.setVisibility(View.VISIBLE);

        // %s writes "null" for a missing field, so both labels always appear.
        holder.info1Text.setText(String.format("注册证编号:%s", item.dataRegisterNo));
        holder.info2Text.setText(String.format("注册人名称:%s", item.corporationName));

        return view;
    }
}
