/*
 * Lays out product items two to a row, row p showing items 2p and 2p+1, and hides the second cell
 * on a final row with only one item. Each cell is made half of the display width less 40 dp when a
 * holder is created, and the favourite and agent labels of the shared row layout are hidden then
 * too, since binding never touches them. A tap on either cell turns the row position back into the
 * item's index in itemList before calling itemClick.
 */
package obdano.com.instrumentsearch.main.adapter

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
import obdano.com.instrumentsearch.model.ResponseProductsModel
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.PicassoUtil

class ManufacturerHome3RecyclerAdapter(private val context: Context, private val itemList: List<ResponseProductsModel.DataBean.ItemsBean>, val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Half of the display width after taking off the pixels DisplayUtil gives for 40 dp, used as
     * the width of each of the two cells.
     */
    private val layoutWidth = (DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 40)) / 2

    // Each row shows two items side by side
    override fun getItemCount(): Int {
        // Rounds size / 2 up: 4 items give 2 rows, 5 give 3, and an empty list gives 0.
        return if (itemList.size % 2 == 0) {
            itemList.size / 2
        } else {
            itemList.size / 2 + 1
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Row 2 of a 5-item list takes item 4 as bean1, and since index 5 is past the end, bean2
        // is null.
        val bean1 = itemList[position * 2]

        val bean2 = if (position * 2 + 1 >= itemList.size) {
            null
        } else {
            itemList[position * 2 + 1]
        }

        if (holder is Holder) {
            holder.layout1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Doubles the current row position to get the left item's index, so a tap on
                    // row 1 reports item 2.
                    itemClick(holder.adapterPosition * 2)
                }
            })
            holder.titleTV1.text = bean1.chanpinmingcheng

            if (bean1.pics.isNullOrEmpty()) {
                // A missing picture still goes through PicassoUtil, with an empty URL and the
                // R.mipmap.zanwutupian drawable, so a reused cell is given a new image request
                // either way.
                PicassoUtil.picassoLoadImage(context, "", holder.imageView1, R.mipmap.zanwutupian)
            } else {
                // Only the first comma-separated URL is shown for each cell.
                PicassoUtil.picassoLoadImage(context, bean1.pics.split(",")[0], holder.imageView1, R.mipmap.zanwutupian)
            }

            if (bean2 == null) {
                // The else branch makes the cell visible again, because a holder hidden for a
                // short last row can be reused for a full one.
                holder.layout2.visibility = View.GONE
            } else {
                holder.layout2.visibility = View.VISIBLE
                holder.layout2.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClick(holder.adapterPosition * 2 + 1)
                    }
                })
                holder.titleTV2.text = bean2.chanpinmingcheng

                if (bean2.pics.isNullOrEmpty()) {
                    PicassoUtil.picassoLoadImage(context, "", holder.imageView2, R.mipmap.zanwutupian)
                } else {
                    PicassoUtil.picassoLoadImage(context, bean2.pics.split(",")[0], holder.imageView2, R.mipmap.zanwutupian)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_my_fave3, parent, false)
        val holder = Holder(view)
        // The cast needs the cells' parent to be a LinearLayout; the one params object is given to
        // both cells, so they always share the same width.
        val params = holder.layout1.layoutParams as LinearLayout.LayoutParams
        params.width = layoutWidth
        holder.layout1.setLayoutParams(params)
        holder.layout2.setLayoutParams(params)
        // INVISIBLE rather than GONE keeps the labels' space, so the cell keeps its height while
        // they are hidden.
        holder.faveTV1.visibility = View.INVISIBLE
        holder.agent1TV.visibility = View.INVISIBLE
        holder.faveTV2.visibility = View.INVISIBLE
        holder.agent2TV.visibility = View.INVISIBLE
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
