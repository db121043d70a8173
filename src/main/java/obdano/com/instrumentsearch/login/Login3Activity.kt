/*
 * Handles sign-in by phone number and one-time code: the user enters a number, asks for a code,
 * then submits both. obtainVerification checks the number, starts a 60-second countdown on the
 * send button through mHandler, and calls sendMessage. login checks the inputs and the agreement
 * toggle, calls loginFast, and on success passes the returned token to loadUserInfo. loadUserInfo
 * stores the token and user fields in the application object and shared preferences. It then
 * either finishes with RESULT_OK or opens ChooseRole3Activity when no identity is set, and
 * onActivityResult finishes once that screen returns RESULT_OK.
 */
package obdano.com.instrumentsearch.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.LoadingDialog
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseModel
import obdano.com.instrumentsearch.model.ResponseLoadUserInfoModel
import obdano.com.instrumentsearch.model.ResponseLoginFastModel
import obdano.com.instrumentsearch.statusbar.StatusBarCompat
import obdano.com.instrumentsearch.util.Retrofit2Util
import obdano.com.instrumentsearch.util.SharedPreferencesUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Login3Activity : AppCompatActivity() {

    private lateinit var request: CommonRequest

    private lateinit var loadingDialog: LoadingDialog

    private val toast = ToastUtil()

    /**
     * Kept in step with the selected state of the protocolSelect view by selectAgreement(); login
     * reads the view directly, not this field.
     */
    var selectAgreement: Boolean = true    //用户协议复选框状态
    private var isSentVerification :Boolean = false
    /**
     * Seconds left on the resend countdown; obtainVerification sets it to 60 and each run of
     * runnable lowers it by one.
     */
    private var time :Int = 0
    /**
     * Rebuilt on every code request; it reposts itself through mHandler each second while time is
     * above zero.
     */
    private lateinit var runnable : Runnable
    private lateinit var shake : Animation

    /**
     * Built as a field, so it is bound to the looper of the thread that constructs the activity,
     * which is the main thread; runnable relies on that to touch views.
     */
    private var mHandler = Handler(Handler.Callback {
        when(it.what){
            231-> toast.toastCreate(application, Toast.LENGTH_LONG, "已成功发送验证码,请尽快填写!")
            233-> toast.toastCreate(application, Toast.LENGTH_SHORT, "发送失败，请稍后再试!")
            234-> {
                // For message 234 the obj must be a String or this cast throws; an empty one is
                // replaced by a generic failure text, and the loading dialog is closed if open.
                var msg = it.obj as String
                if(msg.isEmpty()){
                    msg="失败，请稍后再试!"
                }
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                toast.toastCreate(application, Toast.LENGTH_SHORT, msg)
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        false
    })

    fun back(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login3)
        //给Retrofit 创建 服务类 request
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        loadingDialog = LoadingDialog(this)
        //默认勾选协议
        findViewById<TextView>(R.id.protocolSelect).isSelected = true
        shake = AnimationUtils.loadAnimation( this, R.anim.shake); //加载动画资源文件
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.setStatusBarColor(this, Color.parseColor("#32cf6c"))
        }
        //点击键盘完成，登录
        findViewById<EditText>(R.id.verifyCodeET).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    login(findViewById<EditText>(R.id.verifyCodeET))
                }
            }
            // Every editor action is reported as consumed, but only IME_ACTION_DONE triggers
            // login.
            true
        }
    }


    fun clickRemark(view: View) {
        ProtocolDialog(this, 0).show()
    }

    fun selectAgreement(view: View) {
        // Toggles the view's state and copies the result into the field, so both stay equal after
        // each tap.
        findViewById<TextView>(R.id.protocolSelect).isSelected = !findViewById<TextView>(R.id.protocolSelect).isSelected
        selectAgreement = findViewById<TextView>(R.id.protocolSelect).isSelected
    }


    /**
     * Checks run in a fixed order and stop at the first failure, shaking the related layout: empty
     * number, length not 11, agreement unticked, empty code. For example, a 10-digit number with
     * an empty code reports only the number.
     */
    fun login(view: View) {
        var phoneNumber = findViewById<EditText>(R.id.phoneNumberET).text.toString().trim()
        var verifyCode = findViewById<EditText>(R.id.verifyCodeET).text.toString().trim()
        if (phoneNumber.isEmpty()){
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请填写用户名(手机号)！")
            findViewById<LinearLayout>(R.id.textInputLayout1).startAnimation(shake); //给控件添加动画效果
            return
        }
        if (phoneNumber.length != 11) {
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请填写正确的手机号")
            findViewById<LinearLayout>(R.id.textInputLayout1).startAnimation(shake); //给控件添加动画效果
            return
        }
        if (!findViewById<TextView>(R.id.protocolSelect).isSelected) {  //协议选择
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请阅读用户协议，并同意!")
            findViewById<LinearLayout>(R.id.protocolLayout).startAnimation(shake); //给控件添加动画效果
            return
        }
        if (verifyCode.isEmpty()) {
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请先填写验证码!")
            findViewById<LinearLayout>(R.id.textInputLayout2).startAnimation(shake); //给控件添加动画效果
            return
        }

        // Shown here and left open on success so it also covers loadUserInfo; only that call's
        // response or a failure in either call closes it.
        loadingDialog.show()

        request.loginFast(phoneNumber, verifyCode).enqueue(object : Callback<ResponseLoginFastModel> {
            override fun onFailure(call: Call<ResponseLoginFastModel>, t: Throwable) {
                loadingDialog.dismiss()
                toast.toastCreate(applicationContext, Toast.LENGTH_SHORT, "连接到服务器出错!")
                t.printStackTrace()
            }
            override fun onResponse(call: Call<ResponseLoginFastModel>, response: Response<ResponseLoginFastModel>) {
                try {
                    // A null body makes the !! throw NullPointerException, a RuntimeException, so
                    // it lands in the catch below along with any RuntimeException from
                    // onResponseParse.
                    Retrofit2Util.onResponseParse(this@Login3Activity, response);
                    // The token from the login reply is the only input loadUserInfo needs.
                    loadUserInfo(response.body()!!.data.token)  //加载用户信息，赋值给全局变量
                } catch (e: RuntimeException) {
                    loadingDialog.dismiss()
                    e.printStackTrace()
                    toast.toastCreate(applicationContext, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    private fun loadUserInfo(token:String){
        request.loadUserInfo(token).enqueue(object : Callback<ResponseLoadUserInfoModel> {
            override fun onFailure(call: Call<ResponseLoadUserInfoModel>, t: Throwable) {
                loadingDialog.dismiss()
                toast.toastCreate(applicationContext, Toast.LENGTH_SHORT, "连接到服务器出错!")
                t.printStackTrace()
            }
            override fun onResponse(call: Call<ResponseLoadUserInfoModel>, response: Response<ResponseLoadUserInfoModel>) {
                // Closed first, so every outcome of this response, including the role-choice
                // branch, ends with the dialog hidden.
                loadingDialog.dismiss()
                try {
                    Retrofit2Util.onResponseParse(this@Login3Activity, response)
                    // The token from this reply, not the one from loginFast, is stored in the
                    // application, saved to preferences and passed to initJPush.
                    val data = response.body()!!.data
                    (application as MyApplication).token = data.token
                    SharedPreferencesUtil.setToken(application, data.token)
                    (application as MyApplication).initJPush(data.token)
                    // The first apply is Kotlin's scope function that fills the editor; the
                    // trailing apply() is the SharedPreferences.Editor call that writes both
                    // values asynchronously.
                    SharedPreferencesUtil.getDefaultSharedEditor(application).apply {
                        putInt("newMsgCount", data.newMsgCount)
                        putString("phone", data.phone)
                    }.apply()
                    //未选择角色,返回选择角色
                    if (data.identity == null || data.identity.isEmpty()) {
                        // Request code 876 is matched in onActivityResult; this activity stays
                        // open until that screen returns RESULT_OK.
                        startActivityForResult(Intent(application, ChooseRole3Activity::class.java), 876)
                        return
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } catch (e: RuntimeException) {
                    loadingDialog.dismiss()
                    e.printStackTrace()
                    toast.toastCreate(applicationContext, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    //获取手机验证码
    fun obtainVerification(view: View) {
        // Ignores taps on a disabled view, which is how the send button blocks repeat requests
        // while the countdown runs.
        if (!view.isEnabled) {
            return
        }
        // Clears any earlier code so the user types the new one.
        findViewById<EditText>(R.id.verifyCodeET).setText("")
        var phone = findViewById<EditText>(R.id.phoneNumberET).text.toString().trim()
        if (phone.isEmpty()){
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请填写用户名(手机号)！")
            findViewById<LinearLayout>(R.id.textInputLayout1).startAnimation(shake); //给控件添加动画效果
            return
        }
        if (phone.length != 11) {
            toast.toastCreate(application, Toast.LENGTH_SHORT, "请填写正确的手机号")
            findViewById<LinearLayout>(R.id.textInputLayout1).startAnimation(shake); //给控件添加动画效果
            return
        }
        // Disabled before the request is sent; the countdown, not the send result, decides when it
        // is enabled again.
        findViewById<TextView>(R.id.sendVerifyCodeTV).isEnabled = false
        time = 60
        runnable = Runnable {
            if (time <= 0) {
                findViewById<TextView>(R.id.sendVerifyCodeTV).text ="重新获得验证码"
                findViewById<TextView>(R.id.sendVerifyCodeTV).isEnabled =true
            } else {
                // Reposts before decrementing, so starting from 60 the label shows 59s, 58s, down
                // to 0s. The run one second after 0s restores the resend text and re-enables the
                // button, about 60 seconds in all.
                mHandler.postDelayed(runnable,1000)
                time--
                findViewById<TextView>(R.id.sendVerifyCodeTV).text =String.format(Locale.CHINA, "%ds",time)
            }
        }
        // The first tick runs right away, so the label switches to the countdown without waiting a
        // second.
        mHandler.post(runnable)
        isSentVerification = true
        sendMessage(phone)
    }
    //发送验证码
    private fun sendMessage(phone:String) {
        // A failed send only shows a toast; the countdown already running is not stopped.
        request.sendVerification(phone).enqueue(object : Callback<ResponseBaseModel> {
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }
            override fun onResponse(
                call: Call<ResponseBaseModel>,
                response: Response<ResponseBaseModel>
            ) {
                try {
                    // Only RuntimeException is caught, so its message is what the user sees when
                    // the reply is rejected.
                    Retrofit2Util.onResponseParse(application, response);
                    toast.toastCreate(application, Toast.LENGTH_LONG, "已成功发送验证码,请尽快填写!")
                }catch(e:RuntimeException){
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }

    override fun onDestroy() {
        // The resend countdown stops with the screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as backing out of role selection, leaves this
        // screen open for another attempt.
        if(resultCode != Activity.RESULT_OK){
            return
        }
        when(requestCode){
            876->{
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
