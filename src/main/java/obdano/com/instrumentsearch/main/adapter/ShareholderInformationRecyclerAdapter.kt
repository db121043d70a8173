/*
 * Lists a user's saved entries, showing the name of each entry's product and reporting taps
 * through itemClick. onCreateViewHolder inflates the row layout into a Holder, and
 * onBindViewHolder fills in the name. The item count always equals the size of the list passed in,
 * and it is never changed here.
 */
package obdano.com.instrumentsearch.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseFavesModel

class ShareholderInformationRecyclerAdapter(private val context: Context, private val itemList: List<ResponseFavesModel.DataBean.ItemsBean>, val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the nested product is used; the entry itself supplies nothing else to the row.
        val bean = itemList[position].product

        if (holder is Holder) {
            holder.apply {


                // The position is read when the tap happens, not when the row is bound, so the
                // index stays current after the list changes.
                this.layout.setOnClickListener { itemClick(adapterPosition) }

                // A null name is shown as empty text rather than the text left over from a
                // recycled row.
                this.nameTV.text = bean.name ?: ""

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_shareholder_information, parent, false)
        return Holder(view)
    }

    private class Holder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)
        internal var nameTV: TextView = view.findViewById(R.id.nameTV)
    }

}
