/*
 * Part of the stand-in server: one sandbox's file API (/api/contents/<path>) over its folder.
 * GET lists a folder or gives a file with its bytes in Base64, PUT writes a file, POST
 * {"type":"file"|"directory"} creates one (201), DELETE removes one with all it holds (204).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class SandboxFiles {

    static MockResponse handle(File root, String path, String method, String body) throws IOException {
        File file = new File(root, path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            return StandInServer.json(403, StandInServer.error(403, "路径不在沙盒内"));
        }
        switch (method) {
            case "GET":
                if (!file.exists()) return StandInServer.json(404, StandInServer.error(404, "没有这个文件"));
                Map<String, Object> entry = entry(root, file);
                if (file.isDirectory()) {
                    List<Map<String, Object>> content = new ArrayList<>();
                    File[] children = file.listFiles();
                    for (File child : children == null ? new File[0] : children) content.add(entry(root, child));
                    entry.put("content", content);
                } else {
                    entry.put("content", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                }
                return StandInServer.json(200, entry);
            case "PUT":
                file.getParentFile().mkdirs();
                byte[] bytes = putContent(body);
                if (bytes != null || !file.exists()) {
                    Files.write(file.toPath(), bytes == null ? new byte[0] : bytes);
                }
                return StandInServer.json(200, entry(root, file));
            case "POST": {
                if (file.exists()) return StandInServer.json(409, StandInServer.error(409, "已存在"));
                JsonObject request = StandInServer.object(StandInServer.parse(body));
                file.getParentFile().mkdirs();
                if (request != null && "directory".equals(request.get("type").getAsString())) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
                return StandInServer.json(201, entry(root, file));
            }
            case "DELETE":
                if (!file.exists() || file.equals(root)) return StandInServer.json(404, StandInServer.error(404, "没有这个文件"));
                StandInServer.deleteTree(file);
                return new MockResponse().setResponseCode(204);
            default:
                return StandInServer.json(405, StandInServer.error(405, method));
        }
    }

    /**
     * The bytes a PUT carries: the Base64 "content" of a file object, or the body itself when it
     * is a bare Base64 text; null when it names none.
     */
    private static byte[] putContent(String body) {
        JsonElement json = StandInServer.parse(body);
        JsonObject object = StandInServer.object(json);
        String base64;
        if (object != null) {
            JsonElement content = object.get("content");
            if (content == null || content.isJsonNull()) return null;
            base64 = content.getAsString();
        } else {
            base64 = json != null && json.isJsonPrimitive() ? json.getAsString() : body.trim();
        }
        return Base64.getMimeDecoder().decode(base64.getBytes(StandardCharsets.US_ASCII));
    }

    private static Map<String, Object> entry(File root, File file) {
        String path = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        return StandInServer.map("name", file.equals(root) ? "" : file.getName(), "path", path,
                "is_dir", file.isDirectory(), "size", file.isDirectory() ? 0 : file.length(),
                "last_modified", Instant.ofEpochMilli(file.lastModified()).toString());
    }
}
