/*
 * Shows a news list in pages of three, with a bottom button that loads more and collapses the list
 * once everything is shown. The constructor inflates the layout only when the list has items,
 * fills the title and button from the model data, and shows the first page. The button's tag
 * records its mode. Clicks run refreshData to append rows while the tag is BOTTOMTAG, and initData
 * to collapse once it is BOTTOMCLICKTAG.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.ImageTextListModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.ListData;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.NewsBean;
import com.galnovex.ai.xiaoyoulibrary.labels.XYNewsLabel;

import java.util.List;

public class NewsCookView {

    private View view;
    private Context context;
    private NewsBean newsBean;
    private List<ListData> newsLists;
    private LinearLayout news_cook_group;
    private TextView news_cook_group_title, news_cook_group_bottpm;
    /**
     * Button tags: BOTTOMTAG means the next click loads more, BOTTOMCLICKTAG means it collapses.
     */
    private int BOTTOMTAG = 111, BOTTOMCLICKTAG = 110;
    private final int FINALLENGTH = 3;

    public NewsCookView(Context context, NewsBean newsBean) {
        this.context = context;
        this.newsBean = newsBean;
        newsLists = newsBean.getShowData().getListData();
        // With an empty list nothing is inflated and getView returns null.
        if (newsLists == null || newsLists.size() < 1) {
            return;
        }
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.xy_news_cook_layout, null);
        news_cook_group = (LinearLayout) view.findViewById(R.id.news_cook_group);
        news_cook_group_title = (TextView) view.findViewById(R.id.news_cook_group_title);
        news_cook_group_bottpm = (TextView) view.findViewById(R.id.news_cook_group_bottpm);
        setDefaultUI();
        initData();
    }

    private void setDefaultUI() {
        ImageTextListModelData content = newsBean.getModelData();
        if (content != null) {
            String title = content.getTitle();
            if (!TextUtils.isEmpty(title)) {
                news_cook_group_title.setVisibility(View.VISIBLE);
                news_cook_group_title.setText(title);
            } else {
                news_cook_group_title.setVisibility(View.GONE);
            }
            String bottom = content.getBottom();
            if (!TextUtils.isEmpty(bottom)) {
                news_cook_group_bottpm.setVisibility(View.VISIBLE);
                // initData runs right after and replaces this text with the load-more string, so
                // the bottom value only decides whether the button is shown.
                news_cook_group_bottpm.setText(bottom);
                news_cook_group_bottpm.setTag(BOTTOMTAG);
                news_cook_group_bottpm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) news_cook_group_bottpm.getTag() == BOTTOMCLICKTAG) {
                            initData();
                        } else {
                            refreshData();
                        }
                    }
                });
            } else {
                news_cook_group_bottpm.setVisibility(View.GONE);
            }
        } else {
            news_cook_group_title.setVisibility(View.GONE);
            news_cook_group_bottpm.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        int fromLength = news_cook_group.getChildCount();
        // Appends at most three more rows. With 7 items and 3 shown, 7 - 3 = 4 is not below 3, so
        // rows 3 to 5 are added; the next click sees 7 - 6 = 1 and adds only row 6.
        int finalLength = newsLists.size() - fromLength < FINALLENGTH ? newsLists.size() : fromLength + FINALLENGTH;
        for (int i = fromLength; i < finalLength; i++) {
            addview(newsLists.get(i));
        }
        // Once every item is shown the button switches to collapse mode; with three or fewer items
        // this happens on the first click, which adds nothing.
        if (newsLists.size() == news_cook_group.getChildCount()) {
            news_cook_group_bottpm.setText(R.string.xy_ai_chat_pick_up_list);
            news_cook_group_bottpm.setTag(BOTTOMCLICKTAG);
        }
    }

    private void initData() {
        int size = newsLists.size() < FINALLENGTH ? newsLists.size() : FINALLENGTH;
        // Clearing first lets the collapse click shrink the list back to the first page.
        news_cook_group.removeAllViews();
        for (int i = 0; i < size; i++) {
            addview(newsLists.get(i));
        }
        news_cook_group_bottpm.setText(R.string.xy_ai_chat_loadmore);
        news_cook_group_bottpm.setTag(BOTTOMTAG);
    }

    private void addview(ListData listData) {
        XYNewsLabel label = new XYNewsLabel((Activity) context, listData);
        addLabelView(label, news_cook_group);
    }

    public View getView() {
        return view;
    }

    private void addLabelView(XYNewsLabel label, ViewGroup contentParent) {
        // addView rejects a view that already has a parent, so the label's view is detached first.
        ViewGroup newsParent = (ViewGroup) label.getView().getParent();
        if (newsParent != null) {
            newsParent.removeView(label.getView());
        }
        contentParent.addView(label.getView());
    }
}
