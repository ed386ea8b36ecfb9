/* Stand-in for the app's backend: answers the app's calls under /fushou on 127.0.0.1 from in-memory state seeded by stubs/server/seed.json. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Run with start(port); tests play the other people (escorts, WeChat Pay) through the public methods below.
 * The seed is read from the file stubs/server/seed.json, relative to the working directory (the project root).
 */
public class BackendServer {
    private static final String SEED = "stubs/server/seed.json";
    private static final List<String> UNFINISHED = Arrays.asList("pendingPayment", "pendingAccept",
            "pendingStartService", "serviceStarted", "pendingRefund", "pendingFinalPayment");
    private static final List<String> FINISHED = Arrays.asList("completed", "canceled", "reviewed");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private String base;

    // seeded catalogue
    private JsonObject goods, wxpay;
    private boolean reservedOpen;
    private String reservedRefusal;
    private final List<JsonObject> hospitals = new ArrayList<>();
    private final Map<String, JsonArray> departments = new HashMap<>(); // by hospital id
    private final Map<String, JsonArray> doctors = new HashMap<>();     // by department id
    private final Map<String, List<Review>> reviews = new HashMap<>();  // by hospital id
    private final List<Escort> escorts = new ArrayList<>();

    // live state
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Patient> patients = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<String> favourites = new ArrayList<>();
    private int nextId = 1;

    static class User {
        String id, userKey, phone, nickname = "", name = "", imgUrl = "", gender = "";
        transient String password, registerId;
    }

    static class Patient {
        String id, name, mobile, gender_key, birthday, ecPhone;
        transient String userid;
    }

    static class Review {
        String member, content, createDate;
        int score, attitude, expertise;
    }

    static class Escort {
        String id, name, gender, phone, imgUrl, rate;
        int age, count;
    }

    static class Handler {
        String userId, name, userName, imgUrl, time;
    }

    static class Order {
        int id;
        String sn, status, appointTime, startTime, completeTime, hospitalName, hospitalImageUrl,
                patientName, patientGender, patientPhone, server, serverName, serverGender, serverPhone,
                serverImgUrl, serverRate, price;
        Integer serverAge, serverCount;
        double amount, amountPaid, refundAmount;
        transient String userKey, hospitalId, memo;
        transient Escort escort;
        transient boolean finishRequested;
        transient List<Handler> handlers = new ArrayList<>();
    }

    static class Payment {
        String paymentSn, orderSn;
        boolean paid;
    }

    // ---- start and stop ----

