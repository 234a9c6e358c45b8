/*
 * Shows a question-recommendation chat message. The QuestionBean is taken from the BaseBean cache
 * or parsed with Gson. Its questions go into a list view sized to fit every row, and its hint
 * string is split into a leave-message prompt and link. Tapping a question first reports the
 * choice as feedback when the model data has feedback options. It then opens the question's URL in
 * a web view or sends its text as a chat message. A more button opens the full list when there are
 * more than three questions.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.activity.YrcQuestionActivity;
import com.galnovex.ai.xiaoyoulibrary.adapter.QuestionListAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.FeedbackOption;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionListData;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.utils.AIConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QuestionItemRow extends BaseItemRow {
    private Context context;

    public QuestionItemRow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * -1 means no custom color was set, and the default grey is used. Since -1 is also the int
     * value of opaque white, white cannot be chosen through setCustomColor.
     */
    private int customColor = -1;
    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean messageinfo) {
        if (holder instanceof QuestionRowViewHolder) {
            final QuestionBean mb = getmessageBean(messageinfo);
            QuestionRowViewHolder qh = ((QuestionRowViewHolder) holder);
            // Binding assumes getShowData() is never null; an empty or null list hides the list
            // and the more button.
            final List<QuestionListData> answersList = mb.getShowData().getListData();
            if (null != answersList && answersList.size() > 0 ) {
                qh.xy_chat_question_lv.setVisibility(View.VISIBLE);
                final QuestionListAdapter adapter = new QuestionListAdapter(context, answersList);
                qh.xy_chat_question_lv.setAdapter(adapter);
                qh.xy_chat_question_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        QuestionListData data = answersList.get(position);
                        // getModelData() must not be null here. Feedback is sent only when a
                        // feedbackOption exists, and always before any navigation.
                        FeedbackOption feedbackOption = mb.getModelData().getFeedbackOption();
                        if (feedbackOption != null) {
                            String chatlogcol = feedbackOption.getChatlogcol();
                            String contextid = feedbackOption.getContextid();
                            sendToAI(chatlogcol, contextid, data.getQuestion());
                        }
                        String question = data.getQuestion();
                        String url = data.getUrl();
                        // A non-empty url opens XYWebViewActivity. Otherwise the question is sent
                        // as a chat message, which needs the view's context to be
                        // XYAIChatActivityNew.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(view.getContext(), XYWebViewActivity.class);
                            intent.putExtra("url", url);
                            view.getContext().startActivity(intent);
                        } else {
                            ((XYAIChatActivityNew) view.getContext()).sendMessage(question);
                        }

                    }
                });

                // The more button shows only past three items: 4 questions show it, 3 hide it.
                if (answersList.size() > 3) {
                    qh.more_question.setVisibility(View.VISIBLE);
                } else {
                    qh.more_question.setVisibility(View.GONE);
                }
                qh.more_question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), YrcQuestionActivity.class);
                        intent.putExtra("data", mb);
                        view.getContext().startActivity(intent);
                    }
                });
                // Sizes the list view to hold every row at once, after the adapter is set.
                setListViewHeight(adapter, qh.xy_chat_question_lv);
            } else {
                qh.xy_chat_question_lv.setAdapter(null);
                qh.xy_chat_question_lv.setVisibility(View.GONE);
                qh.more_question.setVisibility(View.GONE);
            }
            // Hints take the form prompt[link text](target). For example, "No answer?[Leave
            // word](leave)" gives the prompt "No answer?", the link "Leave word" and the target
            // "leave".
            final String hints = mb.getShowData().getHints();
            if(!TextUtils.isEmpty(hints)){
                try {
                    ((QuestionRowViewHolder)holder).leaveLayout.setVisibility(View.VISIBLE);
                    // If any of the brackets is missing, indexOf returns -1 and substring throws.
                    // The catch then hides the layout that was just made visible.
                    String question_leave =  hints.substring(0,hints.indexOf("["));
                    String leave_words =  hints.substring(hints.indexOf("[") + 1,hints.indexOf("]"));
                    final String leaveUrl =  hints.substring(hints.indexOf("(") + 1,hints.indexOf(")"));
                    ((QuestionRowViewHolder)holder).question_leave.setText(question_leave);
                    ((QuestionRowViewHolder)holder).leave_words.setText(leave_words);
                    ((QuestionRowViewHolder)holder).leave_words.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap passes the parsed target to the static xyMessageListener
                            // under the key "yrc_leave".
                            XYAIChatActivityNew.xyMessageListener.callback(QuestionItemRow.this.context, "yrc_leave", leaveUrl, null);
                        }
                    });
                }catch (Exception e){
                    ((QuestionRowViewHolder)holder).leaveLayout.setVisibility(View.GONE);
                }
            }else {
                ((QuestionRowViewHolder)holder).leaveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Styles a text view from a JSON result. Code 200000 makes it a green, underlined link that
     * opens the JSON's url. Any other code gives plain text in the custom or default color, with
     * clicks turned off. A null json leaves the view unchanged.
     */
    private void setTextViewUnderLine(TextView textView, final JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.optInt("code") == 200000) {
            textView.setTextColor(Color.parseColor("#009051"));
            // setFlags replaces every paint flag, so anti-aliasing is turned back on in the next
            // line.
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = json.optString("url");
                    startWeb(url);
                }
            });
        } else {
            // 禁用其他按钮
            if (customColor != -1) {
                textView.setTextColor(customColor);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
            }

            // Setting only the anti-alias flag clears any underline left on this view by an
            // earlier call.
            textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            textView.setClickable(false);
        }
    }

    public void setCustomColor(int customColor) {
        this.customColor = customColor;
    }

    /**
     * A null or empty url does nothing. Otherwise the row's context starts the web view activity.
     */
    public void startWeb(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Reads appcode and tenantid from the chat activity's app info, so context must be
     * XYAIChatActivityNew. It builds a custom command holding the feedback endpoint path, the log
     * and context ids and the chosen question, then passes it to AIConfig.getAICommand. On a
     * JSONException only the trace is printed, and the command is still sent with whatever fields
     * were already put.
     */
    private void sendToAI(String chatLogCol, String contextId, String question) {
        XYAIChatActivityNew activity = (XYAIChatActivityNew) context;
        JSONObject json = activity.getAPPInfo();
        String appCode = json.optString("appcode");
        String tenantId = json.optString("tenantid");
        JSONObject custom = new JSONObject();
        try {
            custom.put("bot_chat_url", "/robot/chatrobot/feedback/question");
            custom.put("appcode", appCode);
            custom.put("tenantid", tenantId);
            custom.put("chatlogcol", chatLogCol);
            custom.put("contextid", contextId);
            custom.put("choosequestion", question);
            custom.put("level", "custom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIConfig.getAICommand(appCode, tenantId, custom, null);
    }

    /**
     * Builds each row through the adapter, measures it with an unspecified size, and adds up the
     * heights, plus one divider between each pair of rows. For example, 3 rows of 40px with 1px
     * dividers give 120 + 2 = 122.
     */
    public void setListViewHeight(QuestionListAdapter adapter, ListView listView) {
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);

            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Stores the bean back on the BaseBean so later binds reuse it instead of parsing the JSON
     * again.
     */
    private QuestionBean getmessageBean(BaseBean baseBean){
        QuestionBean questionBean = (QuestionBean)baseBean.getMessageBean();
        if(questionBean==null){
            questionBean = getQuestionBean(baseBean);
        }
        baseBean.setMessageBean(questionBean);
        return questionBean;
    }
    private static QuestionBean getQuestionBean(BaseBean baseBean){
        String jsonstr = baseBean.getMessage().toString();
        Gson gson = new Gson();
        return gson.fromJson(jsonstr,QuestionBean.class);
    }
}
