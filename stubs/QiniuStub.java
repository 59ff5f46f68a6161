// 替身(stand-in)：代替七牛云存储服务，供本机开发和测试使用，见README。
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * 七牛云存储替身(供qiniu-java-sdk)：表单上传 POST /、列举 /list、删除 /delete/EncodedEntry、
 * 批量 /batch(op=delete|stat/...)、域名下载 GET /key；对象存为目录下的文件，无token或Authorization回401。
 * 运行：java stubs/QiniuStub.java 端口 目录；七牛上传、管理、列举地址和域名填 http://127.0.0.1:端口
 */
public class QiniuStub {
    static Path root;

    public static void main(String[] args) throws IOException {
        root = Files.createDirectories(Path.of(args[1]));
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> handle(ex, ex.getRequestURI().getPath(), ex.getRequestMethod().equals("POST")));
        server.start();
    }

    static void handle(HttpExchange ex, String path, boolean post) throws IOException {
        if (post && path.equals("/")) {
            var form = new HashMap<String, String>();
            for (String part : new String(ex.getRequestBody().readAllBytes(), ISO_8859_1)
                    .split("--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", ""))) {
                Matcher m = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (m.find()) {
                    form.put(m.group(1), part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2));
                }
            }
            // Only the presence of a token field is checked, unlike Qiniu, which verifies the
            // upload token's signature and scope before storing anything.
            if (!form.containsKey("token")) {
                send(ex, 401, "{\"error\":\"bad token\"}");
                return;
            }
            String key = new String(form.get("key").getBytes(ISO_8859_1), UTF_8);
            Files.createDirectories(root.resolve(key).getParent());
            Files.write(root.resolve(key), form.get("file").getBytes(ISO_8859_1));
            send(ex, 200, "{\"key\":\"" + key + "\"}");
        } else if (!post && !path.equals("/list")) {
            // Any stored file is served without a download token, so Qiniu's private-bucket access
            // rules do not apply here.
            Path file = root.resolve(path.substring(1));
            boolean found = Files.isRegularFile(file);
            send(ex, found ? 200 : 404, mime(path), found ? Files.readAllBytes(file) : new byte[0]);
        } else if (!String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).startsWith("Qiniu ")) {
            send(ex, 401, "{\"error\":\"bad token\"}");
        } else if (path.equals("/list")) {
            Map<String, String> q = Stream.of(ex.getRequestURI().getRawQuery().split("&")).map(kv -> kv.split("="))
                    .collect(Collectors.toMap(kv -> kv[0], kv -> URLDecoder.decode(kv[1], UTF_8)));
            String prefix = q.getOrDefault("prefix", ""), marker = q.getOrDefault("marker", "");
            int limit = Integer.parseInt(q.getOrDefault("limit", "1000"));
            List<String> keys = Files.walk(root).filter(Files::isRegularFile).map(p -> root.relativize(p).toString())
                    .filter(k -> k.startsWith(prefix) && k.compareTo(marker) > 0).sorted().limit(limit + 1).toList();
            String items = keys.stream().limit(limit).map(k -> info(root.resolve(k).toFile()).replace("{", "{\"key\":\"" + k + "\","))
                    .collect(Collectors.joining(","));
            send(ex, 200, "{\"items\":[" + items + "],\"marker\":\"" + (keys.size() > limit ? keys.get(limit - 1) : "") + "\"}");
        } else if (path.equals("/batch")) {
            var results = Stream.of(new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&"))
                    .map(op -> op(URLDecoder.decode(op.substring(3), UTF_8))).toList();
            send(ex, results.stream().allMatch(r -> r[0].equals("200")) ? 200 : 298,
                    results.stream().map(r -> "{\"code\":" + r[0] + ",\"data\":" + r[1] + "}").collect(Collectors.joining(",", "[", "]")));
        } else {
            String[] r = op(path.substring(1));
            send(ex, Integer.parseInt(r[0]), r[1]);
        }
    }

    /** delete|stat/EncodedEntry：码与内容 */
    static String[] op(String op) {
        String entry = new String(Base64.getUrlDecoder().decode(op.substring(op.indexOf('/') + 1)), UTF_8);
        // The bucket before the colon is dropped, so all buckets share one directory, whereas
        // Qiniu keeps buckets separate.
        File file = root.resolve(entry.substring(entry.indexOf(':') + 1)).toFile();
        if (!file.isFile()) {
            return new String[] { "612", "{\"error\":\"no such file or directory\"}" };
        }
        return new String[] { "200", op.startsWith("delete/") && file.delete() ? "{}" : info(file) };
    }

    static String info(File file) {
        return "{\"fsize\":" + file.length() + ",\"mimeType\":\"" + mime(file.getName()) + "\",\"putTime\":" + file.lastModified() * 10000 + "}";
    }

    static String mime(String name) {
        return Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream");
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json", json.getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", "" + System.nanoTime());
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
