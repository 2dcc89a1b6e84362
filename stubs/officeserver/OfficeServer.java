/*
 * Stand-in for the firm's office server, which can't be had here. It is not the real server: a
 * small HTTP server on 127.0.0.1 that speaks the app's protocol (POST http://<sip>/<name>, UTF-8
 * form fields) and computes every reply from its data, read from stubs/officeserver/seed.json
 * (staff, posts, slips with their records, lines, attachments and signature steps). Signing
 * changes that data in memory. Attachment and package bytes come from stubs/officeserver/files.
 *
 * Start: java officeserver.OfficeServer <port> (see README.md).
 */
package officeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OfficeServer {
    public static final File HOME = new File("stubs/officeserver");
    /** The server's data: "versionCode", "apk", "staff" and "slips" (see seed.json). */
    public final JsonObject data;
    private final HttpServer server;

    public OfficeServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OfficeServer office = new OfficeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
        System.out.println("office server stand-in on 127.0.0.1:" + office.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(exchange.getRequestBody());
        int status = 200;
        byte[] body;
        synchronized (data) {
            try {
                if (name.equals("FuJianA"))
                    body = attachmentBytes(form.get("id"));
                else if (name.equals(data.get("apk").getAsString()))
                    body = fileBytes(name);
                else
                    body = reply(name, form).getBytes(StandardCharsets.UTF_8);
            } catch (NotFound e) {
                status = 404;
                body = ("错误:" + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private String reply(String name, Map<String, String> form) {
        switch (name) {
            case "DengLu": {
                JsonObject staff = staff(form.get("xm"));
                if (staff == null)
                    return "错误:没有这个用户";
                if (!staff.get("密码").getAsString().equals(form.get("mm")))
                    return "错误:密码不对";
                JsonObject reply = staff.deepCopy();
                reply.remove("密码");
                reply.remove("兼岗");
                return "登录:" + reply;
            }
            case "GangWei": {
                JsonObject staff = staff(form.get("xm"));
                return staff == null ? "错误:没有这个用户" : "岗位:" + staff.get("兼岗");
            }
            case "QianDan":
                return "签单:" + slipRows(form.get("gw"), form.get("dw"), form.get("xm"), "1".equals(form.get("i")));
            case "DanJu":
            case "MingXi":
            case "FuJian":
            case "QianPi": {
                JsonObject slip = slip(form.get("gz"), form.get("di"));
                if (slip == null)
                    return "错误:没有这个单据";
                if (name.equals("DanJu"))
                    return slip.get("表").getAsString() + ":[" + slip.get("记录") + "]";
                if (name.equals("MingXi"))
                    return "明细:" + slip.get("明细");
                return name.equals("FuJian") ? "附件:" + attachments(slip) : "签批:" + steps(slip);
            }
            case "QianZi":
                return sign(form.get("id"), form.get("xm"), form.get("yj"));
            case "BanBen":
                return "版本:{\"versionCode\":" + data.get("versionCode") + "}";
            default:
                return "错误:未知的请求 " + name;
        }
    }

    private JsonObject staff(String xm) {
        for (JsonElement e : data.getAsJsonArray("staff"))
            if (e.getAsJsonObject().get("姓名").getAsString().equals(xm))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject slip(String gz, String di) {
        for (JsonElement e : data.getAsJsonArray("slips")) {
            JsonObject slip = e.getAsJsonObject();
            if (slip.get("工作").getAsString().equals(gz) && slip.get("单ID").getAsString().equals(di))
                return slip;
        }
        return null;
    }

    /** The first unsigned step, which is the one waiting now; null once the slip is through. */
    private static JsonObject waitingStep(JsonObject slip) {
        for (JsonElement e : slip.getAsJsonArray("步骤"))
            if (!e.getAsJsonObject().has("签字人"))
                return e.getAsJsonObject();
        return null;
    }

    /** Slips waiting at post gw of unit dw, or (signed) the slips with a step that xm signed. */
    private JsonArray slipRows(String gw, String dw, String xm, boolean signed) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("slips")) {
            JsonObject slip = e.getAsJsonObject();
            JsonObject step = null;
            if (signed) {
                for (JsonElement s : slip.getAsJsonArray("步骤"))
                    if (s.getAsJsonObject().has("签字人") && s.getAsJsonObject().get("签字人").getAsString().equals(xm))
                        step = s.getAsJsonObject();
            } else {
                JsonObject waiting = waitingStep(slip);
                if (waiting != null && waiting.get("岗位").getAsString().equals(gw) && slip.get("分子简称").getAsString().equals(dw))
                    step = waiting;
            }
            if (step == null)
                continue;
            JsonObject row = new JsonObject();
            row.add("ID", step.get("ID"));
            for (String key : new String[]{"单ID", "工作", "工作名称", "编号", "日期", "部门", "经办人", "分子简称"})
                row.add(key, slip.get(key));
            row.add("岗位", step.get("岗位"));
            row.add("序号", step.get("序号"));
            row.add("待签时间", step.get("待签时间"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray attachments(JsonObject slip) {
        JsonArray list = new JsonArray();
        for (JsonElement e : slip.getAsJsonArray("附件")) {
            JsonObject attachment = e.getAsJsonObject().deepCopy();
            File file = new File(HOME, "files/" + attachment.remove("文件").getAsString());
            attachment.addProperty("大小", file.length());
            attachment.addProperty("表", slip.get("表").getAsString());
            list.add(attachment);
        }
        return list;
    }

    private static JsonArray steps(JsonObject slip) {
        JsonArray list = new JsonArray();
        JsonObject waiting = waitingStep(slip);
        for (JsonElement e : slip.getAsJsonArray("步骤")) {
            JsonObject step = e.getAsJsonObject().deepCopy();
            step.addProperty("待签", e == waiting);
            step.remove("待签时间");
            list.add(step);
        }
        return list;
    }

    private String sign(String id, String xm, String yj) {
        for (JsonElement e : data.getAsJsonArray("slips")) {
            JsonObject slip = e.getAsJsonObject();
            JsonObject waiting = waitingStep(slip);
            for (JsonElement s : slip.getAsJsonArray("步骤")) {
                JsonObject step = s.getAsJsonObject();
                if (!step.get("ID").getAsString().equals(id))
                    continue;
                if (step != waiting)
                    return "错误:这一步已不在待签";
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                step.addProperty("签字人", xm);
                step.addProperty("签字日期", now);
                step.addProperty("签批意见", yj);
                JsonObject next = waitingStep(slip);
                if (next == null)
                    return "签字:" + slip.get("编号").getAsString() + " 已签完";
                next.addProperty("待签时间", now);
                return "签字:" + slip.get("编号").getAsString() + " 转 " + next.get("岗位").getAsString();
            }
        }
        return "错误:没有这个签批步骤";
    }

    private byte[] attachmentBytes(String id) throws IOException, NotFound {
        for (JsonElement e : data.getAsJsonArray("slips"))
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("附件"))
                if (a.getAsJsonObject().get("ID").getAsString().equals(id))
                    return fileBytes(a.getAsJsonObject().get("文件").getAsString());
        throw new NotFound("没有这个附件");
    }

    private static byte[] fileBytes(String name) throws IOException, NotFound {
        File file = new File(HOME, "files/" + name);
        if (!file.isFile())
            throw new NotFound("文件不存在 " + name);
        return Files.readAllBytes(file.toPath());
    }

    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
