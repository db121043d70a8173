/*
 * Shows one product's details. onCreate reads the product id from the launching intent and builds
 * the Retrofit request object. getInfoForNet then fetches the product and fills the views and the
 * image pager. It also stores the values that later click handlers read: company ids, the phone
 * list, the VIP flag and the agent policy. Those handlers take a View parameter and open dialogs,
 * place calls, start other screens, or toggle the favourite state with a server call that undoes
 * the toggle on error. AutoPagerAdapter supplies the image pages, mapping each pager position onto
 * the URL list by modulo.
 */
package obdano.com.instrumentsearch.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import kotlinx.android.synthetic.main.activity_product_detail3.*
import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.DialogCustomUtility
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseModel
import obdano.com.instrumentsearch.model.ResponseProductDetail3Model
import obdano.com.instrumentsearch.util.CallPhoneUtil
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.PicassoUtil
import obdano.com.instrumentsearch.util.Retrofit2Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetail3Activity : AppCompatActivity() {

    /**
     * Created in onCreate before getInfoForNet runs; every network call in this class goes through
     * it, so nothing may use it before onCreate.
     */
    private lateinit var request: CommonRequest
    private val toast = ToastUtil()
    /**
     * Read from the intent extra "productId" and sent with the detail, collect and cancel-collect
     * requests.
     */
    private var productId = ""
    /**
     * Stays empty unless the detail response carries a registrant company id; jumpManufacturer
     * passes it on.
     */
    private var manufacturerID = ""
    /**
     * Set only when the response has an agent company id; otherwise it stays empty and the agency
     * card is hidden.
     */
    private var agentID = ""
    /**
     * Filled only by the detail response with one map per comma-separated number, agent numbers
     * first and registrant numbers after. Each map has a "type" label and a "phone" value.
     */
    private var phoneNumber = mutableListOf<Map<String, String>>()
    /**
     * True only when the response's zhucerenCoVipIs equals 1; callPhone passes it to the call
     * dialog.
     */
    private var isVIP = false
    /**
     * Empty until the response arrives, so agentWanted shows an empty policy before then.
     */
    private var agentPolicy = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail3)

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        productId = intent.getStringExtra("productId")

        // Called once per creation, so phoneNumber is filled only once and does not collect
        // duplicates.
        getInfoForNet()
    }

    private fun getInfoForNet() {
        // Sends the token and productId and fills the screen from the data object when the answer
        // arrives; everything after a thrown RuntimeException is skipped.
        request.getProductDetail((application as MyApplication).token, productId)
            .enqueue(object : Callback<ResponseProductDetail3Model> {
                override fun onResponse(
                    call: Call<ResponseProductDetail3Model>,
                    response: Response<ResponseProductDetail3Model>
                ) {
                    try {
                        // The catch below expects a RuntimeException from here for an unsuccessful
                        // response. A null body also ends up there, because !! throws
                        // NullPointerException, which is a RuntimeException.
                        Retrofit2Util.onResponseParse(application, response)
                        val data = response.body()!!.data
                        // With no picture string, both the pager and its indicator are hidden
                        // instead of built.
                        if (data.pics.isNullOrEmpty()) {
                            autoLayout.visibility = View.GONE
                            indicatorView.visibility = View.GONE
                        } else initAutoViewPager(data.pics)

                        titleNameTV.text = data.chanpinmingcheng
                        registrationNoTV.text = data.zhucezhengbianhao
                        registrationNameTV.text = data.zhucerenmingcheng
                        agencyNameTV.text = data.dailirenCoName
                        // The count is placed in front of a fixed label, so a count of 5 shows as
                        // "5 " followed by the label.
                        relevantTV.text = data.relatedCount.toString() + " 相关产品"

                        // Only hides the agent telephone view; the agent numbers themselves are
                        // added to phoneNumber further down.
                        if (data.dailirenCoTel.isNullOrEmpty())
                            agentTelTV.visibility = View.GONE
                        agentNameTV.text = data.dailirenmingcheng
                        productionModelTV.text = data.xinghaoguige
                        // textLengthJudge keeps the layout's existing text when a value is null or
                        // empty, and adds collapsing only for values over 30 characters.
                        textLengthJudge(data.shiyongfanwei, productionScope)
                        textLengthJudge(data.jiegoujizucheng, productionConstituteTV)
                        textLengthJudge(data.zhuyaozuchengchengfen, ingredientTV)
                        textLengthJudge(data.yuqiyongtu, expectedUseTV)
                        textLengthJudge(data.chanpinchucuntiaojianjiyouxiaoqi, storageConditionTV)

                        textLengthJudge(data.chanpinbiaozhun, productStandardTV)
                        textLengthJudge(data.shengchandizhi, productionAddressTV)
                        textLengthJudge(data.shenpibumen, approvalOrganizationTV)
                        textLengthJudge(data.biangengqingkuang, alterationTV)
                        textLengthJudge(data.beizhu, remarkTV)
                        textLengthJudge(data.qitaneirong, otherContentTV)

                        dateApprovalTV.text = data.pizhunriqi
                        productionValidityTV.text = data.youxiaoqizhi
                        changeDateTV.text = data.biangengriqi

                        // Null becomes an empty string so the policy dialog always gets a String.
                        agentPolicy = data.dailizhengce ?: ""
                        // The favourite view starts selected only when favorIs is exactly 1;
                        // changeMyFave toggles from this state.
                        faveTV.isSelected = data.favorIs == 1

                        //创建拨号数据
                        if (!data.dailirenCoTel.isNullOrEmpty()) {
                            // Each comma-separated piece becomes its own entry; "a,b" gives two
                            // maps, both labelled as agent numbers.
                            for (phone in data.dailirenCoTel.split(","))
                                phoneNumber.add(mapOf("type" to "代理人", "phone" to phone))
                        }
                        if (!data.zhucerenCoTel.isNullOrEmpty()) {
                            for (phone in data.zhucerenCoTel.split(","))
                                phoneNumber.add(mapOf("type" to "注册人", "phone" to phone))
                        }

                        // The agent-wanted view stays visible only when wantAgentIs is 1.
                        if (data.wantAgentIs != 1) agentWantedTV.visibility = View.GONE

                        if (data.dailirenCoId.isNullOrEmpty())
                            agencyCardView.visibility = View.GONE
                        else agentID = data.dailirenCoId

                        // Without a registrant id the manufacturer card is hidden and
                        // manufacturerID stays empty.
                        if (data.zhucerenCoId.isNullOrEmpty())
                            manufacturerCardView.visibility = View.GONE
                        else {
                            manufacturerID = data.zhucerenCoId
                            vendorNameTV.text = data.zhucerenCoName
                            isVIP = data.zhucerenCoVipIs == 1
                            // The authentication badge stays visible only for VIP registrants.
                            if (data.zhucerenCoVipIs != 1) authenticationTV.visibility = View.GONE
                        }

                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                        toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                    }
                }

                // Network failures only show a timeout toast; the views keep their layout
                // defaults.
                override fun onFailure(call: Call<ResponseProductDetail3Model>, t: Throwable) {
                    toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                    t.printStackTrace()
                }
            })
    }

    private fun initAutoViewPager(pics: String) {
        // The indicator count comes from the number of comma-separated pieces; the pager loops
        // over them endlessly.
        val list = pics.split(",")
        // The click callback does nothing, so tapping an image has no effect here.
        val autoPagerAdapter = AutoPagerAdapter(application) {}
        if (list.isEmpty()) return
        autoPagerAdapter.addImgUrlList(list)
        autoViewPager.adapter = autoPagerAdapter
        autoViewPager.setInterval(2000)
        autoViewPager.startAutoScroll()
        //循环开始
        autoViewPager.currentItem = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % list.size
        indicatorView.setViewPager(autoViewPager, list.size)
    }

    /**
     * Waits for a layout pass so lineCount is known. It then turns the TextView into a collapsible
     * block with an arrow drawable on its right.
     */
    private fun maxLineListening(view: TextView) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // More than three lines: clamp to three, show the down arrow and make the view
                // toggle on tap.
                if (view.lineCount > 3) {
                    view.maxLines = 3
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down, 0)

                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // 999 lines counts as expanded. A tap then collapses back to three
                            // lines with the down arrow; otherwise it expands and shows the up
                            // arrow.
                            if (view.maxLines > 3) {
                                view.maxLines = 3
                                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down, 0)
                            } else {
                                view.maxLines = 999
                                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up, 0)
                            }
                        }
                    })

                    // Removed after the first decision, so later layouts do not re-clamp the view
                    // or add the click listener again.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else if (view.text.toString().length > 20) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Sets the text only for a non-empty value; for example, a 40-character text is set and
     * watched, while a 25-character one is only set.
     */
    private fun textLengthJudge(text: String?, textView: TextView) {
        if (text.isNullOrEmpty()) return
        textView.text = text
        if (text.length > 30) maxLineListening(textView)
    }

    fun agentWanted(view: View) {
        // Shows agentPolicy, which is empty until the detail response supplies one.
        val dialog = DialogCustomUtility.createShowDialog(this, "代理政策", agentPolicy)
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
    }

    fun back(view: View) {
        finish()
    }

    fun callPhone(view: View) {
        // An empty list means the response had no numbers or has not arrived yet.
        if (phoneNumber.isEmpty()) {
            toast.toastCreate(application, Toast.LENGTH_SHORT, "号码没有查询到!")
        } else {
            DialogCustomUtility.createCallDialog(this, isVIP, phoneNumber) {
                // Receives the entry picked in the dialog and starts the call with this activity
                // as the context.
                CallPhoneUtil.callPhone(this@ProductDetail3Activity, it)
            }.show()
        }
    }

    fun changeMyFave(view: View) {
        // The selection flips at once; each callback below restores the previous state if the
        // request fails.
        faveTV.isSelected = !faveTV.isSelected
        if (faveTV.isSelected) {
            //收藏
            request.collectProduct((application as MyApplication).token, productId)
                .enqueue(object : Callback<ResponseBaseModel> {
                    override fun onResponse(
                        call: Call<ResponseBaseModel>,
                        response: Response<ResponseBaseModel>
                    ) {
                        try {
                            Retrofit2Util.onResponseParse(application, response)
                        } catch (e: RuntimeException) {
                            // Collecting failed, so the view goes back to unselected.
                            faveTV.isSelected = false
                            e.printStackTrace()
                            toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                        // A transport failure is rolled back the same way as a parse failure.
                        faveTV.isSelected = false
                        toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                        t.printStackTrace()
                    }
                })
        } else {
            //取消收藏
            request.cancelCollectProduct((application as MyApplication).token, productId)
                .enqueue(object : Callback<ResponseBaseModel> {
                    override fun onResponse(
                        call: Call<ResponseBaseModel>,
                        response: Response<ResponseBaseModel>
                    ) {
                        try {
                            Retrofit2Util.onResponseParse(application, response)
                        } catch (e: RuntimeException) {
                            // Cancelling failed, so the view goes back to selected.
                            faveTV.isSelected = true
                            e.printStackTrace()
                            toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                        // The connection failed, so the selection is restored to favourite.
                        faveTV.isSelected = true
                        toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                        t.printStackTrace()
                    }
                })
        }
    }

    /**
     * Starts ManufacturerHomeActivity with the stored manufacturerID under the key
     * "manufacturerID"; that is an empty string if the response had no registrant id.
     */
    fun jumpManufacturer(view: View) {
        val intent = Intent(application, ManufacturerHomeActivity::class.java)
        if (view.id == R.id.authenticationTV)
            intent.putExtra("manufacturerID", this.manufacturerID)
        else
            intent.putExtra("manufacturerID", this.manufacturerID)
        startActivity(intent)
    }

    fun jumpSearchProduct(view: View) {
        val intent = Intent(this.application, Search3Activity::class.java)
        // Uses the displayed product title as the search keyword for Search3Activity.
        intent.putExtra("keyword", titleNameTV.text)
        startActivity(intent)
    }

    /**
     * Keeps the image URLs in mData and inflates one page per position. Each page holds one
     * ImageView sized to the full screen width and 340 dp high.
     */
    class AutoPagerAdapter(
        private val mContext: Context,
        val itemClick: (Int) -> Unit
    ) : PagerAdapter() {
        interface OnCardItemClickListener {
            fun onClick(position: Int)
        }

        private val mData = ArrayList<String>()
        private val picHeight: Int
        private val picWidth: Int

        init {
            val screenWidth = DisplayUtil.getDisplayWidth(mContext)
            // Converted to pixels once here, so every page has the same fixed height.
            picHeight = DisplayUtil.dpToPx(mContext, 340)
            picWidth = screenWidth
        }

        /**
         * Attaches the click callback with the data index and loads the URL into the page's
         * ImageView through PicassoUtil.
         */
        private fun bind(imgUrl: Any?, view: View, index: Int) {
            try {
                val imageView = view.findViewById<ImageView>(R.id.imageview)
                //给imageView设置点击事件
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClick(index)
                    }
                })
                PicassoUtil.picassoLoadImage(view.context, imgUrl as String, imageView)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }

        }

        fun addImgUrlList(imgUrlList: List<String>) {
            mData.addAll(imgUrlList)
        }

        /**
         * Removes the view that instantiateItem added and returned for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return Int.MAX_VALUE
        }

        /**
         * Returns an empty string instead of a view when there are no URLs.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (mData.size == 0) {
                return ""
            }
            // Maps a pager position onto the URL list; with 3 URLs, position 5 gives index 2.
            val i = position % mData.size
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.auto_pager_adapter_home, container, false)

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reports the raw pager position, unlike bind, which reports the index i after
                    // the modulo.
                    cardItemClickListener?.onClick(position)
                }
            })

            val itemIv = view.findViewById<ImageView>(R.id.item_iv)
            val layoutParams = itemIv.layoutParams
            layoutParams.width = picWidth
            layoutParams.height = picHeight
            // The page is sized before it is added, so every page uses picWidth by picHeight.
            view.findViewById<ImageView>(R.id.item_iv).layoutParams = layoutParams
            container.addView(view)
            bind(mData[i], view, i)
            return view
        }

        private var cardItemClickListener: OnCardItemClickListener? = null

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages match by identity, so only the exact view returned by instantiateItem counts
            // as its page.
            return view === `object`
        }

    }
}
