/*
 * Feeds a RecyclerView that shows a product's details: a header with the title, one key/value row
 * for each entry in data, and a footer with up to six picture slots. getItemViewType maps position
 * 0 to type 2 and the last position to type 1; every other position is type 0. onCreateViewHolder
 * picks the layout by that type, and onBindViewHolder tells rows apart by holder class. Footer
 * pictures come from imagePaths and load either from a remote url or a local file. Tapping a
 * picture reports its index through AddPicture.
 */
package obdano.com.instrumentsearch.contractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.contractor.model.PictureAddress;
import obdano.com.instrumentsearch.model.ResponseProductDetailModel;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<ResponseProductDetailModel.DataBean.DataDetailBean> data;
    private Context context;
    /**
     * 95dp converted to pixels, the square size used for each picture.
     */
    private final int pictureSizePx;
    private AddPicture addPicture;
    /**
     * The list is kept by reference and read each time the footer binds. Only its first six
     * entries get a slot.
     */
    private List<PictureAddress> imagePaths;//本质上是图片地址的列表
    private String dataTitle;

    public ProductDetailAdapter(Context context, String dataTitle, List<PictureAddress> paths, ArrayList<ResponseProductDetailModel.DataBean.DataDetailBean> data, AddPicture addPicture) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.addPicture = addPicture;
        this.dataTitle = dataTitle;
        this.imagePaths = paths;
        pictureSizePx = DisplayUtil.dpToPx(context,95);
    }

    private static class HeadHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        HeadHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        TextView keyText;
        TextView valueText;
        Holder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.key);
            valueText = itemView.findViewById(R.id.value);
        }
    }

    private static class FootHolder extends RecyclerView.ViewHolder {
        ImageView addImage0;
        ImageView addImage1;
        ImageView addImage2;
        ImageView addImage3;
        ImageView addImage4;
        ImageView addImage5;
        View footLayout;
        FootHolder(View itemView) {
            super(itemView);
            addImage0 = itemView.findViewById(R.id.addImage0);
            addImage1 = itemView.findViewById(R.id.addImage1);
            addImage2 = itemView.findViewById(R.id.addImage2);
            addImage3 = itemView.findViewById(R.id.addImage3);
            addImage4 = itemView.findViewById(R.id.addImage4);
            addImage5 = itemView.findViewById(R.id.addImage5);
            footLayout = itemView.findViewById(R.id.foot_layout);
        }
    }

    private void LoadImage(ImageView imageView, final int position){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPicture.jumpPictureDetail(position);
            }
        });

        PictureAddress pictureAddress = imagePaths.get(position);
        if (pictureAddress.nativeUri == null){
            Picasso.with(context).load(PicassoUtil.urlCheckForNet(pictureAddress.url)).placeholder(R.mipmap.placeholder_square).error(R.mipmap.placeholder_square).resize(pictureSizePx,pictureSizePx).centerCrop().into(imageView);
        }else {
            Logger.i("pictureAddress.nativeUri::"+pictureAddress.nativeUri);
            Picasso.with(context).load("file://"+pictureAddress.nativeUri).placeholder(R.mipmap.placeholder_square).error(R.mipmap.placeholder_square).resize(pictureSizePx,pictureSizePx).centerCrop().into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the header and the footer. For example, 4 entries give 6 items: the
        // header at 0, detail rows at 1 to 4, and the footer at 5. An empty data list still gives
        // a header at 0 and a footer at 1.
        return data.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 2;
        // The header test comes first. Since the count is at least 2, position 0 is never also the
        // footer.
        if (position == getItemCount()-1)
            return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        if (holder instanceof Holder){
            Holder myHolder =(Holder) holder;
            // One is subtracted because the header takes position 0, so listPosition 1 shows
            // data[0].
            myHolder.keyText.setText("【"+data.get(listPosition-1).name+"】");
            myHolder.valueText.setText(data.get(listPosition-1).value);
        }
        else if (holder instanceof HeadHolder){
            HeadHolder myHolder =(HeadHolder) holder;
            myHolder.titleText.setText(dataTitle);
        }
        else if (holder instanceof FootHolder){

            FootHolder myHolder =(FootHolder) holder;
            // The loop runs over every address, but the switch only has cases 0 to 5. A seventh or
            // later address matches no case and gets no slot.
            for (int i=0;i<imagePaths.size();i++){
                switch(i){
                    case 0:
                        if (myHolder.addImage0.getVisibility()!=View.VISIBLE) myHolder.addImage0.setVisibility(View.VISIBLE);
                        LoadImage(myHolder.addImage0,i);
                        break;
                    case 1:
                        if (myHolder.addImage1.getVisibility()!=View.VISIBLE) myHolder.addImage1.setVisibility(View.VISIBLE);
                        LoadImage(myHolder.addImage1,i);
                        break;
                    case 2:
                        if (myHolder.addImage2.getVisibility()!=View.VISIBLE) myHolder.addImage2.setVisibility(View.VISIBLE);
                        LoadImage(myHolder.addImage2,i);
                        break;
                    case 3:
                        if (myHolder.addImage3.getVisibility()!=View.VISIBLE) myHolder.addImage3.setVisibility(View.VISIBLE);
                        LoadImage(myHolder.addImage3,i);
                        break;
                    case 4:
                        if (myHolder.addImage4.getVisibility()!=View.VISIBLE) myHolder.addImage4.setVisibility(View.VISIBLE);
                        LoadImage(myHolder.addImage4,i);
                        break;
                    case 5:
                        if (myHolder.addImage5.getVisibility()!=View.VISIBLE) myHolder.addImage5.setVisibility(View.VISIBLE);
                        LoadImage(myHolder.addImage5,i);
                        break;
                }
            }
            // Slots past the last picture are hidden, so a foot bound again with fewer pictures
            // shows none of the earlier ones.
            ImageView[] slots = {myHolder.addImage0, myHolder.addImage1, myHolder.addImage2, myHolder.addImage3, myHolder.addImage4, myHolder.addImage5};
            // The loop starts at the number of pictures, so nothing is hidden when there are six
            // or more. Hidden slots keep their earlier click listener and image.
            for (int i = imagePaths.size(); i < slots.length; i++)
                if (slots[i].getVisibility()==View.VISIBLE) slots[i].setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
            // These type codes must match getItemViewType: 2 builds the header, 0 builds a detail
            // row, and any other value builds the footer.
            if (viewType==2){
                View view = inflater.inflate(R.layout.activity_product_detail_recycler_head, parent,false);
                holder = new HeadHolder(view);
            }
            else if (viewType==0){
                View view = inflater.inflate(R.layout.activity_product_detail_recycler_normal, parent,false);
                holder = new Holder(view);
            }
            else {
                View view = inflater.inflate(R.layout.activity_product_detail_recycler_foot, parent,false);
                holder = new FootHolder(view);
            }
        return holder;
    }

    /**
     * The callback receives the index into imagePaths of the picture that was tapped.
     */
    public interface AddPicture{
        void jumpPictureDetail(int position);
    }
}
