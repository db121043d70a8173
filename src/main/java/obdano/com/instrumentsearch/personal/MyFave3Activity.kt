/*
 * Loads the user's favourites from getFaves page by page into a RecyclerView and opens
 * ProductDetail3Activity when a row is tapped. onCreate builds the request service and the
 * LoadMoreWrapper, which shows a placeholder image and an empty-list message, then fetches page 1.
 * A scroll listener requests the next page when scrolling stops near the end. getInfoForNet alone
 * changes the shared paging state, so isLoading, pageNumber and isLoadAll stay consistent across
 * the scroll listener and the network callbacks.
 */
package obdano.com.instrumentsearch.personal

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_my_fave3.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.main.ProductDetail3Activity
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseFavesModel
import obdano.com.instrumentsearch.personal.adapter.MyFave3RecyclerAdapter
import obdano.com.instrumentsearch.util.Retrofit2Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFave3Activity : AppCompatActivity() {

    private var lastVisibleItem = 0
    private val toast = ToastUtil()
    private lateinit var request: CommonRequest
    /**
     * Volatile because it is set before the request is enqueued and cleared in the callbacks; the
     * check-then-set in getInfoForNet is what stops overlapping page loads.
     */
    @Volatile
    private var isLoading = false
    private var isLoadAll = false
    private val pageSize = "10"
    private var pageNumber = 1

    //数据
    private var items = arrayListOf<ResponseFavesModel.DataBean.ItemsBean>()
    private lateinit var adapter: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fave3)

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        val layoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = layoutManager

        adapter = LoadMoreWrapper(MyFave3RecyclerAdapter(application, items) {
            /**
             * 点击
             */
            val intent = Intent(application, ProductDetail3Activity::class.java)
            // The id is read from the nested product of the tapped row and not from the favourite
            // item itself.
            intent.putExtra("productId", items[it].product.productId)
            startActivity(intent)
        }, R.mipmap.quesheng, "您尚未收藏任何器械")

        recyclerView.adapter = adapter
        //加载更多
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!isLoadAll){
                    // With itemCount 12, the load starts once lastVisibleItem reaches 9, since 9+3
                    // >= 12.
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
     * When it returns early because a load is running, the scroll request is dropped, and it is
     * not retried until the next idle scroll.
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

        request.getFaves((application as MyApplication).token, pageNumber.toString(), pageSize).enqueue(object : Callback<ResponseFavesModel> {
            // pageNumber and isLoadAll are left unchanged, so the next idle scroll near the end
            // asks for the same page again.
            override fun onFailure(call: Call<ResponseFavesModel>, t: Throwable) {
                isLoading = false
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseFavesModel>, response: Response<ResponseFavesModel>) {
                isLoading = false
                // A RuntimeException from onResponseParse or the null body check skips the list
                // update, and its message is shown instead.
                try{
                    Retrofit2Util.onResponseParse(application, response)

                    val tempItems = response.body()!!.data.items
                    if (isFirstPage){
                        items.clear()
                    }
                    items.addAll(tempItems)
                    // A full page of 10 moves pageNumber to the next page, while 0 to 9 items mark
                    // the list as fully loaded; an empty first page leaves items empty.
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