    /** Starts on 127.0.0.1 (port 0 picks a free one), prints the base URL, returns "127.0.0.1:port" for -Dqianyue.server. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String hostPort = "127.0.0.1:" + http.getAddress().getPort();
        base = "http://" + hostPort + "/fushou";
        try {
            load();
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/fushou/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        System.out.println("Backend stand-in at " + base);
        return hostPort;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    // ---- what other people do (tests only) ----

    /** A user registered earlier; the password is stored MD5-hashed as the app sends it. Returns the userKey. */
    public synchronized String addUser(String phone, String password) {
        return newUser(phone, md5(password)).userKey;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The sn of the newest order, or null. */
    public synchronized String lastOrderSn() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).sn;
    }

    public synchronized String orderStatus(String sn) {
        return find(sn).status;
    }

    /** WeChat Pay reports a payment made (by paymentSn, or the order's newest unpaid payment by sn). */
    public synchronized void markPaid(String snOrPaymentSn) {
        Payment pay = null;
        for (Payment p : payments) {
            if (p.paymentSn.equals(snOrPaymentSn) || (!p.paid && p.orderSn.equals(snOrPaymentSn))) pay = p;
        }
        if (pay == null) throw new IllegalStateException("no payment for " + snOrPaymentSn);
        Order o = find(pay.orderSn);
        if (pay.paid || !o.status.equals("pendingPayment") && !o.status.equals("pendingFinalPayment")) {
            throw new IllegalStateException("order " + o.sn + " is " + o.status + ", nothing to pay");
        }
        pay.paid = true;
        o.amountPaid = o.amount;
        o.status = o.status.equals("pendingPayment") ? "pendingAccept" : "completed";
    }

    /** The seeded escort at this index accepts a pendingAccept order; returns the "received" push's extra (JSON). */
    public synchronized String acceptOrder(String sn, int escortIndex) {
        Order o = find(sn, "pendingAccept");
        Escort e = escorts.get(escortIndex);
        Handler h = new Handler();
        h.userId = e.id;
        h.name = e.name;
        h.userName = e.phone;
        h.imgUrl = e.imgUrl;
        h.time = now();
        o.handlers.add(h);
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("sn", o.sn);
        push.put("serverId", e.id);
        push.put("appointTime", o.appointTime);
        push.put("hospitalName", o.hospitalName);
        push.put("server", e.name);
        push.put("serverCount", String.valueOf(e.count));
        push.put("serverPhone", e.phone);
        push.put("serverRate", e.rate);
        return gson.toJson(push);
    }

    /** The chosen escort starts the service; returns the "serviceStarted" push's extra (JSON). The user confirms in the app. */
    public synchronized String startService(String sn) {
        Order o = find(sn, "pendingStartService");
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("sn", o.sn);
        push.put("serverId", o.escort.id);
        push.put("serverName", o.serverName);
        push.put("serverPhone", o.serverPhone);
        push.put("serverRate", o.serverRate);
        push.put("hospitalName", o.hospitalName);
        push.put("appointTime", o.appointTime);
        push.put("price", o.price);
        push.put("status", o.status);
        return gson.toJson(push);
    }

    /**
     * The escort ends a started service after the given hours. The goods price covers the seeded hours
     * (200 for 4 h, so 50 an hour); the amount is that hourly rate times the hours rounded up (at least 1).
     * Amount above what was paid: pendingFinalPayment; below: pendingRefund (refundAmount = the difference);
     * equal: completed. Returns the new status; the app learns it from the "completed" push, which tests send.
     */
    public synchronized String finishService(String sn, double hours) {
        Order o = find(sn, "serviceStarted");
        double hourly = Double.parseDouble(goods.get("price").getAsString()) / goods.get("hours").getAsDouble();
        o.amount = hourly * Math.max(1, Math.ceil(hours));
        o.completeTime = now();
        o.escort.count++;
        o.serverCount = o.escort.count;
        if (o.amount > o.amountPaid) {
            o.status = "pendingFinalPayment";
        } else if (o.amount < o.amountPaid) {
            o.status = "pendingRefund";
            o.refundAmount = o.amountPaid - o.amount;
        } else {
            o.status = "completed";
        }
        return o.status;
    }

    /** Opens or closes booking; closed, ws/check/reserved/service answers the seeded refusal. */
    public synchronized void setReservedService(boolean open) {
        reservedOpen = open;
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().substring("/fushou/".length());
        // Any path under upload/ gets a generated 16×16 PNG whose colour comes from the path's
        // hash, not a stored file, so every picture the seed names loads with no image files on
        // disk.
        if (path.startsWith("upload/")) {
            // the pictures the seed names (hospital logos, escort photos): a small square in a light colour of its own
            BufferedImage square = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) square.setRGB(i % 16, i / 16, 0xA0A0A0 | path.hashCode() & 0x5F5F5F);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(square, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
            return;
        }
        Object answer;
        try {
            answer = answer(path, p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = error("服务器错误");
        }
        int code = answer == null ? 404 : 200;
        String text = answer == null ? "Not Found" : answer instanceof String ? (String) answer : gson.toJson(answer);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (answer instanceof String ? "text/plain" : "application/json") + ";charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object answer(String path, Map<String, String> p) {
        User user = userByKey(p.get("userkey"));
        switch (path) {
            // users
            case "ws/userValidatePhone":
                return String.valueOf(userByPhone(p.get("phone")) != null);
            case "ws/restfulSendValidCode": {
                // The code is printed to standard output and kept in the codes map, where lastCode
                // reads it. No text message is sent.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("mobile"), code);
                System.out.println("[backend] 短信验证码 " + p.get("mobile") + ": " + code);
                return "0";
            }
            case "ws/userValidateMessageCode":
                return String.valueOf(codeOk(p));
            case "ws/userRegister":
                if (userByPhone(p.get("phone")) != null) return error("手机号码已注册");
                if (!codeOk(p)) return error("验证码错误");
                return newUser(p.get("phone"), p.get("password"));
            case "ws/userLogin": {
                User u = userByPhone(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) return error("用户名或密码错误");
                return ok(u);
            }
            case "ws/user/updateDevice": {
                User u = userByPhone(p.get("username"));
                if (u == null) return error("用户不存在");
                u.registerId = p.get("registerId");
                return ok("绑定成功");
            }
            case "ws/user/update": {
                User u = userByKey(p.containsKey("userKey") ? p.get("userKey") : p.get("userkey"));
                for (User x : users) if (x.id.equals(p.get("id"))) u = x;
                if (u == null) return error("用户不存在");
                if (given(p.get("nickname"))) u.nickname = p.get("nickname");
                if (given(p.get("name"))) u.name = p.get("name");
                if (given(p.get("phone"))) u.phone = p.get("phone");
                if (given(p.get("gender"))) u.gender = p.get("gender");
                if (given(p.get("imgUrl"))) u.imgUrl = p.get("imgUrl");
                return ok("修改成功");
            }
            case "ws/user/favoriteHospital":
                if (hospital(p.get("hospitalId")) == null) return error("医院不存在");
                favourites.add(p.get("hospitalId"));
                return ok("收藏成功");

            // patients
            case "patient/query.jhtml": {
                List<Patient> list = new ArrayList<>();
                for (Patient x : patients) if (x.userid.equals(p.get("userid"))) list.add(x);
                return ok(list);
            }
            case "patient/save.jhtml": {
                if (!given(p.get("name")) || !given(p.get("userid"))) return error("患者信息不完整");
                Patient x = new Patient();
                x.id = String.valueOf(nextId++);
                x.userid = p.get("userid");
                fill(x, p);
                patients.add(x);
                return ok(x);
            }
            case "patient/update.jhtml": {
                Patient x = patient(p.get("id"));
                if (x == null) return error("患者不存在");
                fill(x, p);
                return ok("修改成功");
            }
            case "patient/delete.jhtml": {
                boolean removed = false;
                for (String id : String.valueOf(p.get("ids")).split(",")) removed |= patients.remove(patient(id));
                return removed ? ok("删除成功") : error("患者不存在");
            }

            // catalogue
            case "hospital/query.jhtml": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject h : hospitals) {
                    if (!"true".equals(p.get("serviceOpen")) || h.get("serviceOpen").getAsBoolean()) list.add(h);
                }
                return ok(list);
            }
            case "hospitalDept/query.jhtml":
                return ok(orEmpty(departments.get(p.get("hospitalid"))));
            case "doctor/query.jhtml":
                return ok(orEmpty(doctors.get(p.get("hospitalDeptid"))));
            case "ws/review/hospital":
                return figures(reviewsOf(p.get("hospitalId")));
            case "ws/review/hospitalList": {
                List<Review> all = reviewsOf(p.get("hospitalId"));
                int size = num(p.get("pagesize"), 20), from = Math.min(all.size(), (num(p.get("pagenumber"), 1) - 1) * size);
                Map<String, Object> m = ok(null);
                m.remove("content");
                m.put("total", all.size());
                m.put("reviews", all.subList(from, Math.min(all.size(), from + size)));
                return m;
            }
            case "ws/goods/price":
                return ok(goods.get("price").getAsString());
            case "ws/check/reserved/service":
                return reservedOpen ? ok("可以预约") : error(reservedRefusal);

            // orders
            case "order/save.jhtml":
                return saveOrder(user, p);
            case "ws/restful/order/payment":
                return payment(find(user, p.get("sn")));
            // A payment reads as paid here only after markPaid has set it; this query never asks
            // WeChat Pay.
            case "ws/wxpay/query":
                for (Payment x : payments) {
                    if (x.paymentSn.equals(p.get("paymentSn"))) return x.paid ? ok("支付成功") : error("未支付");
                }
                return error("支付记录不存在");
            case "ws/restful/order/query/unfinished":
                return ok(ordersOf(user, UNFINISHED, num(p.get("pageNumber"), 1), num(p.get("pageSize"), 1000)));
            case "ws/restful/order/query/finished":
                return ok(ordersOf(user, FINISHED, num(p.get("pageNumber"), 1), num(p.get("pageSize"), 1000)));
            case "ws/restful/order/handlers/accepted": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderSn", "");
                m.put("handlers", new ArrayList<Handler>());
                for (Order o : orders) {
                    if (user != null && o.userKey.equals(user.userKey) && String.valueOf(o.id).equals(p.get("orderId"))) {
                        m.put("orderSn", o.sn);
                        m.put("handlers", o.handlers);
                    }
                }
                return m;
            }
            case "ws/restful/order/confirm":
                return confirm(find(user, p.get("sn")), p.get("userId"));
            case "ws/restful/order/cancel": {
                Order o = find(user, p.get("sn"));
                if (o == null) return error("订单不存在");
                if (!Arrays.asList("pendingPayment", "pendingAccept", "pendingStartService").contains(o.status)) {
                    return error("订单当前状态不能取消");
                }
                o.status = "canceled";
                o.refundAmount = o.amountPaid;
                return ok("订单取消成功");
            }
            case "ws/restful/order/confirmstart": {
                Order o = find(user, p.get("sn"));
                if (o == null || !o.status.equals("pendingStartService")) return error("订单不是待服务状态");
                o.status = "serviceStarted";
                o.startTime = now();
                return ok("服务已开始");
            }
            case "ws/restful/order/finish": {
                Order o = find(user, p.get("sn"));
                if (o == null || !o.status.equals("serviceStarted")) return error("订单不在服务中");
                o.finishRequested = true;
                return ok("等待陪诊人员确认结束");
            }
            case "ws/restful/order/detail": {
                Order o = find(user, p.get("sn"));
                return o == null ? error("订单不存在") : o;
            }
            case "ws/restful/review/add":
                return review(user, find(user, p.get("sn")), p);
            default:
                return null;
        }
    }

    private Object saveOrder(User user, Map<String, String> p) {
        if (user == null) return error("请先登录");
        JsonObject h = hospital(p.get("hospitalid"));
        Patient x = patient(p.get("patientid"));
        if (h == null) return error("医院不存在");
        if (x == null || !x.userid.equals(user.id)) return error("患者不存在");
        Order o = new Order();
        o.id = nextId++;
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id);
        o.status = "pendingPayment";
        o.userKey = user.userKey;
        o.hospitalId = p.get("hospitalid");
        o.hospitalName = h.get("name").getAsString();
        o.hospitalImageUrl = h.get("imageUrl").getAsString();
        o.patientName = x.name;
        o.patientGender = x.gender_key;
        o.patientPhone = x.mobile;
        o.appointTime = p.get("appointTime");
        o.memo = p.get("memo");
        o.price = goods.get("price").getAsString();
        o.amount = Double.parseDouble(o.price);
        orders.add(o);
        return ok(o);
    }

    private Map<String, Object> payment(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        double due = o == null ? 0 : o.status.equals("pendingPayment") ? o.amount
                : o.status.equals("pendingFinalPayment") ? o.amount - o.amountPaid : 0;
        if (due <= 0) {
            m.put("message", o == null ? "订单不存在" : "订单无需支付");
            return m;
        }
        Payment pay = new Payment();
        pay.orderSn = o.sn;
        pay.paymentSn = "P" + o.sn + (payments.size() + 1);
        payments.add(pay);
        Map<String, String> sign = new TreeMap<>();
        sign.put("appid", wxpay.get("appid").getAsString());
        sign.put("noncestr", md5(UUID.randomUUID().toString()));
        sign.put("package", "Sign=WXPay");
        sign.put("partnerid", wxpay.get("partnerid").getAsString());
        // The prepay id is made here from an MD5 of the payment sn. A real WeChat Pay backend gets
        // its prepay id from WeChat's unified order API, so WeChat itself would not recognise this
        // one.
        sign.put("prepayid", "wx" + md5(pay.paymentSn).substring(0, 28));
        sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sign.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        m.putAll(sign);
        m.put("timestamp", Long.parseLong(sign.get("timestamp")));
        m.put("sign", md5(sb + "key=" + wxpay.get("key").getAsString()).toUpperCase(Locale.ROOT));
        m.put("paymentSn", pay.paymentSn);
        m.put("message", "success");
        return m;
    }

    private Map<String, Object> confirm(Order o, String escortId) {
        if (o == null || !o.status.equals("pendingAccept")) return error("订单不是待接单状态");
        for (Handler h : o.handlers) {
            if (h.userId.equals(escortId)) {
                for (Escort e : escorts) if (e.id.equals(escortId)) o.escort = e;
                o.server = o.serverName = o.escort.name;
                o.serverGender = o.escort.gender;
                o.serverAge = o.escort.age;
                o.serverPhone = o.escort.phone;
                o.serverImgUrl = o.escort.imgUrl;
                o.serverRate = o.escort.rate;
                o.serverCount = o.escort.count;
                o.status = "pendingStartService";
                return ok("选择成功");
            }
        }
        return error("该陪诊人员未接单");
    }

    private Map<String, Object> review(User user, Order o, Map<String, String> p) {
        if (o == null) return error("订单不存在");
        if (o.status.equals("reviewed")) return error("您已经评论过了");
        if (!o.status.equals("completed")) return error("订单未完成");
        Review r = new Review();
        r.member = user.phone;
        r.content = p.get("content");
        r.createDate = now();
        r.expertise = num(p.get("expertise"), 0);
        r.attitude = num(p.get("medicalAttitude"), 0);
        r.score = num(p.get("score"), 0) > 0 ? num(p.get("score"), 0) : Math.round((r.expertise + r.attitude) / 2f);
        r.score = Math.max(1, Math.min(5, r.score));
        reviewsOf(o.hospitalId).add(0, r);
        o.status = "reviewed";
        return ok("评论成功");
    }

    /** score, attitude and expertise are averages ("4.5"); positive = score 4-5, moderate = 3, negative = 1-2. */
    private Map<String, Object> figures(List<Review> list) {
        double score = 0, attitude = 0, expertise = 0;
        int positive = 0, moderate = 0, negative = 0;
        for (Review r : list) {
            score += r.score;
            attitude += r.attitude;
            expertise += r.expertise;
            if (r.score >= 4) positive++;
            else if (r.score == 3) moderate++;
            else negative++;
        }
        int n = Math.max(1, list.size());
        Map<String, Object> m = ok(null);
        m.remove("content");
        m.put("score", String.format(Locale.ROOT, "%.1f", score / n));
        m.put("positiveCount", positive);
        m.put("moderateCount", moderate);
        m.put("negativeCount", negative);
        m.put("attitude", String.format(Locale.ROOT, "%.1f", attitude / n));
        m.put("expertise", String.format(Locale.ROOT, "%.1f", expertise / n));
        return m;
    }

    // ---- state helpers ----

    private void load() throws IOException {
        hospitals.clear();
        escorts.clear();
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject(); // lenient: the first line is a comment
        }
        goods = seed.getAsJsonObject("goods");
        wxpay = seed.getAsJsonObject("wxpay");
        reservedOpen = seed.getAsJsonObject("reservedService").get("open").getAsBoolean();
        reservedRefusal = seed.getAsJsonObject("reservedService").get("refusal").getAsString();
        for (JsonElement e : seed.getAsJsonArray("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            String id = h.get("id").getAsString();
            h.addProperty("imageUrl", url(h.get("imageUrl").getAsString()));
            JsonArray depts = h.remove("departments").getAsJsonArray();
            for (JsonElement d : depts) doctors.put(d.getAsJsonObject().get("id").getAsString(), d.getAsJsonObject().remove("doctors").getAsJsonArray());
            departments.put(id, depts);
            List<Review> list = new ArrayList<>();
            for (JsonElement r : h.remove("reviews").getAsJsonArray()) list.add(gson.fromJson(r, Review.class));
            reviews.put(id, list);
            hospitals.add(h);
        }
        for (JsonElement e : seed.getAsJsonArray("escorts")) {
            Escort x = gson.fromJson(e, Escort.class);
            x.imgUrl = url(x.imgUrl);
            escorts.add(x);
        }
    }

    private String url(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.userKey = UUID.randomUUID().toString().replace("-", "");
        u.phone = phone;
        u.password = password;
        users.add(u);
        return u;
    }

    private boolean codeOk(Map<String, String> p) {
        String code = codes.get(p.get("phone"));
        return code != null && code.equals(p.get("messageCode"));
    }

    private User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User userByKey(String key) {
        for (User u : users) if (u.userKey.equals(key)) return u;
        return null;
    }

    private Patient patient(String id) {
        for (Patient x : patients) if (x.id.equals(id)) return x;
        return null;
    }

    private void fill(Patient x, Map<String, String> p) {
        if (given(p.get("name"))) x.name = p.get("name");
        if (given(p.get("mobile"))) x.mobile = p.get("mobile");
        if (given(p.get("gender"))) x.gender_key = p.get("gender");
        if (given(p.get("birth"))) x.birthday = p.get("birth");
        if (given(p.get("ecPhone"))) x.ecPhone = p.get("ecPhone");
    }

    private JsonObject hospital(String id) {
        for (JsonObject h : hospitals) if (h.get("id").getAsString().equals(id)) return h;
        return null;
    }

    private List<Review> reviewsOf(String hospitalId) {
        List<Review> list = reviews.get(hospitalId);
        return list == null ? new ArrayList<Review>() : list;
    }

    private List<Order> ordersOf(User user, List<String> states, int page, int size) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (user != null && o.userKey.equals(user.userKey) && states.contains(o.status)) list.add(o);
        }
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Order find(User user, String sn) {
        for (Order o : orders) if (user != null && o.userKey.equals(user.userKey) && o.sn.equals(sn)) return o;
        return null;
    }

    private Order find(String sn) {
        for (Order o : orders) if (o.sn.equals(sn)) return o;
        throw new IllegalArgumentException("no order " + sn);
    }

    private Order find(String sn, String status) {
        Order o = find(sn);
        if (!o.status.equals(status)) throw new IllegalStateException("order " + sn + " is " + o.status + ", not " + status);
        return o;
    }

    // ---- small helpers ----

    private static Map<String, Object> ok(Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "success");
        m.put("content", content);
        return m;
    }

    private static Map<String, Object> error(String content) {
        Map<String, Object> m = ok(content);
        m.put("type", "error");
        return m;
    }

    private static JsonArray orEmpty(JsonArray a) {
        return a == null ? new JsonArray() : a;
    }

    private static boolean given(String s) {
        return s != null && !s.isEmpty() && !s.equals("null");
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
