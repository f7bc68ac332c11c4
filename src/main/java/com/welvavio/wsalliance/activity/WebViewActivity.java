/*
 * Shows a web page whose title and address come from the typeName and typeUrl intent extras, with
 * JavaScript and DOM storage enabled and pinch zoom without on-screen buttons. onCreate styles the
 * toolbar and sets up WebSettings, then calls loadWeb; the back key walks back through page
 * history before leaving the screen.
 */
package com.welvavio.wsalliance.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;

public class WebViewActivity extends AppCompatActivity {
    WebView mWebView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String typeName = getIntent().getStringExtra("typeName");
        url = getIntent().getStringExtra("typeUrl");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(typeName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.mipmap.icon_left_arrow);
        toolbar.setBackgroundColor(getResources().getColor(R.color.purple_700));
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitleText);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mWebView = findViewById(R.id.mWebView);
        WebSettings settings = mWebView.getSettings();
        //启用JavaScript
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ComLogs.e(" SslError=" + error);
                handler.cancel();// 证书错误时拒绝加载
            }
        });
        //https页面不加载http资源：
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //设置文字大小
        settings.setTextZoom(150);
        // Together with the wide viewport below, the page is laid out at its own viewport width
        // and then scaled down to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setSupportZoom(true);// 设置可以支持缩放
        settings.setDisplayZoomControls(false);//不显示缩放按钮
        // Built-in zoom is needed for pinch gestures; the line above only hides the zoom buttons.
        settings.setBuiltInZoomControls(true);//使用内置的缩放机制
        loadWeb();

    }

    public void loadWeb() {
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is page history; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();  //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
