/*
 * Renders supplier rows as one, two or three text columns, picked by the model's column value: 1
 * and 2 get their own layouts, and every other value uses the three-column layout. For two or
 * three columns, each TextView's layout weight is derived from the configured column weights
 * through getWeight. Every call inflates a fresh row.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierListData;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierModelData;

import java.util.List;

public class ListSelectAdapter extends BaseAdapter {
    private List<SupplierListData> data;
    private LayoutInflater inflater;
    private SupplierModelData modelData;

    public ListSelectAdapter(Context context, List<SupplierListData> data, SupplierModelData modelData) {
        this.modelData = modelData;
        this.data = data;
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
        // modelData must be non-null here, since the column count is read from it before any
        // branch.
        int column = modelData.getColumn();
        SupplierListData datas = data.get(position);
        if (column == 1) {//One column
            convertView = inflater.inflate(R.layout.xy_text_list_one_item, null);
            TextView text1 = (TextView) convertView.findViewById(R.id.text1);
            text1.setText(datas.getKey1());
        } else if (column == 2) {//Two columns
            convertView = inflater.inflate(R.layout.xy_text_list_two_item, null);
            TextView text1 = (TextView) convertView.findViewById(R.id.text1);
            TextView text2 = (TextView) convertView.findViewById(R.id.text2);
            text1.setText(datas.getKey1());
            text2.setText(datas.getKey2());
            int columnWeight1 = modelData.getColumnWeight1();
            int columnWeight2 = modelData.getColumnWeight2();
            // With weights 1 and 3, all is 4 and column is 2, so the layout weights become (4-1)/1
            // = 3 and (4-3)/1 = 1; under MATCH_PARENT this gives the second column the larger
            // share.
            float all = (float) (columnWeight1 + columnWeight2);
            float weight1 = getWeight(all, columnWeight1, (float) column);
            float weight2 = getWeight(all, columnWeight2, (float) column);
            text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight1));
            text2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight2));
        } else {//Any other column count uses the three-column layout
            convertView = inflater.inflate(R.layout.xy_text_list_three_item, null);
            TextView text1 = (TextView) convertView.findViewById(R.id.text1);
            TextView text2 = (TextView) convertView.findViewById(R.id.text2);
            TextView text3 = (TextView) convertView.findViewById(R.id.text3);
            text1.setText(datas.getKey1());
            text2.setText(datas.getKey2());
            text3.setText(datas.getKey3());
            // With weights 1, 2 and 3, all is 6 and column is 3, so the layout weights are 5/2,
            // 4/2 and 3/2, i.e. 2.5, 2 and 1.5.
            float columnWeight1 = modelData.getColumnWeight1();
            float columnWeight2 = modelData.getColumnWeight2();
            float columnWeight3 = modelData.getColumnWeight3();
            float all = columnWeight1 + columnWeight2 + columnWeight3;
            // This branch also runs for a column value of 0 or below, in which case getWeight
            // returns all for every column and the three columns get equal weights.
            float weight1 = getWeight(all, columnWeight1, (float) column);
            float weight2 = getWeight(all, columnWeight2, (float) column);
            float weight3 = getWeight(all, columnWeight3, (float) column);
            text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight1));
            text2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight2));
            text3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight3));
        }
        return convertView;
    }

    // With MATCH_PARENT widths a larger weight yields a narrower view, so the weight is inverted
    private float getWeight(float all, float columnWeight, float column) {
        // getView never calls this with a column value of 1, so the divisor below is never zero; a
        // column value below 1 gives every column the same weight.
        if (column < 1) {
            return all;
        }
        // Each column's weight becomes the sum of the other columns' configured weights, divided
        // by one less than the column count; the divisor is the same for every column in a row, so
        // only the numerators set the proportions.
        return (all - columnWeight) / (column - 1);
    }
}
