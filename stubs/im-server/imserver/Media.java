package imserver;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files on the stand-in IM server ({@link ImServer}), the host the client's UPLOAD_FILE_SERVER and
 * DOWNLOAD_FILE_SERVER name: an upload (a multipart form with one file, the user's token as a
 * parameter) is held under a new attachId; a download hands back the bytes held, from the offset
 * a "Content-Range: bytes=N-" header asks for. It makes no thumbnails or compressed copies: an
 * attachId with such a suffix (".thumb.jpg", ".compress.jpg") gets the file itself.
 */
class Media {
    private static final String PATH = "/sysadmin/rest/resource/{etp}/{app}/";
    /** The files uploaded, by attachId. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Media(ImServer server) {
        server.rest.userRoute("POST", PATH + "upload", this::upload);
        server.rest.route("GET", PATH + "download", this::download);
    }

    private void upload(RestApi.Call call) throws IOException {
        byte[] file = filePart(call);
        if (file == null) {
            call.reply(400, "no file in the form");
            return;
        }
        String attachId = IDMaker.makeId();
        files.put(attachId, file);
        JSONObject answer = new JSONObject();
        answer.put("attachId", attachId);
        call.reply(200, answer.toJSONString());
    }

    private void download(RestApi.Call call) throws IOException {
        String attachId = String.valueOf(call.param("attachId"));
        byte[] file = files.get(attachId.contains(".") ? attachId.substring(0, attachId.indexOf('.')) : attachId);
        if (file == null) {
            call.reply(404, "no file " + attachId);
            return;
        }
        String range = call.exchange.getRequestHeaders().getFirst("Content-Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        boolean part = from > 0 && from < file.length;
        call.reply(part ? 206 : 200, part ? Arrays.copyOfRange(file, from, file.length) : file, "application/octet-stream");
    }

    /** The bytes of the form's part that carries a file name, or null. */
    private static byte[] filePart(RestApi.Call call) {
        String type = String.valueOf(call.exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundary = type.indexOf("boundary=");
        // one char per byte, so indexes in the text are indexes in the body
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int name = body.indexOf("filename=");
        if (boundary < 0 || name < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.indexOf("\r\n--" + type.substring(boundary + 9), start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(call.body, start, end);
    }
}
