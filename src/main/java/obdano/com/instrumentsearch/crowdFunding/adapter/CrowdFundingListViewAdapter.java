/*
 * Binds crowd-funding search results to a ListView, one row per item from the list passed to the
 * constructor. The constructor fixes one picture size from the screen width, and getView uses it
 * both for the ImageView height and for the Picasso resize, so the loaded bitmap matches the box
 * it fills. Rows are inflated only when the ListView offers no recycled view. The looked-up
 * children ride along in a ViewHolder stored as the row's tag, and every bind overwrites each
 * text, image and progress value.
 */
package obdano.com.instrumentsearch.crowdFunding.adapter;

import android.content.Context;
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
import obdano.com.instrumentsearch.model.ResponseSearchCrowdFundingModel;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

public class CrowdFundingListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows read straight from this list, which is held by reference, so getView sees whatever the
     * caller's list holds at that moment.
     */
    private List<ResponseSearchCrowdFundingModel.DataBean.ItemsBean> items;

    private final int resizeWidth;
    private final int resizeHeight;

    public CrowdFundingListViewAdapter(Context context, List<ResponseSearchCrowdFundingModel.DataBean.ItemsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Picture width is the display width less 15dp, and height keeps a 0.624 ratio: with a
        // 1080px display and 15dp coming to 45px, width is 1035 and height is (int) 645.84 = 645.
        resizeWidth = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 15);
        resizeHeight = (int) (resizeWidth * 0.624);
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

        // Child views are looked up only for a freshly inflated row; a recycled row brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_view_crowd_funding, parent, false);
            holder.hospitalName = view.findViewById(R.id.hospital);
            holder.title = view.findViewById(R.id.title);
            holder.description = view.findViewById(R.id.description);
            holder.target = view.findViewById(R.id.target);
            holder.progressText = view.findViewById(R.id.progressText);
            holder.supporterCount = view.findViewById(R.id.numberOfPeople);
            holder.daysLeft = view.findViewById(R.id.days);
            holder.picture = view.findViewById(R.id.exhibit);
            holder.progressBar = view.findViewById(R.id.progressBar);

            //设置图片高度
            ViewGroup.LayoutParams layoutParams;
            // The height is set once, at inflation, because resizeHeight is the same for every row
            // and recycled rows already carry it.
            layoutParams = holder.picture.getLayoutParams();
            layoutParams.height = resizeHeight;
            holder.picture.setLayoutParams(layoutParams);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ResponseSearchCrowdFundingModel.DataBean.ItemsBean itemsBean =
                (ResponseSearchCrowdFundingModel.DataBean.ItemsBean) getItem(position);

        holder.hospitalName.setText(itemsBean.hospitalName);
        holder.title.setText(itemsBean.medicalSchemeName);
        holder.description.setText(itemsBean.medicalSchemeBriefIntro);
        double target = itemsBean.medicalSchemeTargetAmount;
        // Targets above 10000 are shown in units of 万 with no decimals, rounded half-up: 25000
        // gives "¥3万", while exactly 10000 takes the other branch as "¥10000元".
        if (target > 10000) {
            holder.target.setText(String.format(Locale.CHINESE, "¥%.0f万", target / 10000));
        } else {
            holder.target.setText(String.format(Locale.CHINESE, "¥%.0f元", target));
        }
        holder.supporterCount.setText(String.format(Locale.CHINESE, "%d人", itemsBean.medicalSchemeSupportNum));
        // Remaining time is end minus now in milliseconds, cut to whole days by truncating long
        // division: 36 hours left gives 1, 23 hours gives 0. Zero or a past end time is raised to
        // 1, so the row never shows 0天 or a negative count.
        int days = (int) ((itemsBean.medicalSchemeEndTime - System.currentTimeMillis()) / 1000 / 60 / 60 / 24);
        if (days <= 0) {
            days = 1;
        }
        holder.daysLeft.setText(String.format(Locale.CHINESE, "%d天", days));
        // The bitmap is resized to the ImageView's box and center-cropped; a failed load shows the
        // default avatar instead.
        Picasso.with(context).load(PicassoUtil.urlCheckForNet(itemsBean.medicalSchemePic))
                .resize(resizeWidth, resizeHeight)
                .centerCrop().error(R.mipmap.default_avatar_black)
                .into(holder.picture);
        // Both bounds are truncated to int, so fractional amounts are dropped before the bar
        // compares progress with max.
        holder.progressBar.setMax((int) itemsBean.medicalSchemeTargetAmount);
        holder.progressBar.setProgress((int) itemsBean.medicalSchemeDoneAmount);
        // Percentage is done * 100 / target in float, then truncated: 3000 of 10000 gives 30%. A
        // target of 0 makes the quotient infinite or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        holder.progressText.setText(String.format(Locale.CHINESE, "%d%%", (int) ((float) itemsBean.medicalSchemeDoneAmount * 100 /
                (float) itemsBean.medicalSchemeTargetAmount)));

        return view;
    }

    /**
     * Child views of one inflated row, found once and kept in the row's tag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView hospitalName;
        ImageView picture;
        TextView title;
        TextView description;
        TextView target;
        TextView supporterCount;
        TextView daysLeft;
        TextView progressText;
        ProgressBar progressBar;
    }
}
