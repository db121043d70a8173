/*
 * Shows a share sheet pinned to the bottom of the screen and passes the chosen target to
 * ShareUtility. Callers build it through newInstance, which packs title, URL, content and picture
 * strings into the arguments. onCreate reads them back into fields, so the four keys must match on
 * both sides. onCreateDialog builds the view and one click listener that dispatches on the tapped
 * view's id, then dismisses the dialog. The PlatformActionListener is held only in a field, not in
 * the arguments, so it must be set before a tap and is not restored if the fragment is recreated.
 */
package obdano.com.instrumentsearch.customView

import android.app.Dialog
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import cn.sharesdk.framework.PlatformActionListener

import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.HashMap

import obdano.com.instrumentsearch.R
import obdano.com.instrumentsearch.util.ShareUtility

import okhttp3.ResponseBody

class BottomDialogShareFragment  : DialogFragment(){

    private var thirdShareContent: String? = null
    private var thirdSharePic: String? = null
    private var thirdShareTitle: String? = null
    private var thirdShareUrl: String? = null
    private var platformActionListener: PlatformActionListener? =null


    /**
     * Streams the body in 4096-byte chunks into shareIcon.png at the root of external storage,
     * replacing any earlier file, and returns true only after every byte is written and flushed.
     * An IOException while copying returns false, and the finally block closes both streams either
     * way. fileSize comes from contentLength and is only logged, so a length of -1 (unknown) does
     * no harm.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        try {
            val shareIconFile = File(Environment.getExternalStorageDirectory().getPath() + File.separator + "shareIcon.png")

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val buffer = ByteArray(4096)

                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(shareIconFile)

                while (true) {
                    val read = inputStream!!.read(buffer)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(buffer, 0, read)

                    fileSizeDownloaded += read.toLong()

                    Logger.d(TAG,"file download: $fileSizeDownloaded of $fileSize")
                }

                outputStream.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }

                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * With no arguments the four fields stay null and are passed on as null to ShareUtility.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            thirdShareContent = arguments.getString("thirdShareContent")
            thirdSharePic = arguments.getString("thirdSharePic")
            thirdShareTitle = arguments.getString("thirdShareTitle")
            thirdShareUrl = arguments.getString("thirdShareUrl")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // init dialog
        val alertDialogBuilder = AlertDialog.Builder(activity!!, R.style.BottomDialog)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_layout, null, false)
        alertDialogBuilder.setView(dialogView)
        val alertDialog = alertDialogBuilder.create()
        // A tap outside the sheet dismisses it, the same as the close text.
        alertDialog.setCanceledOnTouchOutside(true)

        // dialog position
        val dialogWindow = alertDialog.window
        // Setting gravity and width on the window attributes anchors the dialog to the bottom edge
        // at full screen width; onStart later applies MATCH_PARENT width and WRAP_CONTENT height
        // again through setLayout.
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.BOTTOM//设置对话框位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT//设置对话框宽度充满全屏
        dialogWindow.attributes = lp

        val closeTextView = dialogView.findViewById<TextView>(R.id.close)
        closeTextView.setOnClickListener { dismiss() }

        // One listener serves all five buttons: the view id picks the target, and title and URL
        // are each passed twice in the argument list. Any id not listed shares nothing, but the
        // dialog is still dismissed.
        val shareClickListener = View.OnClickListener {
            val application = activity!!.application

            when (it.id) {
                R.id.share_qq -> ShareUtility.shareQQ(application, thirdShareTitle,
                        thirdShareUrl, thirdShareContent, thirdSharePic, thirdShareTitle, thirdShareUrl,
                        platformActionListener)

                R.id.share_qq_room -> ShareUtility.shareQZone(application, thirdShareTitle,
                        thirdShareUrl, thirdShareContent, thirdSharePic, thirdShareTitle, thirdShareUrl,
                        platformActionListener)

                R.id.share_wechat_friend -> ShareUtility.shareWeChatFriend(application, thirdShareTitle,
                        thirdShareUrl, thirdShareContent, thirdSharePic, thirdShareTitle, thirdShareUrl,
                        platformActionListener)

                // A missing picture argument reaches this branch and the next as null, and the
                // share goes out without a picture.
                R.id.share_wechat_room -> ShareUtility.shareWeChatRoom(application, thirdShareTitle,
                        thirdShareUrl, thirdShareContent, thirdSharePic, thirdShareTitle, thirdShareUrl,
                        platformActionListener)

                R.id.share_sina -> ShareUtility.shareSina(application, thirdShareTitle,
                        thirdShareUrl, thirdShareContent, thirdSharePic, thirdShareTitle, thirdShareUrl,
                        platformActionListener)

                else -> {
                }
            }
            dismiss()

        }

        // Only these five ids get the listener, so the else branch is never reached from these
        // buttons.
        dialogView.findViewById<TextView>(R.id.share_qq).setOnClickListener(shareClickListener)
        dialogView.findViewById<TextView>(R.id.share_qq_room).setOnClickListener(shareClickListener)
        dialogView.findViewById<TextView>(R.id.share_wechat_friend).setOnClickListener(shareClickListener)
        dialogView.findViewById<TextView>(R.id.share_wechat_room).setOnClickListener(shareClickListener)
        dialogView.findViewById<TextView>(R.id.share_sina).setOnClickListener(shareClickListener)
        return alertDialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.setLayout(width, height)
        }
    }

    /**
     * Results of a share are reported to this listener only if it is set before a button is
     * tapped.
     */
    fun setPlatformActionListener(platformActionListener: PlatformActionListener) {
        this.platformActionListener = platformActionListener
    }

    companion object {
        private val TAG = "BottomDialogShareFragment"

        /**
         * A key missing from shareInfo gives null, which is stored as a null string and read back
         * as null in onCreate.
         */
        fun newInstance(shareInfo: HashMap<String, String>): BottomDialogShareFragment {
            val dialogFragment = BottomDialogShareFragment()

            val args = Bundle()
            args.putString("thirdShareContent", shareInfo["thirdShareContent"])
            args.putString("thirdSharePic", shareInfo["thirdSharePic"])
            args.putString("thirdShareTitle", shareInfo["thirdShareTitle"])
            args.putString("thirdShareUrl", shareInfo["thirdShareUrl"])
            dialogFragment.arguments = args

            return dialogFragment
        }
    }
}
