/*
 * Shows a list of key/value rows from BodyData items, optionally shaped by a CommonModelData. A
 * nonzero max-line value caps how many lines the value text may use, and a nonzero key length
 * fixes the key column width in dp; zero leaves the layout defaults. Each call to getView inflates
 * a new row and does not reuse convertView.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.BodyData;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonModelData;
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;

import java.util.List;

public class CommonBodyAdapter extends BaseAdapter {
    private List<BodyData> data;
    private LayoutInflater inflater;
    private CommonModelData modelData;

    public CommonBodyAdapter(Context context, List<BodyData> data, CommonModelData modelData) {
        this.data = data;
        this.modelData = modelData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, whatever convertView holds, and a null root means
        // the row gets no layout params from a parent.
        convertView = inflater.inflate(R.layout.xy_common_body_list_item, null);
        TextView tv_key = (TextView) convertView.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
        if (modelData != null) {
            int bodyValueMaxLine = modelData.getBodyValueMaxLine();
            // Zero is treated as not set, so the layout's own line limit stays in force.
            if (bodyValueMaxLine != 0) {
                //Set the maximum number of lines displayed by the content
                tv_value.setMaxLines(bodyValueMaxLine);
            }
            int bodyKeyLength = modelData.getBodyKeyLength();
            if (bodyKeyLength != 0) {
                // The key width is given in dp and converted to pixels by DensityUtil.dip2px,
                // while the height wraps its content; a configured length of 80 makes a column 80
                // dp wide.
                tv_key.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(bodyKeyLength, convertView.getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        String key = data.get(position).getKey();
        String value = data.get(position).getValue();
        // A null or empty key or value leaves that TextView with the text defined in the layout.
        if (!TextUtils.isEmpty(key)) {
            tv_key.setText(key);
        }
        if (!TextUtils.isEmpty(value)) {
            tv_value.setText(value);
        }
        return convertView;
    }
}
