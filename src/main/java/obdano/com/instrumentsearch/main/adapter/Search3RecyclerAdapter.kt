/*
 * Binds a mixed list of search results into a RecyclerView with two kinds of row. Each item's type
 * picks its row: 1 inflates a product row and any other value a manufacturer row.
 * onCreateViewHolder and onBindViewHolder both depend on getItemViewType returning that type, so
 * the holder's class tells bind which fields to fill. Both kinds of row tint matches of the
 * current keyword in green through tagKeyword and changeStyle, and pass taps to itemClick.
 */
package obdano.com.instrumentsearch.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseProductsAndManufacturersModel
import obdano.com.instrumentsearch.util.DisplayUtil

/**
 * 搜索结果adapter：产品注册证与生产企业
 */
class Search3RecyclerAdapter(
    context: Context,
    private val itemList: List<ResponseProductsAndManufacturersModel.DataBean.ItemsBean>,
    val itemClick: (Int) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The keyword is read on every bind, so rows already on screen keep their old tint until they
     * are bound again.
     */
    var keyword: String = ""
    /**
     * This is the widest the product title may grow: the display width less 30dp.
     */
    private val maxWidth = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 30)
    /**
     * When the sign label is shown, this amount is taken off the title width to leave 55dp of room
     * for it.
     */
    private val marginWidth = DisplayUtil.dpToPx(context, 55)

    /**
     * 更改样式
     */
    private fun changeStyle(
        dataTitle: String,
        style: SpannableStringBuilder,
        index: Int,
        keyword: String
    ) {
        // Tints every case-sensitive occurrence of keyword in dataTitle from index onward, and an
        // index of -1 tints nothing. Each pass searches again from the end of the last match, so
        // overlapping matches are skipped. The keyword must not be empty, or the search would keep
        // returning the same position.
        var indexBegin = index
        if (indexBegin >= 0) {
            while (indexBegin < dataTitle.length && indexBegin >= 0) {
                style.setSpan(
                    ForegroundColorSpan(Color.rgb(2, 175, 101)),
                    indexBegin,
                    indexBegin + keyword.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                indexBegin = dataTitle.indexOf(keyword, indexBegin + keyword.length, false)
            }
        }
    }

    /**
     * 标记搜索文本
     */
    private fun tagKeyword(title: String, textView: TextView, keyword: String) {
        // An empty keyword shows the plain title.
        if (keyword.isNotEmpty()) {
            val style = SpannableStringBuilder(title)
            // Each character of the keyword is marked on its own, not the whole keyword, together
            // with its lower and upper case forms. For title "ABC abc" and keyword "a", 'a' tints
            // index 4 and 'A' tints index 0.
            keyword.forEach {
                changeStyle(title, style, title.indexOf(it), it.toString())
                val low = it.lowercaseChar()
                // This is skipped for characters that have no other case, such as digits or CJK,
                // so the same spans are not set twice.
                if (low.toString() != it.toString()) {
                    changeStyle(title, style, title.indexOf(low), low.toString())
                }
                val up = it.uppercaseChar()
                if (up.toString() != it.toString()) {
                    changeStyle(title, style, title.indexOf(up), up.toString())
                }
            }
            textView.text = style
        } else {
            textView.text = title
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Must be 1 for a product entry, because onCreateViewHolder treats any other value as a
        // manufacturer.
        return itemList[position].type
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = itemList[position]
        if (holder is ProductHolder) {
            // adapterPosition is read when the tap happens, so the callback gets the row's current
            // position.
            holder.layout.setOnClickListener { itemClick(holder.adapterPosition) }

            // Both branches set the visibility and the width, because a recycled holder keeps
            // whatever the last bound item left.
            if (bean.zhucerenCoVipIs == 1) {
                holder.signTV.visibility = View.VISIBLE
                holder.titleTV.maxWidth = maxWidth - marginWidth
            } else {
                holder.titleTV.maxWidth = maxWidth
                holder.signTV.visibility = View.GONE
            }
            // A null number or name shows as empty text.
            holder.registrationNoTV.text = bean.zhucezhengbianhao ?: ""
            holder.registrationNameTV.text = bean.zhucerenmingcheng ?: ""

            tagKeyword(bean.chanpinmingcheng, holder.titleTV, keyword)
        } else if (holder is ManufacturerHolder) {
            holder.layout.setOnClickListener { itemClick(holder.adapterPosition) }

            holder.companyNameTV.text = bean.name
            tagKeyword(bean.name, holder.companyNameTV, keyword)
            holder.signTV.visibility = if (bean.vipIs == 1) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == 1) {
            //产品注册证
            val view = inflater.inflate(R.layout.item_recycler_product_search3, parent, false)
            holder = ProductHolder(view)
        } else {
            //生产企业
            val view = inflater.inflate(R.layout.item_recycler_manufacturer_main3, parent, false)
            holder = ManufacturerHolder(view)
        }
        return holder
    }

    private class ManufacturerHolder(view: View) : ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)
        internal var companyNameTV: TextView = view.findViewById(R.id.companyNameTV)
        internal var signTV: TextView = view.findViewById(R.id.signTV)
    }

    private class ProductHolder(view: View) : ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)
        internal var titleTV: TextView = view.findViewById(R.id.titleTV)
        internal var signTV: TextView = view.findViewById(R.id.signTV)
        internal var registrationNoTV: TextView = view.findViewById(R.id.registrationNoTV)
        internal var registrationNameTV: TextView = view.findViewById(R.id.registrationNameTV)
    }
}
