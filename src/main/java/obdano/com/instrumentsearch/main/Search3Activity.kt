/*
 * Runs a keyword search over products and manufacturers and shows the results in one paged list,
 * with a hot-search tag cloud shown while the search box is empty. A keyword can come from the
 * keyboard's search action, a tapped hot tag or an intent extra. Each of these reaches
 * getInfoForNet(true), which resets paging and clears the shared items list before enqueueing
 * Retrofit calls. Each response converts its rows into the common item type, appends them to
 * items, advances its page counter or marks its source exhausted, and then sets the list footer
 * through loadAdapterData. A reply to a request that a fresh search has since replaced is dropped.
 * Scrolling near the bottom calls getInfoForNet(false) for the next page, and isLoading keeps those
 * page requests from overlapping.
 */
package obdano.com.instrumentsearch.main

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_search3.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.FlowLayout
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.TagAdapter
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.login.Login3Activity
import obdano.com.instrumentsearch.main.adapter.Search3RecyclerAdapter
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseHotSearchModel
import obdano.com.instrumentsearch.model.ResponseManufacturersModel
import obdano.com.instrumentsearch.model.ResponseProductsAndManufacturersModel
import obdano.com.instrumentsearch.model.ResponseProductsModel
import obdano.com.instrumentsearch.statusbar.StatusBarCompat
import obdano.com.instrumentsearch.util.Retrofit2Util
import obdano.com.instrumentsearch.util.SoftKeyboardUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 描述：[Search3Activity]是搜索页，有搜索选项
 */
class Search3Activity : AppCompatActivity() {
    /**
     * Created in onCreate before any request is made, so every network method depends on onCreate
     * having run first.
     */
    private lateinit var request: CommonRequest
    private lateinit var searchAdapter: LoadMoreWrapper

    /**
     * Selects which sources getInfoForNet queries: 0 fetches products and then manufacturers, 1
     * fetches only products, and 2 fetches only manufacturers.
     */
    private var type = 0
    /**
     * Starts at 1 and is reset to 1 on every fresh search; it moves forward only after a full page
     * arrives.
     */
    private var pageNumberProduct = 1
    private var pageNumberManufacturer = 1
    /**
     * Kept as a string because it is sent as a request parameter; it is parsed back to an Int to
     * decide whether a page was full.
     */
    private val pageSize = "10"
    /**
     * Set once a product page comes back shorter than pageSize, and cleared on every fresh search.
     */
    private var isLoadAllProduct = false
    private var isLoadAllManufacturer = false
    /**
     * Refreshed in onScrolled and read in onScrollStateChanged to decide whether to fetch the next
     * page.
     */
    private var lastVisibleItem = 0
    private val toast = ToastUtil()
    @Volatile
    private var isLoading = false
    /**
     * The last product or manufacturer request sent; only its reply is used.
     */
    private var currentCall: Call<*>? = null
    @Volatile
    private var items = ArrayList<ResponseProductsAndManufacturersModel.DataBean.ItemsBean>()
    /**
     * Filled once by getHotKey; flowLayout tag positions index straight into this list.
     */
    private var hotItems = ArrayList<ResponseHotSearchModel.DataBean.ItemsBean>()
    /**
     * Trimmed search text sent with every product and manufacturer request and passed to the
     * adapter on each fresh search.
     */
    private var keyword = ""

    //点击事件
    fun back(view: View) {
        finish()
    }

