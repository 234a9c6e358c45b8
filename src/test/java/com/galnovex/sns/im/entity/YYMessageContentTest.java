/*
 * Round-trips message content through parseContent, which turns it into the JSON string a message
 * stores, and parseMessage, which rebuilds it for a given content type. One test checks a text
 * with an extend field and its dateline, and the other checks a file attachment's name, size,
 * extension and attach id.
 */
package com.galnovex.sns.im.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message content as a message carries it: written by parseContent, read by parseMessage. */
@RunWith(RobolectricTestRunner.class)
public class YYMessageContentTest {

    @Test
    public void textSurvivesJson() {
        YYMessageContent content = new YYMessageContent("hello", YYMessage.CONTENT_TEXT);
        // The extend value is JSON inside a string, so it must come back as the same string and
        // not as a nested object.
        content.setExtend("{\"intelligentResponse\":\"{}\"}");

        YYMessageContent back = YYMessageContent.parseMessage(YYMessageContent.parseContent(content),
                YYMessage.CONTENT_TEXT);

        assertEquals("hello", back.getMessage());
        assertEquals("{\"intelligentResponse\":\"{}\"}", back.getExtend());
        // The dateline set when the content was built must survive the round trip unchanged.
        assertEquals(content.getDateline(), back.getDateline());
    }

    @Test
    public void fileSurvivesJson() {
        // A file message has empty text, so its data lives in the file fields alone.
        YYMessageContent content = new YYMessageContent("", YYMessage.CONTENT_FILE);
        content.setFileName("a.pdf");
        content.setFileSize(1234);
        content.setFileExtension("pdf");
        content.setAttachId("att-1");

        YYMessageContent back = YYMessageContent.parseMessage(YYMessageContent.parseContent(content),
                YYMessage.CONTENT_FILE);

        // The type must come back as file, the same type that was passed to parseMessage.
        assertEquals(YYMessage.CONTENT_FILE, back.getType());
        assertEquals("a.pdf", back.getFileName());
        assertEquals(1234, back.getFileSize());
        assertEquals("pdf", back.getFileExtension());
        assertEquals("att-1", back.getAttachId());
    }
}
