/*
 * Shows one of two policy pages in a WebView under a title bar with a close button. findViews does
 * all the setup: it looks up the views, adjusts the top bar's margin, configures the WebView, and
 * then picks the page and title from the "type" intent extra. setListener and initData are left
 * empty.
 */
package com.zy.audio.page;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelor.admodule.outstatus.AppStatusProcessor;
import com.zy.audio.R;
import com.zy.audio.base.BasicBaseActivity;

public class WebActivity extends BasicBaseActivity {

    @Override
    protected void setListener() {

    }


    @Override
    protected void findViews() {
        ImageView ivClose = findViewById(R.id.ivClose);
        LinearLayout linearLayout = findViewById(R.id.linearTop);
        TextView textView = findViewById(R.id.tvTitle);
        WebView webView = findViewById(R.id.webView);
        setMarginTop(linearLayout);
        initWebViewAttribute(webView);
        // Closing only finishes the activity; no result is set for the caller.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //关闭缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The cache mode set just above is applied after initWebViewAttribute, so LOAD_NO_CACHE
        // replaces the LOAD_DEFAULT set there. The WebView reaches AppStatusProcessor before
        // either URL starts loading.
        AppStatusProcessor.statusEnterPrivacyWebPage(webView);
        // A missing extra reads as 0, so only an explicit non-zero value, such as 1 or -1, shows
        // the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            textView.setText("用户协议");
            webView.loadUrl("https://policy.example/xy/user_policy.html?p=tttg");
        } else {
            textView.setText("隐私政策");
            webView.loadUrl("https://policy.example/xy/privacy_policy.html?p=tttg");
        }

    }

    /**
     * The plain WebViewClient set at the end keeps followed links inside this WebView rather than
     * handing them to an external browser.
     */
    public void initWebViewAttribute(WebView webView) {
        //初始化WebView控件的属性
        webView.requestFocus();

        WebSettings webSettings = webView.getSettings();
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置默认编码为UTF-8
        webSettings.setDefaultTextEncodingName("UTF-8");
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置渲染优先级为高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //启用轻触模式
        webSettings.setLightTouchEnabled(true);
        //启用JavaScript打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //启用加载图片
        webSettings.setBlockNetworkImage(false);

        //设置支持显示宽度超过WebView窗口宽度且不能自动调整缩放比例的页面缩放
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            //不允许file URL中的脚本访问其他来源的内容
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // Mixed-content mode exists only from Lollipop, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许HTTPS页面加载HTTP的内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //不允许访问文件
        webSettings.setAllowFileAccess(false);
        //允许访问Content Provider的内容
        webSettings.setAllowContentAccess(true);

        //设置WebViewClient对象，接管页面控制权
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold ivClose, linearTop, tvTitle and webView, because findViews uses
        // all four without null checks.
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {

    }


}
