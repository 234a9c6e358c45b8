/*
 * Builds NewsCookView from a four-item news bean and walks through its behaviour: the group first
 * shows three rows, clicking the bottom view adds the rest, and clicking a row starts
 * XYWebViewActivity with that item's link. The items are generated in a loop, so titles, summaries
 * and links carry their index. That lets the assertions tie the fourth row to the fourth link.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.NewsBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news card: three items of the bot's list, more on "load more", an item opens its link. */
@RunWith(RobolectricTestRunner.class)
public class NewsCookViewTest {

    @Test
    public void showsThreeItemsThenTheRestAndOpensAnItemsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            // The comma is added only from the second item on, so the joined items form a valid
            // JSON array.
            items.append(i > 1 ? "," : "").append("{\"title\":\"新闻").append(i)
                    .append("\",\"describe\":\"摘要").append(i)
                    .append("\",\"link\":\"http://127.0.0.1/news/").append(i).append("\"}");
        }
        NewsBean bean = new Gson().fromJson("{\"code\":1,\"modelID\":125,\"text\":\"今日新闻\","
                + "\"modelData\":{\"title\":\"今日新闻\",\"bottom\":\"更多\"},"
                + "\"showData\":{\"listData\":[" + items + "]}}", NewsBean.class);

        View view = new NewsCookView(activity, bean).getView();
        ViewGroup group = view.findViewById(R.id.news_cook_group);
        // There are four items but three children: the card starts with only its first three.
        assertEquals(3, group.getChildCount());
        assertEquals("新闻1", ((TextView) group.getChildAt(0).findViewById(R.id.tv_label_title)).getText().toString());

        view.findViewById(R.id.news_cook_group_bottpm).performClick();
        // After the click all four items are shown, one more than before.
        assertEquals(4, group.getChildCount());

        // The click goes to the row's news_cook_root view, not to the group child itself.
        group.getChildAt(3).findViewById(R.id.news_cook_root).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(XYWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/4", opened.getStringExtra("url"));
    }
}
