/*
 * Binds product data from a list of favorite items into rows inflated from
 * item_recycler_administrative_licensing and reports taps through the itemClick callback.
 * onCreateViewHolder inflates each row and looks up its views once in Holder. onBindViewHolder
 * fills the row's four text views and sets the row's click listener. The list is held by
 * reference, so changes the caller makes to it appear after the adapter is notified.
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

class AdministrativeLicensingRecyclerAdapter(private val context: Context, private val itemList: List<ResponseFavesModel.DataBean.ItemsBean>,val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    //保存布局填充器对象的属性
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int
    {
        //计算RecyclerView列表元素数量的函数
        //直接返回列表长度
        return itemList.size
    }

    /**
     * Each bind replaces the row's click listener, so a recycled row never keeps an earlier item's
     * handler.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        //设置每个列表元素视图控件的数据的函数
        //从数据列表中读取数据
        val data = itemList[position].product
        //ViewHolder类对象判断
        if(holder is Holder)
        {
            holder.layout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // adapterPosition is read when the tap happens rather than captured at bind
                    // time, so the reported index follows later moves of the row.
                    itemClick(holder.adapterPosition)
                }
            })
            // A null name is shown as an empty string rather than failing the bind.
            holder.text1TV.text = data.name ?: ""
            holder.text2TV.text = data.name ?: ""
            holder.text3TV.text = data.name ?: ""
            holder.text4TV.text = data.name ?: ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        //创建列表元素视图和ViewHolder类对象的函数
        //初始化列表元素视图
        val itemView = inflater.inflate(R.layout.item_recycler_administrative_licensing, parent, false)
        //初始化列表元素视图持有者并返回对象
        return Holder(itemView)
    }

    //ViewHolder类定义
    private class Holder(view: View) : RecyclerView.ViewHolder(view)
    {
        /**
         * The views are found once per holder, so binding does no lookups.
         */
        internal var layout: View = view.findViewById(R.id.layout)
        internal var text1TV: TextView = view.findViewById(R.id.text1TV)
        internal var text2TV: TextView = view.findViewById(R.id.text2TV)
        internal var text3TV: TextView = view.findViewById(R.id.text3TV)
        internal var text4TV: TextView = view.findViewById(R.id.text4TV)
    }
}
