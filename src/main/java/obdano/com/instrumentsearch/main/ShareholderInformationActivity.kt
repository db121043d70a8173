/*
 * Shows a paged list of favorited products fetched from the server and opens a product's detail
 * screen when a row is tapped. onCreate builds the CommonRequest client, wraps a
 * ShareholderInformationRecyclerAdapter over the shared items list in a LoadMoreWrapper, and adds
 * a scroll listener. It then loads page 1. Later pages load when scrolling stops near the end of
 * the list. isLoading makes sure only one getFaves call runs at a time, and pageNumber and
 * isLoadAll track how far paging has got.
 */
package obdano.com.instrumentsearch.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.main.adapter.ShareholderInformationRecyclerAdapter
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseFavesModel
import obdano.com.instrumentsearch.util.Retrofit2Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareholderInformationActivity : AppCompatActivity() {
    //保存数据对象的实例
    private var items = ArrayList<ResponseFavesModel.DataBean.ItemsBean>()
    //网络请求接口实例
    private lateinit var request: CommonRequest
    //RecyclerView适配器对象
    private lateinit var adapter: LoadMoreWrapper
    //正在向服务器申请数据的状态标志，同一时刻只能有一个线程请求数据
    @Volatile
    private var isLoading = false
    //已经加载完所有数据的状态标志
    private var isLoadAll = false
    //当前显示的最后一个列表项索引
    private var lastVisibleItem = 0
    //当前要加载的数据页索引
    private var pageNumber = 1
    //每页显示的数据项数量
    private val pageSize = "10"

    private val toast = ToastUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shareholder_information)
        //初始化网络请求接口对象
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)

        // The layout manager is kept in a local so the scroll listener below can ask it for the
        // last visible position.
        val layoutManager = LinearLayoutManager(application)
        (findViewById<RecyclerView>(R.id.recyclerView)).layoutManager = layoutManager
        //产生RecyclerView的适配器
        adapter = LoadMoreWrapper(
            ShareholderInformationRecyclerAdapter(
                application,
                items
            ) {
                // it is the position reported by the inner adapter, used directly as an index into
                // items, so items must be the same list that adapter displays.
                startActivity(
                    Intent(application, ProductDetail3Activity::class.java).apply {
                        putExtra("productId", items[it].product.productId)
                    }
                )
            },
            0, ""
        )
        // The adapter must be assigned before getInfoForNet runs, because that method writes
        // adapter.loadState and an unassigned lateinit property would throw.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //RecyclerView监听类
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            // Example: with adapter.itemCount 11 and lastVisibleItem 8, 8 + 3 >= 11, so the next
            // page is requested as soon as scrolling goes idle.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
            {
                //页面发生滚动时自动触发的函数
                //当所有数据未加载完，并且页面已经停止滚动并且到达列表末尾时加载更多数据
                if(!isLoadAll && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 3 >= adapter.itemCount)
                {
                    //获得更多收藏数据
                    getInfoForNet(false)
                }
            }

            // This runs on every scroll step, so lastVisibleItem is current by the time the state
            // changes to idle.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
            {
                //页面发生滚动时自动触发的函数
                //获取当前页面上能显示的最后一个列表项的索引值
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        //获得商品数据
        getInfoForNet(true)
    }

    //获得商品收藏列表的网络请求函数
    private fun getInfoForNet(isUpdate: Boolean)
    {
        //如果已经在进行网络请求则直接返回
        if(isLoading)
            // A second trigger while a request is in flight is dropped, not queued.
            return
        //修改网络请求状态为开始网络请求状态
        isLoading = true

        // A refresh restarts from the first page and clears isLoadAll so that scroll-triggered
        // loading works again.
        if (isUpdate) {
            //获得最新数据
            pageNumber=1
            isLoadAll = false
        }

        //正在加载状态
        adapter.loadState = LoadMoreWrapper.LOADING
        //创建网络请求的回调函数
        request.getFaves((application as MyApplication).token,pageNumber .toString(),pageSize).enqueue(object : Callback<ResponseFavesModel>
        {
            // pageNumber and isLoadAll are left unchanged, so the next idle scroll near the end
            // retries the same page.
            override fun onFailure(call: Call<ResponseFavesModel>, t: Throwable)
            {
                //网络请求失败时应用的函数
                //修改网络请求状态为未处于网络请求状态
                isLoading = false
                adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseFavesModel>, response: Response<ResponseFavesModel>)
            {
                //网络请求成功后的应用函数
                //修改网络请求状态为未处于网络请求状态
                isLoading = false
                // Any RuntimeException thrown by onResponseParse, or by body()!! when the body is
                // null, skips the list update and goes to the catch below.
                try {
                    //响应成功解析过程
                    Retrofit2Util.onResponseParse(application, response)
                    //成功时代码

                    //从列表对象中取出数据项列表
                    val newItems = response.body()!!.data.items
                    //移除已经加载的所有数据
                    if(isUpdate)
                        // The old rows are cleared only after a successful response, so a failed
                        // refresh keeps the previous list.
                        items.clear()
                    //保存获得的部分数据项
                    items.addAll(newItems)

                    //根据获得数据列表长度重置下一页索引值
                    if(newItems.size >= pageSize .toInt())
                    {
                        // Example: pageSize "10" parses to 10, so a full page of 10 items moves
                        // pageNumber from 1 to 2. A page of 7 items marks everything as loaded
                        // instead, and the scroll listener stops requesting.
                        pageNumber ++
                        adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    }
                    else
                    {
                        //获得的数据项数量少于请求的数量时出现该项情况
                        //修改页面状态值为所有数据项已经加载完毕状态值
                        isLoadAll = true
                        adapter.loadState = LoadMoreWrapper.LOADING_END
                    }
                }
                catch (e: RuntimeException) {
                    adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    e.printStackTrace()
                    // pageNumber is not advanced here, so a later load asks for the same page
                    // again.
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }
}
