/*
 * Shows a paged product list from the server, with pull-to-refresh, loading more on scroll, and
 * sort buttons. getInfoForNet is the single loader, called from onCreate, the refresh listener,
 * the scroll listener and order. It shares pageNumber, isLoadAll, isLoading, items and param with
 * those callers. A refresh resets to page 1 and replaces the list, while loading more appends to
 * it. Tapping a row opens login when there is no token, otherwise the detail screen for that row's
 * commodityId.
 */
package obdano.com.instrumentsearch.marketing

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_market_main.*
import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.login.Login3Activity
import obdano.com.instrumentsearch.marketing.adapter.MarketRecyclerAdapter
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseInstrumentsModel
import obdano.com.instrumentsearch.statusbar.StatusBarCompat
import obdano.com.instrumentsearch.util.Retrofit2Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketMainActivity:AppCompatActivity(){
    private var isLoadAll = false //最后一页已加载，不再上拉加载
    /**
     * Both callbacks clear this flag, so any new exit path from a request must clear it too, or no
     * later load will ever start.
     */
    @Volatile
    private var isLoading = false //请求进行中，避免重复请求
    /**
     * Updated on every scroll event and read only when scrolling stops, to decide whether the end
     * of the list is near.
     */
    private var lastVisibleItem:Int = 0
    /**
     * The same list object is handed to the row adapter and read by the click handler by position,
     * so it is changed in place, never replaced.
     */
    private var items:ArrayList<ResponseInstrumentsModel.DataBean.ItemsBean> = ArrayList()
    private val toast = ToastUtil()
    private lateinit var request:CommonRequest
    private lateinit var adapter: LoadMoreWrapper
    /**
     * Sent with every page request; order clears it and refills it, and the "all" choice leaves it
     * empty.
     */
    private val param:HashMap<String,String> = HashMap() //筛选具体内容
    /**
     * The 1-based page to request next; it advances only after a full page arrives.
     */
    private var pageNumber = 1
    private val pageSize = "10"
    /**
     * The last page request sent; only its reply is used.
     */
    private var currentCall: Call<*>? = null

    /**
     * With isRefresh, it starts again from page 1 and resets paging and the old items only once
     * the response arrives, so a failed refresh keeps the list on screen. A refresh goes ahead
     * while a page is loading, and the older request's reply is then dropped.
     */
    private fun getInfoForNet(isRefresh:Boolean){
        if (isLoading && !isRefresh) return
        isLoading = true
        // The footer state is set to LOADING before each request, then to LOADING_COMPLETE or
        // LOADING_END on success; on failure it goes back to LOADING_COMPLETE.
        adapter.setLoadState(LoadMoreWrapper.LOADING)
        val call = request.getInstruments((application as MyApplication).token,(if (isRefresh) 1 else pageNumber).toString(),pageSize,param)
        currentCall = call
        call.enqueue(object :Callback<ResponseInstrumentsModel>{
                    override fun onFailure(call: Call<ResponseInstrumentsModel>, t: Throwable) {
                        if (call != currentCall) return
                        swipeRefreshLayout.isRefreshing = false
                        isLoading = false
                        adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                        toast.toastCreate(application,Toast.LENGTH_SHORT,"连接到服务器超时!")
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<ResponseInstrumentsModel>, response: Response<ResponseInstrumentsModel>) {
                        if (call != currentCall) return
                        isLoading = false
                        swipeRefreshLayout.isRefreshing = false
                        try {
                            Retrofit2Util.onResponseParse(this@MarketMainActivity,response)
                            // A null body makes !! throw a NullPointerException, which the
                            // RuntimeException catch below shows as a toast.
                            val instruments = response.body()!!.data.items
                            if (isRefresh){
                                pageNumber = 1
                                isLoadAll = false
                                items.clear()
                            }
                            items.addAll(instruments)
                            adapter.notifyDataSetChanged()
                            // A short page ends paging: with pageSize "10", 10 items move on to
                            // the next page, while 7 items set isLoadAll.
                            if (instruments.size >= pageSize.toInt()){
                                pageNumber++
                                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                            }else{
                                isLoadAll = true
                                adapter.setLoadState(LoadMoreWrapper.LOADING_END)
                            }
                        }catch (e:RuntimeException){
                            adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                            e.printStackTrace()
                            toast.toastCreate(application,Toast.LENGTH_SHORT,e.message)
                        }
                    }

                })
    }
    fun goBack(view:View){
        finish()
    }

    /*一进入该Activity会自动筛选所有产品*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            StatusBarCompat.setStatusBarColor(this,Color.parseColor("#A6ABE4"))
        }

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        val lm = LinearLayoutManager(application)
        recyclerView.layoutManager = lm
        // The click lambda gets the row position as it, which indexes items directly.
        adapter = LoadMoreWrapper(MarketRecyclerAdapter(application,items,{
            val app = application as MyApplication
            var token = app.token
            // A null or blank token sends the user to login instead of the detail screen.
            if (token == null || token.isBlank()){
                val intent = Intent(application,Login3Activity::class.java)
                startActivity(intent)
            }else{
                //点击具体产品跳转，并带入所需产品ID
                val intent = Intent(application,InstrumentDetailActivity::class.java)
                intent.putExtra("deviceId",items[it].commodityId)
                startActivity(intent)
            }
        }))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Example: with itemCount 10, stopping with lastVisibleItem 7 gives 7 + 3 >= 10,
                // so the next page loads. The isLoading check in getInfoForNet stops repeat
                // requests.
                if (!isLoadAll && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 3) >= adapter.itemCount){
                    getInfoForNet(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastVisibleItem = lm.findLastVisibleItemPosition()
            }
        })
        swipeRefreshLayout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getInfoForNet(true)
            }
        })
        // The starting button state matches the empty param used by the first load.
        orderPriceIV.isSelected = false
        selectAllTV.isSelected = true

        getInfoForNet(true)
    }

    /*切换排序方式后重新加载第一页*/
    fun order(view: View){
        // Clearing the map first keeps an earlier sort from being sent along with the new choice.
        param.clear()

        when(view.id){
            R.id.priceLayout, R.id.orderPrice -> {
                // The arrow flips only when price is already the active sort. Example: the first
                // tap with the arrow unselected sorts asc, and a second tap sorts desc.
                if (orderPriceTV.isSelected) orderPriceIV.isSelected=!orderPriceIV.isSelected
                orderPriceTV.isSelected = true
                orderSaleTV.isSelected = false
                selectAllTV.isSelected = false
                if (orderPriceIV.isSelected) {
                    param.put("sorts","price")
                    param.put("orders","desc")
                } else {
                    param.put("sorts","price")
                    param.put("orders","asc")
                }
            }
            R.id.orderSale -> {
                param.put("sorts","soldCount")
                param.put("orders","asc")
                orderSaleTV.isSelected = true
                selectAllTV.isSelected = false
                orderPriceTV.isSelected = false
            }
            R.id.selectAll -> {
                selectAllTV.isSelected = true
                orderSaleTV.isSelected = false
                orderPriceTV.isSelected = false
            }
        }
        // Any new sort starts again from page 1, so the list is replaced, not appended to.
        getInfoForNet(true)
    }
}
