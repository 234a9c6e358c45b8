/*
 * Checks that YrcQuestionActivity gets a FAQ card bean back after the intent carrying it has been
 * written to and read from a Parcel. The screen must list every question and open only those with
 * a url. The card is parsed with Gson from bot JSON and given extra fields; the intent is then
 * parcelled, and the activity is started from the restored copy. Clicks go through the ListView
 * shadow, and the activity shadow's next started activity shows whether a click opened anything.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "More questions": the FAQ card's bean travels to its screen as an intent extra, which lists all
 * questions; a question with a url opens it in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class YrcQuestionActivityTest {

    @Test
    public void listsTheCardsQuestionsAndOpensTheOneWithAUrl() {
        // defaultRow is 3 but four questions are given, so a count of 4 shows the screen lists all
        // of them, not just the card's default rows.
        QuestionBean card = new Gson().fromJson("{\"code\":1,\"modelID\":134,\"text\":\"你是想问：\","
                + "\"modelData\":{\"defaultRow\":3},\"showData\":{\"listData\":["
                + "{\"question\":\"怎么请假\"},{\"question\":\"报销流程\",\"url\":\"http://127.0.0.1/faq/2\"},"
                + "{\"question\":\"加班\"},{\"question\":\"年假天数\"}]}}", QuestionBean.class);
        // pid and an extend value are set so the round trip also has to carry fields that did not
        // come from the JSON.
        card.setPid("42");
        card.setExtendValue("state", "shown");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YrcQuestionActivity.class);
        intent.putExtra("data", card);
        // across activities the extra is parcelled, the card serialised with it
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 after writing, or createFromParcel would start
        // reading at the end of the written data.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        YrcQuestionActivity activity = Robolectric.buildActivity(YrcQuestionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.xy_chat_more_question_list);
        assertEquals(4, list.getAdapter().getCount());
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.question_select_content);
        assertEquals("报销流程", second.getText().toString());

        shadowOf(list).performItemClick(0);
        // Row 0 has no url, so no start is recorded. getNextStartedActivity also consumes the
        // entry it returns, so the check after the second click sees only that click.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(XYWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/faq/2", opened.getStringExtra("url"));
    }
}
