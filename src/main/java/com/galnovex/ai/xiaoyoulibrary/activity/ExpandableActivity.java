/*
 * Shows four fixed groups in an ExpandableListView whose children are loaded only when a group is
 * opened. The list view's height is set by hand so that it matches its rows. A group tap is
 * consumed and routed through setGroup: collapsing shrinks the height at once, while expanding
 * posts a message to the handler, which fills that group's child list, expands it and then grows
 * the height. groups and childs are parallel lists kept in the same index order. Every height
 * helper measures one sample row and multiplies it, so all rows of a kind are taken to be the same
 * height.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.adapter.ExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandableActivity extends BaseActivity {
    private ExpandableAdapter expandableAdapter;
    private ExpandableListView expandableListView;
    private List<String> groups = new ArrayList<>();
    /**
     * Index i here pairs with groups.get(i); initData fills both lists in the same order.
     */
    private List<List<String>> childs = new ArrayList<>();
    private Button addData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable);

        initData();
        expandableListView = (ExpandableListView) findViewById(R.id.expand_list);
        // Runs before the adapter is attached and sizes the list for all groups collapsed.
        setListViewHeight();
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                setGroup(groupPosition);
                // Returning true consumes the tap, so the list view does not toggle the group
                // itself; setGroup does the toggle and also adjusts the height.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child taps to the list view's default handling.
                return false;
            }
        });

        addData = (Button) findViewById(R.id.add_data);
        addData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With four groups, size is 4, so the list grows by four group rows plus four
                // dividers.
                int size = groups.size();
                addListViewHeight(size);
            }
        });
    }

    /**
     * Creates the four group titles and an empty child list for each one. The children are filled
     * only by the handler when a group is opened.
     */
    private void initData() {
        groups.add("仙界");
        groups.add("人间");
        groups.add("魔域");
        groups.add("妖府");
        List<String> childxj = new ArrayList<>();
        List<String> childrj = new ArrayList<>();
        List<String> childmy = new ArrayList<>();
        List<String> childyf = new ArrayList<>();
        childs.add(childxj);
        childs.add(childrj);
        childs.add(childmy);
        childs.add(childyf);
    }

    /**
     * 根据当前展开状态设置分组
     *
     * @param groupPosition
     */
    private void setGroup(int groupPosition) {
        // Collapse first, then shrink by the current child count. The handler refills a list only
        // on expand, so the count subtracted here matches the count that was added.
        if (expandableListView.isGroupExpanded(groupPosition))
        {
            expandableListView.collapseGroup(groupPosition);
            setListViewChildHeight(groupPosition, false);
        }
        else
            getChildData(groupPosition); //加载子项的数据
    }

    /**
     * 模拟加载数据
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the activity.
        // handleMessage therefore runs on that thread's message loop, after the tap that posted
        // the message has returned.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is acted on; getChildData always sends 0.
            if (msg.what == 0) {
                int groupPosition = (Integer) msg.obj;
                // Clearing before refilling means reopening a group replaces its children instead
                // of appending a second copy. The same list object is kept, so anything holding a
                // reference to it sees the new items.
                childs.get(groupPosition).clear();
                List<String> temp = childs.get(groupPosition); //得到对应分组的子项集合，并初始化
                // A position outside 0 to 3 leaves the list empty, and the resize below then adds
                // no height.
                if (groupPosition == 0) {
                    temp.add("玉皇大帝");
                    temp.add("二郎神");
                    temp.add("如来");
                    temp.add("观音");
                } else if (groupPosition == 1) {
                    temp.add("关羽");
                    temp.add("武松");
                    temp.add("李元霸");
                    temp.add("成吉思汗");
                } else if (groupPosition == 2) {
                    temp.add("魔神蚩尤");
                    temp.add("魔星后卿");
                    temp.add("遁神银灵子");
                    temp.add("张无忌");
                } else if (groupPosition == 3) {
                    temp.add("美杜莎");
                    temp.add("天狼妖王");
                    temp.add("妲己");
                    temp.add("黑山老妖");
                }
                // Expand before resizing, so the new height covers the rows just added.
                expandableListView.expandGroup(groupPosition);
                setListViewChildHeight(groupPosition, true); //展开，设置子项高度
            }

        }
    };

    /**
     * Defers the child load through the handler. what 0 marks a load request, and obj carries the
     * boxed group position that handleMessage unboxes.
     */
    private void getChildData(int groupPosition) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = groupPosition;
        handler.sendMessage(msg);

    }

    /**
     * Sets the height for all groups collapsed: one group row's measured height times the group
     * count, plus a divider between each pair. For 4 groups 48 px high with 2 px dividers, that is
     * 4 * 48 + 2 * 3 = 198. Row 0 is the sample, so at least one group must exist; without an
     * adapter the method does nothing.
     */
    public void setListViewHeight() {
        if (expandableAdapter == null) return;
        View groupItem = expandableAdapter.getGroupView(0, false, null, expandableListView);
        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so the row reports its natural
        // size before any layout.
        groupItem.measure(0, 0);
        int totalHeight = groupItem.getMeasuredHeight() * expandableAdapter.getGroupCount();
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.height = totalHeight + expandableListView.getDividerHeight() * (expandableAdapter.getGroupCount() - 1);
        expandableListView.setLayoutParams(params);
    }

    /**
     * Grows the list by size group rows and size dividers on top of its current laid-out height.
     * getHeight comes from the last layout pass, so it is 0 if this runs before the list has been
     * laid out.
     */
    public void addListViewHeight(int size){
        if (expandableAdapter == null) return;
        View groupItem = expandableAdapter.getGroupView(0, false, null, expandableListView);
        groupItem.measure(0,0);
        int totalHeight = expandableListView.getHeight() + groupItem.getMeasuredHeight() * size;
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.height = totalHeight + expandableListView.getDividerHeight() * size;
        expandableListView.setLayoutParams(params);
    }

    /**
     * Method Description:设置子项的高度
     */
    public void setListViewChildHeight(int groupPosition, boolean isExpand) {
        if (expandableAdapter == null) return;
        // Adds or removes one child row height plus one divider for each child of the group. For
        // example, 4 children 40 px high with 2 px dividers change the height by 4 * (40 + 2) =
        // 168. Child 0 is measured as the sample, and the starting value is the current laid-out
        // height.
        int groupCount = expandableAdapter.getChildrenCount(groupPosition);
        int totalHeight = expandableListView.getHeight();
        View groupItem = expandableAdapter.getChildView(groupPosition, 0, false, null, expandableListView);
        groupItem.measure(0, 0);
        if (isExpand)
            totalHeight += groupItem.getMeasuredHeight() * groupCount;
        else
            totalHeight -= groupItem.getMeasuredHeight() * groupCount;
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        if (isExpand)
            params.height = totalHeight + expandableListView.getDividerHeight() * groupCount;
        else
            params.height = totalHeight - expandableListView.getDividerHeight() * groupCount;
        expandableListView.setLayoutParams(params);
    }

}
