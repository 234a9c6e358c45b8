/*
 * Lists LoopValue order lines as rows showing the material name and a line built from quantity,
 * unit and price.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.LoopValue;

import java.util.List;

/**
 *查看
 */
public class OrderSelectAdapter extends BaseAdapter {

    private List<LoopValue> data;
    private LayoutInflater inflater = null;

    public OrderSelectAdapter (Context context, List<LoopValue> data){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.xy_order_select_label_item,null);
        LoopValue loopValue = data.get(position);
        String inputUnit = loopValue.getInputUnit();
        // Appending "" turns the numeric quantity into text.
        String nastnum = loopValue.getNastnum()+"";
        String inputprice = loopValue.getNatorigtaxprice();
        // getMateriel() must return an object here, since its name is read directly.
        String matter_name = loopValue.getMateriel().getName();
        TextView order_select_name = (TextView)view.findViewById(R.id.order_select_name);
        TextView order_select_number_price = (TextView)view.findViewById(R.id.order_select_number_price);
        order_select_name.setText(matter_name);
        // Example: quantity 2, unit "kg" and price "3.5" show as "2kg*3.5".
        order_select_number_price.setText(nastnum+inputUnit+"*"+inputprice);
        return view;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
