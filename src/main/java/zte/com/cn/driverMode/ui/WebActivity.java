/*
 * Shows a fixed web page in a WebView with JavaScript and DOM storage turned on.
 */
package zte.com.cn.driverMode.ui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import zte.com.cn.driverMode.R;

public class WebActivity extends DMBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_layout);

        final WebView webView = (WebView) findViewById(R.id.webView2);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        final String url = "http://h5.eclicks.cn/2016/cha/list.html?zte=1";
        webView.loadUrl(url);
        // Focus is given to the WebView so key input goes to the page.
        webView.requestFocus();
    }
    /**
     * Finishes at once, so the back key never steps back through the WebView's page history.
     */
    @Override
    public void onBackPressed() {
        Log.d("DMBaseActivity", "onBackPressed..");
        finish();
    }
}
