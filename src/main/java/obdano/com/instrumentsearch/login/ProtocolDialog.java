/*
 * Shows a cancelable dialog that holds a title, a web view and a confirm button, and loads the
 * user registration agreement page from the server base URL that Retrofit2Util supplies. The
 * constructor stores the activity and builds the whole view in init, so the page starts loading as
 * soon as the dialog is constructed, before show is called.
 */
package obdano.com.instrumentsearch.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.common.SimpleWebView;
import obdano.com.instrumentsearch.util.DisplayUtil;
import obdano.com.instrumentsearch.util.Retrofit2Util;

public class ProtocolDialog extends Dialog {

    /**
     * Used only as the inflation context in init.
     */
    private Activity activity;

    /**
     * The type argument is passed on to init, which does not read it.
     */
    public ProtocolDialog(Activity context, int type) {
        super(context, R.style.AlertDialogStyle);
        activity = context;
        init(type);
    }

    private void init(int type) {
        this.setCancelable(true);
        // Inflated with a null parent, so the layout's own root parameters are dropped and the
        // ones passed to setContentView below apply instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.simple_webview_layout, null);
        int width = DisplayUtil.getDisplayWidth(getContext());
        // Width is 53/75 of the display width and height equals the display width; on a 1080-pixel
        // display, 1080 * 53 / 75 gives 763 by integer division, so the dialog is 763 by 1080.
        this.setContentView(view, new LinearLayout.LayoutParams(width * 53 / 75, width));
        this.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocolDialog.this.dismiss();
            }
        });
        TextView title = this.findViewById(R.id.title);
        title.setText("用户注册协议");
        SimpleWebView webView = this.findViewById(R.id.webview);
        // Returning false from shouldOverrideUrlLoading lets the web view follow links inside
        // itself.
        webView.setOnWebViewEventListener(new SimpleWebView.OnWebViewEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println();
            }
        });
        webView.loadUrl(Retrofit2Util.getWithProjectNameUrl() + "/oss/page/userprotocol.html");
    }

}
