/*
 * Feeds dictation results one at a time into JsonParser.printResult, which keeps them in segs by
 * serial number and returns the joined text.
 */
package galnovex.ai.xiaoyoulibrary.speech;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

/** Dynamic correction of dictation: a later result replaces the ones in its rg range. */
public class JsonParserTest {

    @Test
    public void laterResultReplacesEarlierOnesInSnOrder() {
        HashMap<String, String> segs = new HashMap<>();

        assertEquals("今天", JsonParser.printResult(null, segs, "今天", "", "apd", "1"));
        assertEquals("今天天起", JsonParser.printResult(null, segs, "天起", "", "apd", "2"));
        assertEquals("今天天气", JsonParser.printResult(null, segs, "今天天气", "[1,2]", "rpl", "3"));
        // Serial 10 must follow 3: ordered as strings, "10" would come before "3" and put 好吗
        // first.
        assertEquals("今天天气好吗", JsonParser.printResult(null, segs, "好吗", "", "apd", "10"));
    }
}
