// 替身(stand-in)：代替阿里云短信接口服务，供本机开发和测试使用，见README。
import static java.net.URLDecoder.decode;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 阿里云短信接口(dysmsapi SendSms)的本地替身：java stubs/AliSmsStub.java <端口> <目录>
 * 应答同阿里云：缺少参数 HTTP 400，非SendSms HTTP 404，手机号不合法 isv.MOBILE_NUMBER_ILLEGAL；
 * 发送成功时每个手机号追加一行"时间 手机号 签名 模板 参数"(制表符分隔)到 <目录>/outbox.txt
 */
public class AliSmsStub {

    public static void main(String[] args) throws Exception {
        Path outbox = Path.of(args[1], "outbox.txt");
        Files.createDirectories(outbox.getParent());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // No AccessKeyId or Signature is checked, so every request is served, unlike Alibaba
        // Cloud, which rejects requests without a valid signature.
        server.createContext("/", ex -> {
            Map<String, String> p = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            for (String kv : query.split("&")) {
                String[] pair = kv.split("=", 2);
                if (pair.length == 2) {
                    p.put(decode(pair[0], UTF_8), decode(pair[1], UTF_8));
                }
            }
            int status = 200;
            String code = "OK", msg = "OK", biz = "", phones = p.getOrDefault("PhoneNumbers", "");
            for (String name : new String[] { "TemplateCode", "SignName", "PhoneNumbers" }) {
                if (p.getOrDefault(name, "").isBlank()) {
                    status = 400;
                    code = "Missing" + name;
                    msg = name + " is mandatory for this action.";
                }
            }
            if (!"SendSms".equals(p.get("Action"))) {
                status = 404;
                code = "InvalidAction.NotFound";
                msg = "Specified api is not found, please check your url and method.";
            } else if (status == 200 && !phones.matches("((\\+?86)?1\\d{10})(,(\\+?86)?1\\d{10})*")) {
                code = "isv.MOBILE_NUMBER_ILLEGAL";
                msg = "非法手机号";
            } else if (status == 200) {
                // Messages are only appended to outbox.txt, one line per number, and no SMS is
                // delivered, unlike Alibaba Cloud, which sends them.
                StringBuilder lines = new StringBuilder();
                for (String phone : phones.split(",")) {
                    lines.append(String.join("\t", LocalDateTime.now().toString(), phone, p.get("SignName"), p.get("TemplateCode"),
                            p.getOrDefault("TemplateParam", ""))).append('\n');
                }
                Files.writeString(outbox, lines, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                biz = ",\"BizId\":\"" + System.nanoTime() + "^0\"";
            }
            byte[] out = ("{\"RequestId\":\"" + UUID.randomUUID().toString().toUpperCase() + "\",\"Code\":\"" + code
                    + "\",\"Message\":\"" + msg + "\"" + biz + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }
}
