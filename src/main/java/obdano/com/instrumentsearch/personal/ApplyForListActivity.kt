/*
 * Loads applyForList results page by page into a RecyclerView and opens InstrumentDetailActivity
 * when a row is tapped. onCreate builds the request service and wraps the row adapter in
 * LoadMoreWrapper, then fetches page 1. A scroll listener asks for the next page when scrolling
 * stops near the end. getInfoForNet is the only path to the server and owns the shared paging
 * state: isLoading blocks overlapping requests, pageNumber advances only after a full page, and
 * isLoadAll ends scroll-triggered loads once a short page arrives.
 */
package obdano.com.instrumentsearch.personal

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_apply_for_list.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.marketing.InstrumentDetailActivity
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseApplyForListModel
import obdano.com.instrumentsearch.personal.adapter.ApplyForListRecyclerAdapter
import obdano.com.instrumentsearch.util.Retrofit2Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyForListActivity : AppCompatActivity() {

    /**
     * Refreshed on every scroll event and read once scrolling stops, so the end-of-list check uses
     * the latest position.
     */
    private var lastVisibleItem = 0
    private val toast = ToastUtil()
    private lateinit var request: CommonRequest
    @Volatile
    private var isLoading = false
    private var isLoadAll = false
    /**
     * Kept as a String because it goes straight into the request; it is parsed with toInt only to
     * test whether a page came back full.
     */
    private val pageSize = "10"
    private var pageNumber = 1

    //数据
    private var items = arrayListOf<ResponseApplyForListModel.DataBean.ItemsBean>()
    private lateinit var adapter: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_for_list)

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        val layoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = layoutManager

        // The click lambda gets a row index into items, so items must stay the same list the
        // adapter was given; it is only cleared and refilled, never replaced.
        adapter = LoadMoreWrapper(ApplyForListRecyclerAdapter(application, items) {
            /**
             * 点击器械
             */
            val intent = Intent(application, InstrumentDetailActivity::class.java)
            intent.putExtra("deviceId", items[it].commodityId)
            startActivity(intent)
        }, R.mipmap.quesheng, "")

        recyclerView.adapter = adapter
        //加载更多
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!isLoadAll){
                    // Fires when fewer than four positions remain past the last visible one, e.g.
                    // itemCount 11 and lastVisibleItem 8 gives 8+3 >= 11, so the next page is
                    // requested.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+3 >= adapter.itemCount){
                        getInfoForNet(false)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })
        //获取第1页
        getInfoForNet(true)
    }

    /**
     * A first-page call resets paging and later replaces the list contents, while a later-page
     * call appends; if a request is already running, the call returns and nothing is queued.
     */
    private fun getInfoForNet(isFirstPage: Boolean){
        if (isLoading){
            return
        }
        isLoading = true
        if (isFirstPage){
            pageNumber = 1
            isLoadAll = false
        }
        adapter.loadState = LoadMoreWrapper.LOADING

        request.applyForList((application as MyApplication).token, pageNumber.toString(), pageSize).enqueue(object : Callback<ResponseApplyForListModel> {
            override fun onFailure(call: Call<ResponseApplyForListModel>, t: Throwable) {
                isLoading = false
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            // Retrofit on Android delivers this on the main thread, so items and the adapter are
            // changed on the UI thread.
            override fun onResponse(call: Call<ResponseApplyForListModel>, response: Response<ResponseApplyForListModel>) {
                isLoading = false
                try{
                    // Any RuntimeException from this parse or from the null body below is caught,
                    // and its message is shown; the items stay as they were.
                    Retrofit2Util.onResponseParse(application, response)

                    val tempItems = response.body()!!.data.items
                    if (isFirstPage){
                        items.clear()
                    }
                    items.addAll(tempItems)
                    // With pageSize 10, a 10-item reply moves pageNumber to the next page, while a
                    // 7-item reply sets isLoadAll so scrolling stops asking for more.
                    if (tempItems.size >= pageSize.toInt()){
                        pageNumber++
                        adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    }else{
                        isLoadAll = true
                        adapter.loadState = LoadMoreWrapper.LOADING_END
                    }
                }catch (e: java.lang.RuntimeException){
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }
}
