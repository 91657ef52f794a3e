// A stand-in for the account servers that the app calls under .example hosts, written from the
// client code alone, for tests and the start only. It is not the real
// service: it keeps everything in memory and computes each answer from the request.
package com.zalrelor.uac.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/** In-process stand-in: http on port 80, https on 443, at the address stubs/hosts gives the hosts. */
public final class StandInServer {
    /**
     * 7,200,000 ms is two hours and 600,000 ms is ten minutes; every token, authorisation code and
     * SMS code gets one of these lifetimes, counted from its creation.
     */
    static final long TOKEN_LIFE = 7_200_000L, CODE_LIFE = 600_000L;
    static final String FILE_HOST = "http://file.upload.example";
    static final Set<String> JSON_HOSTS = Set.of("passport.example", "passport.accounts.example", "www.service.example");

    // ---- state ----
    public static final class App {
        public final String id, key, name, scopes;
        public final int rate;
        final byte[] logo;
        App(String id, String key, String name, String scopes, int rate) {
            this.id = id; this.key = key; this.name = name; this.scopes = scopes; this.rate = rate;
            // The logo colour is the low 24 bits of the id's hash, so each app id always gets the
            // same single-colour image.
            logo = png(id.hashCode() & 0xffffff);
        }
        String logoUrl() { return FILE_HOST + "/logo/" + id + ".png"; }
    }

    public static final class Account {
        public final String uid;
        public String name, hash, nick = "", fullName = "", sex = "", birthday = "", company = "",
                icon = "", phone = "", email = "", thirdId = "";
        public boolean temporary;
        Account(String uid, String name, String hash) { this.uid = uid; this.name = name; this.hash = hash; nick = name; }
    }

    public static final class Sms {
        public final String to, code, purpose, uid, text;
        public final long sent, expires;
        public String state = "issued"; // issued -> verified -> used
        Sms(String to, String code, String purpose, String uid, long now) {
            this.to = to; this.code = code; this.purpose = purpose; this.uid = uid;
            text = "示例验证码：" + code + "，10分钟内有效"; sent = now; expires = now + CODE_LIFE;
        }
    }

    public static final class Stat {
        public final String kind, query, line;
        public final long time;
        Stat(String kind, String query, String line, long time) { this.kind = kind; this.query = query; this.line = line; this.time = time; }
    }

    public static final class Upload {
        public final String path, uid, name;
        public final byte[] bytes;
        Upload(String path, String uid, String name, byte[] bytes) { this.path = path; this.uid = uid; this.name = name; this.bytes = bytes; }
    }

    static final class Third { String name, pwd, thirdId; }
    static final class Code { String code, appId, uid, scope; long expires; boolean used; }
    static final class Tok { String access, refresh, appId, uid; long created, expires; boolean revoked; }
    static final class Handle { String uid; Tok tok; String devid; }
    static final class Score { String uid, exchangeId, date, appName, description; boolean income; int score; long seq; }

    final Map<String, App> apps = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>(); // by uid
    final Map<String, Third> thirds = new LinkedHashMap<>();     // by name
    final Map<String, String> sids = new HashMap<>();            // sid -> uid
    final List<Sms> outbox = new ArrayList<>();
    final Map<String, String> auths = new HashMap<>();           // uid/appId -> scope
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Tok> tokens = new HashMap<>();             // by access token
    final Map<String, Handle> handles = new HashMap<>();
    final Map<String, Map<String, String>> devices = new HashMap<>(); // uid -> devid -> devmodel
    final Map<String, Set<String>> clientIds = new HashMap<>();
    final List<Score> scores = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<Stat> stats = new ArrayList<>();
    Random rnd;
    long nextUid;

    private static StandInServer running;

    private StandInServer() { reset(); }

