/*
 * Opens the help screens under Robolectric with the TOPICS array and reads rows back through their
 * adapters. The screens covered are the help list activity, the info activity started from its
 * first topic, and HelpFragment hosted in a bare FragmentActivity.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.fragment.HelpFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The help screens: the help list shows the topics it is given (extra helpData), and a topic with
 * examples opens HelpInfoActivity, which lists them; the help panel shows them in place of the
 * topics.
 */
@RunWith(RobolectricTestRunner.class)
public class XYAIHelpActivityTest {

    /**
     * Two topics: 日程 with one child example and 天气 with none; the tests pick position 0, the one
     * with an example.
     */
    private static final String TOPICS = "[{\"content\":\"日程\",\"description\":\"帮我创建日程\",\"children\":["
            + "{\"content\":\"添加日程\",\"description\":\"创建下午三点的日程\"}]},"
            + "{\"content\":\"天气\",\"description\":\"今天天气\",\"children\":[]}]";

    private static XYAIHelpActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XYAIHelpActivity.class).putExtra("helpData", TOPICS);
        return Robolectric.buildActivity(XYAIHelpActivity.class, intent).setup().get();
    }

    private static String text(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so the text is read without the
        // list laying anything out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theHelpListShowsTheGivenTopics() {
        ListView topics = open().findViewById(R.id.help_list);

        assertEquals(2, topics.getAdapter().getCount());
        assertEquals("天气", text(topics, 1, R.id.help_item_title));
    }

    @Test
    public void aTopicOpensHelpInfoListingItsExamples() {
        XYAIHelpActivity help = open();
        ((ListView) help.findViewById(R.id.help_list)).performItemClick(null, 0, 0);
        Intent started = shadowOf(help).getNextStartedActivity();
        // Built from the Intent the click recorded, so it gets whatever extras the help list put
        // there.
        HelpInfoActivity info = Robolectric.buildActivity(HelpInfoActivity.class, started).setup().get();

        ListView examples = info.findViewById(R.id.help_info_list);
        assertEquals(1, examples.getAdapter().getCount());
        assertEquals("添加日程", text(examples, 0, R.id.help_info_item_content));
        assertEquals("日程", ((TextView) info.findViewById(R.id.title_content)).getText().toString());
    }

    @Test
    public void theHelpPanelShowsATopicsExamplesInPlaceOfTheTopics() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment's views at once, so help_list can be found before the
        // click.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HelpFragment(new JSONArray(TOPICS))).commitNow();
        ((ListView) host.findViewById(R.id.help_list)).performItemClick(null, 0, 0);
        // Runs what the click posted to the main looper before any visibility is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The topic list's layout is hidden while the examples show.
        assertEquals(View.GONE, host.findViewById(R.id.robot_help_layout).getVisibility());
        ListView examples = host.findViewById(R.id.help_info_list);
        assertEquals("添加日程", text(examples, 0, R.id.help_info_item_content));
    }
}
