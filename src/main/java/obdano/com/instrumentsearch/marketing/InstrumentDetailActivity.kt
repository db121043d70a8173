/*
 * Shows one instrument's detail page. On create it reads a device id from the launching intent and
 * fetches the detail over Retrofit. The response fills the prices, sales figures and an
 * auto-scrolling image pager, and triggers a second request for an HTML body that loads into the
 * web view. Once the detail has arrived, a bottom popup form is built where the user picks a
 * quantity and enters a name and phone; confirming places an order and shows a success dialog. The
 * fields headUrl, title, intro, number and deviceId carry state between the network callbacks, the
 * popup and the order call.
 */
package obdano.com.instrumentsearch.marketing

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_instrument_detail.*
import kotlinx.android.synthetic.main.popupwindow_instrument_personal_info.view.*

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.customView.BottomDialogShareFragment
import obdano.com.instrumentsearch.customView.DialogCustomUtility
import obdano.com.instrumentsearch.customView.LoadingDialog
import obdano.com.instrumentsearch.customView.ToastUtil
import obdano.com.instrumentsearch.marketing.adapter.InstrumentDetailAutoPagerAdapter
import obdano.com.instrumentsearch.model.CommonRequest
import obdano.com.instrumentsearch.model.ResponseBaseModel
import obdano.com.instrumentsearch.model.ResponseInstrumentDetailModel
import obdano.com.instrumentsearch.personal.ApplyForListActivity
import obdano.com.instrumentsearch.util.DigitUtil
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.PicassoUtil
import obdano.com.instrumentsearch.util.Retrofit2Util
import obdano.com.instrumentsearch.util.SharedPreferencesUtil

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstrumentDetailActivity : AppCompatActivity() {

    val toast = ToastUtil()
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var request: CommonRequest
    /**
     * headUrl, title and intro stay empty until the detail response arrives; popJoinConfirm reads
     * them every time the popup opens.
     */
    private var headUrl: String = ""
    private var title: String = ""
    private var intro: String = ""
    /**
     * Quantity chosen in the popup, starting at 1. Nothing resets it, so the last chosen value is
     * shown again when the popup reopens.
     */
    private var number: Int = 1
    /**
     * Created only in initMiniPopWindow after a successful detail response; the key listener,
     * popJoinConfirm and submitOrder all assume it already exists.
     */
    private lateinit var popupMiniWindow: PopupWindow
    private lateinit var popLayout: LinearLayout
    /**
     * Taken from the "deviceId" intent extra, or empty if it is absent; the same value is sent to
     * both the detail request and placeOrder.
     */
    private var deviceId: String = ""


    /**
     * Share results are only written to the log; completion, cancel and error change nothing on
     * screen.
     */
    private val platformActionListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
            Log.i("----onComplete", action.toString() + " arg1::" + res)
        }

        override fun onCancel(platform: Platform, action: Int) {
            Log.i("----onCancel", platform.toString() + " arg1::" + action)
        }

        override fun onError(platform: Platform, action: Int, t: Throwable) {
            Log.i("----onError", platform.toString() + " arg1::" + action)
            t.printStackTrace()
        }
    }


    /**
     * The request carries the application token. A failure only shows a toast. On response, a
     * RuntimeException thrown by onResponseParse or by a null body (the !! operator) is caught and
     * its message toasted, and the remaining views keep their layout defaults.
     */
    private fun getDataDetail(deviceId: String) {
        request.getInstrumentDetail((application as MyApplication).token, deviceId).enqueue(object : Callback<ResponseInstrumentDetailModel> {
            override fun onFailure(call: Call<ResponseInstrumentDetailModel>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseInstrumentDetailModel>, response: Response<ResponseInstrumentDetailModel>) {
                try {
                    Retrofit2Util.onResponseParse(application, response)
                    val data = response.body()!!.data

                    //获取设备名称
                    nameTV.text = data.name ?: ""

                    //获取底图set
                    val adapter = InstrumentDetailAutoPagerAdapter(application)
                    // These values are kept for the popup header, which popJoinConfirm fills later
                    // rather than now.
                    headUrl = data.cover ?: ""
                    title = data.name ?: ""
                    intro = data.intro ?: ""

                    //获取现价
                    priceNowTV.text = DigitUtil.subZeroAndDot(data.price)
                    //获取原价
                    if (data.originalPrice == 0.0) {
                        priceOldTV.visibility = View.GONE
                        hint2TV.visibility = View.GONE
                    } else {
                        priceOldTV.text = DigitUtil.subZeroAndDot(data.originalPrice)
                    }

                    //获取平台补贴
                    if (data.pingtaibutiejia != 0.0) {
                        subsidyTV.text = "平台补贴 ¥ ${DigitUtil.subZeroAndDot(data.pingtaibutiejia)}"
                    }

                    //通过BtId获取web内容
                    if (data.contentBtId != null) {
                        getWebContent(data.contentBtId)
                    }

                    //获取成交量/百分比
                    salePercent1TV.text = "${data.soldCount}件已售"

                    // When no stock is left, the percentage is forced to 100 and the apply button
                    // is greyed, relabelled and disabled.
                    if (data.stock <= 0) {
                        salePercent2TV.text = "100"
                        nowApplyForTV.setBackgroundResource(R.drawable.round_rgb194_194_194_22dp)
                        nowApplyForTV.text = "已售磬"
                        nowApplyForTV.isEnabled = false
                    } else {
                        // Integer percentage of soldCount over stock plus soldCount, truncated.
                        // For example, soldCount 30 and stock 70 give 3000 / 100 = 30, and
                        // soldCount 1 and stock 3 give 100 / 4 = 25.
                        salePercent2TV.text = "${data.soldCount * 100 / (data.stock + data.soldCount)}"
                    }

                    //获取底图List并填充view
                    if (data.introPics != null) {
                        // introPics is a comma-separated list and each piece becomes one pager
                        // page, so an empty piece between commas still counts toward
                        // introPicUrls.size.
                        val introPicUrls = data.introPics.split(",")
                        adapter.addImgUrlList(introPicUrls)
                        autoViewPager.adapter = adapter
                        autoViewPager.startAutoScroll()
                        autoViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {
                            }

                            override fun onPageSelected(position: Int) {
                            }

                            // Runs on every scroll frame. The counter is the position modulo the
                            // list size, plus one. With 3 images, position 0 shows "1/3" and
                            // position 4 shows 4 % 3 + 1 = "2/3".
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                                var num = 1
                                if (position != 0) {
                                    num = (position % introPicUrls.size) + 1
                                }
                                indicatorView.text = "$num/${introPicUrls.size}"
                            }
                        })
                    }

                    // The popup is built only here, so opening it depends on the detail request
                    // having succeeded.
                    initMiniPopWindow(data)

                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }


    /**
     * Fetches a raw HTML fragment by id. A head with a device-width viewport and a rule making
     * images full width with auto height is prepended, so the content fits the screen. Relative
     * links resolve against the base URL from Retrofit2Util. A null or empty body leaves the web
     * view unchanged.
     */
    private fun getWebContent(detailBdId: String?) {
        if (detailBdId == null || detailBdId.isEmpty()) {
            return
        }
        request.getSomeBodyContent(detailBdId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                toast.toastCreate(application, Toast.LENGTH_SHORT, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // string() consumes the response body, so it is read exactly once here.
                    val data = response.body()?.string()
                    if (data != null && data.isNotEmpty()) {
                        val html = "<head lang=\"en\"><meta charset=\"UTF-8\"><title></title><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"><style>img{ width:100%;height:auto;}</style></head>"
                        webView.loadDataWithBaseURL(Retrofit2Util.getWithProjectNameUrl(), html + data, "text/html", "UTF-8", "")
                    }

                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }
        })
    }


    /**
     * Inflates the order form and fills its prices by the same rules as the main page. It then
     * wires the quantity buttons, prefills the phone from the stored "phone" preference and sets
     * confirm-time validation. The popup is the full display width and 417dp tall.
     */
    private fun initMiniPopWindow(data: ResponseInstrumentDetailModel.DataBean) {
        popLayout = LayoutInflater.from(application).inflate(R.layout.popupwindow_instrument_personal_info, null) as LinearLayout
        // Focusable in touch mode so the layout can receive key events. The listener consumes the
        // menu key to dismiss the popup and passes every other key on.
        popLayout.isFocusableInTouchMode = true
        popLayout.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_MENU && popupMiniWindow.isShowing) {
                    popupMiniWindow.dismiss()
                    return true
                }
                return false
            }
        })

        //获取现价
        popLayout.priceNowTV.text = DigitUtil.subZeroAndDot(data.price)
        //获取原价
        if (data.originalPrice == 0.0) {
            popLayout.priceOldTV.visibility = View.GONE
            popLayout.hint2TV.visibility = View.GONE
        } else {
            popLayout.priceOldTV.text = DigitUtil.subZeroAndDot(data.originalPrice)
        }

        //减号
        popLayout.minusButtonIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Decrement first, then clamp: from 1 the value becomes 0 and is reset to 1. The
                // plus button below has no upper limit.
                number--
                if (number < 1) {
                    number = 1
                }
                popLayout.subtotalTV.text = "$number"

            }
        })
        //加号
        popLayout.addButtonIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                number++
                popLayout.subtotalTV.text = "$number"
            }
        })

        val phone = SharedPreferencesUtil.getField(application, "phone")
        if (phone != null && phone.isNotEmpty()) {
            popLayout.phoneET.setText(phone)
        }

        //电话清除
        popLayout.phoneET.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    popLayout.clearPhone.visibility = View.VISIBLE
                } else {
                    popLayout.clearPhone.visibility = View.GONE
                }
            }
        })
        popLayout.clearPhone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                popLayout.phoneET.setText("")
            }
        })

        //确认按钮
        popLayout.confirmTV.setOnClickListener(object : View.OnClickListener {
            // Both fields are trimmed. An empty name or phone shows a toast and stops; otherwise
            // the order is sent with the current number. The phone format is not checked.
            override fun onClick(view: View?) {
                val name = popLayout.nameET.text.toString().trim()
                val phone = popLayout.phoneET.text.toString().trim()
                if (name.isEmpty()) {
                    toast.toastCreate(application, Toast.LENGTH_SHORT, "请填写姓名!")
                    return
                }
                if (phone.isEmpty()) {
                    toast.toastCreate(application, Toast.LENGTH_SHORT, "请填写联系电话!")
                    return
                }
                submitOrder(name, phone)
            }
        })

        val popupMiniWidth = DisplayUtil.getDisplayWidth(application)
        val popupMiniHeight = DisplayUtil.dpToPx(application, 417)
        popupMiniWindow = PopupWindow(popLayout, popupMiniWidth, popupMiniHeight)
        //设置PopupWindow的View点击事件
        popupMiniWindow.isTouchable = true
        // Touching outside dismisses the popup. The dismiss listener then restores window alpha to
        // 1 and clears focusability, undoing what popJoinConfirm set.
        popupMiniWindow.isOutsideTouchable = true
        popupMiniWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = window.attributes
                lp.alpha = 1f
                window.attributes = lp
                popupMiniWindow.isFocusable = false
            }
        })

        // A fully transparent ColorDrawable, so only the inflated layout's own drawing is visible.
        popupMiniWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }


    /**
     * The loading dialog is dismissed first in both callbacks. The request sends the token,
     * deviceId, name, phone, quantity as text and an empty final argument. On success the popup
     * closes and a dialog offers two actions: the first finishes this page, the second opens
     * ApplyForListActivity and then finishes. A RuntimeException here (such as the server's
     * refusal) is printed and its message toasted.
     */
    private fun submitOrder(name: String, phone: String) {
        loadingDialog.show()
        request.placeOrder((application as MyApplication).token, deviceId, name, phone, number.toString(), "").enqueue(object : Callback<ResponseBaseModel> {
            override fun onFailure(call: Call<ResponseBaseModel>, t: Throwable) {
                loadingDialog.dismiss()
                toast.toastCreate(application, Toast.LENGTH_LONG, "连接到服务器超时!")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBaseModel>, response: Response<ResponseBaseModel>) {
                loadingDialog.dismiss()
                try {
                    Retrofit2Util.onResponseParse(application, response)
                    popupMiniWindow.dismiss()
                    val alertDialog = DialogCustomUtility.createSubmitSuccessDialog(this@InstrumentDetailActivity,
                            {
                                finish()
                            },
                            {
                                val intent = Intent(application, ApplyForListActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                    )
                    alertDialog.show()

                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    toast.toastCreate(application, Toast.LENGTH_SHORT, e.message)
                }
            }

        })

    }

    /**
     * loadingDialog and request must be assigned before getDataDetail, because its callbacks, and
     * later submitOrder, use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instrument_detail)

        backImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        loadingDialog = LoadingDialog(this)
        request = Retrofit2Util.getRetrofitFrom(application).create(CommonRequest::class.java)
        deviceId = intent.getStringExtra("deviceId") ?: ""
        getDataDetail(deviceId)
    }


    /**
     * Its public View-parameter signature matches a layout onClick handler. It dims the window to
     * 0.7 alpha and makes the popup focusable before showing it, so its text fields can take
     * input. It then refreshes the header, quantity and cover image from the saved fields.
     * popupMiniWindow must already be initialised.
     */
    fun popJoinConfirm(view: View) {
        val lp = window.attributes
        lp.alpha = 0.7f
        popupMiniWindow.isFocusable = true
        window.attributes = lp
        popupMiniWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        popLayout.titleTV.text = title
        popLayout.instrumentIntroTV.text = intro
        popLayout.subtotalTV.text = number.toString()
        PicassoUtil.picassoLoadImage(application, headUrl, popLayout.imageView)
    }


    /**
     * Builds the share parameters: fixed content and title text, an empty picture and an article
     * URL under the project base URL. These are passed to the bottom share sheet along with the
     * logging listener.
     */
    fun showShareDialog(view: View) {
        val url = Retrofit2Util.getWithProjectNameUrl() + "zaylt/user/articleDetail.html?id=1&type=1"
        val params = HashMap<String, String>()
        params.put("thirdShareContent", "tredsrfserewr")
        params.put("thirdSharePic", "")
        params.put("thirdShareTitle", "rewrewrew")
        params.put("thirdShareUrl", url)
        val bottomDialog: BottomDialogShareFragment = BottomDialogShareFragment.newInstance(params)
        bottomDialog.setPlatformActionListener(platformActionListener)
        bottomDialog.show(this.supportFragmentManager, "dialog")
    }


}