    /**
     * Enlarges the tapped tab and gives it the underline drawable, shrinks the other two tabs, and
     * restarts the search from page 1 for the new type.
     */
    fun changeType(view: View) {

        when (view.id) {
            R.id.selectAllTV -> {
                type = 0
                selectAllTV.setTextSize(17f)
                selectAllTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.rectangle_ff951b_2)
                selectManufacturerTV.setTextSize(14f)
                selectManufacturerTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                selectProductTV.setTextSize(14f)
                selectProductTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                getInfoForNet(true)
            }
            R.id.selectManufacturerTV -> {
                type = 2
                selectManufacturerTV.setTextSize(17f)
                selectManufacturerTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.rectangle_ff951b_2)
                selectProductTV.setTextSize(14f)
                selectProductTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                selectAllTV.setTextSize(14f)
                selectAllTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                getInfoForNet(true)
            }
            R.id.selectProductTV -> {
                type = 1
                selectProductTV.setTextSize(17f)
                selectProductTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.rectangle_ff951b_2)
                selectManufacturerTV.setTextSize(14f)
                selectManufacturerTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                selectAllTV.setTextSize(14f)
                selectAllTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                getInfoForNet(true)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search3)

        // The status bar colour is only set on API levels at or above KITKAT_WATCH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        }

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)

        val linearLayoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = linearLayoutManager
        // On a row tap, a missing token sends the user to login; otherwise a row tagged type 1
        // opens the product detail with its product id, and any other row opens the manufacturer
        // home with its coId.
        searchAdapter = LoadMoreWrapper(Search3RecyclerAdapter(application, items) { position ->
            when {
                (application as MyApplication).getToken().isEmpty() -> {
                    gotoLogin()
                }
                items[position].type == 1 -> {

                    val intent = Intent(application, ProductDetail3Activity::class.java)
                    intent.putExtra("productId", items[position].guochanyiliaoqixieId)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(application, ManufacturerHomeActivity::class.java)
                    intent.putExtra("manufacturerID", items[position].coId)
                    startActivity(intent)
                }
            }

        }, -1, "未检索到")

        recyclerView.adapter = searchAdapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loads the next page once scrolling stops within three positions of the end. For
                // example, with an item count of 12 and a last visible position of 9, 9 + 3 >= 12,
                // so a request is made.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 3 >= searchAdapter.getItemCount())) {
                    getInfoForNet(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            }

        })



        //软键盘的搜索/完成键触发搜索
        searchET.setOnEditorActionListener { textView, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE) {

                // An empty or blank keyword is ignored, but the action is still consumed so the
                // keyboard does nothing further.
                keyword = textView.text.toString().trim()
                if (keyword.isEmpty()) {
                    return@setOnEditorActionListener true
                }

                showDataState()
            }

            // Returning true consumes every editor action, not only search and done.
            true
        }

        //实时监测 searchET
        searchET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing the text brings back the hot-search view and hides the tabs, but the old
            // results stay in items until the next fresh search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s != null) {
                    val content = s.toString()
                    if (content.trim().isEmpty()) {
                        hotHintTV.visibility = View.VISIBLE
                        flowLayout.visibility = View.VISIBLE
                        cancelIV.visibility = View.GONE
                        tabLayout.visibility = View.GONE
                    } else {
                        cancelIV.visibility = View.VISIBLE
                    }

                }
            }
        })

        // Tapping a tag fills the box, which also shows cancelIV through onTextChanged. It then
        // switches to the hot-search-hidden layout and runs changeType on the "all" tab, which
        // sets type to 0 and starts a fresh search.
        flowLayout.setOnTagClickListener { _, position, _ ->
            keyword = hotItems[position].word
            searchET.setText(keyword)
            hotHintTV.visibility = View.GONE
            flowLayout.visibility = View.GONE
            tabLayout.visibility = View.VISIBLE
            changeType(selectAllTV)
            true
        }

        // 点击抹去EditView 输入的内容
        cancelIV.setOnClickListener {
            // Setting empty text fires onTextChanged, which restores the hot-search view.
            searchET.setText("")
        }

        // The hot words are requested only once per activity, so hotItems.addAll never adds
        // duplicates.
        getHotKey()

        // 带入关键词时直接搜索
        val keywordExtra = intent.getStringExtra("keyword")
        // A non-empty keyword passed by the caller starts a search straight away, without waiting
        // for user input.
        if (keywordExtra != null && keywordExtra.isNotEmpty()) {
            keyword = keywordExtra
            searchET.setText(keyword)
            showDataState()
        }
    }

    /**
     * [callProductData] 从网络获取产品数据
     */
    private fun callProductData() {
        // The footer state is set to LOADING before the request is enqueued; loadAdapterData replaces it
        // when the response arrives.
        searchAdapter.setLoadState(LoadMoreWrapper.LOADING)
        val call = request.getProducts(
                (application as MyApplication).getToken(),
                keyword,
                pageNumberProduct.toString(),
                pageSize
        )
        currentCall = call

        call.enqueue(object : Callback<ResponseProductsModel> {
            override fun onFailure(call: Call<ResponseProductsModel>, t: Throwable) {
                if (call != currentCall) return
                isLoading = false
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseProductsModel>, response: Response<ResponseProductsModel>) {
                if (call != currentCall) return
                // isLoading is cleared before parsing, so a parse error cannot leave paging
                // blocked.
                isLoading = false
                try {
                    // Any RuntimeException from this check, or from a null body hit by the !!
                    // below, is caught below and shown as a toast.
                    Retrofit2Util.onResponseParse(application, response)
                    val datas: List<ResponseProductsModel.DataBean.ItemsBean> = response.body()!!.data.items

                    dataChangeProduct(datas)
                    searchAdapter.notifyDataSetChanged()
                    // A full page (10 rows) moves on to the next page. For example, 7 rows means
                    // products are exhausted, and in type 0 the first manufacturer page is
                    // requested at once so the list continues without another scroll.
                    if (datas.size >= pageSize.toInt()) {
                        pageNumberProduct += 1
                    } else {
                        isLoadAllProduct = true
                        if (type == 0) {
                            callManufacturerData()
                        }
                    }
                    loadAdapterData()
                } catch (e: RuntimeException) {
                    searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }

            }
        })

    }

    /**
     * [dataChangeProduct] 是将数据的形式按照 [items] 的格式转换
     */
    private fun dataChangeProduct(datas: List<ResponseProductsModel.DataBean.ItemsBean>) {
        // Each product becomes a combined item tagged type 1, which the row click handler uses to
        // open the product detail screen.
        for (data in datas) {
            val itemsBean = ResponseProductsAndManufacturersModel.DataBean.ItemsBean()
            itemsBean.type = 1
            itemsBean.guochanyiliaoqixieId = data.guochanyiliaoqixieId
            itemsBean.cover = data.cover
            itemsBean.pics = data.pics
            itemsBean.intro = data.intro
            itemsBean.wantAgentIs = data.wantAgentIs
            itemsBean.zhucezhengbianhao = data.zhucezhengbianhao
            itemsBean.chanpinmingcheng = data.chanpinmingcheng
            itemsBean.chanpinbiaozhun = data.chanpinbiaozhun
            itemsBean.alterTime = data.alterTime
            itemsBean.zhucerenCoId = data.zhucerenCoId
            itemsBean.zhucerenCoVipIs = data.zhucerenCoVipIs
            itemsBean.isClicked = data.isClicked
            itemsBean.zhucerenmingcheng = data.zhucerenmingcheng

            items.add(itemsBean)
        }
    }

    /**
     * [callManufacturerData] 从网络获取厂商数据
     */
    private fun callManufacturerData() {
        // Also reached from a product reply, which has already cleared isLoading.
        isLoading = true
        searchAdapter.setLoadState(LoadMoreWrapper.LOADING)
        val call = request.getManufacturers(
                (application as MyApplication).getToken(),
                keyword,
                pageNumberManufacturer.toString(),
                pageSize
        )
        currentCall = call

        call.enqueue(object : Callback<ResponseManufacturersModel> {
            override fun onFailure(call: Call<ResponseManufacturersModel>, t: Throwable) {
                if (call != currentCall) return
                isLoading = false
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseManufacturersModel>, response: Response<ResponseManufacturersModel>) {
                if (call != currentCall) return
                isLoading = false
                try {
                    Retrofit2Util.onResponseParse(application, response)
                    val datas = response.body()!!.data.items
                    dataChangeManufacturer(datas)
                    searchAdapter.notifyDataSetChanged()
                    if (datas.size >= pageSize.toInt()) {
                        pageNumberManufacturer += 1
                    } else {
                        isLoadAllManufacturer = true
                    }
                    loadAdapterData()
                } catch (e: RuntimeException) {
                    searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    /**
     * [dataChangeManufacturer] 是将数据转换为 [items] 一样的格式
     */
    private fun dataChangeManufacturer(datas: List<ResponseManufacturersModel.DataBean.ItemsBean>) {
        for (data in datas) {
            val itemsBean = ResponseProductsAndManufacturersModel.DataBean.ItemsBean()
            // Type 2 marks a manufacturer row, so the click handler opens ManufacturerHomeActivity
            // with its coId.
            itemsBean.type = 2
            itemsBean.coId = data.coId
            itemsBean.name = data.name
            itemsBean.address = data.address
            itemsBean.email = data.email
            itemsBean.tel = data.tel
            itemsBean.site = data.site
            itemsBean.vipIs = data.vipIs
            itemsBean.license = data.license
            itemsBean.alterTime = data.alterTime
            itemsBean.orderNo = data.orderNo
            itemsBean.area1 = data.area1
            itemsBean.area2 = data.area2

            items.add(itemsBean)
        }
    }

    /**
     * [getHotKey] 从网络获取热点搜索数据
     */
    private fun getHotKey() {
        // Unlike the search calls, this request sends only the token.
        val call = request.getHotSearch(
                (application as MyApplication).getToken()
        )

        call.enqueue(object : Callback<ResponseHotSearchModel> {
            override fun onFailure(call: Call<ResponseHotSearchModel>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseHotSearchModel>, response: Response<ResponseHotSearchModel>) {
                try {
                    Retrofit2Util.onResponseParse(application, response)
                    hotItems.addAll(response.body()!!.data.items)
                    val inflater = LayoutInflater.from(application)

                    // The tag adapter is only attached when at least one hot word arrives;
                    // otherwise flowLayout keeps no adapter.
                    if (hotItems.size > 0) {

                        flowLayout.adapter = object : TagAdapter<ResponseHotSearchModel.DataBean.ItemsBean>(hotItems) {
                            override fun getView(parent: FlowLayout?, position: Int, t: ResponseHotSearchModel.DataBean.ItemsBean?): View {
                                val tv = inflater.inflate(R.layout.item_recycler_frame_text_hot_search, parent, false) as TextView
                                // The label is read from hotItems by position, the same list the
                                // tag click listener indexes.
                                tv.text = hotItems[position].word
                                return tv
                            }
                        }
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    /**
     * [getInfoForNet] 从网络获取数据，点击搜索按钮与上滑到列表的底部将触发这个函数
     */
    private fun getInfoForNet(isRefresh: Boolean) {

        // A paging request (isRefresh false) is dropped while another is in flight, but a fresh
        // search (isRefresh true) always goes ahead.
        if (isLoading && !isRefresh) return
        isLoading = true

        // A fresh search resets both page counters and exhausted flags and clears items, so
        // results from the previous keyword or tab are not mixed in.
        if (isRefresh) {
            pageNumberProduct = 1
            pageNumberManufacturer = 1
            isLoadAllProduct = false
            isLoadAllManufacturer = false

            (searchAdapter.getChildAdapter() as Search3RecyclerAdapter).keyword = keyword
            items.clear()
            searchAdapter.notifyDataSetChanged()
        }

        // The soft keyboard is closed before every request, including scroll-triggered paging.
        SoftKeyboardUtil.closeKeyboard(application, searchET)

        // In type 0, products are paged first and manufacturers only after products are exhausted;
        // if both are exhausted, no request is made.
        when (type) {
            0 -> if (!isLoadAllProduct) {
                callProductData()
            } else if (!isLoadAllManufacturer) {
                callManufacturerData()
            }
            1 -> if (!isLoadAllProduct) {
                callProductData()
            }
            2 -> if (!isLoadAllManufacturer) {
                callManufacturerData()
            }
        }

    }

    /**
     * [loadAdapterData] 是更新列表底部所显示的加载状态
     */
    @Synchronized
    private fun loadAdapterData() {
        // Sets footer state LOADING_END once every source used by the current type is exhausted, and
        // LOADING_COMPLETE otherwise. For example, in type 0 with products done but manufacturers
        // not, the state is LOADING_COMPLETE.
        when (type) {
            0 -> if (!isLoadAllProduct) {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
            } else if (!isLoadAllManufacturer) {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
            } else {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_END)
            }
            1 -> if (isLoadAllProduct) {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_END)
            } else {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
            }
            2 -> if (!isLoadAllManufacturer) {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
            } else {
                searchAdapter.setLoadState(LoadMoreWrapper.LOADING_END)
            }
        }
    }

    /**
     * [gotoLogin] 用于跳转到登录界面
     */
    private fun gotoLogin() {
        // Uses startActivityForResult with request code 21231.
        toast.toastCreate(application, Toast.LENGTH_SHORT, "查看详情需要先登录账号")
        val intent = Intent(application, Login3Activity::class.java)
        startActivityForResult(intent, 21231)
    }

    /**
     * [showDataState] 由 [hotHintTV]、[flowLayout]、[cancelIV]、[tabLayout]
     * 表现的状态来表现当前在热点词搜索状态，而有了关键词就可以搜索了
     * 否则就是等待搜索关键词出状态
     */
    private fun showDataState() {
        // Hides the hot-search widgets and shows the tabs and the clear button before starting a
        // fresh search for the current type.
        hotHintTV.visibility = View.GONE
        flowLayout.visibility = View.GONE
        cancelIV.visibility = View.VISIBLE
        tabLayout.visibility = View.VISIBLE
        getInfoForNet(true)
    }
}
