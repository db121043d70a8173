/*
 * Builds and returns the app's custom Android dialogs: confirm and choose prompts, an edit prompt,
 * upgrade notices, register and claim prompts, a success screen and a bottom sheet of phone
 * numbers. Each factory inflates a layout with no parent, fills its text views, wraps it in a
 * Dialog with an explicit width and height, and wires its buttons so that each one runs its
 * callback first and then dismisses. Most factories read the screen width from the application
 * object, so the activity's application must be a MyApplication. No factory calls show(); the
 * caller must do that, and the object keeps no state between calls.
 */
package obdano.com.instrumentsearch.customView

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.application.MyApplication
import obdano.com.instrumentsearch.util.DisplayUtil
import obdano.com.instrumentsearch.util.SharedPreferencesUtil

/**
 * A stateless singleton: every call builds a new view tree and Dialog, so two calls give two
 * independent dialogs and nothing is cached or reused.
 */
object DialogCustomUtility {
    //添加讨论主题弹窗
    fun addDiscussion(
        activity: Activity,
        picUri: String,
        title: String,
        intro: String,
        confirmText: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // The cast throws ClassCastException if the activity's application is not a MyApplication;
        // displayWidth is read from it to size the dialog.
        val myApplication: MyApplication = activity.application as MyApplication
        // Inflating with a null parent drops the layout's root size attributes, which is why
        // setContentView below is always given explicit LayoutParams.
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_add_discussion, null)
        val addDiscussionTitleTV: TextView = msgView.findViewById(R.id.title)
        val addDiscussionIntroTV: TextView = msgView.findViewById(R.id.intro)
        val addDiscussionConfirmTV: TextView = msgView.findViewById(R.id.confirm)
        addDiscussionIntroTV.text = intro
        addDiscussionTitleTV.text = title
        addDiscussionConfirmTV.text = confirmText
        val show = Dialog(activity, R.style.loading_dialog)
        show.setCancelable(true)
        // Width is 11/15 of the screen width in integer math, multiplied before dividing: 1080 *
        // 11 = 11880, / 15 = 792 px. Dividing first would round earlier (1000 / 15 * 11 = 726
        // instead of 733).
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 11 / 15, ViewGroup.LayoutParams.WRAP_CONTENT))
        addDiscussionConfirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This dialog has no input, so confirmClick always gets null here; the listener
                // may be null, in which case the button only dismisses.
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        // The dialog is returned unshown; the caller decides when to call show() and keeps the
        // reference if it needs to dismiss it from outside.
        return show
    }

    //提交信息成功弹窗
    fun createSubmitSuccessDialog(
        activity: Activity,
        returnHome: () -> Unit,
        jumpToRecord: () -> Unit
    ): Dialog {
        // Unlike the width-ratio dialogs, this one has a fixed size of 255 x 237 dp, converted to
        // pixels through DisplayUtil.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_submit_success, null)
        val showRecordTV: TextView = msgView.findViewById(R.id.showRecordTV)
        val returnTV: TextView = msgView.findViewById(R.id.returnTV)
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(
            msgView, LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(myApplication, 255), DisplayUtil.dpToPx(myApplication, 237)
            )
        )
        //返回
        returnTV.setOnClickListener(object : View.OnClickListener {
            // The lambda runs before dismiss, so navigation it starts begins while the dialog is
            // still attached; dismissing by back key or outside touch runs neither lambda.
            override fun onClick(v: View) {
                //返回首页
                returnHome()
                show.dismiss()
            }
        })
        //查看信息
        showRecordTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //跳转到提交记录界面
                jumpToRecord()
                show.dismiss()
            }
        })
        return show
    }

    //创建有图肉眼弹窗
    fun createShowDialog(
        activity: Activity,
        title: String,
        content: String
    ): Dialog {
        // The layout is sized to a fixed 290 x 474 dp; title and content are set after
        // setContentView, which works because msgView is the same view the dialog now holds.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_show, null)
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(
            msgView, LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(myApplication, 290), DisplayUtil.dpToPx(myApplication, 474)
            )
        )
        //设置标题
        val titleTV: TextView = msgView.findViewById(R.id.titleTV)
        titleTV.text = title
        //设置文字
        val contentTV: TextView = msgView.findViewById(R.id.contentTV)
        contentTV.text = content
        //点击关闭弹窗
        val closeIV: View = msgView.findViewById(R.id.closeIV)
        closeIV.setOnClickListener(object : View.OnClickListener {
            // The close icon only dismisses and reports nothing to the caller; the back key and
            // outside touch also close it because the dialog is cancelable.
            override fun onClick(v: View?) {
                show.dismiss()
            }
        })
        return show
    }

    //弹出修改等级弹窗
    fun createUpgradeChooseDialog(
        activity: Activity,
        title: String,
        issue: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // Width is 53/75 of the screen (about 70.7%): 1080 * 53 = 57240, / 75 = 763 px after
        // integer truncation.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_choose, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val issueTV: TextView = msgView.findViewById(R.id.issue)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        val cancelTV: TextView = msgView.findViewById(R.id.cancel)
        issueTV.text = issue
        titleTV.text = title
        val show = Dialog(activity, R.style.loading_dialog)
        show.setCancelable(true)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 53 / 75, ViewGroup.LayoutParams.WRAP_CONTENT))
        //取消
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancel dismisses without calling cancelClick, so a DialogConfirmClick passed
                // here only ever sees confirmClick(null).
                show.dismiss()
            }
        })
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //强制升级弹窗（不可取消）
    fun createUpgradeCompulsivelyDialog(
        activity: Activity,
        title: String,
        issue: String
    ): Dialog {
        // Overload with no callback: the confirm button only dismisses, so this variant just
        // blocks the screen until the user taps it.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_compulsively, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val issueTV: TextView = msgView.findViewById(R.id.issue)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        issueTV.text = issue
        titleTV.text = title
        val show = Dialog(activity, R.style.loading_dialog)
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // the confirm button is the only way out.
        show.setCancelable(false)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 53 / 75, ViewGroup.LayoutParams.WRAP_CONTENT))
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                show.dismiss()
            }
        })
        return show
    }

    //强制升级弹窗（不可取消，带确认回调）
    fun createUpgradeCompulsivelyDialog(
        activity: Activity,
        title: String,
        issue: String,
        dialogConfirmClick: DialogConfirmClick
    ): Dialog {
        // Overload taking a non-null listener, so confirmClick is called directly without a safe
        // call; the dialog still can't be cancelled and closes only through confirm.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_compulsively, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val issueTV: TextView = msgView.findViewById(R.id.issue)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        issueTV.text = issue
        titleTV.text = title
        val show = Dialog(activity, R.style.loading_dialog)
        show.setCancelable(false)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 53 / 75, ViewGroup.LayoutParams.WRAP_CONTENT))
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出选择话术弹窗
    fun createChooseDialog(
        activity: Activity,
        title: String,
        content: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // Cancel reports cancelClick and confirm reports confirmClick(null); closing by back key
        // or outside touch calls neither, because no cancel listener is set on the Dialog.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_choose, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        val cancelTV: TextView = msgView.findViewById(R.id.cancel)
        contentTV.text = content
        titleTV.text = title
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        // Height is fixed at 200 dp while width follows the 11/15 screen ratio, so long content
        // must fit the layout's own scrolling or clipping inside that box.
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 11 / 15, DisplayUtil.dpToPx(myApplication, 200)))
        //取消
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出选择话术弹窗
    fun createChooseDialog(
        activity: Activity,
        title: String,
        content: String,
        confirmName: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // Same as the four-argument overload except that the confirm button's label is replaced by
        // confirmName.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_choose, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        val cancelTV: TextView = msgView.findViewById(R.id.cancel)
        contentTV.text = content
        titleTV.text = title
        confirmTV.text = confirmName
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 11 / 15, DisplayUtil.dpToPx(myApplication, 200)))
        //取消
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出选择话术弹窗（无标题）
    fun createChooseDialogNoTitle(
        activity: Activity,
        content: String,
        confirmName: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // Variant built from the layout with no title view, sized to a fixed 280 x 155 dp instead
        // of a screen ratio.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_no_title, null)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        val cancelTV: TextView = msgView.findViewById(R.id.cancel)
        confirmTV.text = confirmName
        contentTV.text = content
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(
            msgView, LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(myApplication, 280), DisplayUtil.dpToPx(myApplication, 155)
            )
        )
        //取消
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出确认弹窗
    fun createConfirmDialog(
        activity: Activity,
        title: String,
        content: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // Only a confirm button is wired, so cancelClick is never called by this dialog;
        // cancelling it by back key or outside touch reports nothing.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        contentTV.text = content
        titleTV.text = title
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 11 / 15, ViewGroup.LayoutParams.WRAP_CONTENT))
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出提示弹窗（无标题）
    fun createConfirmDialogNoTitle(
        activity: Activity,
        content: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // No MyApplication cast here: both dimensions are WRAP_CONTENT, so the layout's own
        // content decides the dialog size.
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_no_title, null)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        contentTV.text = content
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(msgView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出输入弹窗，确认时回传输入内容
    fun createEditDialog(
        activity: Activity,
        title: String,
        hint: String,
        confirmName: String,
        dialogConfirmClick: DialogConfirmClick?
    ): Dialog {
        // The hint is only placeholder text and is not part of contentTV.text, so confirming an
        // untouched field sends an empty string, not the hint.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_edit, null)
        val titleTV: TextView = msgView.findViewById(R.id.title)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        val cancelTV: TextView = msgView.findViewById(R.id.cancel)
        titleTV.text = title
        confirmTV.text = confirmName
        contentTV.hint = hint
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 11 / 15, DisplayUtil.dpToPx(myApplication, 200)))
        //取消
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The text is read when confirm is tapped, not when the dialog is built, so the
                // callback gets whatever the user has typed by then.
                dialogConfirmClick?.confirmClick(contentTV.text.toString())
                show.dismiss()
            }
        })
        return show
    }

    /**
     * Fills the first hint line from the saved "registerInduce" value when it is non-empty;
     * otherwise the layout's built-in text is kept. Agree maps to confirmClick(null), cancel to
     * cancelClick().
     */
    fun register(activity: Activity, dialogConfirmClick: DialogConfirmClick?): Dialog {
        val myApplication: MyApplication = activity.application as MyApplication
        // isNotEmpty is called directly on the result, so getField must return a non-null String
        // for this key; an empty string means nothing was stored.
        val induceText = SharedPreferencesUtil.getField(myApplication, "registerInduce")
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_register, null)
        if (induceText.isNotEmpty()) {
            val textHint1: TextView = msgView.findViewById(R.id.textHint1)
            textHint1.text = induceText
        }
        val agreeView: View = msgView.findViewById(R.id.agree)
        val cancelView: View = msgView.findViewById(R.id.cancel)
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        // Width is the full screen minus 15 dp; on a 1080 px screen at density 3 that is 1080 - 45
        // = 1035 px.
        show.setContentView(
            msgView, LinearLayout.LayoutParams(
                myApplication.displayWidth - DisplayUtil.dpToPx(myApplication, 15),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        //取消
        cancelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        agreeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    /**
     * Same flow as register but reads the "claimCorporationInduce" value and inflates the claim
     * layout; the views are looked up before the preference check, which changes nothing about the
     * result.
     */
    fun claim(activity: Activity, dialogConfirmClick: DialogConfirmClick?): Dialog {
        val myApplication: MyApplication = activity.application as MyApplication
        val induceText = SharedPreferencesUtil.getField(myApplication, "claimCorporationInduce")
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_claim, null)
        val agreeView: View = msgView.findViewById(R.id.agree)
        val cancelView: View = msgView.findViewById(R.id.cancel)
        if (induceText.isNotEmpty()) {
            val textHint1: TextView = msgView.findViewById(R.id.textHint1)
            textHint1.text = induceText
        }
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(
            msgView, LinearLayout.LayoutParams(
                myApplication.displayWidth - DisplayUtil.dpToPx(myApplication, 15),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        //取消
        cancelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        agreeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(null)
                show.dismiss()
            }
        })
        return show
    }

    //弹出屏蔽时间弹窗
    fun muteTime(activity: Activity, dialogConfirmClick: DialogConfirmClick?): Dialog {
        // The method itself never writes to contentTV, so confirm passes whatever the layout
        // starts with or the user has entered or picked there.
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_mute_time, null)
        val contentTV: TextView = msgView.findViewById(R.id.content)
        val confirmTV: TextView = msgView.findViewById(R.id.confirm)
        val cancelTV: TextView = msgView.findViewById(R.id.cancel)
        val show = Dialog(activity, R.style.custom_dialog)
        show.setCancelable(true)
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth * 11 / 15, DisplayUtil.dpToPx(myApplication, 200)))
        //取消
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.cancelClick()
                show.dismiss()
            }
        })
        //确认
        confirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogConfirmClick?.confirmClick(contentTV.text.toString())
                show.dismiss()
            }
        })
        return show
    }

    /**
     * Callback contract for these dialogs: confirmClick gets the entered text only from
     * createEditDialog and muteTime and null from every other factory; cancelClick fires only from
     * an explicit cancel button, never from back or outside dismissal.
     */
    interface DialogConfirmClick {
        fun cancelClick()
        fun confirmClick(text: String?)
    }

    /**
     * Bottom sheet listing phone numbers; each entry is a map read by its "type" and "phone" keys,
     * and tapping a row passes that row's "phone" to callNumber and closes the sheet.
     */
    fun createCallDialog(
        activity: Activity,
        isVIP: Boolean,
        phoneNumbers: List<Map<String, String>>,
        callNumber: (phoneNumber: String) -> Unit
    ): Dialog {
        val myApplication: MyApplication = activity.application as MyApplication
        val msgView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_call, null)
        // The bottom style together with Gravity.BOTTOM on the window anchors the sheet to the
        // screen bottom; window is null-checked because Dialog.getWindow can return null.
        val show = Dialog(activity, R.style.custom_dialog_bottom)
        show.setCancelable(true)
        // Width is the screen width minus 25 dp, leaving a margin so the sheet does not touch the
        // screen edges.
        show.setContentView(msgView, LinearLayout.LayoutParams(myApplication.displayWidth - DisplayUtil.dpToPx(myApplication, 25), ViewGroup.LayoutParams.WRAP_CONTENT))
        show.window?.setGravity(Gravity.BOTTOM)
        val manager = LinearLayoutManager(myApplication)
        // The click lambda gets a row index and looks up "phone" in the same list the adapter
        // shows; a missing key becomes an empty string before callNumber is called.
        val adapter = CallPhoneRecyclerAdapter(myApplication, phoneNumbers, itemClick = {
            val phoneNumber = phoneNumbers[it]["phone"]
            callNumber(phoneNumber ?: "")
            show.dismiss()
        })
        // For VIP entries the layout's default title is replaced with a fixed notice that the
        // numbers are verified; otherwise the layout text stays.
        if (isVIP) {
            val title: TextView = msgView.findViewById(R.id.title)
            title.text = "号码来源于厂商,已核实"
        }
        val recyclerView: RecyclerView = msgView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        val cancelTV: TextView = msgView.findViewById(R.id.cancelTV)
        // Cancel only dismisses; callNumber is not called, so the caller cannot tell a cancel from
        // a back-key dismissal.
        cancelTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                show.dismiss()
            }
        })
        return show
    }

    /**
     * Adapter that shows each map as one row of text and reports taps as row indexes through
     * itemClick; the list is held by reference and read on every bind.
     */
    class CallPhoneRecyclerAdapter(
        context: Context,
        private val itemList: List<Map<String, String>>,
        val itemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The inflater is created once from the given context and reused by every
         * onCreateViewHolder call.
         */
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItemCount(): Int = itemList.size

        /**
         * Each row is built as HTML: the "type" value in gray, then a space and the "phone" value
         * in blue; a missing key prints as the literal text null because of the string template.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val map = itemList[position]
            // The click handler reads holder.adapterPosition at tap time rather than capturing
            // position, so a recycled holder reports the row it currently shows.
            if (holder is Holder) {
                //设置数据
                holder.textView.text = Html.fromHtml("<font color='gray'>${map["type"]}</font> <font color='blue'>${map["phone"]}</font>")
                //item的点击事件
                holder.textView.setOnClickListener {
                    //点击的回调
                    itemClick(holder.adapterPosition)
                }
            }
        }

        /**
         * The parent is passed with attachToRoot false so the item layout's size attributes are
         * resolved against the RecyclerView while the RecyclerView attaches the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_recycler_call_phone, parent, false)
            return Holder(view)
        }

        /**
         * Looks up the item views once per holder so binding does not repeat findViewById;
         * textView is the one bound and clicked.
         */
        private class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * This view is looked up but never read by the adapter.
             */
            internal var layout: View = view.findViewById(R.id.layout)
            internal var textView: TextView = view.findViewById(R.id.textView)
        }
    }
}
