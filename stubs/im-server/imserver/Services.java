package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The other services of the stand-in IM server ({@link ImServer}), each an area of its own:
 * public accounts ({@link PubAccounts}), the to-do centre ({@link ToDos}), net meetings
 * ({@link Meetings}) and wallspace ({@link WallSpace}). The public accounts and the to-dos come
 * from the data file {@value #DATA} in the folder of the replies file (or folder) REPLIES, when
 * there is one:
 * <pre>
 * {"pubaccounts": [{"id", "name", "photo", "type", "tag": [..], "businessId",
 *                   "menu": {"ts", "messageModel", "menu": [{"name", "type", "key", "reply", "subMenu": [..]}]}}],
 *  "todos": {"&lt;user id, lower case&gt;": [{"id", "title", "content", "typeName", "businessKey",
 *                   "createTime", "updateTime", "doneStatus", ..}]},
 *  "todoTypes": [{"typeName", "i18n": {"zhCN", "enUS", "zhTW"}}]}
 * </pre>
 */
final class Services {
    static final String DATA = "services.json";

    private Services() {
    }

    /** Adds the services to the server, with the data file beside the replies (none without). */
    static void add(ImServer server, File replies) throws IOException {
        File file = replies == null ? null : new File(replies.getAbsoluteFile().getParentFile(), DATA);
        JSONObject data = file == null || !file.isFile() ? new JSONObject()
                : JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        new PubAccounts(server, data);
        new ToDos(server, data);
        new Meetings(server);
        new WallSpace(server);
    }
}
