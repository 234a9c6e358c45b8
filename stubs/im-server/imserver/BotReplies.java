package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in AI bot's answers, part of the stand-in IM server: no AI, only a lookup. The replies
 * file is a JSON object from a key to a reply object; a folder holds several such *.json files.
 * A key is a message text or a pass-through call's bot_chat_url. A reply to a message is the card
 * JSON the chat reads from the intelligentResponse (text, modelID, ...); a reply to a
 * pass-through call is the data it returns.
 */
class BotReplies {
    private final Map<String, JSONObject> replies = new LinkedHashMap<>();
    /** When the replies were read: the time of the intelligent words ({@link #texts}). */
    final long loaded = System.currentTimeMillis();

    BotReplies(File source) throws IOException {
        if (source == null) {
            return;
        }
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && (file == source || file.getName().endsWith(".json"))) {
                JSONObject all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (String key : all.keySet()) {
                    replies.put(key, all.getJSONObject(key));
                }
            }
        }
    }

    /**
     * The reply whose key is the text, else the one with the longest key the text contains; with
     * none, a plain text card (modelID 0, a bot text bubble) that repeats the text.
     */
    JSONObject forText(String text) {
        JSONObject reply = replies.get(text);
        if (reply == null && text != null) {
            String found = null;
            for (String key : replies.keySet()) {
                if (text.contains(key) && (found == null || key.length() > found.length())) {
                    found = key;
                }
            }
            reply = found == null ? null : replies.get(found);
        }
        if (reply == null) {
            reply = new JSONObject();
            reply.put("modelID", 0);
            reply.put("text", text);
        }
        return reply;
    }

    /** The keys the replies are read by: the intelligent words, a text holding one has an answer. */
    List<String> texts() {
        return new ArrayList<>(replies.keySet());
    }

    /** The reply for a pass-through call's bot_chat_url, or null. */
    JSONObject forUrl(String botChatUrl) {
        return botChatUrl == null ? null : replies.get(botChatUrl);
    }
}
