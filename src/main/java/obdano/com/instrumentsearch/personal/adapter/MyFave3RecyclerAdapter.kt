/*
 * Shows favourite products as a two-column grid, where each RecyclerView row holds two item cells,
 * layout1 and layout2. getItemCount halves the list, rounding up. onBindViewHolder maps row p to
 * items 2p and 2p+1. onCreateViewHolder sets both cells to layoutWidth. Taps report the item index
 * in itemList, not the row index, through itemClick.
 */
package obdano.com.instrumentsearch.personal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseFavesModel
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.PicassoUtil

class MyFave3RecyclerAdapter(private val context: Context,
                             private val itemList: List<ResponseFavesModel.DataBean.ItemsBean>,
                             val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Each cell gets half of the display width left after subtracting 40 dp. For example, a 1080
     * px display where dpToPx gives 120 yields (1080 - 120) / 2 = 480. It is computed once at
     * construction.
     */
    private val layoutWidth: Int = (DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 40)) / 2

    // Each row shows two items side by side
    override fun getItemCount(): Int = if (itemList.size % 2 == 0) itemList.size / 2 else itemList.size / 2 + 1

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The left item always exists, because getItemCount rounds up only for an odd trailing
        // item.
        val bean1 = itemList[position * 2].product
        // With 5 items, row 2 binds item 4, and since 5 >= 5, bean2 is null.
        val bean2 = if (position * 2 + 1 >= itemList.size) null else itemList[position * 2 + 1].product

        if (holder is Holder) {
            // Row 1 reports item 2 for the left cell and item 3 for the right. Both indexes are
            // derived from adapterPosition at tap time.
            holder.layout1.setOnClickListener { itemClick(holder.adapterPosition * 2) }
            holder.titleTV1.text = bean1.name ?: ""
            PicassoUtil.picassoLoadImage(context, bean1.cover, holder.imageView1, R.mipmap.zanwutupian)
            // faveTV1 is marked selected for every item shown.
            holder.faveTV1.isSelected = true
            // The agent label is visible only when wantAgentIs is 1; any other value hides it.
            if (bean1.wantAgentIs == 1) holder.agent1TV.visibility = View.VISIBLE
            else holder.agent1TV.visibility = View.GONE

            // Both branches set layout2's visibility because holders are recycled. A row that hid
            // its right cell for a lone last item may later bind a full pair.
            if (bean2 == null) holder.layout2.visibility = View.GONE
            else {
                holder.layout2.visibility = View.VISIBLE
                holder.layout2.setOnClickListener { itemClick(holder.adapterPosition * 2 + 1) }
                holder.titleTV2.text = bean2.name ?: ""
                PicassoUtil.picassoLoadImage(context, bean2.cover, holder.imageView2, R.mipmap.zanwutupian)
                holder.faveTV2.isSelected = true
                if (bean2.wantAgentIs == 1) holder.agent2TV.visibility = View.VISIBLE
                else holder.agent2TV.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_my_fave3, parent, false)
        val holder = Holder(view)
        // The cast requires layout1's parent to be a LinearLayout, or this line throws.
        val params = holder.layout1.layoutParams as LinearLayout.LayoutParams
        params.width = layoutWidth
        holder.layout1.layoutParams = params
        // Both cells share one params object, so they take the same width and any other settings
        // from layout1's params.
        holder.layout2.layoutParams = params
        return holder
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {

        internal var layout1: View = view.findViewById(R.id.layout1)
        internal var imageView1: ImageView = view.findViewById(R.id.imageView1)
        internal var titleTV1: TextView = view.findViewById(R.id.titleTV1)
        internal var faveTV1: TextView = view.findViewById(R.id.faveTV1)
        internal var agent1TV: TextView = view.findViewById(R.id.agent1TV)
        internal var layout2: View = view.findViewById(R.id.layout2)
        internal var imageView2: ImageView = view.findViewById(R.id.imageView2)
        internal var titleTV2: TextView = view.findViewById(R.id.titleTV2)
        internal var faveTV2: TextView = view.findViewById(R.id.faveTV2)
        internal var agent2TV: TextView = view.findViewById(R.id.agent2TV)
    }
}
