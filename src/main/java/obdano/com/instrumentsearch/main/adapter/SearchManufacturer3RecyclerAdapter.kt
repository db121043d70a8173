/*
 * Shows manufacturer search results in a RecyclerView with a single row layout, and tints
 * occurrences of the current keyword in each name green. Unlike the per-character marking in
 * Search3RecyclerAdapter, it matches the keyword as a whole string, plus its all-lowercase and
 * all-uppercase forms. Taps reach itemClick with the row's position at the time of the tap.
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

import java.util.Locale

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseManufacturersModel

class SearchManufacturer3RecyclerAdapter(
    private val context: Context,
    private val itemList: MutableList<ResponseManufacturersModel.DataBean.ItemsBean>,
    val itemClick: (Int) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The keyword is read on each bind, so rows already bound keep their old tint until they are
     * bound again.
     */
    var keyword: String = ""

    /**
     * 更改样式
     */
    private fun changeStyle(
        dataTitle: String,
        style: SpannableStringBuilder,
        index: Int,
        keyword: String
    ) {
        // Tints each case-sensitive occurrence of keyword from index onward, resuming after the
        // end of each match, and -1 tints nothing. The keyword must be non-empty, or the search
        // position never advances.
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

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = itemList[position]
        if (holder is Holder) {
            holder.layout.setOnClickListener { itemClick(holder.adapterPosition) }

            holder.companyNameTV.text = bean.name
            val title = bean.name
            // An empty keyword leaves the plain name.
            if (keyword.isNotEmpty()) {
                val style = SpannableStringBuilder(title)

                // The exact, lowercase and uppercase forms are tinted in turn, so mixed-case
                // matches are not tinted. For name "Abc abc ABC" and keyword "abc", the exact pass
                // tints index 4, the lowercase pass is skipped as equal, and the uppercase pass
                // tints index 8, which leaves index 0 plain.
                changeStyle(title, style, title.indexOf(keyword), keyword)
                // Case mapping follows the device's default locale.
                val low = keyword.lowercase(Locale.getDefault())
                if (low != keyword) {
                    changeStyle(title, style, title.indexOf(low), low)
                }
                val up = keyword.uppercase(Locale.getDefault())
                if (up != keyword) {
                    changeStyle(title, style, title.indexOf(up), up)
                }
                holder.companyNameTV.text = style
            } else {
                holder.companyNameTV.text = title
            }

            // This is set on every bind so that a recycled row does not keep the previous item's
            // label.
            holder.signTV.visibility = if (bean.vipIs==1) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_manufacturer_main3, parent, false)
        return Holder(view)
    }

    private class Holder(view: View) : ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)
        internal var companyNameTV: TextView = view.findViewById(R.id.companyNameTV)
        internal var signTV: TextView = view.findViewById(R.id.signTV)
    }
}
