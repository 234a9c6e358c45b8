/*
 * Shows the same paged malfunction list as XYQueryMalfunctionLabel, but hands rendering to a
 * MyExpandableView placed inside lin_list. refreshData takes the bean, setView shows up to the
 * first ten candidates, and the more button appends the next page; after each change the whole
 * shown list is passed to setData. The report and over buttons send fixed chat texts through the
 * hosting activity.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;
import com.galnovex.ai.xiaoyoulibrary.ui.MyExpandableView;
import com.galnovex.ai.xiaoyoulibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class XYQueryMalfunctionLabelNew extends XYBaseLabel implements View.OnClickListener {
    private LinearLayout listLayout;
    private TextView bt_more, bt_report, bt_over;
    private MyExpandableView expandableView;
    private List<QueryMalfunctionListData> groups = new ArrayList<>();
    /**
     * Full candidate list; groups is a prefix of it, so groups.size() is where the next page
     * starts.
     */
    private List<QueryMalfunctionListData> candidates;
    private QueryMalfunctionBean malfunctionBean;
    private String TAG = "XYQueryMalfunctionLabel";
    private final int defautSize = 10;

    public XYQueryMalfunctionLabelNew(Activity ctx) {
        super(ctx);
    }

    @Override
    public View buildView() {
        View root = ctx.getLayoutInflater().inflate(R.layout.xy_query_malfunction_label_new, null);
        listLayout = root.findViewById(R.id.lin_list);
        bt_more = root.findViewById(R.id.bt_more);
        bt_more.setOnClickListener(this);
        bt_report = root.findViewById(R.id.bt_report);
        bt_report.setOnClickListener(this);
        bt_over = root.findViewById(R.id.bt_over);
        bt_over.setOnClickListener(this);
        // A new MyExpandableView is made for each built view and its view is added to the layout.
        expandableView = new MyExpandableView(ctx);
        listLayout.addView(expandableView.getView());
        return root;
    }

    @Override
    public void onClick(View v) {
        // The report and over branches cast ctx to XYAIChatActivityNew, so the label needs that
        // activity as host.
        int id = v.getId();
        if (id == R.id.bt_more) {
            if (groups != null && candidates != null) {
                int countData = groups.size();
                int countAll = candidates.size();
                if (countData == countAll) {
                    ToastUtils.showLong(ctx, "没有更多了");
                } else {
                    loadMore();
                }
            }
        } else if (id == R.id.bt_report) {
            ((XYAIChatActivityNew) ctx).sendMessage("上报故障");
        } else if (id == R.id.bt_over) {
            ((XYAIChatActivityNew) ctx).sendMessage("取消");
        }

    }

    @Override
    public void refreshData(View root, MessageBean msg, XYLabelCallback l) {
        if (root == null || msg == null) return;
        // The cast assumes a QueryMalfunctionBean; any other MessageBean subtype throws
        // ClassCastException.
        malfunctionBean = (QueryMalfunctionBean) msg;
        setView();
    }

    private void setView() {
        if (malfunctionBean == null) return;
        groups.clear();
        candidates = malfunctionBean.getShowData().getListData();
        if (candidates == null) return;
        // After the clear countData is 0, so 25 candidates give subList(0, 10) and 7 give all 7.
        int countData = groups.size();
        int countAll = candidates.size();
        if (countAll - countData > defautSize)
            groups.addAll(candidates.subList(countData, countData + defautSize));
        else groups.addAll(candidates);

        // The same groups instance is passed on every call.
        expandableView.setData(groups);
    }

    private void loadMore() {
        if (groups == null || candidates == null) return;
        int countData = groups.size();
        int countAll = candidates.size();
        // With 25 candidates and 20 shown, 5 ≤ 10, so indices 20 to 24 are appended and groups
        // then equals candidates.
        if (countAll - countData > defautSize) {
            List<QueryMalfunctionListData> subData = candidates.subList(countData, countData + defautSize);
            groups.addAll(subData);
        } else {
            List<QueryMalfunctionListData> subData = candidates.subList(countData, countAll);
            groups.addAll(subData);
        }
        expandableView.setData(groups);
    }


}
