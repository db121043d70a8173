/*
 * Fills a ListView with items from a crowd-funding detail response, each row showing a title and
 * then either two text lines or up to three pictures. The choice rests on dataPic, a
 * comma-separated URL string: empty or null gives the text form, anything else the picture form.
 * The constructor sizes each picture as one third of the usable width, and getView applies that
 * size to the ImageView heights and to every Picasso resize. Because rows are recycled through a
 * ViewHolder tag, each bind sets the visibility of every view it toggles, so no row keeps the
 * layout of the item it last showed.
 */
package obdano.com.instrumentsearch.crowdFunding.adapter;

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
import obdano.com.instrumentsearch.model.ResponseCrowdFundingDetailModel;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

public class DetailRecommendListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResponseCrowdFundingDetailModel.DataBean.DataesBean> items;

    private final int resizeWidth;
    private final int resizeHeight;

    public DetailRecommendListViewAdapter(Context context,
                                          List<ResponseCrowdFundingDetailModel.DataBean.DataesBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Three pictures share the display width less 50dp: with 1080px and 50dp at 150px, each is
        // 310px wide and (int) 241.8 = 241px tall.
        resizeWidth = (DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 50)) / 3;
        resizeHeight = (int) (resizeWidth * 0.78);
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

        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_list_view_main_recommend, parent, false);

            holder.enterIcon = view.findViewById(R.id.enter);
            holder.title = view.findViewById(R.id.title);
            holder.firstInfo = view.findViewById(R.id.info1);
            holder.secondInfo = view.findViewById(R.id.info2);
            holder.firstImage = view.findViewById(R.id.imageView0);
            holder.secondImage = view.findViewById(R.id.imageView1);
            holder.thirdImage = view.findViewById(R.id.imageView2);

            //设置图片高度
            ViewGroup.LayoutParams layoutParams = holder.firstImage.getLayoutParams();
            layoutParams.height = resizeHeight;
            holder.firstImage.setLayoutParams(layoutParams);
            holder.secondImage.setLayoutParams(layoutParams);
            holder.thirdImage.setLayoutParams(layoutParams);

            //图片布局视图
            holder.imageLayout = view.findViewById(R.id.imageLayout);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ResponseCrowdFundingDetailModel.DataBean.DataesBean dataesBean =
                (ResponseCrowdFundingDetailModel.DataBean.DataesBean) getItem(position);

        holder.title.setText(dataesBean.dataProductName);

        // A comma-separated string of picture URLs; whether it is empty picks the row's form.
        String urlList = dataesBean.dataPic;

        // Text form shows again every view the picture form hides, since a recycled row may arrive
        // in picture form. Each visibility is compared first, so unchanged views are not set
        // again.
        if (urlList == null || urlList.isEmpty()) {
            //隐藏imageLayout
            if (holder.imageLayout.getVisibility() != View.GONE) {
                holder.imageLayout.setVisibility(View.GONE);
            }

            //显示第1、2行信息
            if (holder.firstInfo.getVisibility() != View.VISIBLE) {
                holder.firstInfo.setVisibility(View.VISIBLE);
            }
            if (holder.secondInfo.getVisibility() != View.VISIBLE) {
                holder.secondInfo.setVisibility(View.VISIBLE);
            }
            if (holder.enterIcon.getVisibility() != View.VISIBLE) {
                holder.enterIcon.setVisibility(View.VISIBLE);
            }

            // Registration number and registrant name follow their fixed labels; a null field
            // prints as "null".
            holder.firstInfo.setText(String.format("注册证编号:%s", dataesBean.dataRegisterNo));
            holder.secondInfo.setText(String.format("注册人名称:%s", dataesBean.dataCorporationName));
        } else {
            //显示imageLayout
            if (holder.imageLayout.getVisibility() != View.VISIBLE) {
                holder.imageLayout.setVisibility(View.VISIBLE);
            }

            //取消显示第1、2行信息
            if (holder.firstInfo.getVisibility() != View.GONE) {
                holder.firstInfo.setVisibility(View.GONE);
            }
            if (holder.secondInfo.getVisibility() != View.GONE) {
                holder.secondInfo.setVisibility(View.GONE);
            }
            if (holder.enterIcon.getVisibility() != View.GONE) {
                holder.enterIcon.setVisibility(View.GONE);
            }

            // Split drops trailing empty parts, so "a,b," gives two URLs while "a,,b" gives three
            // with an empty middle one. A string of only commas gives none.
            String[] urls = dataesBean.dataPic.split(",");

            int length;
            // Only the first three URLs are used; any further ones are ignored.
            if (urls.length > 3) {
                length = 3;
            } else {
                length = urls.length;
            }

            // Unused slots become INVISIBLE rather than GONE, so they keep their space and the
            // visible pictures stay at one third width each. A length of 0 matches no case and
            // leaves all three as they were.
            switch (length) {
                case 1:
                    if (holder.firstImage.getVisibility() != View.VISIBLE) {
                        holder.firstImage.setVisibility(View.VISIBLE);
                    }
                    if (holder.secondImage.getVisibility() != View.INVISIBLE) {
                        holder.secondImage.setVisibility(View.INVISIBLE);
                    }
                    if (holder.thirdImage.getVisibility() != View.INVISIBLE) {
                        holder.thirdImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (holder.firstImage.getVisibility() != View.VISIBLE) {
                        holder.firstImage.setVisibility(View.VISIBLE);
                    }
                    if (holder.secondImage.getVisibility() != View.VISIBLE) {
                        holder.secondImage.setVisibility(View.VISIBLE);
                    }
                    if (holder.thirdImage.getVisibility() != View.INVISIBLE) {
                        holder.thirdImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (holder.firstImage.getVisibility() != View.VISIBLE) {
                        holder.firstImage.setVisibility(View.VISIBLE);
                    }
                    if (holder.secondImage.getVisibility() != View.VISIBLE) {
                        holder.secondImage.setVisibility(View.VISIBLE);
                    }
                    if (holder.thirdImage.getVisibility() != View.VISIBLE) {
                        holder.thirdImage.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Cases have no break, so each falls into the next: length 3 loads urls[2], then
            // urls[1], then urls[0], and length 2 starts at urls[1]. Each visible slot gets a load
            // and invisible slots get none.
            switch (length) {
                case 3:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(urls[2]))
                            .resize(resizeWidth, resizeHeight)
                            .centerCrop().error(R.mipmap.default_avatar_black)
                            .into(holder.thirdImage);
                case 2:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(urls[1]))
                            .resize(resizeWidth, resizeHeight)
                            .centerCrop().error(R.mipmap.default_avatar_black)
                            .into(holder.secondImage);
                case 1:
                    Picasso.with(context).load(PicassoUtil.urlCheckForNet(urls[0]))
                            .resize(resizeWidth, resizeHeight)
                            .centerCrop().error(R.mipmap.default_avatar_black)
                            .into(holder.firstImage);
                // Reached by fall-through from case 1, or directly when length is 0; it does
                // nothing.
                default:
                    break;
            }
        }


        return view;
    }

    /**
     * Views of one inflated row; imageLayout and the three images are toggled against the info
     * lines and enterIcon.
     */
    private class ViewHolder {
        TextView title;
        TextView firstInfo, secondInfo;
        View imageLayout;
        ImageView firstImage, secondImage, thirdImage;
        ImageView enterIcon;
    }
}
