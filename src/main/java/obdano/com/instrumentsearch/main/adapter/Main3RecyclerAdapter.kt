/*
 * Shows a list of product items one per row, with the product name, a badge when zhucerenCoVipIs
 * is 1, a grey background when isClicked is set, and either up to three pictures or the
 * registration number and name when the item has no pictures. Width limits for the name are worked
 * out once, from the display width, when the adapter is built, and each bind picks one of them.
 * Taps report the row's current adapter position through itemClick, so the caller indexes itemList
 * with it.
 */
package obdano.com.instrumentsearch.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseProductsModel
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.PicassoUtil

class Main3RecyclerAdapter(private val context: Context, private val itemList: List<ResponseProductsModel.DataBean.ItemsBean>, val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Widest the product name may be: the display width minus the pixels DisplayUtil gives for 30
     * dp; if the display is 1080 px and 30 dp comes out as 90 px, this is 990 px.
     */
    private val maxWidth = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 30)
    /**
     * Space taken from the name's width while the badge is shown, so the badge stays on screen
     * beside a long name.
     */
    private val marginWidth = DisplayUtil.dpToPx(context, 75)

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = itemList[position]

        if (holder is Holder) {
            holder.layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads adapterPosition when the tap happens rather than capturing position at
                    // bind time, so the index stays right after rows are inserted or moved without
                    // a rebind.
                    itemClick(holder.adapterPosition)
                }
            })

            holder.productTV.text = bean.chanpinmingcheng

            // Both branches set the badge visibility and the name width, because a recycled holder
            // keeps whatever the previous row left there.
            if (bean.zhucerenCoVipIs == 1) {
                holder.signTV.visibility = View.VISIBLE
                holder.productTV.maxWidth = maxWidth - marginWidth
            } else {
                holder.productTV.maxWidth = maxWidth
                holder.signTV.visibility = View.GONE
            }

            // The else branch resets the background to transparent so a reused holder does not
            // stay grey from a clicked row.
            if (bean.isClicked) {
                holder.layout.setBackgroundColor(Color.parseColor("#eeeeee"))
            } else {
                holder.layout.setBackgroundColor(Color.TRANSPARENT)
            }

            // Null and "" both count as no pictures; such rows show registration text instead of
            // the image strip.
            if (bean.pics.isNullOrEmpty()) {
                holder.imageLayout.visibility = View.GONE

                holder.registrationNoLayout.visibility = View.VISIBLE
                holder.registrationNameLayout.visibility = View.VISIBLE
                holder.registrationNoTV.text = bean.zhucezhengbianhao
                holder.registrationNameTV.text = bean.zhucerenmingcheng
            } else {
                holder.imageLayout.visibility = View.VISIBLE

                holder.registrationNoLayout.visibility = View.GONE
                holder.registrationNameLayout.visibility = View.GONE
                // Splits on commas, so "a,b" gives two URLs; a trailing comma as in "a," also
                // gives two, the second empty.
                val picUrlList = bean.pics.split(",")
                // Image views past the count are cleared, so a reused holder does not show
                // pictures from an earlier row.
                listOf(holder.imageView0, holder.imageView1, holder.imageView2).drop(picUrlList.size).forEach {
                    Picasso.with(context).cancelRequest(it)
                    it.setImageDrawable(null)
                }
                // The list from split always has at least one entry, so the cases are one, two, or
                // three or more; past three, extra URLs are ignored.
                when (picUrlList.size) {
                    1 -> {
                        PicassoUtil.picassoLoadImage(context, picUrlList[0], holder.imageView0)
                    }
                    2 -> {
                        PicassoUtil.picassoLoadImage(context, picUrlList[0], holder.imageView0)
                        PicassoUtil.picassoLoadImage(context, picUrlList[1], holder.imageView1)
                    }
                    else -> {
                        PicassoUtil.picassoLoadImage(context, picUrlList[0], holder.imageView0)
                        PicassoUtil.picassoLoadImage(context, picUrlList[1], holder.imageView1)
                        PicassoUtil.picassoLoadImage(context, picUrlList[2], holder.imageView2)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_main3, parent, false)
        return Holder(view)
    }

    /**
     * Looks each child view up once at creation so binding does not search the view tree again.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)

        internal var imageView0: ImageView = view.findViewById(R.id.imageView0)
        internal var imageView1: ImageView = view.findViewById(R.id.imageView1)
        internal var imageView2: ImageView = view.findViewById(R.id.imageView2)

        internal var productTV: TextView = view.findViewById(R.id.productTV)
        internal var signTV: TextView = view.findViewById(R.id.signTV)

        internal var registrationNoLayout: View = view.findViewById(R.id.registrationNoLayout)
        internal var registrationNoTV: TextView = view.findViewById(R.id.registrationNoTV)

        internal var registrationNameLayout: View = view.findViewById(R.id.registrationNameLayout)
        internal var registrationNameTV: TextView = view.findViewById(R.id.registrationNameTV)

        internal var imageLayout: View = view.findViewById(R.id.imageLayout)
    }
}
