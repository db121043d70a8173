package obdano.com.instrumentsearch.personal

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.tencent.bugly.beta.Beta

import kotlinx.android.synthetic.main.activity_preson_center3.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.login.Login3Activity
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseInfoModel
import obdano.com.instrumentsearch.model.ResponseLoadUserInfoModel
import obdano.com.instrumentsearch.statusbar.StatusBarCompat
import obdano.com.instrumentsearch.util.CallPhoneUtil
import obdano.com.instrumentsearch.util.Retrofit2Util
import obdano.com.instrumentsearch.util.SharedPreferencesUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PersonCenter3Activity : AppCompatActivity() {

    private lateinit var request: CommonRequest
    private var serviceTel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preson_center3)
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.setStatusBarColor(this, Color.parseColor("#32cf6c"))
        }

        val userName = SharedPreferencesUtil.getDefaultShared(application).getString("phone", "") ?: ""
        if (userName.isNotEmpty() && (application as MyApplication).token.isNotEmpty()) {
            userNameTV.text = "用户名 " + userName
        }
    }

    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    private fun loadUserInfo() {
        request.loadBaseInfo().enqueue(object : Callback<ResponseBaseInfoModel> {
            override fun onFailure(call: Call<ResponseBaseInfoModel>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseInfoModel>, response: Response<ResponseBaseInfoModel>) {
                try {
                    Retrofit2Util.onResponseParse<ResponseBaseInfoModel>(null, response)
                    serviceTel = response.body()!!.data.serviceTel
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        })

        if ((application as MyApplication).token.isEmpty()) {
            return
        }

        request.loadUserInfo((application as MyApplication).token).enqueue(object : Callback<ResponseLoadUserInfoModel> {
            override fun onFailure(call: Call<ResponseLoadUserInfoModel>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseLoadUserInfoModel>, response: Response<ResponseLoadUserInfoModel>) {
                try {
                    Retrofit2Util.onResponseParse(this@PersonCenter3Activity, response)
                    val newMsgCount = response.body()!!.data.newMsgCount
                    if (newMsgCount > 0) {
                        unLookView.visibility = View.VISIBLE
                    } else {
                        unLookView.visibility = View.GONE
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }

            }
        })
    }

    fun back(view: View) {
        finish()
    }

    fun switchAccount(view: View) {
        val editor = SharedPreferencesUtil.getDefaultSharedEditor(application)
        editor.clear().apply()
        (application as MyApplication).token = ""
        startActivity(Intent(application, Login3Activity::class.java))
        finish()
    }

    fun checkUpgrade(view: View) {
        Beta.checkUpgrade()
    }

    fun callPhone(view: View) {
        CallPhoneUtil.callPhone(this, serviceTel)
    }

    fun jumpMyFave(view: View) {
        startActivity(Intent(application, MyFave3Activity::class.java))
    }

    fun jumpPush(view: View) {
        startActivity(Intent(application, PushActivity::class.java))
    }

    fun feedback(view: View) {
        startActivity(Intent(application, FeedbackActivity::class.java))
    }

    fun jumpApplyForList(view: View) {
        startActivity(Intent(application, ApplyForListActivity::class.java))
    }
}
