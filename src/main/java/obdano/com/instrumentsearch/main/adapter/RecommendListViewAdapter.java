/*
 * Turns search result items into recommendation rows for a ListView. Each row shows either a text
 * block or a strip of up to three pictures. The constructor fixes one picture size from the
 * display width. getView inflates a row once and caches its child views in a ViewHolder kept as
 * the row's tag. On each bind it sets the title colour, picks text or picture mode from whether
 * the item has picture URLs, and hands the URLs to Picasso. Rows are recycled, so every bind sets
 * each part's visibility again.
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

import com.squareup.picasso.Picasso;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseSearchKeywordModel;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

public class RecommendListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private final int resizeWidth;
    private final int resizeHeight;
    private List<ResponseSearchKeywordModel.DataBean.ItemsBean> items;

    public RecommendListViewAdapter(Context context, List<ResponseSearchKeywordModel.DataBean.ItemsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Width of one picture: the display width less 50 dp (32 dp plus three 6 dp gaps,
        // converted by DisplayUtil.dpToPx), split three ways with integer division. For a 1080 px
        // display where the 50 dp come to 150 px, this is (1080 - 150) / 3 = 310.
        this.resizeWidth = (DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 32 + 6 * 3)) / 3;
        // Height keeps a 0.78 ratio to the width and is truncated, so 310 gives 241.8 and then
        // 241.
        this.resizeHeight = (int) (resizeWidth * 0.78);
    }
    // Caches the row's child views for reuse
    private class ViewHolder {
        TextView titleText;
        TextView info1Text;
        TextView info2Text;
        ImageView enterImage;
        View imageLayout;
        ImageView image0, image1, image2;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_view_main_recommend, viewGroup, false);
            holder.enterImage = view.findViewById(R.id.enter);
            holder.titleText = view.findViewById(R.id.title);
            holder.info1Text = view.findViewById(R.id.info1);
            holder.info2Text = view.findViewById(R.id.info2);
            holder.image0 = view.findViewById(R.id.imageView0);
            holder.image1 = view.findViewById(R.id.imageView1);
            holder.image2 = view.findViewById(R.id.imageView2);
            // All three images receive image0's LayoutParams object and share it. Its height is
            // set only when a row is inflated, because resizeHeight never changes after
            // construction.
            ViewGroup.LayoutParams imgLayoutParams = holder.image0.getLayoutParams();
            imgLayoutParams.height = resizeHeight;
            holder.image0.setLayoutParams(imgLayoutParams);
            holder.image1.setLayoutParams(imgLayoutParams);
            holder.image2.setLayoutParams(imgLayoutParams);
            holder.imageLayout = view.findViewById(R.id.imageLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The item's isClicked flag picks the lighter #999999 title over #333333, and the colour
        // is reset on every bind of a recycled row.
        final ResponseSearchKeywordModel.DataBean.ItemsBean item = (ResponseSearchKeywordModel.DataBean.ItemsBean) getItem(i);
        // Bind data to the holder
        if(item.isClicked)
            holder.titleText.setTextColor(Color.parseColor("#999999"));
        else
            holder.titleText.setTextColor(Color.parseColor("#333333"));
        holder.titleText.setText(item.dataTitle);
        // A null, empty or whitespace-only dataPic selects text mode. In that mode the picture
        // strip is removed from the layout with GONE, and the two info lines and the arrow image
        // are shown.
        if(item.dataPic == null || item.dataPic.trim().isEmpty()){    // No pictures: show text info
            if(holder.imageLayout.getVisibility() != View.GONE)
                holder.imageLayout.setVisibility(View.GONE);
            if(holder.info1Text.getVisibility() != View.VISIBLE)
                holder.info1Text.setVisibility(View.VISIBLE);
            if(holder.info2Text.getVisibility() != View.VISIBLE)
                holder.info2Text.setVisibility(View.VISIBLE);
            if(holder.enterImage.getVisibility() != View.VISIBLE)
                holder.enterImage.setVisibility(View.VISIBLE);

            // %s writes the text "null" for a missing field, so the label is always shown.
            holder.info1Text.setText(String.format("注册证编号:%s", item.dataRegisterNo));
            holder.info2Text.setText(String.format("注册人名称:%s", item.corporationName));
        }
        else{    // Show up to three pictures
            // One leading comma is stripped and written back into the item itself, so a later bind
            // of the same item skips this step. Without it, split would return an empty first URL.
            if(item.dataPic.startsWith(","))
                item.dataPic = item.dataPic.substring(1);

            if(holder.imageLayout.getVisibility() != View.VISIBLE)
                holder.imageLayout.setVisibility(View.VISIBLE);
            if(holder.info1Text.getVisibility() != View.GONE)
                holder.info1Text.setVisibility(View.GONE);
            if(holder.info2Text.getVisibility() != View.GONE)
                holder.info2Text.setVisibility(View.GONE);
            if(holder.enterImage.getVisibility() != View.GONE)
                holder.enterImage.setVisibility(View.GONE);

            // split drops trailing empty strings, so "a,b," yields two URLs, and any URL past the
            // third is ignored by the cap.
            String[] picArray = item.dataPic.split(",");
            int arrayLength = picArray.length;
            if(arrayLength > 3)
                arrayLength = 3;
            // Unused slots become INVISIBLE rather than GONE, so they still hold their space in
            // the row.
            switch (arrayLength){
                case 3: if(holder.image0.getVisibility() != View.VISIBLE)
                        holder.image0.setVisibility(View.VISIBLE);
                    if(holder.image1.getVisibility() != View.VISIBLE)
                        holder.image1.setVisibility(View.VISIBLE);
                    if(holder.image2.getVisibility() != View.VISIBLE)
                        holder.image2.setVisibility(View.VISIBLE);
                    break;
                case 2: if(holder.image0.getVisibility() != View.VISIBLE)
                        holder.image0.setVisibility(View.VISIBLE);
                    if(holder.image1.getVisibility() != View.VISIBLE)
                        holder.image1.setVisibility(View.VISIBLE);
                    if(holder.image2.getVisibility() != View.INVISIBLE)
                        holder.image2.setVisibility(View.INVISIBLE);
                    break;
                case 1: if(holder.image0.getVisibility() != View.VISIBLE)
                        holder.image0.setVisibility(View.VISIBLE);
                    if(holder.image1.getVisibility()!= View.INVISIBLE)
                        holder.image1.setVisibility(View.INVISIBLE);
                    if(holder.image2.getVisibility() != View.INVISIBLE)
                        holder.image2.setVisibility(View.INVISIBLE);
                    break;
            }
            // Falls through so that every visible image gets loaded
            switch (arrayLength){
                // Where control enters depends on the count. With two URLs it starts at case 2,
                // loading picArray[1] into image1 and then picArray[0] into image0, while image2
                // stays invisible and gets no request. Each picture is cropped to resizeWidth by
                // resizeHeight and falls back to the default avatar if loading fails.
                case 3: Picasso.with(context)
                        .load(PicassoUtil.urlCheckForNet(picArray[2]))
                        .resize(resizeWidth, resizeHeight)
                        .centerCrop()
                        .error(R.mipmap.default_avatar_black)
                        .into(holder.image2);
                case 2: Picasso.with(context)
                        .load(PicassoUtil.urlCheckForNet(picArray[1]))
                        .resize(resizeWidth, resizeHeight)
                        .centerCrop()
                        .error(R.mipmap.default_avatar_black)
                        .into(holder.image1);
                case 1: Picasso.with(context)
                        .load(PicassoUtil.urlCheckForNet(picArray[0]))
                        .resize(resizeWidth, resizeHeight)
                        .centerCrop()
                        .error(R.mipmap.default_avatar_black)
                        .into(holder.image0);
            }
        }

        return view;
    }
}
