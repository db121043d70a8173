/*
 * Shows product search results in a RecyclerView, one inflated row per item with registration
 * number, registrant name and product title, and reports row taps through itemClick.
 * onCreateViewHolder builds a Holder that looks up its views once, and onBindViewHolder fills them
 * for each position. When keyword is non-empty, binding colors every matching span of the title
 * through changeStyle. The title's width limit depends on whether the registrant's VIP sign is
 * shown.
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

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.model.ResponseProductsModel
import obdano.com.instrumentsearch.util.DisplayUtil

class SearchProduct3RecyclerAdapter(private val context: Context, private val itemList: List<ResponseProductsModel.DataBean.ItemsBean>, val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Set by the caller before binding; because the setter is plain, a new value only shows in
     * rows bound after the change.
     */
    var keyword: String = ""
    /**
     * Width limit for the title when no sign is shown: screen width minus 30dp.
     */
    private val maxWidth = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dpToPx(context, 30)
    /**
     * Extra width taken from the title when the sign is visible, so the title and the sign fit on
     * one row.
     */
    private val marginWidth = DisplayUtil.dpToPx(context, 55)

    /**
     * Colors each case-sensitive occurrence of keyword, starting at the given index and searching
     * again just past each match, so matches never overlap. A negative index from a failed indexOf
     * ends the loop without setting any span.
     */
    private fun changeStyle(dataTitle: String, style: SpannableStringBuilder, index: Int, keyword: String) {
        var index = index
        while (true) {
            if (index < dataTitle.length && index >= 0) {
                style.setSpan(ForegroundColorSpan(Color.rgb(2, 175, 101)), index, keyword.length + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = dataTitle.indexOf(keyword, index + keyword.length, false)
                continue
            }
            break
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = itemList[position]

        if (holder is Holder) {
            holder.apply {

                //界面跳转
                this.layout.setOnClickListener { itemClick(adapterPosition) }

                //注册人为会员时显示标识
                if (bean.zhucerenCoVipIs == 1) {
                    this.signTV.visibility = View.VISIBLE
                    // Both branches set maxWidth and visibility, so a recycled row never keeps the
                    // other state.
                    this.titleTV.maxWidth = maxWidth - marginWidth
                } else {
                    this.titleTV.maxWidth = maxWidth
                    this.signTV.visibility = View.GONE
                }

                //注册证编号
                this.registrationNoTV.text = bean.zhucezhengbianhao ?: ""

                //注册人名称
                this.registrationNameTV.text = bean.zhucerenmingcheng ?: ""

                //产品名称
                val title: String? = bean.chanpinmingcheng
                // There are up to three passes: the keyword as typed, then its lower-case and
                // upper-case forms. A pass is skipped when that form equals the keyword. For
                // example, keyword "ab" in "AB-ab" colors 3..5 on the first pass, skips the
                // lower-case pass, and colors 0..2 on the upper-case pass.
                if (keyword.isNotEmpty()) {
                    val style = SpannableStringBuilder(title)
                    var index = 0
                    // The title is assumed non-null here; a null product name with a keyword set
                    // throws.
                    index = title!!.indexOf(keyword, index, false)
                    changeStyle(title, style, index, keyword)
                    var tempKeyword = keyword.toLowerCase()
                    if (tempKeyword != keyword) {
                        index = title.indexOf(tempKeyword, 0, false)
                        changeStyle(title, style, index, tempKeyword)
                    }
                    tempKeyword = keyword.toUpperCase()
                    if (tempKeyword != keyword) {
                        index = title.indexOf(tempKeyword, 0, false)
                        changeStyle(title, style, index, tempKeyword)
                    }
                    this.titleTV.text = style
                } else {
                    this.titleTV.text = title
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_recycler_product_search3, parent, false)
        return Holder(view)
    }

    /**
     * Fields are resolved once per inflated view and reused on every rebind.
     */
    private class Holder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        internal var layout: View = view.findViewById(R.id.layout)
        internal var titleTV: TextView = view.findViewById(R.id.titleTV)
        internal var signTV: TextView = view.findViewById(R.id.signTV)
        internal var registrationNoTV: TextView = view.findViewById(R.id.registrationNoTV)
        internal var registrationNameTV: TextView = view.findViewById(R.id.registrationNameTV)
    }

}
