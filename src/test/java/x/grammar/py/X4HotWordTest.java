/*
 * Builds X4HotWord from one hot word per line and checks that match finds a listed word sounding
 * like part of a sentence, or gives null when none does.
 */
package x.grammar.py;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

/** Hot words are found in recognised text by how they sound. */
public class X4HotWordTest {

    @Test
    public void matchesTheHotWordThatSoundsAlike() throws Exception {
        X4HotWord hotWords = X4HotWord.build(new StringReader("李四\n\n张三\n"));

        Score score = hotWords.match("帮我找臧三开会");

        assertEquals("张三", score.getWord());
        // getText is the matched span of the sentence, getWord the listed hot word.
        assertEquals("臧三", score.getText());
        assertEquals(0.9, score.getValue(), 1e-9);
        assertNull(hotWords.match("好的"));
    }
}
