/*
 * Shows the user's push messages in a paged list and lets a switch turn push delivery on or off,
 * both in the JPush SDK and on the server. onCreate builds the Retrofit request, wires the switch
 * and the scroll listener, and starts the first load. getInfoForNet fetches one page at a time
 * into the shared items list and moves the LoadMoreWrapper's loadState. The flags isLoading and
 * isLoadAll gate those fetches. Tapping a row marks the message read locally and on the server.
 */
package obdano.com.instrumentsearch.personal

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.android.api.JPushInterface

import kotlinx.android.synthetic.main.activity_push.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.main.ProductDetail3Activity
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseModel
import obdano.com.instrumentsearch.model.ResponseInformsModel
import obdano.com.instrumentsearch.model.ResponseInformsModel.DataBean.ItemsBean
import obdano.com.instrumentsearch.personal.adapter.PushRecyclerAdapter
import obdano.com.instrumentsearch.util.CallPhoneUtil
import obdano.com.instrumentsearch.util.Retrofit2Util
import obdano.com.instrumentsearch.util.SharedPreferencesUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushActivity : AppCompatActivity() {

    private val toast = ToastUtil()
    private lateinit var adapter: LoadMoreWrapper
    private lateinit var request: CommonRequest
    /**
     * Next page to request, starting at 1. It goes back to 1 on refresh and only advances after a
     * full page arrives.
     */
    private var pageNumber = 1
    /**
     * Written on every scroll and read only when scrolling stops.
     */
    private var lastVisibleItem = 0
    /**
     * Set once a short page arrives or push is switched off. While true, scrolling never triggers
     * another load.
     */
    private var isLoadAll = false
    /**
     * Set before a fetch is enqueued and cleared in both callbacks, or when turning push off drops
     * the fetch, so a failed request does not block later loads.
     */
    @Volatile
    private var isLoading = false
    /**
     * The page fetch in flight; turning push off drops it, so its late reply is not used.
     */
    private var currentCall: Call<*>? = null
    /**
     * Kept as a string because it is passed straight to the request; it is parsed back to an Int
     * to judge whether a page was full.
     */
    private val pageSize = "10"
    /**
     * The same list instance is handed to PushRecyclerAdapter, so the row index passed to the
     * click callbacks indexes this list directly.
     */
    private var items: ArrayList<ItemsBean> = ArrayList()

    //关闭消息推送
    private fun closePush() {
        request.closePush((application as MyApplication).token).enqueue(object : Callback<ResponseBaseModel> {
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseModel>, response: Response<ResponseBaseModel>) {
                try {
                    // Any RuntimeException thrown while parsing is printed and its message is
                    // shown as a toast.
                    Retrofit2Util.onResponseParse(application, response)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    //从网络加载消息
    private fun getInfoForNet(isRefresh: Boolean) {
        // An overlapping call, such as a scroll arriving during a refresh, is dropped rather than
        // queued.
        if (isLoading) {
            return
        }
        isLoading = true
        if (isRefresh) {
            pageNumber = 1
            isLoadAll = false
        }
        adapter.loadState = LoadMoreWrapper.LOADING
        val call = request.getInforms((application as MyApplication).token, pageNumber.toString(), pageSize)
        currentCall = call
        call.enqueue(object : Callback<ResponseInformsModel> {
            override fun onFailure(call: Call<ResponseInformsModel>, t: Throwable) {
                if (call != currentCall) return
                isLoading = false
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseInformsModel>, response: Response<ResponseInformsModel>) {
                if (call != currentCall) return
                isLoading = false
                try {
                    Retrofit2Util.onResponseParse(application, response)
                    // If the body is null, `!!` throws a NullPointerException, which the
                    // RuntimeException catch below turns into a toast.
                    val newItems = response.body()!!.data.items
                    // The list is cleared only once the reply arrives, so old rows stay visible
                    // while a refresh is in flight.
                    if (isRefresh) {
                        items.clear()
                    }
                    items.addAll(newItems)
                    // With a page size of 10, a reply of 10 items moves pageNumber from 1 to 2,
                    // while 7 items marks everything loaded. If the last page holds exactly 10
                    // items, one more request that returns 0 items is needed to reach the
                    // loaded-all state.
                    if (newItems.size >= Integer.parseInt(pageSize)) {
                        pageNumber++
                        adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    } else {
                        isLoadAll = true
                        adapter.loadState = LoadMoreWrapper.LOADING_END
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    //打开消息推送
    private fun openPush() {
        request.openPush((application as MyApplication).token).enqueue(object : Callback<ResponseBaseModel> {
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseModel>, response: Response<ResponseBaseModel>) {
                try {
                    Retrofit2Util.onResponseParse(application, response)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    //标记消息为已读
    private fun readInform(msgId: String) {
        request.readInform((application as MyApplication).token, msgId).enqueue(object : Callback<ResponseBaseModel> {
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseModel>, response: Response<ResponseBaseModel>) {
                try {
                    Retrofit2Util.onResponseParse(application, response)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push)
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        // The switch starts from the SDK's local stop state. This is set before the listener is
        // attached, so it does not fire the listener.
        switchButton.isChecked = !JPushInterface.isPushStopped(application)
        // The listener uses adapter, which is assigned further down. This works because the
        // listener only fires on user input after onCreate has finished.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                JPushInterface.resumePush(application)
                openPush()
                adapter.changeEmptyText("您暂无任何消息")
                getInfoForNet(true)
            } else {
                JPushInterface.stopPush(application)
                closePush()
                // Turning push off drops the page fetch in flight, empties the list and blocks
                // paging until push is turned on again, which reloads from page 1.
                currentCall = null
                isLoading = false
                items.clear()
                isLoadAll = true
                adapter.loadState = LoadMoreWrapper.LOADING_END
                adapter.notifyDataSetChanged()
                adapter.changeEmptyText("您没有打开消息推送")
            }
        }
        val layoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = layoutManager//设置RecyclerView的LayoutManager
        // The first callback opens the product detail for the message's productId. The second
        // dials the message's visitorPhone.
        adapter = LoadMoreWrapper(PushRecyclerAdapter(application, items, { index ->
            val item = items[index]
            // The row is marked read locally before the server replies, and a failed readInform
            // does not undo it.
            item.lookIs = 1 //设置为已读
            readInform(item.msgId)
            adapter.notifyItemChanged(index)
            val intent = Intent(application, ProductDetail3Activity::class.java)
            intent.putExtra("productId", item.productId)
            startActivity(intent)
        }, { index ->
            val item = items[index]
            item.lookIs = 1 //设置为已读
            CallPhoneUtil.callPhone(this, item.visitorPhone)
            readInform(item.msgId)
            adapter.notifyItemChanged(index)
        }), R.mipmap.message, "您暂无任何消息")
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the position is recorded here; loading is decided once the scroll comes to
                // rest.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A load starts when the last visible position is within three of the item count.
                // For example, with an itemCount of 11, reaching position 8 triggers the next
                // page.
                if (!isLoadAll
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 3 >= adapter.itemCount) {
                    getInfoForNet(false)
                }
            }
        })
        // The first page is fetched only when push is on; otherwise the list opens already in the
        // loaded-all state.
        if (switchButton.isChecked) {
            getInfoForNet(true)
        } else {
            isLoadAll = true
            adapter.loadState = LoadMoreWrapper.LOADING_END
            adapter.notifyDataSetChanged()
        }
        val editor = SharedPreferencesUtil.getDefaultSharedEditor(application)
        // Opening this screen resets the stored unread counter to 0.
        editor.putInt("newMsgCount", 0).apply()
    }
}
