/*
 * Shows a list of market items as RecyclerView rows, each with a title, cover image, sales
 * progress, a buy label and prices. onCreateViewHolder inflates one row layout and wraps it in
 * Holder, which looks up its child views once. onBindViewHolder then fills those views from the
 * item at the given position. Because holders are recycled, every branch sets both the shown and
 * the hidden state of its views. Row clicks pass the holder's adapter position to itemClick; the
 * list is only read, by index and size.
 */
package obdano.com.instrumentsearch.marketing.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseInstrumentsModel
import obdano.com.instrumentsearch.util.DigitUtil
import obdano.com.instrumentsearch.util.PicassoUtil

/**
 * itemList is indexed directly by position, so its size must not change without the adapter being
 * notified.
 */
class MarketRecyclerAdapter(private val context: Context, private val itemList: List<ResponseInstrumentsModel.DataBean.ItemsBean>,
                            val itemClick: (Int) -> Unit)// 每个行的点击事件
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = itemList[position]
        // onCreateViewHolder only ever returns Holder, so this check passes for every row of this
        // adapter.
        if (holder is Holder) {
            // The position is read when the click happens, not captured at bind time, so a row
            // that moved since binding reports its current index.
            holder.layout.setOnClickListener { itemClick.invoke(holder.adapterPosition) }

            // A null name becomes empty text, clearing any title left from a recycled row.
            holder.titleTV.text = bean.name ?: ""

            PicassoUtil.picassoLoadImage(context, bean.cover, holder.imageView, R.mipmap.zanwutupian)

            holder.salePercent2TV.text = "已售" + bean.soldCount + "件"//销量

            // Sold out when no stock is left. The bar is then shown full through
            // secondaryProgress alone, with primary progress at 0.
            if (bean.stock <= 0) {
                    holder.progress.progress = 0
                    // Max is reset to 100 so the full secondary value fills the bar even when a
                    // recycled row left a larger max from an in-stock item.
                    holder.progress.max = 100
                    holder.progress.secondaryProgress= 100
                    holder.salePercentTV.text = "已售100%"
                    holder.goBuyTV.isSelected = false
                    holder.goBuyTV.text = "已售磬"
                } else {//有库存
                    // The selected state is what separates the in-stock look of the buy label from
                    // the sold-out look.
                    holder.goBuyTV.isSelected = true
                    holder.goBuyTV.text = "去抢购"
                    // Clearing secondaryProgress removes a full bar left by a recycled sold-out
                    // row.
                    holder.progress.secondaryProgress= 0
                    // Max is the total of stock and sold, so 3 sold with 7 in stock draws 3 of 10.
                    // Stock is at least 1 here, so max is never 0.
                    holder.progress.max=(bean.stock + bean.soldCount)
                    holder.progress.progress=(bean.soldCount)
                    // Integer division truncates, so 1 sold with 2 in stock shows 33%. This branch
                    // only runs while stock is left.
                    holder.salePercentTV.text = "已售" + bean.soldCount * 100 / (bean.stock + bean.soldCount) + "%"
                    }

            // The exact comparison hides the subsidy only when pingtaibutiejia is exactly 0.0.
            if (bean.pingtaibutiejia == 0.0) {//平台补贴
                holder.subsidyTV.visibility = View.GONE
                } else {
                    holder.subsidyTV.visibility = View.VISIBLE
                    holder.subsidyTV.text = "惠 | 平台补贴  ¥ " + DigitUtil.subZeroAndDot(bean.pingtaibutiejia)
            }


            if (bean.originalPrice == 0.0) {//原来的价格
                // The old-price layout and its line view are always hidden or shown together.
                holder.priceOldLayout.visibility = View.GONE
                holder.priceOldLineView.visibility = View.GONE
                } else {
                    holder.priceOldLayout.visibility = View.VISIBLE
                    holder.priceOldLineView.visibility = View.VISIBLE
                    holder.priceOldTV.text = DigitUtil.subZeroAndDot(bean.originalPrice)
            }

            holder.priceNowTV.text = DigitUtil.subZeroAndDot(bean.price)//现在的价格
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false lets RecyclerView attach the row itself, while parent still supplies the
        // layout params.
        val view = inflater.inflate(R.layout.item_recycler_market, parent, false)
        return Holder(view)
    }

    /**
     * All views are looked up once per holder, so binding does no findViewById calls.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        internal var layout: View
        internal var priceOldLayout: View
        internal var priceOldLineView: View
        internal var imageView: ImageView
        internal var titleTV: TextView
        internal var progress: ProgressBar
        internal var salePercentTV: TextView//售出百分比
        internal var salePercent2TV: TextView//售出个数
        internal var subsidyTV: TextView//平台补贴
        internal var priceNowTV: TextView//现在的价格
        internal var priceOldTV: TextView//原来的价格
        internal var goBuyTV: TextView//去购买

        init {

            layout = view.findViewById(R.id.layout)
            priceOldLayout = view.findViewById(R.id.priceOldLayout)
            priceOldLineView = view.findViewById(R.id.priceOldLineView)
            imageView = view.findViewById(R.id.imageView)
            titleTV = view.findViewById(R.id.titleTV)
            progress = view.findViewById(R.id.progress)
            // This field is bound to the view with id salePercent1TV.
            salePercentTV = view.findViewById(R.id.salePercent1TV)
            salePercent2TV = view.findViewById(R.id.salePercent2TV)
            subsidyTV = view.findViewById(R.id.subsidyTV)
            priceNowTV = view.findViewById(R.id.priceNowTV)
            priceOldTV = view.findViewById(R.id.priceOldTV)
            goBuyTV = view.findViewById(R.id.goBuyTV)
        }
    }
}
