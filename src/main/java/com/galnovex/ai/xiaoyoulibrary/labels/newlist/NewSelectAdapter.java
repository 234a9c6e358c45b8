/*
 * Backs a ListView of ValuesDTO rows and picks a layout for each row from its name split on "|".
 * Names starting with "#Airport" that have enough fields fill a flight-style item, names starting
 * with "#Tally" fill an invoice-style item, and any other name is shown whole in the plain item's
 * contentTv. Every getView call inflates a fresh view and discards the recycled one. setData only
 * swaps the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.newlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.listtext.ValuesDTO;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import java.util.List;

public class NewSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<ValuesDTO> data;
    private Context context;
    public NewSelectAdapter(Context context, List<ValuesDTO> data)  {
        this.context=context;
        this.data=data;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay tied to rows after setData.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ValuesDTO value=data.get(i);
        // The plain layout is inflated first and replaced for the special rows; the convertView
        // passed in is never reused.
        view = inflater.inflate(R.layout.robot_new_select_label_item, null);
        String name=value.nameValuePairs.name;
        // The pipe is escaped because "|" is regex alternation. String.split drops trailing empty
        // strings, so a row whose last fields are empty can fail the length checks and fall back
        // to plain text.
        String[] split = name.split("\\|");
        if (split!=null){
            // An #Airport row needs at least 11 fields split on "|"; index 4 is never shown, and
            // index 10 is the icon URL. A shorter row shows as plain text.
            if (split[0].equals("#Airport") && split.length >= 11){
                view = inflater.inflate(R.layout.robot_new_select_yfk_label_item, null);
                TextView airNameTv=view.findViewById(R.id.airNameTv);
                // Fields 1 and 2 are joined with no separator.
                airNameTv.setText(split[1]+split[2]);
                TextView setNameTv=view.findViewById(R.id.setNameTv);
                setNameTv.setText(split[3]);
                TextView startAirTv=view.findViewById(R.id.startAirTv);
                startAirTv.setText(split[5]);
                TextView startTimeTv=view.findViewById(R.id.startTimeTv);
                startTimeTv.setText(split[6]);
                TextView endAirTv=view.findViewById(R.id.endAirTv);
                endAirTv.setText(split[7]);
                TextView endTimeTv=view.findViewById(R.id.endTimeTv);
                endTimeTv.setText(split[8]);
                TextView priceTv=view.findViewById(R.id.priceTv);
                priceTv.setText(split[9]);
                ImageView imageView=view.findViewById(R.id.airImaTv);
                GlideUtil.loadUrlIcon(context,split[10],imageView,2,R.drawable.logo);
            }else if (split[0].equals("#Tally") && split.length >= 8){
                view = inflater.inflate(R.layout.robot_new_list_yfk_label_item, null);
                TextView nameTv=view.findViewById(R.id.nameTv);
                nameTv.setText(split[1]);
                TextView numTv=view.findViewById(R.id.numTv);
                numTv.setText(split[4]);
                TextView puTv=view.findViewById(R.id.puTv);
                if (Boolean.parseBoolean(split[2])){
                    puTv.setVisibility(View.VISIBLE);
                }else {
                    puTv.setVisibility(View.GONE);
                }
                TextView dianTv=view.findViewById(R.id.dianTv);
                if (Boolean.parseBoolean(split[3])){
                    dianTv.setVisibility(View.VISIBLE);
                }else {
                    dianTv.setVisibility(View.GONE);
                }
                TextView zhuanTv=view.findViewById(R.id.zhuanTv);
                if (Boolean.parseBoolean(split[7])){
                    zhuanTv.setVisibility(View.VISIBLE);
                }else {
                    zhuanTv.setVisibility(View.GONE);
                }
                TextView dataTv=view.findViewById(R.id.dataTv);
                dataTv.setText("开票日期："+split[5]);
                TextView priceTv=view.findViewById(R.id.priceTv);
                priceTv.setText(split[6]);
            }else {
                setContent(view,name);
            }
        }else {
            setContent(view,name);
        }
        return view;
    }

    private void setContent(View view, String name) {
        TextView contentTv=view.findViewById(R.id.contentTv);
        // The null check lets setContent run on any inflated layout; it writes text only where a
        // contentTv exists.
        if (contentTv!=null){
            contentTv.setText(name);
        }
    }

    /**
     * Only replaces the list reference and does not notify the ListView.
     */
    public void setData(List<ValuesDTO> listData) {
        this.data=listData;
    }

}
