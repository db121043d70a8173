/*
 * Shows one manufacturer's profile and a paged list of its products, both fetched through the
 * CommonRequest Retrofit service with the application token and the manufacturerID intent extra.
 * onCreate builds the service, the product adapter wrapped in LoadMoreWrapper and a scroll
 * listener, then enqueues the profile request and the first product page. getInfoForNet shares
 * pageNumber, isLoadAll, isLoading and items with the scroll listener: each successful page is
 * appended to items, and a page shorter than pageSize ends paging. The profile response fills or
 * hides the detail views and sets phoneNumber and isVIP, which callPhone reads later.
 */
package obdano.com.instrumentsearch.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_manufacturer_home.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.common.WebActivity
import obdano.com.instrumentsearch.customView.DialogCustomUtility
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.main.adapter.Main3RecyclerAdapter
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseManufacturerInfoModel
import obdano.com.instrumentsearch.model.ResponseProductsModel
import obdano.com.instrumentsearch.util.CallPhoneUtil
import obdano.com.instrumentsearch.util.HanziToPinyin
import obdano.com.instrumentsearch.util.PicassoUtil
import obdano.com.instrumentsearch.util.Retrofit2Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManufacturerHomeActivity : AppCompatActivity() {
    /**
     * Created in onCreate before initData and getInfoForNet run, since both send their requests
     * through it.
     */
    private lateinit var request: CommonRequest
    /**
     * Must be assigned before the first getInfoForNet, which sets the footer load state before it
     * enqueues anything.
     */
    private lateinit var adapter: LoadMoreWrapper

    val toast = ToastUtil()

    /**
     * Becomes true once a page comes back shorter than pageSize, and only a refresh resets it; the
     * scroll listener checks it before asking for more.
     */
    private var isLoadAll = false

    /**
     * Set before a page request is enqueued and cleared at the start of either callback, so only
     * one page request is in flight at a time.
     */
    @Volatile
    private var isLoading = false

    /**
     * A 1-based page index for the next request, advanced only after a full page arrives.
     */
    private var pageNumber = 1

    /**
     * Kept as a String because it goes straight into the request; it is parsed back to Int to
     * measure the returned page.
     */
    private val pageSize = "10"

    /**
     * Main3RecyclerAdapter gets this same list in onCreate, so clearing or appending here changes
     * the rows it shows, and the click handler indexes into it.
     */
    private var items = ArrayList<ResponseProductsModel.DataBean.ItemsBean>()

    //    获取到的生产商ID
    private var manufacturerID = ""

    /**
     *  网络获取数据
     */
    private fun getInfoForNet(isRefresh: Boolean) {
        // A call made while a request is pending is dropped, not queued; the next scroll to the
        // bottom tries again.
        if (isLoading) return
        isLoading = true

//        是否刷新
        if (isRefresh) {
            // A refresh restarts at page 1 and reopens paging, but items is cleared only in
            // onResponse, so the old rows stay visible until new data arrives.
            pageNumber = 1
            isLoadAll = false
        }

//        设置加载状态
        adapter.setLoadState(LoadMoreWrapper.LOADING)

        request.getProductsForManufacturer((application as MyApplication).token, manufacturerID
                , pageNumber.toString(), pageSize).enqueue(object : Callback<ResponseProductsModel> {
            override fun onFailure(call: Call<ResponseProductsModel>, t: Throwable) {
                // pageNumber and isLoadAll are left unchanged, so the next scroll to the bottom
                // asks for the same page again.
                isLoading = false
                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                toast.toastCreate(application, Toast.LENGTH_SHORT, "\u8fde\u63a5\u5230\u670d\u52a1\u5668\u8d85\u65f6!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseProductsModel>, response: Response<ResponseProductsModel>) {
                isLoading = false

                try {
                    // A RuntimeException thrown here, or by the !! on a null body, lands in the
                    // catch below.
                    Retrofit2Util.onResponseParse(application, response)

                    val responseProductsModel = response.body()!!

                    val itemsLists = responseProductsModel.data.items

//                    刷新清除, 之后添加
                    if (isRefresh) items.clear()
                    items.addAll(itemsLists)


                    // With pageSize 10, a page of 10 moves pageNumber from 1 to 2 and keeps paging
                    // open. A page of 7 or 0 sets isLoadAll and shows LOADING_END. A total that is
                    // an exact multiple of 10 therefore takes one more, empty request to detect
                    // the end.
                    if (itemsLists.size >= pageSize.toInt()) {
//                        下一页加一
                        pageNumber++
//                      恢复原状态
                        adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                    } else {
//                        如果加载页数更新的结果小于设定每页大小,就说明已经全都加载完成了
                        isLoadAll = true
//                       全部加载完成
                        adapter.setLoadState(LoadMoreWrapper.LOADING_END)
                    }
                } catch (e: RuntimeException) {
                    // pageNumber is not advanced here, so the failed page is requested again on
                    // the next scroll.
                    adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    /**
     * Holds one map per comma-separated number from the profile's tel field, each with an empty
     * "type". It stays empty until the profile response arrives.
     */
    private var phoneNumber: MutableList<Map<String, String>> = ArrayList()

    /**
     * 加载信息
     */
    private fun initData() {
        // Runs alongside the first product page; its failure does not touch the paging state.
        request.getManufacturerInfo((application as MyApplication).token, manufacturerID)
                .enqueue(object : Callback<ResponseManufacturerInfoModel> {
                    override fun onFailure(call: Call<ResponseManufacturerInfoModel>, t: Throwable) {
                        // isLoading guards the product paging alone, so this request leaves it.
                        toast.toastCreate(application, Toast.LENGTH_SHORT, "\u8fde\u63a5\u5230\u670d\u52a1\u5668\u8d85\u65f6!")
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<ResponseManufacturerInfoModel>, response: Response<ResponseManufacturerInfoModel>) {
                        try {
                            Retrofit2Util.onResponseParse(application, response)

                            val responseManufacturerInfoModel = response.body()!!

                            val info = responseManufacturerInfoModel.data

                            nameTV.text = info.name

                            // Each optional field follows this pattern: null or empty hides its
                            // label and value, or its whole layout, and otherwise the text is set.
                            // Nothing hidden here is shown again.
                            if (info.faren.isNullOrEmpty()) {
                                hint1TV.visibility = View.GONE
                                corporationTV.visibility = View.GONE
                            } else {
                                corporationTV.text = info.faren
                            }

                            if (info.tel.isNullOrEmpty()) {
                                hint11TV.visibility = View.GONE
                                telTV.visibility = View.GONE
                            } else {
                                // tel may hold several numbers joined by commas, and only the
                                // first is shown; "a,b" displays "a". The full list goes into
                                // phoneNumber further down.
                                telTV.text = info.tel.split(",")[0]
                            }

                            if (info.email.isNullOrEmpty()) {
                                emailLayout.visibility = View.GONE
                            } else {
                                emailTV.text = info.email
                            }

                            if (info.site.isNullOrEmpty()) {
                                siteLayout.visibility = View.GONE
                            } else {
                                urlTV.text = info.site
                            }

                            if (info.address.isNullOrEmpty()) {
                                addressLayout.visibility = View.GONE
                            } else {
                                addressTV.text = info.address
                            }

                            if (info.intro.isNullOrEmpty()) {
                                introLayout.visibility = View.GONE
                            } else {
                                introTV.text = info.intro ?: ""
                            }

                            // The card is only made visible here. Its click opens WebActivity with
                            // lobby3D passed under the "url" extra.
                            if (!info.lobby3D.isNullOrEmpty()) {
                                manufacturerCardView.visibility = View.VISIBLE
                                manufacturerCardView.setOnClickListener {
                                    val intent = Intent(application, WebActivity::class.java)
                                    intent.putExtra("url", info.lobby3D)
                                    startActivity(intent)
                                }
                            }

                            // Only vipIs == 1 counts as VIP. The flag drives approveTV and is
                            // passed to the call dialog.
                            isVIP = info.vipIs == 1


                            if (info.logo.isNullOrEmpty()) {
                                // Without a logo URL, logoTV shows the first pinyin initial of the
                                // name in place of an image.
                                val pinyin = HanziToPinyin.getFirstPinyinInitial(info.name)
                                logoTV.text = pinyin
                            } else {
                                PicassoUtil.picassoLoadImageSetBackground(application, info.logo, logoTV)
                            }

                            if (isVIP) {
                                approveTV.visibility = View.VISIBLE
                            } else {
                                approveTV.visibility = View.GONE
                            }




                            // Called after introTV's text is set, so the layout pass measures the
                            // real line count.
                            maxLineListening(introTV)
                            if (!info.tel.isNullOrEmpty()) {
                                val split = info.tel.split(",")

                                split.forEach {
                                    phoneNumber.add(mapOf("type" to "", "phone" to it))
                                }
                            }

                            if (!info.tags.isNullOrEmpty()) {
                                val split = info.tags.split(",")
                                val inflater = LayoutInflater.from(application)

                                // The same split list is passed as both TagAdapter arguments.
                                flowLayout.adapter = TagAdapter(inflater, split, split)
                            }
                        } catch (e: RuntimeException) {
                            // Profile errors are only logged and toasted; views not yet filled
                            // keep their layout defaults.
                            e.printStackTrace()
                            toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                        }
                    }
                })
    }

    /**
     * 用于监听简介的
     */
    private lateinit var introLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * 当简介字数过多时, 就显示展开按钮
     */
    private fun maxLineListening(textView: TextView) {
        // Runs on every layout pass until the text is measured at more than three lines; it then
        // clamps it, adds the toggle and removes itself. Text of three lines or fewer never
        // removes the listener.
        introLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (textView.lineCount > 3) {
                textView.maxLines = 3
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down, 0)

                textView.setOnClickListener {
                    // maxLines 999 serves as the expanded state, and the down/up arrow shows which
                    // state the text is in.
                    if (textView.maxLines > 3) {
                        textView.maxLines = 3
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down, 0)
                    } else {
                        textView.maxLines = 999
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up, 0)
                    }

                }

                // Removing the listener stops later layout passes, such as the one after
                // expanding, from clamping the text back to three lines.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(introLayoutListener)
            }
        }

        textView.viewTreeObserver.addOnGlobalLayoutListener(introLayoutListener)
    }

    fun callPhone(view: View) {
        // Before the profile response arrives, or when it had no tel, only a toast is shown.
        if (phoneNumber.isEmpty()) {
            toast.toastCreate(application, Toast.LENGTH_SHORT, "\u53f7\u7801\u6ca1\u6709\u67e5\u8be2\u5230!")
            return
        }

        // The number picked in the dialog is handed to CallPhoneUtil.callPhone with this activity
        // as context.
        DialogCustomUtility.createCallDialog(this, isVIP, phoneNumber) {
            CallPhoneUtil.callPhone(this@ManufacturerHomeActivity, it)
        }.show()
    }

    /**
     * Both jump methods start fixed activities without extras, so no manufacturer ID is passed on
     * from here.
     */
    fun jumpAdministrativeLicensing(view: View) {
        startActivity(Intent(application, AdministrativeLicensingActivity::class.java))
    }

    fun jumpShareholderInformation(view: View) {
        startActivity(Intent(application, ShareholderInformationActivity::class.java))
    }

    /**
     * Stays false until the profile response sets it, so callPhone before then passes false.
     */
    private var isVIP = false

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manufacturer_home)
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)

        // Read once here and reused by both the profile and product requests.
        manufacturerID = intent.getStringExtra("manufacturerID")


        val layoutManager = LinearLayoutManager(application)

        // With auto-measure on and nested scrolling off, the RecyclerView lays out all its rows
        // inside nestedScrollView. The outer view does the scrolling, which is why bottom
        // detection is attached to it.
        layoutManager.isAutoMeasureEnabled = true
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = layoutManager

        recyclerView.isNestedScrollingEnabled = false

        adapter = LoadMoreWrapper(Main3RecyclerAdapter(application, items) { position ->
            val intent = Intent(application, ProductDetail3Activity::class.java)
            // position indexes the shared items list; the product's guochanyiliaoqixieId is sent
            // as "productId".
            intent.putExtra("productId", items[position].guochanyiliaoqixieId)
            startActivity(intent)
        })

        recyclerView.adapter = adapter

//        RecyclerView滚动到底部监听
        nestedScrollView.setOnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (nestedScrollView.getChildAt(nestedScrollView.childCount - 1) != null) {
                // The bottom is reached when scrollY is at least the last child's height minus the
                // scroll view's height. With a 2000px child and an 800px view, scrollY 1200 or
                // more while moving down loads the next page; scrolling up at the bottom does not.
                if (scrollY >= (nestedScrollView.getChildAt(nestedScrollView.childCount - 1).measuredHeight - v.measuredHeight) && scrollY > oldScrollY) {
                    if (!isLoadAll) {
                        getInfoForNet(false)
                    }
                }
            }
        }

        initData()

        // Runs after the adapter is set, because getInfoForNet updates it immediately; true clears
        // any old list when the page arrives.
        getInfoForNet(true)
    }
}
