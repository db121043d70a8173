/*
 * Renders favorite items in one of two forms. With no dataPic, a row shows two text lines and the
 * enter image. With dataPic, it is read as a comma-separated URL list and shows up to three
 * thumbnails. The constructor computes the thumbnail size once from the screen width. New rows
 * apply that height to their image views, and Picasso loads each URL at that size. Rows are
 * recycled, so each getView call sets every visibility its branch touches, keeping the other
 * form's views hidden.
 */
package obdano.com.instrumentsearch.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.model.ResponseCollectListBaseModel;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

public class MyFave2ListViewAdapter extends BaseAdapter {

    /**
     * Kept for Picasso.with in getView.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ResponseCollectListBaseModel.DataBean.ItemsBean> items;
    private final int resizeWidth;
    private final int resizeHeight;

    public MyFave2ListViewAdapter(Context context, List<ResponseCollectListBaseModel.DataBean.ItemsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // One thumbnail's width is the screen width minus 50dp, split three ways. If the screen is
        // 1080 px wide and dpToPx(50) returns 150, that gives (1080 - 150) / 3 = 310 px.
        resizeWidth = (DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context,50))/3;
        // Height is 78% of the width, truncated by the cast: 310 * 0.78 = 241.8, which becomes
        // 241.
        resizeHeight = (int) (resizeWidth*0.78);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of throwing.
        if(items == null){
            return 0;
        }else{
            return items.size();
        }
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
            view = inflater.inflate(R.layout.item_list_view_main_recommend, parent, false);
            viewHolder.enterImage = view.findViewById(R.id.enter);
            viewHolder.titleView = view.findViewById(R.id.title);
            viewHolder.info1View = view.findViewById(R.id.info1);
            viewHolder.info2View = view.findViewById(R.id.info2);
            viewHolder.firstImage = view.findViewById(R.id.imageView0);
            viewHolder.secondImage = view.findViewById(R.id.imageView1);
            viewHolder.thirdImage = view.findViewById(R.id.imageView2);
            // All three image views get the same LayoutParams instance, taken from the first. Only
            // its height changes, so widths stay as the layout defines them. Doing this only at
            // inflation is enough because recycled rows keep the params.
            ViewGroup.LayoutParams lps = viewHolder.firstImage.getLayoutParams();
            lps.height = resizeHeight;
            viewHolder.firstImage.setLayoutParams(lps);
            viewHolder.secondImage.setLayoutParams(lps);
            viewHolder.thirdImage.setLayoutParams(lps);
            viewHolder.imageLayout = view.findViewById(R.id.imageLayout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ResponseCollectListBaseModel.DataBean.ItemsBean m = (ResponseCollectListBaseModel.DataBean.ItemsBean) getItem(position);
        viewHolder.titleView.setText(m.favoriteTitle);

        // A null or empty dataPic selects the text form; any other value is treated as image URLs.
        String urlString = m.dataPic;
        if(urlString == null || urlString.isEmpty()){
            // Each visibility is checked before being set. A recycled row may come from either
            // branch, so all four views must be put into this branch's state.
            if(viewHolder.imageLayout.getVisibility() != View.GONE){
                viewHolder.imageLayout.setVisibility(View.GONE);
            }
            if(viewHolder.info1View.getVisibility() != View.VISIBLE){
                viewHolder.info1View.setVisibility(View.VISIBLE);
            }
            if(viewHolder.info2View.getVisibility() != View.VISIBLE){
                viewHolder.info2View.setVisibility(View.VISIBLE);
            }
            if(viewHolder.enterImage.getVisibility() != View.VISIBLE){
                viewHolder.enterImage.setVisibility(View.VISIBLE);
            }
            // String.format prints a null field as the text "null" after the label.
            viewHolder.info1View.setText(String.format("注册证编号:%s", m.dataRegisterNo));
            viewHolder.info2View.setText(String.format("注册人名称:%s", m.corporationName));
        }else{
            if(viewHolder.imageLayout.getVisibility() != View.VISIBLE){
                viewHolder.imageLayout.setVisibility(View.VISIBLE);
            }
            if(viewHolder.info1View.getVisibility() != View.GONE){
                viewHolder.info1View.setVisibility(View.GONE);
            }
            if(viewHolder.info2View.getVisibility() != View.GONE){
                viewHolder.info2View.setVisibility(View.GONE);
            }
            if(viewHolder.enterImage.getVisibility() != View.GONE){
                viewHolder.enterImage.setVisibility(View.GONE);
            }
            // split drops trailing empty strings, so "a,b," gives 2 entries. A dataPic of only
            // commas gives 0, and both switches then set and load nothing.
            String[] imageUrlStringArray = m.dataPic.split(",");
            int imageCount = imageUrlStringArray.length;
            // Capped at three because the row has exactly three slots; further URLs are ignored.
            if(imageCount > 3){
                imageCount = 3;
            }
            // Unused slots become INVISIBLE rather than GONE, so they still hold their space in
            // the layout.
            switch (imageCount) {
                case 1:
                    if(viewHolder.firstImage.getVisibility() != View.VISIBLE){
                        viewHolder.firstImage.setVisibility(View.VISIBLE);
                    }
                    if(viewHolder.secondImage.getVisibility() != View.INVISIBLE){
                        viewHolder.secondImage.setVisibility(View.INVISIBLE);
                    }
                    if(viewHolder.thirdImage.getVisibility() != View.INVISIBLE){
                        viewHolder.thirdImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if(viewHolder.firstImage.getVisibility() != View.VISIBLE){
                        viewHolder.firstImage.setVisibility(View.VISIBLE);
                    }
                    if(viewHolder.secondImage.getVisibility() != View.VISIBLE){
                        viewHolder.secondImage.setVisibility(View.VISIBLE);
                    }
                    if(viewHolder.thirdImage.getVisibility() != View.INVISIBLE){
                        viewHolder.thirdImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if(viewHolder.firstImage.getVisibility() != View.VISIBLE){
                        viewHolder.firstImage.setVisibility(View.VISIBLE);
                    }
                    if(viewHolder.secondImage.getVisibility() != View.VISIBLE){
                        viewHolder.secondImage.setVisibility(View.VISIBLE);
                    }
                    if(viewHolder.thirdImage.getVisibility() != View.VISIBLE){
                        viewHolder.thirdImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 0:
                default:
                    break;
            }
            // falls through so every visible slot gets its image loaded
            switch (imageCount) {
                case 3:
                    // Each entry goes through PicassoUtil.urlCheckForNet before loading.
                    // centerCrop relies on the resize just before it, and a failed load shows
                    // default_avatar_black instead.
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(imageUrlStringArray[2])).resize(resizeWidth,resizeHeight).centerCrop()
                            .error(R.mipmap.default_avatar_black)
                            .into(viewHolder.thirdImage);
                // For imageCount 2, execution enters here, fills secondImage, then falls into case
                // 1 for firstImage; the break after case 1 ends it.
                case 2:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(imageUrlStringArray[1])).resize(resizeWidth,resizeHeight).centerCrop()
                            .error(R.mipmap.default_avatar_black)
                            .into(viewHolder.secondImage);
                case 1:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(imageUrlStringArray[0])).resize(resizeWidth,resizeHeight).centerCrop()
                            .error(R.mipmap.default_avatar_black)
                            .into(viewHolder.firstImage);
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    private class ViewHolder {
        ImageView enterImage;
        TextView titleView;
        TextView info1View;
        TextView info2View;
        ImageView firstImage, secondImage, thirdImage;
        /**
         * The container switched as a whole between the image form and the text form.
         */
        View imageLayout;
    }
}
