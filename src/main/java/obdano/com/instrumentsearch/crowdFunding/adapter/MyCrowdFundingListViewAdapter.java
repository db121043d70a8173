/*
 * Binds the user's own crowd-funding entries to a ListView, with the same picture sizing, amount
 * formatting and progress display as CrowdFundingListViewAdapter, plus a colored state label.
 * State and days-left text come from medicalSchemeStatus and medicalSchemeDays rather than from an
 * end time. The constructor fixes the picture size once, and getView applies it to the ImageView
 * at inflation and to each Picasso resize. Every bind rewrites all row fields, so recycled views
 * show only the current item.
 */
package obdano.com.instrumentsearch.crowdFunding.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseMyCrowdFundingModel;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

public class MyCrowdFundingListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResponseMyCrowdFundingModel.DataBean.ItemsBean> items;

    private final int resizeWidth;
    private final int resizeHeight;

    public MyCrowdFundingListViewAdapter(Context context, List<ResponseMyCrowdFundingModel.DataBean.ItemsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Width is the display width less 15dp and height 0.624 of it: 1035px wide gives (int)
        // 645.84 = 645px tall.
        resizeWidth = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 15);
        resizeHeight = (int) (resizeWidth * 0.624);
    }

    @Override
    public int getCount() {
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

        // Views are looked up only for a fresh row; a recycled row brings its ViewHolder back
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_view_my_crowd_funding, parent, false);
            holder.hospitalName = view.findViewById(R.id.hospital);
            holder.title = view.findViewById(R.id.title);
            holder.description = view.findViewById(R.id.description);
            holder.target = view.findViewById(R.id.target);
            holder.supporterCount = view.findViewById(R.id.numberOfPeople);
            holder.progressText = view.findViewById(R.id.progressText);
            holder.daysLeft = view.findViewById(R.id.days);
            holder.state = view.findViewById(R.id.state);
            holder.picture = view.findViewById(R.id.exhibit);
            holder.progressBar = view.findViewById(R.id.progressBar);

            //设置图片高度
            ViewGroup.LayoutParams layoutParams;
            // Height is set at inflation only, since every row uses the same resizeHeight.
            layoutParams = holder.picture.getLayoutParams();
            layoutParams.height = resizeHeight;
            holder.picture.setLayoutParams(layoutParams);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ResponseMyCrowdFundingModel.DataBean.ItemsBean itemsBean =
                (ResponseMyCrowdFundingModel.DataBean.ItemsBean) getItem(position);

        holder.hospitalName.setText(itemsBean.hospitalName);
        holder.title.setText(itemsBean.medicalSchemeName);
        holder.description.setText(itemsBean.medicalSchemeBriefIntro);
        double target = itemsBean.medicalSchemeTargetAmount;
        // Above 10000 the target shows in 万 with no decimals, rounded half-up: 15000 gives "¥2万",
        // and exactly 10000 gives "¥10000元".
        if (target > 10000) {
            holder.target.setText(String.format(Locale.CHINESE, "¥%.0f万", target / 10000));
        } else {
            holder.target.setText(String.format(Locale.CHINESE, "¥%.0f元", target));
        }
        holder.supporterCount.setText(String.format(Locale.CHINESE, "%d人", itemsBean.medicalSchemeSupportNum));

        // Status strings other than CANCEL, SUCCESS and ING clear the state and days text, so a
        // recycled row keeps nothing from before.
        switch (itemsBean.medicalSchemeStatus) {
            // Refunded and finished entries both show 0天, whatever medicalSchemeDays holds.
            case "CANCEL":
                holder.state.setText("已退款");
                holder.state.setTextColor(Color.parseColor("#ff1717"));
                holder.daysLeft.setText("0天");
                break;
            case "SUCCESS":
                holder.state.setText("已完成");
                holder.state.setTextColor(Color.parseColor("#ff8201"));
                holder.daysLeft.setText("0天");
                break;
            case "ING":
                holder.state.setText("进行中");
                holder.state.setTextColor(Color.parseColor("#4179ce"));
                // Ongoing entries show medicalSchemeDays, with zero or negative values raised to
                // 1: -2 shows 1天, and 5 shows 5天.
                holder.daysLeft.setText(String.format(Locale.CHINESE, "%d天",
                        itemsBean.medicalSchemeDays <= 0 ? 1 : itemsBean.medicalSchemeDays));
                break;
            default:
                holder.state.setText("");
                holder.daysLeft.setText("");
                break;
        }

        // Loaded at the ImageView's own size and center-cropped; the default avatar replaces a
        // failed load.
        Picasso.with(context).load(PicassoUtil.urlCheckForNet(itemsBean.medicalSchemePic))
                .resize(resizeWidth, resizeHeight)
                .centerCrop().error(R.mipmap.default_avatar_black)
                .into(holder.picture);
        // Amounts are truncated to int before the bar compares progress with max.
        holder.progressBar.setMax((int) itemsBean.medicalSchemeTargetAmount);
        holder.progressBar.setProgress((int) itemsBean.medicalSchemeDoneAmount);
        // Percent is done * 100 / target in float, then truncated: 4500 of 6000 gives 75%.
        holder.progressText.setText(String.format(Locale.CHINESE, "%d%%", (int) ((float) itemsBean.medicalSchemeDoneAmount * 100 /
                (float) itemsBean.medicalSchemeTargetAmount)));

        return view;
    }

    private class ViewHolder {
        TextView hospitalName;
        ImageView picture;
        TextView title;
        TextView description;
        TextView target;
        TextView supporterCount;
        TextView daysLeft;
        TextView state;
        TextView progressText;
        ProgressBar progressBar;
    }
}
