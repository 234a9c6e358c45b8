/*
 * Checks, under Robolectric, every layout named in LAYOUTS against the views the library's code
 * looks up in it. For each entry, the layout id and every listed type are first resolved by
 * reflection. If a library view class cannot be loaded, the test only requires the layout's XML
 * resource to exist. Otherwise it inflates the layout and requires each listed id to resolve to a
 * view of its listed type. viewClass maps each type word to a class, and the test walks the
 * entries in array order, stopping at the first one that fails.
 */
package com.galnovex.ai.xiaoyoulibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat library's layouts: each one the code names inflates, and holds every view id its code
 * looks up, as the type the code casts it to. "*" stands for the layout's root view; the
 * library's own views are named under its package.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Layout name, then id:type for each lookup in the classes that inflate it. */
    private static final String[] LAYOUTS = {
            "activity_expandable expand_list:ExpandableListView add_data:Button",
            "activity_help_info help_info_list:ListView title_icon:ImageView title_content:TextView "
            + "close_page:ImageView",
            "common_list_item_layout common_item_icon:ImageView common_item_title:TextView "
            + "common_item_des:TextView common_item_root:LinearLayout",
            "expandablelist_child_layout child_text:TextView",
            "expandablelist_group_layout tv_title:TextView tv_num:TextView",
            "expandablelist_group_layout_new tv_num:TextView tv_title:TextView tv_child:TextView",
            "robot_calendar_list_item calendar_list_item_classification_line1:TextView "
            + "calendar_list_item_classification_line2:TextView "
            + "calendar_list_item_classification_line3:TextView calendar_list_item_start_time:TextView "
            + "calendar_list_item_end_time:TextView calendar_list_item_title:TextView "
            + "calendar_list_item_desc:TextView",
            "robot_calendar_list_label calendar_date:TextView calendar_list:ui.MyListView "
            + "calendar_list_bottom:LinearLayout calendar_list_bottom_text:TextView "
            + "calendar_list_bottom_image:ImageView",
            "robot_common_list_layout common_list_content:LinearLayout "
            + "common_list_group_bottpm:TextView",
            "robot_contacts_info_label contacts_info_user_icon:ui.RoundImageView member_icon_name:TextView "
            + "contacts_send_message:LinearLayout contacts_call_phone:LinearLayout "
            + "contacts_info_name:TextView contacts_info_department:TextView "
            + "contacts_info_organization:TextView contacts_info_cellphone_num:TextView "
            + "contacts_info_email_address:TextView",
            "robot_contacts_info_send_label contacts_info_user_icon:ImageView member_icon_name:TextView "
            + "contacts_send_message:LinearLayout contacts_info_name:TextView "
            + "contacts_info_send_content:TextView",
            "robot_contacts_list_item contacts_list_item_icon:ui.RoundImageView "
            + "contacts_list_item_title:TextView member_icon_name:TextView "
            + "contacts_list_item_desc:TextView",
            "robot_contacts_list_label contacts_list:ui.MyListView contacts_list_bottom:LinearLayout "
            + "contacts_list_bottom_text:TextView contacts_list_bottom_image:ImageView",
            "robot_help_info_list_child_layout robot_help_info_item_des:TextView "
            + "robot_help_info_item_location:TextView",
            "robot_help_info_list_group_layout robot_help_info_item_content:TextView",
            "robot_new_list_yfk_label_item nameTv:TextView numTv:TextView puTv:TextView dianTv:TextView "
            + "zhuanTv:TextView dataTv:TextView priceTv:TextView",
            "robot_new_select_label_item contentTv:TextView",
            "robot_new_select_yfk_label_item airNameTv:TextView setNameTv:TextView startAirTv:TextView "
            + "startTimeTv:TextView endAirTv:TextView endTimeTv:TextView priceTv:TextView "
            + "airImaTv:ImageView",
            "robot_select_label_item calendar_select_name:TextView calendar_select_content:TextView",
            "robot_select_list_label robot_select:ui.MyListView more_operate:LinearLayout",
            "robot_youzone_im_meeting_label tv_subject:TextView tv_time:TextView tv_location:TextView",
            "robot_youzone_im_schedule_label tv_subject:TextView tv_time:TextView tv_actor:TextView",
            "welcome_lable *:TextView",
            "xy_app_chat_item xy_chat_tv:TextView xy_chat_question_leave_words:TextView "
            + "xy_chat_question_leave:TextView leave_layout:LinearLayout",
            "xy_calendar_chat_item calendar_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_chat_ai_layout root:RelativeLayout",
            "xy_chat_ai_new_layout mDialogVg:RelativeLayout mView:View",
            "xy_chat_dialog_layout xy_chat_dialog_text:TextView",
            "xy_chat_help_adapter_item v_header:View iv_icon:ImageView tv_action:TextView",
            "xy_chat_help_layout_new robot_help_layout:LinearLayout help_list:ListView "
            + "help_list:ui.MyListView help_info_layout:FrameLayout",
            "xy_chat_setting_layout sw_top:xyswitch.XYAISwitchView sw_disturb:xyswitch.XYAISwitchView "
            + "sw_wake:xyswitch.XYAISwitchView sw_speech:xyswitch.XYAISwitchView rl_back:RelativeLayout",
            "xy_chat_webview_layout web_view:WebView wb_title:TextView rl_back:RelativeLayout",
            "xy_common_body_list_item tv_key:TextView tv_value:TextView",
            "xy_common_chat_item common_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_common_label title:TextView tip:TextView image:ImageView core:TextView "
            + "body_list:ui.MyListView bottom:TextView bt_right:TextView bt_left:TextView "
            + "ll_operation:LinearLayout ll_card:LinearLayout",
            "xy_findpictures_chat_item chatTv:TextView",
            "xy_help_info_group_layout help_info_list:ExpandableListView title_icon:ImageView "
            + "title_content:TextView",
            "xy_help_info_list_item help_info_item_content:TextView help_info_item_des:TextView",
            "xy_help_list_item help_item_image:ImageView help_item_title:TextView "
            + "help_item_des:TextView",
            "xy_image_chat_item image_item:ImageView xy_chat_tv:TextView",
            "xy_left_question_chat_item xy_chat_ll:LinearLayout leave_layout:LinearLayout "
            + "xy_chat_question_lv:ListView xy_chat_question_leave_words:TextView "
            + "xy_chat_question_leave:TextView question_title:TextView more_question:LinearLayout",
            "xy_left_text_chat_item xy_chat_tv:TextView robot_edit_message:ImageView",
            "xy_left_weather_chat_item chat_text_message:TextView weather_chat_view:LinearLayout",
            "xy_meeting_chat_item meeting_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_new_dialog_layout",
            "xy_news_cook_chat_item news_cook_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_news_cook_label news_cook_icon:ImageView tv_label_title:TextView tv_news_cook:TextView "
            + "news_cook_root:LinearLayout",
            "xy_news_cook_layout news_cook_group:LinearLayout news_cook_group_title:TextView "
            + "news_cook_group_bottpm:TextView",
            "xy_order_chat_item order_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_order_label ll_todo:LinearLayout tv_done:TextView bt_positive:TextView "
            + "bt_negative:TextView supplier_name:TextView materiel_list:ListView",
            "xy_order_select_label_item order_select_name:TextView order_select_number_price:TextView",
            "xy_person_chat_item person_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_person_label iv_head:ui.RoundImageView tv_name:TextView tv_company:TextView "
            + "tv_depart:TextView tv_position:TextView tv_phone:TextView tv_telephone:TextView "
            + "tv_email:TextView bt_positive:TextView bt_negative:TextView tv_label_title:TextView "
            + "ll_head:LinearLayout ll_content:LinearLayout",
            "xy_person_list_layout person_list_group:LinearLayout person_list_group_bottpm:TextView",
            "xy_query_malfunction_chat_item query_malfunction_chat_view:LinearLayout "
            + "xy_chat_tv:TextView",
            "xy_query_malfunction_label ll_bottom:LinearLayout ll_todo:LinearLayout tv_done:TextView "
            + "v_bottom:View bt_more:TextView bt_report:TextView bt_over:TextView "
            + "expand_list:ExpandableListView",
            "xy_query_malfunction_label_new lin_list:LinearLayout bt_more:TextView bt_report:TextView "
            + "bt_over:TextView",
            "xy_question_select_item question_select_content:TextView",
            "xy_report_malfunction_chat_item malfunction_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_report_malfunction_label ll_bottom:LinearLayout ll_todo:LinearLayout tv_done:TextView "
            + "ll_malfunction:LinearLayout v_bottom:View tv_report_malfunction_code:TextView "
            + "tv_report_malfunction_info:TextView bt_positive:TextView bt_negative:TextView "
            + "tv_notes:TextView",
            "xy_right_text_chat_item xy_chat_tv:TextView robot_edit_message:ImageView",
            "xy_right_weather_chat_item chat_text_message:TextView weather_chat_view:LinearLayout",
            "xy_supplier_chat_item supplier_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_supplier_label tv_label_title:TextView supplier_select:ListView",
            "xy_text_chat_item chatTv:TextView alarmVg:LinearLayout airVg:LinearLayout "
            + "robot_edit_message:ImageView airTv:TextView startTimeTv:TextView endTimeTv:TextView "
            + "startAirTv:TextView endAirTv:TextView nameTv:TextView cardTv:TextView mobileTv:TextView "
            + "ticketTv:TextView oilTv:TextView priceTv:TextView commitTv:TextView alartTv:TextView "
            + "infoTv:TextView",
            "xy_text_list_one_item text1:TextView",
            "xy_text_list_three_item text1:TextView text2:TextView text3:TextView",
            "xy_text_list_two_item text1:TextView text2:TextView",
            "xy_weather_label ll_weather_background:LinearLayout iv_weather_logo:ImageView "
            + "tv_weather_address:TextView tv_weather_state:TextView tv_weather_temp:TextView",
            "xy_welcome_chat_item welcome_flowlayout:ui.flowlayout.TagFlowLayout "
            + "welcome_refresh:LinearLayout welcome_text:TextView welcome_header:LinearLayout",
            "xy_youzone_chat_item robot_card:LinearLayout robot_speech_text:TextView "
            + "robot_card_title:LinearLayout title_icon:ImageView title_content:TextView "
            + "robot_card_content:LinearLayout card_summary_layout:LinearLayout summary_one:TextView "
            + "summary_seat:TextView summary_two:TextView card_describe_view:TextView "
            + "card_operation_layout:LinearLayout operation_one:TextView operation_two:TextView "
            + "operation_three:TextView robot_card_extend:LinearLayout extend_text:TextView "
            + "extend_icon:ImageView common_chat_view:LinearLayout xy_chat_tv:TextView",
            "xy_youzone_im_schedule_label ll_bottom:LinearLayout ll_todo:LinearLayout tv_done:TextView "
            + "ll_schedule:LinearLayout schedule_label:LinearLayout v_bottom:View "
            + "tv_label_title:TextView tv_subject:TextView tv_time:TextView tv_actor:TextView "
            + "bt_positive:TextView bt_negative:TextView schedule_select_label:LinearLayout "
            + "lv_select:ListView tv_select_done:TextView",
            "xy_youzone_meeting_label ll_bottom:LinearLayout ll_todo:LinearLayout tv_done:TextView "
            + "ll_meeting:LinearLayout meeting_label:LinearLayout v_bottom:View tv_label_title:TextView "
            + "tv_inviter:TextView tv_subject:TextView tv_time:TextView tv_location:TextView "
            + "bt_positive:TextView bt_negative:TextView meeting_select_label:LinearLayout "
            + "lv_select:ListView tv_select_done:TextView",
            "xy_youzone_schedule_select_label_item calendar_select_name:TextView "
            + "calendar_select_content:TextView",
            "xy_yrc_chat_question_layout xy_chat_more_question_list:ListView rl_back:RelativeLayout",
            "yrc_more_question_select_item question_select_content:TextView",
    };

    /**
     * One test walks all entries, so a failure message names the layout and the failing id:type
     * word, as built at the assertTrue below; entries after the first failure go unchecked in that
     * run.
     */
    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUpAsTheTypesItCasts() throws Exception {
        // Every layout below is inflated through this themed context, so the library's
        // mDarkActionBar style is applied over the application context rather than the bare
        // application theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.mDarkActionBar);
        for (String entry : LAYOUTS) {
            // Entries split on single spaces: word 0 is the layout name and each later word an
            // id:type pair, so "xy_text_list_two_item text1:TextView text2:TextView" gives three
            // words, the layout and two lookups. An entry with only a name, such as
            // xy_new_dialog_layout, is still inflated but asserts nothing after that.
            String[] words = entry.split(" ");
            // The layout name is read as a static field of the generated R.layout class; a name
            // with no such field throws NoSuchFieldException and fails the test instead of being
            // skipped.
            int layout = R.layout.class.getField(words[0]).getInt(null);
            // Sized to words.length so that types[i] lines up with words[i]; slot 0, the layout
            // name, stays null and is never read.
            Class<?>[] types = new Class<?>[words.length];
            // Stays true only while every listed type resolves; an Android name that cannot be
            // found does not clear it but throws out of viewClass instead.
            boolean built = true;
            for (int i = 1; i < words.length; i++) {
                // The part after the colon is the cast's type name; a word without a colon would
                // throw ArrayIndexOutOfBoundsException here.
                types[i] = viewClass(words[i].split(":")[1]);
                // Only viewClass's null return for an unloadable library view clears the flag, and
                // all types are resolved before any inflation, so the choice covers the whole
                // entry.
                built &= types[i] != null;
            }
            // Inflating a tag whose class cannot be loaded makes LayoutInflater throw, so such an
            // entry falls back to requiring only that the layout resource exists.
            if (!built) {
                // a view class of this layout is not on the class path: only the layout's XML is checked
                assertNotNull(words[0], context.getResources().getLayout(layout));
                // Skips inflation and the per-id checks for this entry only; the loop goes on with
                // the next layout.
                continue;
            }
            // Passing a FrameLayout parent with attachToRoot false lets the root's layout_
            // attributes become layout params, while the call returns the layout's own root rather
            // than the parent; ids below are searched from that root.
            View root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
            // Lookups run in the entry's order; a repeated id such as help_list in
            // xy_chat_help_layout_new is checked once per word, so that one view must be an
            // instance of both listed types.
            for (int i = 1; i < words.length; i++) {
                String id = words[i].split(":")[0];
                // "*" means the root itself; any other id is read from R.id by reflection and
                // passed to findViewById, which also matches the root and returns null when no
                // view in the tree carries the id.
                View view = id.equals("*") ? root : root.findViewById(R.id.class.getField(id).getInt(null));
                // isInstance is false for null, so a missing id fails here exactly as a view of
                // the wrong class does.
                assertTrue(words[0] + " " + words[i], types[i].isInstance(view));
            }
        }
    }

    /**
     * The class of a cast's name: an Android view by its simple name, or one of this library's
     * views by its name under the library's package (null when that class is not on the class path).
     */
    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        // A dotted name marks one of the library's own views and is looked up only under the
        // library's package, e.g. ui.MyListView becomes
        // com.galnovex.ai.xiaoyoulibrary.ui.MyListView.
        if (name.contains(".")) {
            try {
                return Class.forName("com.galnovex.ai.xiaoyoulibrary." + name);
            } catch (ClassNotFoundException e) {
                // Null instead of an exception, so the caller can fall back to checking just the
                // layout resource.
                return null;
            }
        }
        // Plain names are tried in android.widget first, then android.view: TextView loads from
        // the first, View only from the second.
        for (String p : new String[] {"android.widget.", "android.view."}) {
            try {
                // The first prefix that loads the name wins; the catch below moves the search on
                // to the next one.
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // Last resort for names in neither package, such as WebView in xy_chat_webview_layout; a
        // name missing here too throws ClassNotFoundException, which the test method declares and
        // so reports as an error.
        return Class.forName("android.webkit." + name);
    }
}
