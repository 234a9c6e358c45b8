/*
 * Holds direct references to every view of the card item layout that NewItemRow fills, found once
 * when the item view is created so binds need no lookups. The public fields follow the card from
 * top to bottom: the card container and speech text, the title row with icon and text, the content
 * container, the two summary items with a spacer between them, the description, the three button
 * slots inside their row, and the remark strip with its text and icon. Each cast must match the
 * view type the layout gives that id.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

/**
 * 新窗口 新行视图
 *
 */

public class NewRowViewHolder extends BaseViewHolder {

    public LinearLayout robot_card;
    public TextView robot_speech_text;
    public LinearLayout robot_card_title;
    public ImageView title_icon;
    public TextView title_content;
    public LinearLayout robot_card_content;
    public LinearLayout card_summary_layout;
    public TextView summary_one;
    /**
     * Spacer between the two summary items; NewItemRow sets its width in pixels from the summary
     * interval.
     */
    public TextView summary_seat;
    public TextView summary_two;
    public TextView card_describe_view;
    public LinearLayout card_operation_layout;
    /**
     * Fixed slots for up to three buttons; NewItemRow shows as many as the card has.
     */
    public TextView operation_one;
    public TextView operation_two;
    public TextView operation_three;
    public LinearLayout robot_card_extend;
    public TextView extend_text;
    public ImageView extend_icon;

    /**
     * Each field is looked up only inside the passed item view, so every inflated row gets its own
     * set of references.
     */
    public NewRowViewHolder(View itemView, BaseItemRow row) {
        super(itemView, row);
        robot_card = (LinearLayout)itemView.findViewById(R.id.robot_card);
        robot_speech_text = (TextView)itemView.findViewById(R.id.robot_speech_text);
        robot_card_title = (LinearLayout)itemView.findViewById(R.id.robot_card_title);
        title_icon = (ImageView)itemView.findViewById(R.id.title_icon);
        title_content = (TextView)itemView.findViewById(R.id.title_content);
        robot_card_content = (LinearLayout)itemView.findViewById(R.id.robot_card_content);
        card_summary_layout = (LinearLayout)itemView.findViewById(R.id.card_summary_layout);
        summary_one = (TextView)itemView.findViewById(R.id.summary_one);
        summary_seat = (TextView)itemView.findViewById(R.id.summary_seat);
        summary_two = (TextView)itemView.findViewById(R.id.summary_two);
        card_describe_view = (TextView)itemView.findViewById(R.id.card_describe_view);
        card_operation_layout = (LinearLayout)itemView.findViewById(R.id.card_operation_layout);
        operation_one = (TextView)itemView.findViewById(R.id.operation_one);
        operation_two = (TextView)itemView.findViewById(R.id.operation_two);
        operation_three = (TextView)itemView.findViewById(R.id.operation_three);
        robot_card_extend = (LinearLayout)itemView.findViewById(R.id.robot_card_extend);
        extend_text = (TextView)itemView.findViewById(R.id.extend_text);
        extend_icon = (ImageView)itemView.findViewById(R.id.extend_icon);

    }
}
