/*
 * A role-picking screen: tapping one of four frame layouts highlights it and stores a role code
 * from 1 to 4, and confirming sends that code with the application's token through the Retrofit
 * request while a loading dialog is shown. onCreate must run before confirm, because it creates
 * the request and the dialog that confirm uses. A successful reply ends the activity with RESULT_OK.
 * A refusal from the server or a connection failure shows a toast and leaves the screen open, so
 * the user can try again.
 */
package obdano.com.instrumentsearch.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadingDialog
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseModel
import obdano.com.instrumentsearch.util.Retrofit2Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChooseRole3Activity : AppCompatActivity() {

    private lateinit var request:CommonRequest//网络请求实例
    private val toast = ToastUtil()
    private lateinit var loadingDialog: LoadingDialog

    /**
     * -1 means no role chosen yet; confirm refuses to send while it holds this value.
     */
    private var selectType = -1

    /**
     * Clears every layout's selected state and restores its own background, so that after
     * chooseRole only the tapped layout is highlighted.
     */
    private fun resetData(){
        findViewById<FrameLayout>(R.id.manufacturerLayout).isSelected = false
        findViewById<FrameLayout>(R.id.hospitalLayout).isSelected = false
        findViewById<FrameLayout>(R.id.dealerLayout).isSelected = false
        findViewById<FrameLayout>(R.id.operationLayout).isSelected = false

        findViewById<FrameLayout>(R.id.manufacturerLayout).setBackgroundResource(R.mipmap.a1)
        findViewById<FrameLayout>(R.id.hospitalLayout).setBackgroundResource(R.mipmap.a2)
        findViewById<FrameLayout>(R.id.dealerLayout).setBackgroundResource(R.mipmap.a3)
        findViewById<FrameLayout>(R.id.operationLayout).setBackgroundResource(R.mipmap.a4)
    }

    /**
     * Maps the tapped layout's id to a code; for example, dealerLayout gives 3. A view with any
     * other id leaves the earlier code unchanged but is still highlighted.
     */
    fun chooseRole(view: View) {
        resetData()
        when(view.id){
            R.id.manufacturerLayout->{
                selectType = 1
            }
            R.id.hospitalLayout->{
                selectType = 2
            }
            R.id.dealerLayout->{
                selectType = 3
            }
            R.id.operationLayout->{
                selectType = 4
            }
        }
        view.isSelected = true
        view.setBackgroundResource(R.drawable.round_rgb2_175_101_5dp)
    }

    fun confirm(view: View){
        if(selectType==-1){
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请选择一个身份!")
            return
        }
        loadingDialog.show()
        // The code is sent as text, for example "2" for hospitalLayout.
        request.chooseRole((application as MyApplication).token,selectType.toString()).enqueue(object : Callback<ResponseBaseModel> {
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                loadingDialog.dismiss()
                toast.toastCreate(applicationContext, Toast.LENGTH_SHORT, "连接到服务器出错!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseModel>, response: Response<ResponseBaseModel>) {
                loadingDialog.dismiss()
                // A refusal, or a RuntimeException thrown while closing, is shown as a toast
                // instead of ending the callback.
                try {
                   Retrofit2Util.onResponseParse(application, response)
                   setResult(Activity.RESULT_OK)
                   finish()
                }catch (e:RuntimeException){
                    e.printStackTrace()
                    toast.toastCreate(applicationContext, Toast.LENGTH_SHORT, e.message)
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_role3)
        // The request and dialog are created here, after the layout is set.
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        loadingDialog = LoadingDialog(this)
    }
}
