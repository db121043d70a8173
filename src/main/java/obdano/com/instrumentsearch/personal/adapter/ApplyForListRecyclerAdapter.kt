/*
 * Shows each ResponseApplyForListModel item as one row in a RecyclerView, using the
 * item_recycler_apply_for_list layout. onCreateViewHolder inflates a row and caches its views in
 * Holder. onBindViewHolder fills those views from the entry at the bound position and sends taps
 * back to the caller through itemClick with the row's index.
 */
package obdano.com.instrumentsearch.personal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseApplyForListModel
import obdano.com.instrumentsearch.util.DigitUtil
import obdano.com.instrumentsearch.util.TimeUtil

class ApplyForListRecyclerAdapter(private val context: Context,
                                  private val itemList: List<ResponseApplyForListModel.DataBean.ItemsBean>,
                                  val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = itemList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = itemList[position]
        // onCreateViewHolder only ever returns a Holder, so this check always passes here.
        if (holder is Holder) {
            // The click index is read from adapterPosition when the tap happens, not taken from
            // the position captured at bind time. This keeps the index passed to itemClick current
            // if rows shift after binding.
            holder.layout.setOnClickListener { itemClick(holder.adapterPosition) }
            holder.titleTV.text = bean.commodityName
            // addTime is formatted by TimeUtil. cargoCount and priceAmount below are converted to
            // text before display.
            holder.applyForTimeTV.text = TimeUtil.getTimeStrYMDHM1(bean.addTime)
            holder.applyForNameTV.text = bean.ordererName
            holder.applyForNumberTV.text = bean.cargoCount.toString()
            holder.priceTV.text = DigitUtil.subZeroAndDot(bean.priceAmount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_apply_for_list, parent, false)
        return Holder(view)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {

        internal var layout: View = view.findViewById(R.id.layout)
        internal var titleTV: TextView = view.findViewById(R.id.titleTV)
        internal var applyForTimeTV: TextView = view.findViewById(R.id.applyForTimeTV)
        internal var applyForNameTV: TextView = view.findViewById(R.id.applyForNameTV)
        internal var applyForNumberTV: TextView = view.findViewById(R.id.applyForNumberTV)
        internal var priceTV: TextView = view.findViewById(R.id.priceTV)
    }
}
