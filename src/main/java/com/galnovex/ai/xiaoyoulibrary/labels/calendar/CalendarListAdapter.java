/*
 * Supplies the rows of the schedule list: one row per ScheduleListData entry, in list order. Each
 * row draws a timeline in the entry's category colour: a top connector that is hidden on the first
 * row, a rounded block and a bottom line. It also shows start and end times parsed from numeric
 * strings and formatted by TimeUtils, followed by the title and the object type name. setData
 * swaps in a new list and tells the ListView to redraw.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListData;
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;
import com.galnovex.ai.xiaoyoulibrary.utils.TimeUtils;

import java.util.List;

public class CalendarListAdapter extends BaseAdapter{

    private Context context;//运行上下文
    /**
     * Must be non-null before the ListView asks for getCount. The label passes either the full
     * list or a subList view of it.
     */
    private  List<ScheduleListData> data = null;
    private LayoutInflater inflater=null;//创建视图容器并设置上下文

    public CalendarListAdapter(Context context, List<ScheduleListData> data){

        this.data = data;
        this.context = context;
        this.inflater=LayoutInflater.from(context);
    }
    /**
     * Stores the list reference without copying it. notifyDataSetChanged then makes the ListView
     * query getCount and getView again.
     */
    public void setData(List<ScheduleListData> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount(){
        //返回数据项数量
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        //返回数据项
        return data.get(i);
    }

    /**
     * The id is just the position, so ids follow row order and do not stay stable across setData
     * calls.
     */
    @Override
    public long getItemId(int i) {
        //返回数据项ID
        return i;
    }

    /**
     * The recycled view argument is ignored, and a new row is inflated on every call.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //定制每一个列表项
        View holder = inflater.inflate(R.layout.robot_calendar_list_item,null);
        TextView line1 = (TextView) holder.findViewById(R.id.calendar_list_item_classification_line1);
        TextView line2 = (TextView) holder.findViewById(R.id.calendar_list_item_classification_line2);
        TextView line3 = (TextView) holder.findViewById(R.id.calendar_list_item_classification_line3);
        // INVISIBLE rather than GONE, so the first row keeps the connector's space and its block
        // lines up with the rows below.
        if(i==0){
            line1.setVisibility(View.INVISIBLE);
        }else {
            line1.setVisibility(View.VISIBLE);
        }
        // Color.parseColor throws on a null or unparseable cate_color, so every entry needs a
        // valid colour string such as "#RRGGBB".
        String cate_color = data.get(i).getCate_color();

        line1.setBackgroundColor(Color.parseColor(cate_color));

        //左侧方块背景设置
        int radius = DensityUtil.dip2px((float) 4.0,context);
        // Border and fill are parsed from the same colour, so the 1px stroke blends into the
        // block. The radius is 4dp converted to pixels by DensityUtil.
        int colorint = Color.parseColor(cate_color);// 边框色
        int fillint = Color.parseColor(cate_color);// 填充色
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillint);
        gd.setCornerRadius(radius);//设置4个角的角度
        gd.setStroke(1, colorint);
        // View.setBackground exists only from API 16 (JELLY_BEAN). Below that level, line2 keeps
        // the background from its layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            line2.setBackground(gd);
        }
        line3.setBackgroundColor(Color.parseColor(cate_color));

        TextView startTime = (TextView) holder.findViewById(R.id.calendar_list_item_start_time);
        TextView endTime = (TextView) holder.findViewById(R.id.calendar_list_item_end_time);
        String start_time = data.get(i).getStart_time();
        String end_time = data.get(i).getEnd_time();
        // Long.parseLong throws NumberFormatException when a time is null or not numeric.
        startTime.setText(TimeUtils.getLongTime(Long.parseLong(start_time)));
        endTime.setText(TimeUtils.getLongTime(Long.parseLong(end_time)));

        TextView title = (TextView) holder.findViewById(R.id.calendar_list_item_title);
        TextView desc= (TextView) holder.findViewById(R.id.calendar_list_item_desc);
        String schedule_title = data.get(i).getTitle();
        String schedule_objTypeName = data.get(i).getObjTypeName();
        title.setText(schedule_title);
        desc.setText(schedule_objTypeName);

        return holder;
    }

}
