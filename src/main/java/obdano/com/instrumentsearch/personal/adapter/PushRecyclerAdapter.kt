package obdano.com.instrumentsearch.personal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseInformsModel
import obdano.com.instrumentsearch.util.TimeUtil

/**
 * @Description:  推送
 */
class PushRecyclerAdapter(private val context: Context,
                          private val itemList: List<ResponseInformsModel.DataBean.ItemsBean>,
                          val itemClick: (position: Int) -> Unit,
                          val callPhoneClick: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = itemList[position]
        if (holder is Holder) {
            // Mask the middle digits of the visitor's phone number
            holder.userPhoneTV.text = "用户" + bean.visitorPhone.replaceRange(3, 7, "****") + "访问"
            holder.instrumentNameTV.text = bean.productName
            holder.timeTV.text = TimeUtil.getTimeStrYMDHM0(bean.addTime)
            // Only lookIs == 0 shows the marker view. Any other value hides it, and the view is
            // reset on every bind so recycled rows don't keep a stale state.
            holder.unLookView.visibility = if (bean.lookIs == 0) View.VISIBLE else View.GONE

            // The click reports adapterPosition read at click time, not the bound position, so it
            // stays correct after items shift. It can be RecyclerView.NO_POSITION (-1) while a
            // removal is pending.
            holder.layout.setOnClickListener {
                itemClick.invoke(holder.adapterPosition)
            }
            holder.callIV.setOnClickListener {
                callPhoneClick.invoke(holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // still passed so the layout params apply.
        val view = inflater.inflate(R.layout.item_recycler_push, parent, false)
        return Holder(view)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)
        internal var callIV: ImageView = view.findViewById(R.id.callIV)///电话
        internal var userPhoneTV: TextView = view.findViewById(R.id.userPhoneTV)
        internal var instrumentNameTV: TextView = view.findViewById(R.id.instrumentNameTV)
        internal var timeTV: TextView = view.findViewById(R.id.timeTV)
        internal var unLookView: View = view.findViewById(R.id.unLookView)
    }

}
