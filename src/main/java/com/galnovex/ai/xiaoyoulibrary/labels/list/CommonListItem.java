/*
 * Builds one row of a list card from a ListData entry. The constructor inflates the row layout and
 * binds it at once. The row shows the entry's title and description and an image loaded with
 * Glide. A click anywhere on the row root opens XYWebViewActivity with the entry's link passed as
 * the "url" extra.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.list;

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

/**
 * list item
 */
public class CommonListItem {

    private ImageView itemIcon;
    private TextView itemTitle;
    private TextView itemDes;

    private Activity context;

    private View view;

    private LinearLayout itemRoot;

    public CommonListItem(Activity context, ListData listDatum) {
        this.context = context;
        // The row is inflated without a parent; CommonList attaches it to its content container.
        view = context.getLayoutInflater().inflate(R.layout.common_list_item_layout, null);
        setView(listDatum);

    }

    public View getView() {
        return view;
    }

    public void setView(ListData listData) {

        itemIcon = (ImageView) view.findViewById(R.id.common_item_icon);
        itemTitle = (TextView) view.findViewById(R.id.common_item_title);
        itemDes = (TextView) view.findViewById(R.id.common_item_des);
        itemRoot = (LinearLayout) view.findViewById(R.id.common_item_root);

        // The link is captured in a final local so the anonymous click listener can use it; a null
        // link is passed through to the web activity unchanged.
        final String detailurl = listData.getLink();
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, XYWebViewActivity.class);
                in.putExtra("url", detailurl);
                context.startActivity(in);
            }
        });

        // When this returns, the title, description and image views keep whatever the layout
        // defines.
        if (listData == null)
            return;

        String title = listData.getTitle();
        itemTitle.setText(title);

        String desc = listData.getDescribe();
        itemDes.setText(desc);

        String picUrl = listData.getImage();
        setUserIcon(picUrl, itemIcon);

    }

    private void setUserIcon(String studentIcon, ImageView imageView) {
        // Glide is bound to the Activity, so the request follows that Activity's lifecycle;
        // centerCrop scales the image to fill the view and crops the overflow.
        Glide.with(context).load(studentIcon).centerCrop().into(imageView);
    }

}
