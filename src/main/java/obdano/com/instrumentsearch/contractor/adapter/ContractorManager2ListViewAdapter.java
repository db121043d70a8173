/*
 * Renders keyword search results with one of two row layouts. When dataPic holds a comma-separated
 * list of picture addresses, the row shows up to three Picasso-loaded images in an image strip and
 * hides the text lines. Otherwise it hides the strip and shows the register number and corporation
 * name. The image size is computed once in the constructor from the display width, and every new
 * row applies that height to all three images. Because rows are recycled through a ViewHolder tag,
 * each branch of getView resets every visibility and colour it depends on.
 */
package obdano.com.instrumentsearch.contractor.adapter;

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

public class ContractorManager2ListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ResponseSearchKeywordModel.DataBean.ItemsBean> items;
    private ContractorManagerListViewAdapter.ContractorManagerItemClick itemClick;
    private Context context;

    private final int resizeWidth;
    private final int resizeHeight;

    public ContractorManager2ListViewAdapter(Context context, List<ResponseSearchKeywordModel.DataBean.ItemsBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Each image gets a third of the display width after 50dp is taken off, and the height is
        // 0.78 of that width. For example, with a 1080px display and dpToPx returning 150, the
        // width is (1080-150)/3 = 310 and the height is (int)(310*0.78) = 241.
        resizeWidth = (DisplayUtil.getDisplayWidth(context)-DisplayUtil.dpToPx(context,50))/3;
        resizeHeight = (int)(resizeWidth*0.78);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown. getItem has no such check, but the
        // ListView only calls it for positions below getCount.
        return items == null? 0: items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        //setTag方法可以设置View的附带属性，这里用来保存ViewHolder。
        ViewHolder holder;
        //当convertView为null时，说明不能复用convertView。
        //当convertView不为null时，说明可以复用convertView。
        //当convertView不为null时，取出convertView的tag，这里就是取出当前View储存的布局对象，完美的复用且减少了view.findViewById(int id)的次数。
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_view_main_recommend, parent,false);
            holder.enterImage = convertView.findViewById(R.id.enter);
            holder.titleText = convertView.findViewById(R.id.title);
            holder.info1Text = convertView.findViewById(R.id.info1);
            holder.info2Text = convertView.findViewById(R.id.info2);
            holder.image0 = convertView.findViewById(R.id.imageView0);
            holder.image1 = convertView.findViewById(R.id.imageView1);
            holder.image2 = convertView.findViewById(R.id.imageView2);
            // All three images receive the same LayoutParams object, so they share one height, and
            // a later change to that object reaches all three.
            ViewGroup.LayoutParams lp = holder.image0.getLayoutParams(); //取控件image0当前的布局参数
            lp.height = resizeHeight;// 三张图片共用同一高度
            holder.image0.setLayoutParams(lp);
            holder.image1.setLayoutParams(lp);
            holder.image2.setLayoutParams(lp);
            holder.imageLayout = convertView.findViewById(R.id.imageLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ResponseSearchKeywordModel.DataBean.ItemsBean item = (ResponseSearchKeywordModel.DataBean.ItemsBean) getItem(position);
        // Both branches set a colour, because a recycled row would otherwise keep the previous
        // item's title colour.
        if (item.isClicked){
            //已读的标题为灰色
            holder.titleText.setTextColor(Color.parseColor("#999999"));
        }else {
            //未读的标题为黑色
            holder.titleText.setTextColor(Color.parseColor("#333333"));
        }

        holder.titleText.setText(item.dataTitle);
        // A null or empty dataPic selects the text layout. Any other value selects the picture
        // layout, and the four views below are reset because the recycled row may have come from
        // the text layout.
        if (item.dataPic!=null&&!item.dataPic.isEmpty()){
            if (holder.imageLayout.getVisibility() != View.VISIBLE) holder.imageLayout.setVisibility(View.VISIBLE);
            if (holder.info1Text.getVisibility() != View.GONE) holder.info1Text.setVisibility(View.GONE);
            if (holder.info2Text.getVisibility() != View.GONE) holder.info2Text.setVisibility(View.GONE);
            if (holder.enterImage.getVisibility() != View.GONE) holder.enterImage.setVisibility(View.GONE);

            String[] address = item.dataPic.split(",");
            // The count is capped at three, so "a,b,c,d" gives num 3 and the fourth address is
            // ignored. String.split drops trailing empty strings, so "a," gives 1, and a value of
            // only commas gives 0. With 0, both switches fall to default and leave the images as
            // they were.
            int num = address.length>3 ? 3:address.length;
            // Unused slots are set to INVISIBLE rather than GONE, so they still keep their space
            // in the image strip.
            switch (num){
                case 1:
                    if (holder.image0.getVisibility() != View.VISIBLE) holder.image0.setVisibility(View.VISIBLE);
                    if (holder.image1.getVisibility() != View.INVISIBLE) holder.image1.setVisibility(View.INVISIBLE);
                    if (holder.image2.getVisibility() != View.INVISIBLE) holder.image2.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    if (holder.image0.getVisibility() != View.VISIBLE) holder.image0.setVisibility(View.VISIBLE);
                    if (holder.image1.getVisibility() != View.VISIBLE) holder.image1.setVisibility(View.VISIBLE);
                    if (holder.image2.getVisibility() != View.INVISIBLE) holder.image2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    if (holder.image0.getVisibility() != View.VISIBLE) holder.image0.setVisibility(View.VISIBLE);
                    if (holder.image1.getVisibility() != View.VISIBLE) holder.image1.setVisibility(View.VISIBLE);
                    if (holder.image2.getVisibility() != View.VISIBLE) holder.image2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Only the visible slots get a new request. Each request is resized to resizeWidth by
            // resizeHeight, centre-cropped, and shows default_avatar_black if loading fails. Each
            // address first passes through PicassoUtil.urlCheckForNet.
            switch (num){
                case 1:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(address[0])).resize(resizeWidth,resizeHeight).centerCrop().error(R.mipmap.default_avatar_black).into(holder.image0);
                    break;
                case 2:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(address[0])).resize(resizeWidth,resizeHeight).centerCrop().error(R.mipmap.default_avatar_black).into(holder.image0);
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(address[1])).resize(resizeWidth,resizeHeight).centerCrop().error(R.mipmap.default_avatar_black).into(holder.image1);
                    break;
                case 3:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(address[0])).resize(resizeWidth,resizeHeight).centerCrop().error(R.mipmap.default_avatar_black).into(holder.image0);
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(address[1])).resize(resizeWidth,resizeHeight).centerCrop().error(R.mipmap.default_avatar_black).into(holder.image1);
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(address[2])).resize(resizeWidth,resizeHeight).centerCrop().error(R.mipmap.default_avatar_black).into(holder.image2);
                    break;
                default:
                    break;
            }
        }
        else{
            if (holder.imageLayout.getVisibility() != View.GONE) holder.imageLayout.setVisibility(View.GONE);
            if (holder.info1Text.getVisibility() != View.VISIBLE) holder.info1Text.setVisibility(View.VISIBLE);
            if (holder.info2Text.getVisibility() != View.VISIBLE) holder.info2Text.setVisibility(View.VISIBLE);
            if (holder.enterImage.getVisibility() != View.VISIBLE) holder.enterImage.setVisibility(View.VISIBLE);

            // The text branch shows the register number and the corporation name, each after a
            // fixed label.
            holder.info1Text.setText(String.format("注册证编号:%s",item.dataRegisterNo));
            holder.info2Text.setText(String.format("注册人名称:%s",item.corporationName));
        }
        return convertView;
    }

    //将各个控件的findViewById(int id)方法的调用结果储存到自定义的类中，避免重复调用。
    private class ViewHolder {
        TextView titleText;
        TextView info1Text;
        TextView info2Text;
        View imageLayout;
        ImageView image0;
        ImageView image1;
        ImageView image2;
        ImageView enterImage;
    }
}
