/*
 * Builds a vertical list of key/value rows from BodyData items inside one LinearLayout, which
 * getView returns for the caller to attach. Each setData call removes the old rows and inflates
 * one row per item, in list order. Optional line and width limits come from CommonModelData. The
 * context must be an Activity, because rows are inflated through its layout inflater.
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
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.BodyData;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonModelData;
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;

import java.util.List;

public class CommonBodyListView {

    private Context context;

    private LinearLayout groupLayout;
    private CommonModelData modelData;

    public CommonBodyListView(Context context) {
        this.context = context;
        groupLayout = new LinearLayout(context);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return groupLayout;
    }

    /**
     * A null list returns early and keeps the current rows and model data, while an empty list
     * just clears the rows. The model data is stored before the loop because bindItemData reads it
     * for every row.
     */
    public void setData(List<BodyData> listBody, CommonModelData commonModelData) {
        if (listBody == null) return;
        modelData = commonModelData;
        if (groupLayout != null) groupLayout.removeAllViews();
        for (int i = 0; i < listBody.size(); i++) {
            BodyData bodyData = listBody.get(i);
            bindItemData(bodyData);
        }
    }

    private void bindItemData(BodyData bodyData) {
        // Inflating with a null root drops the layout's own root size attributes, so groupLayout
        // gives the row its default params when adding it.
        LinearLayout mItemView = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.xy_common_body_list_item, null);
        TextView key = mItemView.findViewById(R.id.tv_key);
        TextView value = mItemView.findViewById(R.id.tv_value);

        if (modelData != null) {
            int valueMaxLine = modelData.getBodyValueMaxLine();
            // Zero means unset for both limits: the value keeps its layout-defined line count and
            // the key keeps its layout width.
            if (valueMaxLine != 0) {
                value.setMaxLines(valueMaxLine);
            }
            int keyLength = modelData.getBodyKeyLength();
            if (keyLength != 0) {
                // The key length is converted by DensityUtil.dip2px, and every row in one setData
                // call gets the same key width, so the value columns line up.
                key.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(keyLength, mItemView.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        String keyStr = bodyData.getKey();
        String valueStr = bodyData.getValue();

        // Null or empty strings skip setText, leaving whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(keyStr)) key.setText(keyStr);
        if (!TextUtils.isEmpty(valueStr)) value.setText(valueStr);

        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addLabelView(mItemView, groupLayout);

    }


    private void addLabelView(LinearLayout childView, ViewGroup viewGroup) {
        // addView throws if the child already has a parent, so any existing parent is detached
        // first.
        ViewGroup parent = (ViewGroup) childView.getParent();
        if (parent != null) {
            parent.removeView(childView);
        }
        viewGroup.addView(childView);
    }
}
