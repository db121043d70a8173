/*
 * Shows a paged list of favourites fetched from the server through CommonRequest.getFaves, ten
 * items a page, in a RecyclerView wrapped by LoadMoreWrapper. onCreate builds the request, list
 * and scroll listener, then loads the first page, and scrolling near the end fetches the next
 * page. getInfoForNet and its callback share the items list, pageNumber and the isLoading and
 * isLoadAll flags, which keep one request in flight at a time and stop paging once a short page
 * arrives.
 */
package obdano.com.instrumentsearch.main

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.main.adapter.AdministrativeLicensingRecyclerAdapter
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseFavesModel
import obdano.com.instrumentsearch.util.Retrofit2Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdministrativeLicensingActivity : AppCompatActivity() {
    private lateinit var adapter: LoadMoreWrapper
    /**
     * Set before each request and cleared in both callbacks; a call made while it is true returns
     * at once, so overlapping scroll events never fetch the same page twice.
     */
    @Volatile
    private var isLoading: Boolean = false
    /**
     * Becomes true once a page returns fewer than pageSize items; only a refresh resets it.
     */
    private var isLoadAll = false
    private val toast = ToastUtil()
    /**
     * Kept as text because the request takes it as a string; parsed with toInt to judge whether a
     * page came back full.
     */
    private val pageSize = "10"
    /**
     * Page to fetch next, starting at 1; advanced only after a full page arrives.
     */
    private var pageNumber=1

    private var items: ArrayList<ResponseFavesModel.DataBean.ItemsBean> = arrayListOf()
    /**
     * With refresh true it restarts from page 1 and replaces items; with false it appends the next
     * page.
     */
    private fun getInfoForNet(refresh: Boolean){
        if(isLoading)
            return
        isLoading=true
        if (refresh) {
            pageNumber = 1
            isLoadAll = false
        }
        adapter.setLoadState(LoadMoreWrapper.LOADING)
        val application = application as MyApplication
        request.getFaves(application.getToken(), pageNumber.toString(), pageSize)
                .enqueue(object : Callback<ResponseFavesModel> {
                    override fun onFailure(call: Call<ResponseFavesModel>, t: Throwable) {
                        isLoading = false
                        toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<ResponseFavesModel>, response: Response<ResponseFavesModel>) {
                        isLoading = false
                        try {
                            Retrofit2Util.onResponseParse(this@AdministrativeLicensingActivity, response)
                            // A null body makes this throw NullPointerException, a
                            // RuntimeException, so it is caught below together with anything
                            // thrown by onResponseParse, and a bad reply only shows a toast.
                            val newItems = response.body()!!.data.items
                            if (refresh) {
                                items.clear()
                            }
                            items.addAll(newItems)
                            //判断是否还有更多加载
                            if (newItems.size >= pageSize.toInt()) {
                                pageNumber++
                                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
                            }
                            else {
                                isLoadAll = true
                                adapter.setLoadState(LoadMoreWrapper.LOADING_END)
                            }
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                            toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                            return
                        }



                    }
                })
    }

    private lateinit var request: CommonRequest

    /**
     * Updated on every scroll and read only when scrolling stops.
     */
    private var lastVisibleItem: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_administrative_licensing)
        val select1TV = findViewById<TextView>(R.id.select1TV)
        select1TV.isSelected = true
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        val layoutManager = LinearLayoutManager(application)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        val recyclerAdapter = AdministrativeLicensingRecyclerAdapter(application, items, {})
        adapter = LoadMoreWrapper(recyclerAdapter, -1, "")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loads more when scrolling settles with the last visible position within three of
                // adapter.itemCount; for example, with itemCount 10, position 7 or later triggers
                // the next page.
                if (!isLoadAll && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 3 >= adapter.itemCount) {
                    getInfoForNet(false)
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })
        // The first load uses refresh, so it starts from page 1 with an empty list.
        getInfoForNet(true)
    }
}
