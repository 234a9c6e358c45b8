/*
 * Builds a news card in its constructor: the layout is inflated once and filled from a ListData
 * item, and tapping it opens XYWebViewActivity with the item's link under the "url" extra. getView
 * hands the inflated view to the caller, and setView can be called again to rebind the same view
 * to another item.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.ListData;

public class XYNewsLabel {

    private View view;
    private LinearLayout news_cook_root;
    private ImageView news_cook_icon;
    private TextView tv_label_title;
    private TextView tv_news_cook;
    private Activity context;


    public XYNewsLabel(Activity act, ListData listData) {
        context = act;
        view = context.getLayoutInflater().inflate(R.layout.xy_news_cook_label, null);
        setView(listData);
    }

    public View getView() {
        return view;
    }

    public void setView(ListData listData) {


        news_cook_icon = (ImageView) view.findViewById(R.id.news_cook_icon);
        tv_label_title = (TextView) view.findViewById(R.id.tv_label_title);
        tv_news_cook = (TextView) view.findViewById(R.id.tv_news_cook);
        news_cook_root = (LinearLayout) view.findViewById(R.id.news_cook_root);
        // Read before the null check so the click listener is attached even when there is no data;
        // in that case the extra is null.
        final String detailurl = listData != null ? listData.getLink() : null;
        news_cook_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, XYWebViewActivity.class);
                intent.putExtra("url", detailurl);
                context.startActivity(intent);
            }
        });

        if (listData == null) {
            return;
        }
        String title = listData.getTitle();
        tv_label_title.setText(title);
        String describe = listData.getDescribe();
        tv_news_cook.setText(describe);


        setUserIcon(listData.getImage(), news_cook_icon);
    }


    /**
     * 加载新闻图片
     *
     * @param userIconUrl
     */
    private void setUserIcon(String userIconUrl, final ImageView icon) {
        // Glide loads the URL asynchronously into the view, center-cropped, with the request tied
        // to the activity's lifecycle.
        Glide.with(context).load(userIconUrl).centerCrop().into(icon);
    }
}
