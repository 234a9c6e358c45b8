/*
 * Shows either a web address or an inline HTML string passed as the "url" extra, under a title
 * bar. setWebView chooses the mode: text that starts with "<" and ends with ">" is loaded as HTML
 * with a fixed title. Anything else is loaded as a URL, the page title is copied to the bar, and
 * http/https links stay inside the web view while other schemes go to the system. After each page
 * load, images wider than the screen are scaled to fit. webView is public so the activity's
 * back-key handler can walk its history.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;

public class XYWebViewActivityImpl {

    private final XYWebViewActivity context;
    private RelativeLayout rl_back;
    public WebView webView;
    private TextView wb_title;
    /**
     * Screen width in pixels, read once in the constructor and inserted into the image-resize
     * script as the maximum width.
     */
    private int screenWidth;

    public XYWebViewActivityImpl(XYWebViewActivity context) {
        this.context = context;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }


    public void initActivity() {
        initViewsAndEvents();
    }


    private void initViewsAndEvents() {
        webView = (WebView) context.findViewById(R.id.web_view);
        wb_title = (TextView) context.findViewById(R.id.wb_title);
        rl_back = (RelativeLayout) context.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(context);

        setWebView(webView);
    }


    private void setWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//不显示控件
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//可自适应屏幕
        Intent intent = context.getIntent();
        String url = intent.getStringExtra("url");//url带http://...格式,或直接为html字符串
        // With no "url" extra, the activity closes at once.
        if (TextUtils.isEmpty(url)) {
            context.finish();
        } else {
            //如果url是以<开头，以>结尾即为html字符串
            if (url.startsWith("<") && url.endsWith(">")) {
                loadHtml(url);
                wb_title.setText("小友回答");
            } else {
                webView.loadUrl(url);
                // The title bar follows the document title of each page that loads.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        wb_title.setText(title);
                    }
                });
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false for a null URL lets the web view handle it itself.
                        if (url == null) return false;

                        try {
                            // http and https links load in this view. Other schemes, such as
                            // "tel:" or "mailto:", become an ACTION_VIEW intent. A failure there,
                            // such as no app able to handle the scheme, is swallowed and still
                            // returns true, so the web view never tries to load that link itself.
                            if (url.startsWith("http:") || url.startsWith("https:")) {
                                view.loadUrl(url);
                                return true;
                            }
                            // 非http链接交给系统处理
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            return true;
                        }

                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // On any SSL error the load is cancelled rather than continued.
                        handler.cancel();
                    }


                    @Override
                    public void onPageFinished(WebView view, String url) {
                        /**
                         * 在结束加载网页时Callback方法
                         */
                        super.onPageFinished(view, url);
                        //将超出屏幕宽度的图片缩放到webView宽度
                        view.loadUrl("javascript:function ResizeImages() {" +
                                "var myimg;" +
                                "var maxwidth = '" + screenWidth + "';" +
                                "for(i=0;i <document.images.length;i++){" +
                                "myimg = document.images[i];" +
                                "if(myimg.width > maxwidth){" +
                                " myimg.style.width = '100%'; " + //表示站满整个webView
                                "myimg.style.height = 'auto'; " + //高度自适应
                                "}" +
                                "}" +
                                "}");
                        // This call relies on the function defined by the previous loadUrl.
                        view.loadUrl("javascript:ResizeImages();");
                    }
                });
            }
        }

    }


    private void loadHtml(String url) {
        // A null base URL leaves relative links and images in the HTML with no base to resolve
        // against.
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }


    public void activityOnclick(View view) {
        // The on-screen back button works like the back key: it goes back in history first and
        // closes the activity only on the first page.
        if (view.getId() == R.id.rl_back) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                context.finish();
            }
        }
    }


    public void activityDestory() {

    }


}
