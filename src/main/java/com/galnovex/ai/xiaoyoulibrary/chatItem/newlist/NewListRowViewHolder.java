/*
 * Holds direct references to the views of one card-style chat row, so the row binder can set text,
 * icons, visibility and click handlers without searching the view tree on each bind.
 * NewSelectListItemRow casts its holder to this type and fills the fields section by section. The
 * views form a speech line, a title bar, a content container, a summary strip with a spacer, a
 * description line, an operation bar of up to three buttons, and a clickable extend row.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class NewListRowViewHolder extends BaseViewHolder {

    public LinearLayout robot_card;
    public TextView robot_speech_text;
    public LinearLayout robot_card_title;
    public ImageView title_icon;
    public TextView title_content;
    public LinearLayout robot_card_content;
    public LinearLayout card_summary_layout;
    public TextView summary_one;
    public TextView summary_seat;
    /**
     * Spacer between the two summary texts; the binder sets its width from the summary interval.
     */
    public TextView summary_two;
    public TextView card_describe_view;
    /**
     * Contains operation_one to operation_three; the binder fills as many of them as the button
     * list has, up to three.
     */
    public LinearLayout card_operation_layout;
    public TextView operation_one;
    public TextView operation_two;
    public TextView operation_three;
    public LinearLayout robot_card_extend;
    public TextView extend_text;
    public ImageView extend_icon;

    /**
     * Each field is looked up once with findViewById on the inflated item, so the layout must
     * contain every id, because the binder uses these fields without checking them for null.
     */
    public NewListRowViewHolder(View itemView, BaseItemRow itemRow) {
        super(itemView, itemRow);
        robot_card = itemView.findViewById(R.id.robot_card);
        robot_speech_text = itemView.findViewById(R.id.robot_speech_text);
        robot_card_title = itemView.findViewById(R.id.robot_card_title);
        title_icon = itemView.findViewById(R.id.title_icon);
        title_content = itemView.findViewById(R.id.title_content);
        robot_card_content = itemView.findViewById(R.id.robot_card_content);
        card_summary_layout = itemView.findViewById(R.id.card_summary_layout);
        summary_one = itemView.findViewById(R.id.summary_one);
        summary_seat = itemView.findViewById(R.id.summary_seat);
        summary_two = itemView.findViewById(R.id.summary_two);
        card_describe_view = itemView.findViewById(R.id.card_describe_view);
        card_operation_layout = itemView.findViewById(R.id.card_operation_layout);
        operation_one = itemView.findViewById(R.id.operation_one);
        operation_two = itemView.findViewById(R.id.operation_two);
        operation_three = itemView.findViewById(R.id.operation_three);
        robot_card_extend = itemView.findViewById(R.id.robot_card_extend);
        extend_text = itemView.findViewById(R.id.extend_text);
        extend_icon = itemView.findViewById(R.id.extend_icon);
    }
}
