/*
 * Lets the user type feedback, shows a live character count, and sends the trimmed text with the
 * MyApplication token. A loading dialog stays up while the request runs. A successful reply shows
 * a toast and closes the screen. A failure or parse error leaves the screen open with its text so
 * the user can send again.
 */
package obdano.com.instrumentsearch.personal

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_feedback.*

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

class FeedbackActivity : AppCompatActivity() {

    private val toast = ToastUtil()
    private lateinit var request: CommonRequest
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        loadingDialog = LoadingDialog(this)

        contentET.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts characters as typed, before trimming, e.g. "ab " shows 3/1000; a null
                // sequence shows 0.
                countView.text = "${s?.length ?: 0}/1000"
            }

        })
        // Returning true only for the Done action consumes that key, and every other action keeps
        // its default handling.
        contentET.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirm(v)
                handled = true
            }
            handled
        }
    }

    /**
     * Takes a View so it fits a click-handler signature; the editor listener passes the text field
     * itself. The text is trimmed before sending, so leading and trailing spaces are never sent.
     */
    fun confirm(view: View){
        val suggest = contentET.text.toString().trim()

        // Dismissed in both callbacks, so the dialog closes whether the request fails or gets a
        // reply.
        loadingDialog.show()
        request.sendFeedback((application as MyApplication).token, suggest).enqueue(object : Callback<ResponseBaseModel>{
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                loadingDialog.dismiss()
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseModel>, response: Response<ResponseBaseModel>) {
                loadingDialog.dismiss()
                try{
                    Retrofit2Util.onResponseParse(application, response)
                    toast.toastCreate(application, Toast.LENGTH_LONG, "已反馈!")
                    // Called only after onResponseParse returns without throwing, so a rejected
                    // reply keeps the screen open.
                    finish()
                }catch (e: java.lang.RuntimeException){
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }
}
