/*
 * Feeds a ViewPager with image pages for an endless carousel. getCount reports Integer.MAX_VALUE,
 * and each page position is reduced modulo the number of URLs to choose its image. mViews keeps
 * one slot per URL, filled when a page is built and cleared when it is destroyed.
 */
package obdano.com.instrumentsearch.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.PicassoUtil;

/**
 * 实现无限轮播的PagerAdapter
 */
public class InstrumentDetailAutoPagerAdapter extends PagerAdapter {

	private List<String> mData = new ArrayList<>();
	private List<View> mViews = new ArrayList<>();
	private Context mContext;
	private int imageHeight;
	private int imageWidth;

	public InstrumentDetailAutoPagerAdapter(Context context) {
		super();
		// Every image is sized to the full display width and 375 dp high, whatever its source
		// size.
		imageHeight = DisplayUtil.dpToPx(context, 375);
		imageWidth = DisplayUtil.getDisplayWidth(context);
		mContext = context;
	}

	private void bind(Object data, View rootView) {
		ImageView image = rootView.findViewById(R.id.image_card);
		ViewGroup.LayoutParams para = image.getLayoutParams();
		para.height = imageHeight;
		para.width = imageWidth;
		image.setLayoutParams(para);

		PicassoUtil.picassoLoadImage(mContext, (String) data, image);
	}

	public void addImgUrlList(List<String> imgUrlList) {
		mData.addAll(imgUrlList);
		for(int i = 0; i < imgUrlList.size(); i++) {
			// The null slots keep mViews as long as mData, because instantiateItem uses set, which
			// needs the index to exist.
			mViews.add(null);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A placeholder from a page made while there was no data has no view and no slot.
		if (!(object instanceof View)) {
			return;
		}
		container.removeView((View) object);
		int realCount = mData.size();
		// The page position is mapped back to a real index; a view means there is data.
		position %= realCount;
		mViews.set(position, null);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public int getRealCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (mData.size() == 0) {
			// With no URLs a String stands in for the page; isViewFromObject never matches it and
			// destroyItem ignores it.
			return "";
		}

		int realCount = mData.size();
		// For example, with 3 URLs page 7 shows mData.get(1), since 7 % 3 = 1.
		final int finalPosition = position % realCount;
		View rootView = LayoutInflater.from(container.getContext())
				.inflate(R.layout.auto_pager_adapter, container, false);

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cardItemClickListener != null) {
					// The listener gets the raw pager position, not the reduced index, so a caller
					// uses getRealCount to map it back.
					cardItemClickListener.onClick(position);
				}
			}
		});

		container.addView(rootView);
		bind(mData.get(finalPosition), rootView);
		mViews.set(finalPosition, rootView);
		return rootView;
	}

	/**
	 * 图片的点击事件
	 */
	private OnCardItemClickListener cardItemClickListener;

	public void setOnCardItemClickListener(OnCardItemClickListener l) {
		cardItemClickListener = l;
	}

	public interface OnCardItemClickListener {
		void onClick(int position);
	}
}