    // ---- start ----
    public static synchronized StandInServer start() {
        if (running != null) return running;
        StandInServer s = new StandInServer();
        try {
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress at = InetAddress.getByName("usermgr.example");
            HttpServer http = HttpServer.create(new InetSocketAddress(at, 80), 50);
            http.createContext("/", ex -> s.handle(ex, false));
            http.setExecutor(pool);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(at, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", ex -> s.handle(ex, true));
            https.setExecutor(pool);
            http.start();
            https.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return running = s;
    }

    static SSLContext sslContext() {
        String path = System.getProperty("stub.keystore"), pass = System.getProperty("stub.storepass");
        if (path == null || pass == null) throw new IllegalStateException("stub.keystore / stub.storepass not set");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, pass.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load keystore " + path, e);
        }
    }

    // ---- test hooks ----
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(apps, accounts, thirds, sids, auths, codes, tokens, handles, devices, clientIds, uploads)) m.clear();
        outbox.clear(); scores.clear(); stats.clear();
        // Seeding with 1 makes every reset replay the same sequence of hex ids, SMS codes and
        // generated names, so the same calls in the same order after a reset yield the same
        // values.
        rnd = new Random(1);
        nextUid = 10000001;
        seedApp("123456", "abcdef", "Demo", "getuserinfo", 1);
    }

    public synchronized App seedApp(String appId, String appKey, String name, String scopes, int exchangeRate) {
        App a = new App(appId, appKey, name, scopes, exchangeRate);
        apps.put(appId, a);
        return a;
    }

    /** Adds an account; phone and email may be empty. Returns it (uid, and fields tests may set). */
    public synchronized Account seedAccount(String name, String password, String phone, String email, boolean temporary) {
        Account a = newAccount(name, md5(password));
        a.phone = nz(phone); a.email = nz(email); a.temporary = temporary;
        return a;
    }

    public synchronized void seedThirdAccount(String name, String password, String thirdId) {
        Third t = new Third();
        t.name = name; t.pwd = password; t.thirdId = thirdId;
        thirds.put(name, t);
    }

    /** date as yyyyMMddHHmmss (null: now). */
    public synchronized void seedScore(String uid, boolean income, String exchangeId, String date, String appName, String description, int score) {
        Score s = new Score();
        s.uid = uid; s.income = income; s.exchangeId = exchangeId; s.appName = appName; s.description = description; s.score = score;
        s.date = date != null ? date : new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        s.seq = scores.size();
        scores.add(s);
    }

    public synchronized String latestSmsCode(String to) { Sms m = lastSms(to); return m == null ? null : m.code; }

    public synchronized String latestSmsText(String to) { Sms m = lastSms(to); return m == null ? null : m.text; }

    /** Records the authorisation and returns {accessToken, refreshToken}. */
    public synchronized String[] mintToken(String appId, String uid, String scope) {
        authorize(uid, appId, scope);
        Tok t = newTok(appId, uid);
        return new String[] {t.access, t.refresh};
    }

    public synchronized String mintAuthCode(String appId, String uid, String scope) {
        authorize(uid, appId, scope);
        return newCode(appId, uid, scope).code;
    }

    public synchronized void expireSids(String uid) { sids.values().removeIf(uid::equals); }

    public synchronized void revokeToken(String accessToken) { Tok t = tokens.get(accessToken); if (t != null) t.revoked = true; }

    public synchronized List<Stat> statistics() { return new ArrayList<>(stats); }

    public synchronized List<Upload> uploads() { return new ArrayList<>(uploads.values()); }

    /** devid -> devmodel for a uid. */
    public synchronized Map<String, String> devices(String uid) { return new LinkedHashMap<>(devices.getOrDefault(uid, Map.of())); }

    public synchronized Set<String> clientIds(String openid) { return new LinkedHashSet<>(clientIds.getOrDefault(openid, Set.of())); }

    // ---- dispatch ----
    void handle(HttpExchange ex, boolean https) throws IOException {
        try (ex) {
            byte[] out;
            try {
                out = route(ex, https);
            } catch (RuntimeException e) {
                // A RuntimeException that the API methods did not turn into a reply body ends as
                // status 500 with no body.
                ex.sendResponseHeaders(500, -1);
                return;
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                // For HttpExchange a length of -1 means no body and 0 would mean chunked, so an
                // empty reply is sent as -1 before the empty array is written.
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
            }
        }
    }

    /** The reply body for a request, or null for 404: dispatch on scheme, Host and path. */
    byte[] route(HttpExchange ex, boolean https) throws IOException {
        // The port is stripped and the name lowercased, so "Api.Example:8443" is routed as
        // api.example.
        String host = nz(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        // Runs of slashes collapse to one, so "//uac//login" is matched as "/uac/login".
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        String method = ex.getRequestMethod(), rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> q = query(rawQuery);
        byte[] body = ex.getRequestBody().readAllBytes();
        // All routing and state changes run under the server's monitor, the same lock the
        // synchronized test hooks take, so the eight pool threads handle one request at a time.
        synchronized (this) {
            if ((host.equals("usermgr.example") || host.equals("api.example")) && path.startsWith("/UserManage/usermgrnewprofilter"))
                return xmlCall(body);
            if (https && host.equals("usermgr.example"))
                return path.equals("/UserManage/get_contactinfo") ? contactInfo(q) : generic(method, path, q, body);
            if (https && JSON_HOSTS.contains(host) && path.startsWith("/uac/"))
                return jsonCall(path.substring(5), q, body);
            if (https && host.equals("file.upload.example") && method.equals("POST"))
                return upload(ex.getRequestHeaders().getFirst("Content-Disposition"), path, q, body);
            if (!https && host.equals("file.upload.example"))
                return image(path);
            if (!https && host.equals("stats.example") && path.startsWith("/uac/m/statreport/"))
                return stat(path.substring(path.lastIndexOf('/') + 1), rawQuery, body);
            return null;
        }
    }

    /** A refusal with a result code and optional reply fields. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> fields = new LinkedHashMap<>();
        /**
         * With suppression and the stack trace disabled, Fail is cheap to throw; it serves only to
         * carry a result code and reply fields.
         */
        Fail(int code) { super(null, null, false, false); this.code = code; }
        Fail with(String k, Object v) { fields.put(k, v); return this; }
    }

    static <T> T need(T value, int code) { if (value == null) throw new Fail(code); return value; }
    static void check(boolean ok, int code) { if (!ok) throw new Fail(code); }

    // ---- XML API ----
    byte[] xmlCall(byte[] body) {
        String pc = "";
        Map<String, Object> out;
        int rc = 0;
        try {
            Map<String, String> h = new HashMap<>(), b = new HashMap<>();
            // The body is trimmed, MIME-Base64 decoded (line breaks allowed), gunzipped only if it
            // starts with the gzip magic, and then parsed.
            parseXml(unzip(Base64.getMimeDecoder().decode(trimAscii(body))), h, b);
            pc = nz(h.get("ProtocolCode"));
            out = xml(pc, h, b);
        } catch (Fail f) {
            rc = f.code;
            out = f.fields;
        } catch (Exception e) {
            rc = 1;
            out = Map.of();
        }
        StringBuilder sb = new StringBuilder("<Message><Header>");
        cdata(sb, "ProtocolCode", pc);
        cdata(sb, "RtnCode", String.valueOf(rc));
        sb.append("</Header><Body>");
        // Null and empty values are left out of the reply Body.
        out.forEach((k, v) -> { if (v != null && !v.toString().isEmpty()) cdata(sb, k, v.toString()); });
        sb.append("</Body></Message>");
        return Base64.getEncoder().encode(gzip(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static void cdata(StringBuilder sb, String name, String value) {
        // Each "]]>" in a value is split across two CDATA sections, because that sequence would
        // otherwise end the section early.
        sb.append('<').append(name).append("><![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>"))
          .append("]]></").append(name).append('>');
    }

    static void parseXml(byte[] xml, Map<String, String> header, Map<String, String> body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // A document with a DOCTYPE fails to parse, and xmlCall then answers RtnCode 1.
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new DefaultHandler()); // quiet: fatal errors still throw
        Element root = db.parse(new ByteArrayInputStream(xml)).getDocumentElement();
        for (Node part = root.getFirstChild(); part != null; part = part.getNextSibling()) {
            Map<String, String> into = "Header".equals(part.getNodeName()) ? header : "Body".equals(part.getNodeName()) ? body : null;
            if (into == null) continue;
            for (Node n = part.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) into.put(n.getNodeName(), n.getTextContent());
        }
    }

    Map<String, Object> xml(String pc, Map<String, String> h, Map<String, String> b) {
        Map<String, Object> r = new LinkedHashMap<>();
        String user = v(b, "UserID");
        switch (pc) {
            case "0001": { // login
                Account a = login(user, v(b, "Password"));
                device(a.uid, v(h, "DeviceId"), v(h, "DeviceName"));
                r.put("UserID", a.uid);
                r.put("Session", newSid(a.uid));
                return r;
            }
            case "0003": { // register
                check(find(user) == null, 1101);
                Sms m = need(smsIn(user, "verified"), 1133);
                Account a = newAccount(user, v(b, "Password"));
                a.nick = v(b, "NickName").isEmpty() ? user : v(b, "NickName");
                if (user.matches("\\d+")) a.phone = user;
                if (user.contains("@")) a.email = user;
                m.state = "used";
                return r;
            }
            case "0005": // logout
                bySid(user, v(b, "Session"));
                sids.remove(v(b, "Session"));
                return r;
            case "0007": { // profile
                liveUid(user);
                Account a = need(accounts.get(user), 1102);
                check(!a.temporary, 1122);
                r.put("UserName", a.name); r.put("NickName", a.nick); r.put("IconUrl", a.icon); r.put("Name", a.fullName);
                r.put("BindPhoneNum", a.phone); r.put("BindEmail", a.email); r.put("CompanyName", a.company);
                r.put("Sex", a.sex); r.put("BirthDay", a.birthday);
                return r;
            }
            case "0017": // find-password code
                findPwdCode(user);
                return r;
            case "0019": { // change password
                Account a = bySid(v(h, "UserGid"), v(h, "Session"));
                check(a.hash.equalsIgnoreCase(v(b, "OldPassword")), 1112);
                a.hash = v(b, "NewPassword");
                return r;
            }
            case "0031": // head icon by its own code
                r.put("IconUrl", setIcon(bySid(v(h, "UserGid"), v(h, "Session")), v(b, "IconUrl")));
                return r;
            case "0033": { // bind phone: send code
                Account a = bySid(user, v(h, "Session"));
                String phone = v(b, "PhoneNum");
                check(!phone.isEmpty() && !taken(phone, a), 1128);
                sms(phone, "register", a.uid);
                return r;
            }
            case "0051": { // bind phone: verify
                Account a = bySid(user, v(h, "Session"));
                String phone = v(b, "PhoneNum");
                check(!taken(phone, a), 1128);
                verify(phone, v(b, "InspectCode"));
                a.phone = phone;
                return r;
            }
            case "0073": // check SMS code
                verify(user, v(b, "AuthCode"));
                return r;
            case "0075": // code for register/bind
                registerCode(user);
                return r;
            case "0077": { // reset password by the SMS code
                Account a = need(find(user), 1102);
                Sms m = need(findPwdSms(a, v(b, "InspectCode")), 1133);
                a.hash = v(b, "Password");
                m.state = "used";
                return r;
            }
            case "0083": { // bind email
                Account a = need(accounts.get(user), 1102);
                String email = v(b, "UserEmail");
                check(!email.isEmpty() && !taken(email, a), 1101);
                a.email = email;
                return r;
            }
            case "0233": { // set one profile field
                Account a = bySid(v(h, "UserGid"), v(h, "Session"));
                String val = v(b, "Value");
                switch (v(b, "Type")) {
                    case "1": a.nick = val; break;
                    case "3": a.sex = val; break;
                    case "4": a.birthday = val; break;
                    case "6": a.company = val; break;
                    default: throw new Fail(1116);
                }
                return r;
            }
            case "0901": { // auth code
                App app = app(v(b, "ClientID"));
                liveUid(user);
                authorize(user, app.id, v(b, "Scope"));
                r.put("Authcode", newCode(app.id, user, v(b, "Scope")).code);
                return r;
            }
            case "0903": { // token by code or by refresh token
                App app = app(v(b, "ClientID"));
                check(app.key.equals(v(b, "ClientSecret")), 2009);
                Tok t;
                if (v(b, "Grantype").equals("authorization_code")) {
                    t = redeem(app, v(b, "Authcode"));
                } else if (v(b, "Grantype").equals("refresh_token")) {
                    t = refresh(app, v(b, "RefreshToken"));
                } else {
                    throw new Fail(1);
                }
                return tokenXml(t);
            }
            case "0905": { // app info
                App app = app(v(b, "ClientID"));
                r.put("Appname", app.name); r.put("Appheadimage", app.logoUrl()); r.put("Scopecode", app.scopes);
                return r;
            }
            case "0907": // revoke token
                need(tokens.get(v(b, "AccessToken")), 2013).revoked = true;
                return r;
            case "0911": { // authorised?
                App app = app(v(b, "ClientID"));
                check(auths.containsKey(user + "/" + app.id), 2034);
                return r;
            }
            case "0913": // validate token
                app(v(b, "ClientID"));
                token(v(b, "AccessToken"), user, v(b, "ClientID"));
                return r;
            case "0915": { // one-tap register
                String plain = digits(8);
                r.put("NickName", quickRegister(plain).name);
                r.put("Password", plain);
                return r;
            }
            case "0917": {
                App app = app(v(b, "ClientID"));
                if (b.containsKey("Responsetype")) { // token without code
                    liveUid(user);
                    authorize(user, app.id, v(b, "Scope"));
                    return tokenXml(newTok(app.id, user));
                }
                Account a = need(accounts.get(user), 2035); // bind third id to uid
                String third = v(b, "OwnId");
                check(thirds.values().stream().anyMatch(t -> t.thirdId.equals(third)), 1102);
                Account owner = byThird(third);
                check(owner == null || owner == a, 1186);
                check(a.thirdId.isEmpty() || a.thirdId.equals(third), 1101);
                a.thirdId = third;
                authorize(a.uid, app.id, "");
                return tokenXml(newTok(app.id, a.uid));
            }
            case "0919": { // bind phone with password / upgrade temporary account
                Account a = need(accounts.get(v(b, "TempUserID")), 1102);
                check(!user.isEmpty() && !taken(user, a), 1128);
                Sms m = need(smsIn(user, "verified"), 1133);
                a.phone = user; a.hash = v(b, "Password"); a.temporary = false;
                m.state = "used";
                return r;
            }
            case "0255": { // third-party login
                Third t = need(thirds.get(user), 1102);
                check(t.pwd.equals(v(b, "Password")), 1103);
                Account owner = byThird(t.thirdId);
                if (owner != null) throw new Fail(1186).with("UserID", owner.name);
                r.put("OwnId", t.thirdId);
                r.put("AccessToken", md5(t.name + ":" + t.thirdId));
                return r;
            }
            case "0257": // account already bound?
                check(need(find(user), 1102).thirdId.isEmpty(), 1101);
                return r;
            default:
                throw new Fail(1);
        }
    }

    Map<String, Object> tokenXml(Tok t) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("AccessToken", t.access); r.put("RefreshToken", t.refresh); r.put("Expiresin", TOKEN_LIFE);
        r.put("OpenID", t.uid); r.put("OwnId", accounts.containsKey(t.uid) ? accounts.get(t.uid).thirdId : "");
        return r;
    }

    // ---- JSON API ----
    byte[] jsonCall(String path, Map<String, String> q, byte[] body) {
        Map<String, Object> r;
        try {
            Map<String, String> p = new HashMap<>(q);
            // Non-string JSON values enter the parameter map as their source text through
            // Raw.toString, so a number such as 20 arrives as "20".
            if (body.length > 0) new Json(new String(unzip(body), StandardCharsets.UTF_8)).object().forEach((k, v) -> p.put(k, v.toString()));
            r = json(path, p);
            r.put("rtncode", 0);
        } catch (Fail f) {
            r = f.fields;
            r.put("rtncode", f.code);
            r.put("rtnmsg", message(f.code));
        } catch (Exception e) {
            r = new LinkedHashMap<>(Map.of("rtncode", 1, "rtnmsg", message(1)));
        }
        return gzip(Json.write(r).getBytes(StandardCharsets.UTF_8));
    }

    Map<String, Object> json(String path, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        String uid = v(p, "uid"), sid = v(p, "sid"), openid = v(p, "openid");
        switch (path) {
            case "login": {
                Account a = login(v(p, "account"), v(p, "pwd"));
                device(a.uid, v(p, "devid"), v(p, "devmodel"));
                r.put("uid", a.uid);
                r.put("sid", newSid(a.uid));
                return r;
            }
            case "logout": {
                check(uid.equals(sids.get(sid)), 1107);
                check(accounts.get(uid).hash.equalsIgnoreCase(v(p, "pwd")), 1103);
                sids.remove(sid);
                return r;
            }
            case "oauth2/get_app_info": {
                App app = app(v(p, "appid"));
                r.put("appid", app.id); r.put("appname", app.name); r.put("applogo", app.logoUrl()); r.put("scope", app.scopes);
                return r;
            }
            case "user/get_basic_user_info":
                return profile(bySid(uid, sid), false);
            case "oauth2/check_authorize": {
                App app = app(v(p, "appid"));
                check(auths.containsKey(uid + "/" + app.id), 2034);
                return r;
            }
            case "oauth2/authorize": {
                check(v(p, "response_type").equals("code"), 1);
                App app = app(v(p, "appid"));
                bySid(uid, sid);
                authorize(uid, app.id, v(p, "scope"));
                r.put("authcode", newCode(app.id, uid, v(p, "scope")).code);
                return r;
            }
            case "oauth2/token": {
                check(v(p, "grant_type").equals("authorization_code"), 1);
                App app = app(v(p, "appid"));
                check(app.key.equals(v(p, "appkey")), 2009);
                Tok t = redeem(app, v(p, "authcode"));
                r.put("openid", t.uid); r.put("access_token", t.access); r.put("refresh_token", t.refresh); r.put("expiresin", TOKEN_LIFE);
                return r;
            }
            case "register/phone/get_activate_code":
                registerCode(v(p, "phone"));
                return r;
            case "register/phone/register": {
                String phone = v(p, "phone");
                Sms m = lastSms(phone);
                check(m != null && m.code.equals(v(p, "activate_code")) && m.expires > now(), 1133);
                check(find(phone) == null, 1101);
                Account a = newAccount(phone, v(p, "pwd"));
                a.phone = phone;
                if (!v(p, "nickname").isEmpty()) a.nick = v(p, "nickname");
                m.state = "used";
                r.put("accountid", a.uid);
                return r;
            }
            case "findpwd/phone/get_activate_code":
                findPwdCode(v(p, "phone"));
                return r;
            case "findpwd/phone/set_pwd": {
                Account a = need(find(v(p, "phone")), 1102);
                Sms m = need(findPwdSms(a, v(p, "activate_code")), 1133);
                a.hash = v(p, "pwd");
                m.state = "used";
                return r;
            }
            case "register/quick_register": {
                String plain = digits(8);
                Account a = quickRegister(plain);
                r.put("accountid", a.uid); r.put("account", a.name); r.put("password", plain); r.put("nickname", a.nick);
                return r;
            }
            case "user/set_user_info": {
                Account a = bySid(uid, sid);
                check(!v(p, "new_pwd").isEmpty(), 1116);
                check(a.hash.equalsIgnoreCase(v(p, "old_pwd")), 1112);
                a.hash = v(p, "new_pwd");
                return r;
            }
            case "m/score/get_total_score":
                r.put("total_score", total(bySid(uid, sid).uid));
                return r;
            case "m/score/get_exchange_records":
            case "m/score/get_consume_records": {
                Account a = bySid(uid, sid);
                boolean income = path.endsWith("exchange_records");
                // page_offset defaults to 0 and page_size to 20, and negatives clamp to 0; offset
                // 20 with size 10 returns the 21st to 30th newest records.
                int off = Math.max(0, num(v(p, "page_offset"), 0)), size = Math.max(0, num(v(p, "page_size"), 20));
                List<Map<String, Object>> list = new ArrayList<>();
                // Records are ordered by date and then insertion order, and the whole order is
                // reversed, so the newest comes first and, on equal dates, the record seeded later
                // comes first.
                scores.stream().filter(s -> s.uid.equals(a.uid) && s.income == income)
                      .sorted(Comparator.comparing((Score s) -> s.date).thenComparing(s -> s.seq).reversed())
                      .skip(off).limit(size)
                      .forEach(s -> list.add(new LinkedHashMap<>(Map.of("exchangeid", nz(s.exchangeId), "date", s.date,
                              "appname", nz(s.appName), "description", nz(s.description), "score", String.valueOf(s.score)))));
                r.put("list", list);
                return r;
            }
            case "api/session/get_session": {
                Tok t = token(v(p, "access_token"), openid, v(p, "appid").isEmpty() ? null : v(p, "appid"));
                device(t.uid, v(p, "devid"), v(p, "devmodel"));
                r.put("session", newHandle(t, v(p, "devid")));
                return r;
            }
            case "api/session/refresh_session": {
                Handle old = handle(p);
                check(accounts.get(old.uid).hash.equalsIgnoreCase(v(p, "pwd")), 1103);
                handles.remove(v(p, "session"));
                r.put("session", newHandle(old.tok, old.devid));
                return r;
            }
            case "api/session/destroy_session": {
                Handle hd = handle(p);
                check(accounts.get(hd.uid).hash.equalsIgnoreCase(v(p, "pwd")), 1103);
                handles.remove(v(p, "session"));
                return r;
            }
            case "api/session/get_token": {
                Tok t = handle(p).tok;
                r.put("appid", t.appId); r.put("openid", t.uid); r.put("access_token", t.access); r.put("refresh_token", t.refresh);
                r.put("expire_millis", t.expires); r.put("last_update_millis", t.created);
                return r;
            }
            case "api/session/authenticate":
                handle(p);
                return r;
            case "api/devmgr/get_device_list": {
                List<Map<String, Object>> list = new ArrayList<>();
                devices.getOrDefault(handle(p).uid, Map.of()).forEach((d, m) -> list.add(new LinkedHashMap<>(Map.of("devid", d, "devmodel", m))));
                r.put("list", list);
                return r;
            }
            case "api/devmgr/unbind": {
                Handle hd = handle(p);
                check(accounts.get(hd.uid).hash.equalsIgnoreCase(v(p, "pwd")), 1103);
                check(devices.getOrDefault(hd.uid, new HashMap<>()).remove(v(p, "devid")) != null, 1167);
                return r;
            }
            case "api/push/put_clientid":
                check(accounts.containsKey(openid), 2035);
                check(!v(p, "clientid").isEmpty(), 1);
                clientIds.computeIfAbsent(openid, k -> new LinkedHashSet<>()).add(v(p, "clientid"));
                return r;
            case "api/push/remove_clientid":
                if (clientIds.containsKey(openid)) clientIds.get(openid).remove(v(p, "clientid"));
                return r;
            case "api/m/score/get_total_score":
                r.put("total_score", total(sdkToken(p).uid));
                return r;
            case "api/m/score/get_detail_score_info": {
                String u = sdkToken(p).uid;
                int consumed = scores.stream().filter(s -> s.uid.equals(u) && !s.income).mapToInt(s -> s.score).sum();
                r.put("total_score", total(u)); r.put("exchanged_score", consumed); r.put("exchangable_score", total(u));
                return r;
            }
            case "api/m/score/get_exchange_rate":
                r.put("exchange_rate", app(v(p, "appid")).rate);
                return r;
            case "api/m/user/get_basic_user_info":
            case "api/m/user/get_detail_user_info":
                return profile(accounts.get(sdkToken(p).uid), path.endsWith("detail_user_info"));
            default:
                throw new Fail(1);
        }
    }

    Map<String, Object> profile(Account a, boolean detail) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("nickname", a.nick); r.put("sex", a.sex); r.put("birthday", a.birthday); r.put("headIconUrl", a.icon);
        if (detail) { r.put("fullname", a.fullName); r.put("company", a.company); r.put("phoneBinded", a.phone); r.put("emailBinded", a.email); }
        r.values().removeIf(x -> x.toString().isEmpty());
        return r;
    }

    Tok sdkToken(Map<String, String> p) { return token(v(p, "access_token"), v(p, "openid"), v(p, "appid")); }

    Handle handle(Map<String, String> p) { return need(handles.get(v(p, "session")), 1163); }

    String newHandle(Tok t, String devid) {
        Handle hd = new Handle();
        hd.uid = t.uid; hd.tok = t; hd.devid = devid;
        String id = hex();
        handles.put(id, hd);
        return id;
    }

    /**
     * Income adds and consumption subtracts, so an income of 100 and a consumption of 30 give 70.
     */
    int total(String uid) { return scores.stream().filter(s -> s.uid.equals(uid)).mapToInt(s -> s.income ? s.score : -s.score).sum(); }

    // ---- contact info and generic requests: plain UTF-8 JSON ----
    byte[] contactInfo(Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            Account a = accounts.get(token(v(q, "access_token"), v(q, "openid"), v(q, "appid")).uid);
            r.put("error", "0"); r.put("mobile", a.phone); r.put("email", a.email);
        } catch (Fail f) {
            r.put("error", String.valueOf(f.code));
        }
        return Json.write(r).getBytes(StandardCharsets.UTF_8);
    }

    byte[] generic(String method, String path, Map<String, String> q, byte[] body) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            Tok t = token(v(q, "access_token"), v(q, "openid"), v(q, "oauth_consumer_key"));
            r.put("rtn_code", "0"); r.put("method", method); r.put("path", path); r.put("openid", t.uid);
            Map<String, Object> input = new LinkedHashMap<>(q);
            if (body.length > 0) input.putAll(new Json(new String(unzip(body), StandardCharsets.UTF_8)).object());
            for (String k : List.of("openid", "oauth_consumer_key", "access_token")) input.remove(k);
            input.forEach(r::putIfAbsent);
        } catch (Fail f) {
            r.clear();
            r.put("rtn_code", String.valueOf(f.code));
        } catch (Exception e) {
            r.clear();
            r.put("rtn_code", "1");
        }
        return Json.write(r).getBytes(StandardCharsets.UTF_8);
    }

    // ---- head image upload, images, statistics ----
    byte[] upload(String disposition, String path, Map<String, String> q, byte[] body) {
        String uid = v(q, "uid");
        Map<String, Object> r = new LinkedHashMap<>();
        if (!path.equals("/rest/2.0/upload/headimg") || !uid.equals(sids.get(v(q, "access_token")))) {
            r.put("code", 403); r.put("detail", "");
        } else {
            // The number is the uid's existing upload count plus one, so the second upload by uid
            // 10000001 is stored as /headimg/10000001/10000001_2.jpg.
            long n = uploads.values().stream().filter(u -> u.uid.equals(uid)).count() + 1;
            String p = "/headimg/" + uid + "/" + uid + "_" + n + ".jpg";
            uploads.put(p, new Upload(p, uid, fileName(disposition), body));
            r.put("code", 200); r.put("detail", Json.write(List.of(Map.of("path", p))));
        }
        return Json.write(r).getBytes(StandardCharsets.UTF_8);
    }

    static String fileName(String disposition) {
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(nz(disposition));
        if (!m.find()) return "";
        try {
            // The quoted file name is read as Base64 text; when the decoder rejects it, the name
            // is kept as written.
            return new String(Base64.getMimeDecoder().decode(m.group(1)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return m.group(1);
        }
    }

    byte[] image(String path) {
        Upload u = uploads.get(path);
        if (u != null) return u.bytes;
        Matcher m = Pattern.compile("/logo/(.+)\\.png").matcher(path);
        App app = m.matches() ? apps.get(m.group(1)) : null;
        return app == null ? null : app.logo;
    }

    /** Keeps each line of the post; answers 0 when it read one, else 1. */
    byte[] stat(String kind, String query, byte[] body) {
        int read = 0;
        try {
            for (String line : new String(unzip(body), StandardCharsets.UTF_8).split("\n"))
                if (!line.isBlank()) { stats.add(new Stat(kind, nz(query), line.trim(), now())); read++; }
        } catch (IOException e) {
            // an unreadable post keeps nothing
        }
        return ("{\"rtncode\":" + (read > 0 ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
    }

    // ---- shared rules ----
    Account login(String name, String pwd) {
        Account a = need(find(name), 1102);
        check(a.hash.equalsIgnoreCase(pwd), 1103);
        return a;
    }

    Account newAccount(String name, String hash) {
        Account a = new Account(String.valueOf(nextUid++), name, nz(hash).toLowerCase());
        accounts.put(a.uid, a);
        return a;
    }

    /** Temporary account "CT" + 8 digits whose password is the given plain text. */
    Account quickRegister(String plain) {
        String name;
        do name = "CT" + digits(8); while (find(name) != null);
        Account a = newAccount(name, md5(plain));
        a.temporary = true;
        return a;
    }

    /** Account by login name, bound phone or bound email. */
    Account find(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Account a : accounts.values())
            if (key.equals(a.name) || key.equals(a.phone) || key.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    boolean taken(String key, Account self) { Account o = find(key); return o != null && o != self; }

    Account byThird(String thirdId) {
        for (Account a : accounts.values()) if (!thirdId.isEmpty() && thirdId.equals(a.thirdId)) return a;
        return null;
    }

    Account bySid(String uid, String sid) {
        check(!uid.isEmpty() && uid.equals(sids.get(sid)), 1163);
        return need(accounts.get(uid), 1163);
    }

    void liveUid(String uid) { check(!uid.isEmpty() && sids.containsValue(uid), 1163); }

    String newSid(String uid) { String s = hex(); sids.put(s, uid); return s; }

    void device(String uid, String devid, String devmodel) {
        if (!devid.isEmpty()) devices.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(devid, devmodel);
    }

    String setIcon(Account a, String path) {
        Upload u = uploads.get(path);
        check(u != null && u.uid.equals(a.uid), 1109);
        return a.icon = FILE_HOST + path;
    }

    App app(String id) { return need(apps.get(id), 2008); }

    void authorize(String uid, String appId, String scope) {
        App app = apps.get(appId);
        // An empty scope falls back to all of the app's scopes; for an unknown app it stays empty.
        auths.put(uid + "/" + appId, nz(scope).isEmpty() && app != null ? app.scopes : nz(scope));
    }

    Code newCode(String appId, String uid, String scope) {
        Code c = new Code();
        c.code = hex(); c.appId = appId; c.uid = uid; c.scope = nz(scope); c.expires = now() + CODE_LIFE;
        codes.put(c.code, c);
        return c;
    }

    Tok redeem(App app, String code) {
        Code c = codes.get(code);
        check(c != null && c.appId.equals(app.id) && c.expires > now(), 2019);
        check(!c.used, 2020);
        c.used = true;
        return newTok(app.id, c.uid);
    }

    Tok refresh(App app, String refreshToken) {
        Tok old = tokens.values().stream().filter(t -> t.refresh.equals(refreshToken) && t.appId.equals(app.id) && !t.revoked)
                        .findFirst().orElseThrow(() -> new Fail(2022));
        old.revoked = true;
        return newTok(app.id, old.uid);
    }

    Tok newTok(String appId, String uid) {
        Tok t = new Tok();
        t.access = hex(); t.refresh = hex(); t.appId = appId; t.uid = uid; t.created = now(); t.expires = t.created + TOKEN_LIFE;
        tokens.put(t.access, t);
        return t;
    }

    /** Token live for openid and (when given) appId: 2013 unknown or mismatched, 2015 revoked, 2014 expired. */
    Tok token(String access, String openid, String appId) {
        Tok t = tokens.get(access);
        check(t != null && t.uid.equals(openid) && (appId == null || t.appId.equals(appId)), 2013);
        check(!t.revoked, 2015);
        check(t.expires > now(), 2014);
        return t;
    }

    // SMS outbox
    Sms sms(String to, String purpose, String uid) {
        Sms m = new Sms(to, digits(6), purpose, uid, now());
        outbox.add(m);
        return m;
    }

    /** Newest message to a number that is not used yet. */
    Sms lastSms(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i).to.equals(to) && !outbox.get(i).state.equals("used")) return outbox.get(i);
        return null;
    }

    Sms smsIn(String to, String state) { Sms m = lastSms(to); return m != null && m.state.equals(state) ? m : null; }

    void verify(String to, String code) {
        Sms m = lastSms(to);
        check(m != null && m.code.equals(code), 1133);
        check(m.expires > now(), 1134);
        m.state = "verified";
    }

    void registerCode(String phone) {
        check(!phone.isEmpty() && find(phone) == null, 1128);
        sms(phone, "register", null);
    }

    void findPwdCode(String user) {
        Account a = need(find(user), 1102);
        check(!a.phone.isEmpty(), 1136);
        sms(a.phone, "findpwd", a.uid);
    }

    /** Newest live, unused find-password code issued for an account (matching code when given). */
    Sms findPwdSms(Account a, String code) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Sms m = outbox.get(i);
            if (m.purpose.equals("findpwd") && a.uid.equals(m.uid) && !m.state.equals("used") && m.expires > now()
                    && (code == null || m.code.equals(code))) return m;
        }
        return null;
    }

    static String message(int code) {
        switch (code) {
            case 1: return "illegal request";
            case 1101: return "username used";
            case 1102: return "user absent";
            case 1103: return "password mismatch";
            case 1107: return "user not logged in";
            case 1109: return "modification failure";
            case 1112: return "wrong original password";
            case 1116: return "user info modification failure";
            case 1122: return "database failure";
            case 1128: return "phone already bound";
            case 1133: return "auth code wrong";
            case 1134: return "auth code expired";
            case 1136: return "no bound phone";
            case 1163: return "session expired";
            case 1167: return "device absent";
            case 1186: return "third account bound";
            case 2008: return "app id absent";
            case 2009: return "illegal app key";
            case 2013: return "access token illegal";
            case 2014: return "access token expired";
            case 2015: return "access token abolished";
            case 2019: return "code failure";
            case 2020: return "code reused";
            case 2022: return "refresh token failure";
            case 2034: return "app needs the user's permission";
            case 2035: return "illegal uid";
            default: return "error " + code;
        }
    }

    // ---- small helpers ----
    static long now() { return System.currentTimeMillis(); }

    /**
     * Both null and the literal text "null" become the empty string.
     */
    static String nz(String s) { return s == null || s.equals("null") ? "" : s; }

    static String v(Map<String, String> m, String key) { return nz(m.get(key)); }

    static int num(String s, int def) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; } }

    String hex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        // The first digit is 1 to 9, so there is never a leading zero; digits(6) lies between
        // 100000 and 999999.
        sb.append(1 + rnd.nextInt(9));
        while (sb.length() < n) sb.append(rnd.nextInt(10));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    static String decode(String s) {
        // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz"; here
        // that text is kept undecoded instead.
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static byte[] trimAscii(byte[] b) { return new String(b, StandardCharsets.ISO_8859_1).trim().getBytes(StandardCharsets.ISO_8859_1); }

    static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Gunzips data with the gzip magic; anything else passes unchanged. */
    static byte[] unzip(byte[] data) throws IOException {
        // 0x1f 0x8b are the first two bytes of every gzip stream; a body shorter than two bytes
        // also passes unchanged.
        if (data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) return data;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** A 16x16 single-colour PNG, so logos decode as real images. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 16; y++) {
                    // Each scanline starts with filter type 0 (none), giving 16 rows of 1 + 48
                    // bytes, 784 bytes before deflate.
                    z.write(0);
                    for (int x = 0; x < 16; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            // IHDR stores width and height, then bit depth 8, colour type 2 (RGB truecolour) and
            // compression, filter and interlace all 0.
            h.writeInt(16); h.writeInt(16); h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // As PNG requires, the CRC covers the chunk type and data but not the length field.
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }
}
