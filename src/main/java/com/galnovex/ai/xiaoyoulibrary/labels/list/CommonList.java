/*
 * Builds a list card from a NewsBean by inflating a container, adding one CommonListItem row for
 * each of the first five entries, and optionally showing a bottom text view. Clicking the bottom
 * view appends the rows that are not yet shown. An integer tag on that view picks between
 * resetting to the first five rows and appending the rest. If the bean has no list entries, the
 * constructor returns early and getView returns null.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.list;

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

import java.util.List;

/**
 * list卡片
 */
public class CommonList {

    private Context context;
    private NewsBean newsBean;

    private LinearLayout listContent;
    private TextView listGroupBottom;
    private View view;

    /**
     * Tag values kept on the bottom view. Every setTag in this class writes BOTTOMTAG, so the
     * click handler always takes the refreshData branch.
     */
    private int BOTTOMCLICKTAG = 110;
    private int BOTTOMTAG = 111;

    /**
     * Maximum number of rows shown before the bottom view is clicked.
     */
    private final int FINALLENGTH = 5;  //最大显示长度
    private List<ListData> newsLists;


    public CommonList(Context context, NewsBean newsBean) {

        this.context = context;
        this.newsBean = newsBean;

        // getShowData() is dereferenced without a check, so the bean must carry show data.
        newsLists = newsBean.getShowData().getListData();
        if (newsLists == null || newsLists.size() < 1)
            return;
        // The layout is inflated through the context cast to Activity, so a non-Activity context
        // throws ClassCastException.
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.robot_common_list_layout, null);

        listContent = (LinearLayout) view.findViewById(R.id.common_list_content);
        listGroupBottom = (TextView) view.findViewById(R.id.common_list_group_bottpm);

        // setDefaultUI assigns the first tag and the click listener before initData fills in the
        // rows.
        setDefaultUI();

        initData();
    }

    private void setDefaultUI() {
        ImageTextListModelData listModelData = newsBean.getModelData();
        if (listModelData != null) {
            String bottomText = listModelData.getBottom();
            if (!TextUtils.isEmpty(bottomText)) {
                listGroupBottom.setVisibility(View.VISIBLE);
                listGroupBottom.setTag(BOTTOMTAG);
                listGroupBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is stored as a boxed Integer and unboxed here; both setTag calls
                        // in this class write an int.
                        int type = (int) listGroupBottom.getTag();
                        if (type == BOTTOMCLICKTAG) {
                            initData();
                        } else {
                            refreshData();
                        }
                    }
                });
            } else {
                listGroupBottom.setVisibility(View.GONE);
            }
        }else {
            listGroupBottom.setVisibility( View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The existing child count is used as the start index so that rows already shown are
        // skipped. With 8 entries, initData shows indices 0 to 4 and this adds 5 to 7; a second
        // click finds 8 children and adds nothing. With 3 entries nothing is ever added.
        int start = listContent.getChildCount();
        for (int i = start, j = newsLists.size(); i < j; i++) {
            ListData listData = newsLists.get(i);
            addview(listData);
        }

    }

    /**
     * 初始数据
     */
    private void initData() {
        // The smaller of the list size and five: 3 entries give 3 rows, 12 entries give 5.
        int length = newsLists.size() < FINALLENGTH ? newsLists.size() : FINALLENGTH;
        // Clearing first keeps a repeated initData from duplicating rows.
        listContent.removeAllViews();
        for (int i = 0; i < length; i++) {
            addview(newsLists.get(i));
        }
        listGroupBottom.setTag(BOTTOMTAG);
    }

    private void addview(ListData listDatum) {
        CommonListItem listItem = new CommonListItem((Activity) context, listDatum);
        addLabelView(listItem, listContent);
    }

    public View getView() {
        return view;
    }

    private void addLabelView(CommonListItem commonListItem, ViewGroup viewGroup) {

        // Android's addView throws IllegalStateException for a view that already has a parent, so
        // the row is detached first.
        ViewGroup p = (ViewGroup) commonListItem.getView().getParent();
        if (p != null) {
            p.removeView(commonListItem.getView());
        }
        viewGroup.addView(commonListItem.getView());
    }

}
