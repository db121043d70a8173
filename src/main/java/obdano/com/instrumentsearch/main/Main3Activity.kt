package obdano.com.instrumentsearch.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_main3.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadMoreWrapper
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.login.Login3Activity
import obdano.com.instrumentsearch.main.adapter.Main3RecyclerAdapter
import obdano.com.instrumentsearch.marketing.MarketMainActivity
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseInfoModel
import obdano.com.instrumentsearch.model.ResponseLoadUserInfoModel
import obdano.com.instrumentsearch.model.ResponseProductsModel
import obdano.com.instrumentsearch.personal.PersonCenter3Activity
import obdano.com.instrumentsearch.personal.PushActivity
import obdano.com.instrumentsearch.statusbar.StatusBarCompat
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.Retrofit2Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Main3Activity : AppCompatActivity() {
    private var pageNumber = 1
    private val pageSize = "10"
    private lateinit var adapter: LoadMoreWrapper
    private var lastVisibleItem: Int = 0
    @Volatile
    private var isLoading = false
    private var isLoadAll = false
    private val toast = ToastUtil()
    private var backTime: Long = 0
    private lateinit var request: CommonRequest
    private var items = ArrayList<ResponseProductsModel.DataBean.ItemsBean>()

    private fun getInfoForNet(isRefresh: Boolean) {
        if (isLoading) {
            return
        }
        isLoading = true

        adapter.loadState = LoadMoreWrapper.LOADING
        request.getProducts((application as MyApplication).token, (if (isRefresh) 1 else pageNumber).toString(), pageSize).enqueue(object : Callback<ResponseProductsModel> {
            override fun onFailure(call: Call<ResponseProductsModel>, t: Throwable) {
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                toast.toastCreate(application, Toast.LENGTH_SHORT,
                        "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseProductsModel>, response: Response<ResponseProductsModel>) {
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                try {
                    Retrofit2Util.onResponseParse(application, response)
                    val body = response.body()!!
                    val data = body.data

                    if (isRefresh) {
                        pageNumber = 1
                        isLoadAll = false
                        items.clear()
                    }
                    items.addAll(data.items)
                    adapter.notifyDataSetChanged()

                    if (data.items.size >= pageSize.toInt()) {
                        pageNumber++
                        adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    } else {
                        isLoadAll = true
                        adapter.loadState = LoadMoreWrapper.LOADING_END
                    }
                } catch (e: RuntimeException) {
                    adapter.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    private fun gotoLogin() {
        toast.toastCreate(application, Toast.LENGTH_SHORT, "查看详情需要先登录账号")
        val i = Intent(application, Login3Activity::class.java)
        startActivityForResult(i, 21231)
    }

    //设置状态栏颜色
    private fun initStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        }
    }

    private fun loadUserInfo() {
        //获取首页的基础信息
        request.loadBaseInfo().enqueue(object : Callback<ResponseBaseInfoModel> {
            override fun onFailure(call: Call<ResponseBaseInfoModel>, t: Throwable) {
                t.printStackTrace()
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<ResponseBaseInfoModel>, response: Response<ResponseBaseInfoModel>) {
                try {
                    Retrofit2Util.onResponseParse(null, response)
                    val body = response.body()!!
                    val data = body.data

                    searchTextView.text = (data.productCount ?: "") + "器械," + (data.coCount ?: "") + "厂商"
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        })

        //token不存在时不获取用户信息
        val token = (application as MyApplication).token
        if (token.isEmpty()) {
            informNumberTV.visibility = View.GONE
            return
        }

        //获取新信息条数

        request.loadUserInfo(token).enqueue(object : Callback<ResponseLoadUserInfoModel> {
            override fun onFailure(call: Call<ResponseLoadUserInfoModel>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseLoadUserInfoModel>, response: Response<ResponseLoadUserInfoModel>) {
                try {
                    Retrofit2Util.onResponseParse(null, response)
                    val body = response.body()!!
                    val data = body.data

                    if (data.newMsgCount > 0) {
                        informNumberTV.visibility = View.VISIBLE
                        informNumberTV.text = data.newMsgCount.toString()
                    } else {
                        informNumberTV.visibility = View.GONE
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun jumpMarket(view: View) {
        val i = Intent(application, MarketMainActivity::class.java)
        startActivity(i)
    }

    fun jumpPush(view: View) {
        val i = Intent(application, PushActivity::class.java)
        startActivity(i)
    }

    fun jumpSearch(view: View) {
        val i = Intent(application, Search3Activity::class.java)
        startActivityForResult(i, 214)
    }

    override fun onBackPressed() {
        if (System.currentTimeMillis() - backTime < 3000) {
            finish()
        } else {
            Toast.makeText(application, "再按一次返回键退出", Toast.LENGTH_LONG).show()
            backTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main3)
        initStatusBarColor()

        val params = marketIV.layoutParams
        params.height = DisplayUtil.getDisplayWidth(application) / 2
        marketIV.layoutParams = params

        personIV.setOnClickListener(View.OnClickListener {
            val intent = Intent(application, PersonCenter3Activity::class.java)
            startActivity(intent)
        })

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)

        val layoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = layoutManager
        adapter = LoadMoreWrapper(Main3RecyclerAdapter(application, items) { position ->
            if ((application as MyApplication).token.isNullOrEmpty()) {
                gotoLogin()
            } else {
                val intent = Intent(application, ProductDetail3Activity::class.java)
                items[position].isClicked = true
                adapter.notifyDataSetChanged()
                intent.putExtra("productId", items[position].guochanyiliaoqixieId)
                startActivity(intent)
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!isLoadAll && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 3 >= adapter.itemCount) {
                    getInfoForNet(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        //刷新
        swipeRefreshLayout.setOnRefreshListener {
            getInfoForNet(true)
        }
        recyclerView.adapter = adapter
        getInfoForNet(true)
    }

    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    fun testOnClick(view: View) {
        Log.i("---------", "tag" + view.tag)
    }
}
