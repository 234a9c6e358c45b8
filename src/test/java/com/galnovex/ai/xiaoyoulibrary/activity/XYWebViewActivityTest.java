/*
 * Starts XYWebViewActivity with a url extra and checks what its WebView was asked to load, read
 * from the Robolectric WebView shadow, which records load calls. The same extra carries either a
 * link or an HTML fragment. A link goes to loadUrl, while HTML goes to loadDataWithBaseURL and
 * changes the title text.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web view the cards open: a link is loaded, an HTML answer is shown as the assistant's. */
@RunWith(RobolectricTestRunner.class)
public class XYWebViewActivityTest {

    private static XYWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYWebViewActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(XYWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsALinkOrShowsAnHtmlAnswer() {
        XYWebViewActivity page = open("http://127.0.0.1/doc");
        assertEquals("http://127.0.0.1/doc",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Text that is not a link takes the other path: the title becomes the fixed assistant
        // caption and the markup is passed on unchanged as the loaded data.
        XYWebViewActivity answer = open("<p>答案</p>");
        assertEquals("小友回答", ((TextView) answer.findViewById(R.id.wb_title)).getText().toString());
        assertEquals("<p>答案</p>",
                shadowOf((WebView) answer.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }
}
