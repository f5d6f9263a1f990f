/*
 * Host-side stand-in: the SM-DP+ and SM-DS (GSMA SGP.22 ES9+ and ES11, JSON over HTTP) on
 * 127.0.0.1, for the start and the tests. It offers a few profiles by matching ID, refuses an unknown
 * matching ID and a missing or wrong confirmation code with the SGP.22 subject and reason codes, and
 * builds each bound profile package from the chosen profile's metadata. No real cryptography:
 * signatures, keys and certificates are random bytes.
 */
package com.valnero.standin;

import com.eastcompeace.lpa.sdk.utils.Tlv;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RspServer {
    private static final String ES9 = "/gsma/rsp2/es9plus/";
    private static final String ES11 = "/gsma/rsp2/es11/";

    /** A profile the SM-DP+ holds for a matching ID ("" for a download without one). */
    private static class Offer {
        final String matchingId;
        final String iccid;
        final String serviceProviderName;
        final String profileName;
        final String confirmationCode;
        final boolean smds;

        Offer(String matchingId, String iccid, String serviceProviderName, String profileName, String confirmationCode,
              boolean smds) {
            this.matchingId = matchingId;
            this.iccid = iccid;
            this.serviceProviderName = serviceProviderName;
            this.profileName = profileName;
            this.confirmationCode = confirmationCode;
            this.smds = smds;
        }

        /** StoreMetadataRequest (BF25): operational class, no policy rules. */
        byte[] metadata() {
            return Tlv.build(0xBF25, Tlv.build(0x5A, Tlv.iccidBytes(iccid)),
                    Tlv.build(0x91, utf8(serviceProviderName)), Tlv.build(0x92, utf8(profileName)),
                    Tlv.build(0x95, new byte[]{2}));
        }
    }

    private static final Offer[] OFFERS = {
            new Offer("VALNERO1", "89882470000000001011", "Valnero Mobile", "Valnero Travel", null, false),
            new Offer("VALNERO2", "89882470000000001029", "Valnero Mobile", "Valnero Secure", "1234", false),
            new Offer("VALNERO3", "89882470000000001037", "Loopback Telecom", "Loopback Data", null, true),
            new Offer("", "89882470000000001045", "Valnero Mobile", "Valnero Default", null, false),
    };

    private static class Session {
        String address;
        Offer offer;
    }

    /** An SGP.22 "Failed" reply. */
    private static class Refusal extends Exception {
        final String subject;
        final String reason;

        Refusal(String subject, String reason, String message) {
            super(message);
            this.subject = subject;
            this.reason = reason;
        }
    }

    /** The ES9+/ES11 functions called, in order ("es9plus/handleNotification", ...), for the tests. */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Whether ES11 lists the SM-DS event (VALNERO3); a test clears it for an SM-DS with none. */
    public volatile boolean smdsEvents = true;
    private final HttpServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public RspServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/gsma/rsp2/", this::exchange);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:PORT": the SM-DP+ and SM-DS address (the SDK keeps a given http://). */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The activation codes of the profiles: LPA:1$http://127.0.0.1:PORT$VALNERO1, ...$VALNERO2$$1
     * (confirmation code 1234), ...$VALNERO3 (also an SM-DS event). A download without matching ID
     * (the default SM-DP+ address) gets a fourth profile.
     */
    public List<String> activationCodes() {
        List<String> codes = new ArrayList<>();
        for (Offer o : OFFERS) {
            if (!o.matchingId.isEmpty()) {
                codes.add("LPA:1$" + getAddress() + "$" + o.matchingId + (o.confirmationCode != null ? "$$1" : ""));
            }
        }
        return codes;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        calls.add(path.substring("/gsma/rsp2/".length()));
        Map<String, String> req = parseJson(read(ex.getRequestBody()));
        String reply;
        try {
            switch (path) {
                case ES9 + "initiateAuthentication":
                    reply = initiateAuthentication(req, req.get("smdpAddress"));
                    break;
                case ES11 + "initiateAuthentication":
                    reply = initiateAuthentication(req, req.get("smdsAddress"));
                    break;
                case ES9 + "authenticateClient":
                    reply = authenticateClient(req, false);
                    break;
                case ES11 + "authenticateClient":
                    reply = authenticateClient(req, true);
                    break;
                case ES9 + "getBoundProfilePackage":
                    reply = getBoundProfilePackage(req);
                    break;
                case ES9 + "cancelSession":
                    session(req, true);
                    reply = ok("");
                    break;
                case ES9 + "handleNotification":
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                    return;
                default:
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
            }
        } catch (Refusal r) {
            reply = failed(r.subject, r.reason, r.getMessage());
        } catch (RuntimeException e) {
            reply = failed("1.2", "2.1", "Invalid request: " + e);
        }
        byte[] body = utf8(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("X-Admin-Protocol", "gsma/rsp/v2.2.0");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String initiateAuthentication(Map<String, String> req, String address) {
        byte[] transactionId = randomBytes(16);
        Session s = new Session();
        s.address = address;
        sessions.put(Tlv.hex(transactionId), s);
        byte[] signed1 = Tlv.build(0x30, Tlv.build(0x80, transactionId), Tlv.build(0x81, unb64(req.get("euiccChallenge"))),
                Tlv.build(0x83, utf8(address)), Tlv.build(0x84, randomBytes(16)));
        // The CI key the card can verify with: the first of euiccInfo1's euiccCiPKIdListForSigning (A9).
        byte[] ciPkId = randomBytes(20);
        Tlv forSigning = Tlv.parse(unb64(req.get("euiccInfo1"))).find(0xA9);
        if (forSigning != null && !forSigning.children().isEmpty()) {
            ciPkId = forSigning.children().get(0).value;
        }
        return ok(field("transactionId", Tlv.hex(transactionId)) + field("serverSigned1", b64(signed1))
                + field("serverSignature1", b64(Tlv.build(0x5F37, randomBytes(64))))
                + field("euiccCiPKIdToBeUsed", b64(Tlv.build(0x04, ciPkId)))
                + field("serverCertificate", b64(certificate())));
    }

    private String authenticateClient(Map<String, String> req, boolean es11) throws Refusal {
        String transactionId = req.get("transactionId");
        Session s = session(req, es11);
        Tlv response = Tlv.parse(unb64(req.get("authenticateServerResponse")));
        Tlv ok = response.find(0xA0);
        if (ok == null) {
            sessions.remove(transactionId);
            throw new Refusal("8.1", "3.8", "The eUICC refused the authentication");
        }
        if (es11) {
            StringBuilder entries = new StringBuilder();
            for (Offer o : OFFERS) {
                if (o.smds && smdsEvents) {
                    entries.append(entries.length() > 0 ? "," : "").append("{\"eventId\":\"").append(o.matchingId)
                            .append("\",\"rspServerAddress\":\"").append(getAddress()).append("\"}");
                }
            }
            return ok(",\"eventEntries\":[" + entries + "]");
        }
        Tlv ctxParams = ok.find(0x30).find(0xA0);
        Tlv matching = ctxParams == null ? null : ctxParams.find(0x80);
        String matchingId = matching == null ? "" : new String(matching.value, StandardCharsets.UTF_8);
        for (Offer o : OFFERS) {
            if (o.matchingId.equals(matchingId)) {
                s.offer = o;
            }
        }
        if (s.offer == null) {
            sessions.remove(transactionId);
            throw new Refusal("8.2.6", "3.8", "Matching ID refused");
        }
        byte[] signed2 = Tlv.build(0x30, Tlv.build(0x80, Tlv.hex(transactionId)),
                Tlv.build(0x01, new byte[]{(byte) (s.offer.confirmationCode != null ? 0xFF : 0x00)}));
        return ok(field("transactionId", transactionId) + field("profileMetadata", b64(s.offer.metadata()))
                + field("smdpSigned2", b64(signed2)) + field("smdpSignature2", b64(Tlv.build(0x5F37, randomBytes(64))))
                + field("smdpCertificate", b64(certificate())));
    }

    private String getBoundProfilePackage(Map<String, String> req) throws Refusal {
        String transactionId = req.get("transactionId");
        Session s = session(req, false);
        Tlv ok = Tlv.parse(unb64(req.get("prepareDownloadResponse"))).find(0xA0);
        if (s.offer == null || ok == null) {
            sessions.remove(transactionId);
            throw new Refusal("8.1", "3.8", "The eUICC refused the download");
        }
        Offer offer = s.offer;
        if (offer.confirmationCode != null) {
            Tlv hashCc = ok.find(0x30).find(0x04);
            if (hashCc == null) {
                throw new Refusal("8.2.7", "2.2", "Confirmation code missing");
            }
            if (!Arrays.equals(hashCc.value, hashCc(offer.confirmationCode, Tlv.hex(transactionId)))) {
                throw new Refusal("8.2.7", "3.8", "Confirmation code refused");
            }
        }
        sessions.remove(transactionId);
        byte[] initialiseSecureChannel = Tlv.build(0xBF23, Tlv.build(0x82, new byte[]{1}),
                Tlv.build(0x80, Tlv.hex(transactionId)),
                Tlv.build(0xA6, Tlv.build(0x80, new byte[]{(byte) 0x88}), Tlv.build(0x81, new byte[]{0x10}),
                        Tlv.build(0x84, utf8("127.0.0.1"))),
                Tlv.build(0x5F49, randomBytes(65)), Tlv.build(0x5F37, randomBytes(64)));
        byte[] bpp = Tlv.build(0xBF36, initialiseSecureChannel,
                Tlv.build(0xA0, Tlv.build(0x87, Tlv.build(0xBF24))),
                Tlv.build(0xA1, Tlv.build(0x88, offer.metadata())),
                Tlv.build(0xA3, Tlv.build(0x86, utf8("profile elements of " + offer.iccid))));
        return ok(field("transactionId", transactionId) + field("boundProfilePackage", b64(bpp)));
    }

    private Session session(Map<String, String> req, boolean remove) throws Refusal {
        String transactionId = String.valueOf(req.get("transactionId"));
        Session s = remove ? sessions.remove(transactionId) : sessions.get(transactionId);
        if (s == null) {
            throw new Refusal("8.10.1", "3.9", "Unknown transaction ID");
        }
        return s;
    }

    static byte[] hashCc(String code, byte[] transactionId) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(sha.digest(utf8(code)));
            sha.update(transactionId);
            return sha.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] certificate() {
        return Tlv.build(0x30, Tlv.build(0x30, randomBytes(32)), Tlv.build(0x03, randomBytes(64)));
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String ok(String fields) {
        return "{\"header\":{\"functionExecutionStatus\":{\"status\":\"Executed-Success\"}}" + fields + "}";
    }

    private static String failed(String subject, String reason, String message) {
        return "{\"header\":{\"functionExecutionStatus\":{\"status\":\"Failed\",\"statusCodeData\":{\"subjectCode\":\""
                + subject + "\",\"reasonCode\":\"" + reason + "\",\"message\":\"" + message.replace("\"", "'") + "\"}}}}";
    }

    private static String field(String name, String value) {
        return ",\"" + name + "\":\"" + value + "\"";
    }

    /** The string members of a JSON object (the requests hold only those). */
    private static Map<String, String> parseJson(String json) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) {
            map.put(m.group(1), m.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static byte[] unb64(String s) {
        return Base64.getDecoder().decode(s);
    }
}
