/*
 * Turns a list of SupplierListData records into rows of one, two or three text cells. The cell
 * count and the per-column weights come from the shared SupplierModelData. getView picks the row
 * layout from that count and fills each cell from the record's key fields in order. For
 * multi-column rows it passes the configured weights through getWeight to get LinearLayout
 * weights. The fields are set only in the constructor, so each getView call reads the same model
 * and list.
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

/**
 * 供应商信息展示数据Adapter
 */

public class ListTextSelectAdapter extends BaseAdapter{

    private List<SupplierListData> data ;
    private LayoutInflater inflater;
    /**
     * Supplies the column count and the configured column weights. It is read on every getView
     * call, so a change to it affects rows built afterwards.
     */
    private SupplierModelData modelData;

    public ListTextSelectAdapter(Context context, List<SupplierListData> data, SupplierModelData modelData){
        this. modelData = modelData;
        this.data = data;
        inflater =LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only 1 and 2 are matched explicitly. Any other value, including 0 or a negative count,
        // falls through to the three-column layout.
        int column = modelData.getColumn();
        View view;
        // The entity supplies key1 to key3 in cell order. Keys beyond the current column count are
        // not read.
        SupplierListData entity = data.get(position);
        if (column == 1){
            view = inflater.inflate(R.layout.xy_text_list_one_item, null);
            TextView textview = (TextView) view.findViewById(R.id.text1);
            textview.setText(entity.getKey1());
        }else if(column == 2){
            view = inflater.inflate(R.layout.xy_text_list_two_item, null);
            TextView textview1 = (TextView) view.findViewById(R.id.text1);
            TextView textview2 = (TextView) view.findViewById(R.id.text2);
            textview1.setText(entity.getKey1());
            textview2.setText(entity.getKey2());
            // The integer weights widen to float when passed to getWeight. Example: weights 1 and
            // 3 give sum 4, so text1 gets (4-1)/1 = 3 and text2 gets (4-3)/1 = 1, and the
            // configured values swap places.
            int columnWeight1 = modelData.getColumnWeight1();
            int columnWeight2 = modelData.getColumnWeight2();
            // 设置权重
            int weightSum = columnWeight1  + columnWeight2 ;
            float weight1 = getWeight(weightSum, columnWeight1, column);
            float weight2 = getWeight(weightSum, columnWeight2, column);
            // Each cell gets a MATCH_PARENT width with its computed weight, replacing the layout
            // params it had from the inflated XML.
            textview1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,weight1));
            textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,weight2));
        }else{
           view  = inflater.inflate(R.layout.xy_text_list_three_item, null);
            TextView textview1 = (TextView) view.findViewById(R.id.text1);
            TextView textview2 = (TextView) view.findViewById(R.id.text2);
            TextView textview3 = (TextView) view.findViewById(R.id.text3);
            textview1.setText(entity.getKey1());
            textview2.setText(entity.getKey2());
            textview3.setText(entity.getKey3());

            float columnWeight1 = modelData.getColumnWeight1();
            float columnWeight2 = modelData.getColumnWeight2();
            float columnWeight3 = modelData.getColumnWeight3();

            // 设置权重
            float weightSum = columnWeight1  + columnWeight2  + columnWeight3;
            // Each cell gets the mean of the other two configured weights. Example: 1, 2 and 3
            // give sum 6, so the weights become (6-1)/2 = 2.5, (6-2)/2 = 2 and (6-3)/2 = 1.5, and
            // the largest configured weight ends up smallest.
            float weight1 = getWeight(weightSum, columnWeight1, column);
            float weight2 = getWeight(weightSum, columnWeight2, column);
            float weight3 = getWeight(weightSum, columnWeight3, column);
            textview1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,weight1));
            textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,weight2));
            textview3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,weight3));
        }
        return view;
    }
    /**
     * Below one column it returns the whole sum, but getView only calls this with a column count
     * of 2 or 3, so that branch is never reached from here.
     */
    private float getWeight(float weightSum, float columnWeight, float column){
        if(column < 1){
            return weightSum;
        }
        // Averages the other columns' weights over column - 1 slots, so with two columns the
        // result is simply the other column's weight.
        return (weightSum - columnWeight)/(column -1);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
