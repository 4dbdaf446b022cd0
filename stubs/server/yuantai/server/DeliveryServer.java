// Stand-in for the delivery company's server, for local runs and tests.
package yuantai.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves the three endpoints of the app protocol (/CommonAPI, /DeliveryFromSave, /Service/Request)
 * from tab-separated data files. Every request reads the files it needs and every change rewrites
 * the file, so the data directory always holds the current state.
 */
public final class DeliveryServer {

    /**
     * Two-digit day, two-digit month and four-digit year joined by dashes; used for today(), for
     * packet status dates and for the first field of stamped records, so these files and replies
     * share one format.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Reply text that listOrError sends when a /Service/Request query matches no rows.
     */
    private static final String NO_RECORD = "No record found.";
    /** One lock for all data access, shared by every instance in the JVM. */
    private static final Object LOCK = new Object();

    /**
     * The server owns the executor it hands to HttpServer, so stop() must shut down both.
     */
    private final HttpServer http;
    private final ExecutorService executor;
    /**
     * Every request rereads its data files from here, so edits made to the files while the server
     * runs are seen by the next request.
     */
    private final Path dataDir;

    /**
     * Instances come only from start(), which binds and starts the server before returning it.
     */
    private DeliveryServer(HttpServer http, ExecutorService executor, Path dataDir) {
        this.http = http;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /**
     * Options are read in name-value pairs: with defaults, the server listens on port 8085 and
     * uses a data folder relative to the working directory; a last option with no value is
     * ignored, an unknown name throws, and a port that is not a number throws
     * NumberFormatException.
     */
    public static void main(String[] args) throws IOException {
        int port = 8085;
        Path data = Path.of("stubs/server/data");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--data" -> data = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        // main returns once the server is started; serving goes on in the HttpServer's own
        // threads.
        DeliveryServer server = start(port, data);
        System.out.println("DeliveryServer listening on " + server.baseUrl());
    }

    public static DeliveryServer start(int port, Path dataDir) throws IOException {
        // The folder is checked before any socket is bound, so a wrong path fails without taking
        // the port.
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("Data directory not found: " + dataDir.toAbsolutePath());
        }
        // Bound to the loopback address only, so only clients on the same machine can connect;
        // port 0 lets the system choose a free port, which port() then reports, and a backlog of 0
        // asks for the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Four worker threads, but all data work is serialized by LOCK, so running in parallel
        // only helps with reading requests and writing replies.
        ExecutorService executor = Executors.newFixedThreadPool(4);
        DeliveryServer server = new DeliveryServer(http, executor, dataDir);
        // One context for "/" receives every path, so handle() can answer unknown paths with its
        // own 404.
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        // Reads the port actually bound, which differs from the one asked for when start() got 0.
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        // The listener stops first, with no wait for open exchanges, so no new exchange is handed
        // to the executor after it is shut down; shutdownNow then interrupts the workers.
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        // Closing the exchange in try-with-resources releases it on every path, including the 404
        // and error replies.
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            // "&&" binds tighter than "||", so the third case is the whole pair: substring(9) is
            // what follows "/Service/", so "/Service/REQUEST" is accepted while "/service/Request"
            // and a different case of the other two paths are not.
            boolean known = path.equals("/CommonAPI") || path.equals("/DeliveryFromSave")
                    || path.startsWith("/Service/") && path.substring(9).equalsIgnoreCase("request");
            if (!known) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
                return;
            }
            Map<String, String> form;
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read whatever the HTTP method is; a request with no body gives an
                // empty form.
                form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Object reply;
            // Each handler loads whole files, changes rows and rewrites them; without one lock,
            // two requests could load the same file and the later save would drop the other's
            // change.
            synchronized (LOCK) {
                if (path.equals("/CommonAPI")) {
                    reply = commonApi(form);
                } else if (path.equals("/DeliveryFromSave")) {
                    reply = deliveryFromSave(form);
                } else {
                    reply = service(form);
                }
            }
            // JSON is built outside the lock, since the reply objects are not shared.
            send(exchange, 200, "application/json; charset=utf-8", json(reply));
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain; charset=utf-8", "Bad request: " + e.getMessage());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", "Server error: " + e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        // The length sent must be the UTF-8 byte count, not the character count, or replies with
        // non-ASCII text would be cut short; an empty body gives 0, which HttpExchange treats as
        // chunked with no bytes, still a valid empty reply.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decodes an application/x-www-form-urlencoded body; field names are matched case-insensitively. */
    static Map<String, String> parseForm(String body) {
        // A case-insensitive map lets clients send "userid" or "UserID" alike; a repeated name
        // keeps its last value.
        Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without "=" becomes a field with an empty value, and URLDecoder turns "+"
            // into a space; for example "UserID=ab%20c&CallType=Login&x" gives CallType=Login,
            // UserID="ab c" and x="".
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String field(Map<String, String> form, String name) {
        // Absent fields read as an empty string and surrounding spaces are trimmed; Password,
        // NewPassword, AccessKey and the receipt photo are read without this helper, so their
        // spaces count.
        return form.getOrDefault(name, "").trim();
    }

    private String property(String name) throws IOException {
        // server.properties is read again on every call, so a changed key or version applies from
        // the next request; a missing property gives "", a missing file an IOException and so a
        // 500.
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("server.properties"), StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        return props.getProperty(name, "").trim();
    }

    private boolean keyOk(Map<String, String> form) throws IOException {
        // The sent key is compared exactly and case-sensitively with the trimmed accessKey
        // property.
        return form.getOrDefault("AccessKey", "").equals(property("accessKey"));
    }

    // ---------------------------------------------------------------- /CommonAPI

    private Object commonApi(Map<String, String> form) throws IOException {
        if (!keyOk(form)) {
            // A wrong key still gets HTTP 200, with the message inside the usual Table wrapper the
            // app parses.
            return table(row("Error", "Invalid AccessKey"));
        }
        String userId = field(form, "UserID");
        String password = form.getOrDefault("Password", "");
        String callType = field(form, "CallType");
        Table users = load("users.tsv");
        // find matches UserID case-insensitively and never matches an empty id, so a missing
        // UserID leaves user null.
        Map<String, String> user = users.find("UserID", userId);
        // An unknown user and a wrong password give the same false, so Login, CChangePassword and
        // Start cannot tell them apart; the password comparison is case-sensitive.
        boolean passwordOk = user != null && user.get("Password").equals(password);
        // CallType names are matched case-sensitively, unlike SPName in service().
        switch (callType) {
            case "Login": {
                if (!passwordOk) {
                    // Login Status codes are 0 for bad credentials, 2 for a user whose Active
                    // column is not exactly "1", and 1 for success; they are numbers in the JSON,
                    // while CChangePassword sends "0" and "1" as strings.
                    return table(row("Status", 0, "Msg", "Invalid UserID or Password."));
                }
                if (!user.get("Active").equals("1")) {
                    return table(row("Status", 2, "Msg", "User is not active."));
                }
                String imei = field(form, "IMEINO");
                // An empty IMEINO leaves bindings alone. Example: if user A holds device X and
                // user B logs in with X, A's IMEINo is cleared and B gets X, so deviceUser(X) then
                // returns B; the file is saved only when a binding changes.
                if (!imei.isEmpty() && !imei.equals(user.get("IMEINo"))) {
                    // A device belongs to the user who last logged in on it.
                    for (Map<String, String> other : users.rows) {
                        if (other.get("IMEINo").equals(imei)) {
                            other.put("IMEINo", "");
                        }
                    }
                    user.put("IMEINo", imei);
                    users.save();
                }
                // UserID, UserName and IMEINo are echoed from the stored row, so the client gets
                // the stored case and the device now bound.
                return table(row("Status", 1, "Msg", "Login Successfully", "UserID", user.get("UserID"),
                        "UserName", user.get("UserName"), "IMEINo", user.get("IMEINo"), "ServerCurrentDate", today(),
                        "UserPass", user.get("Password"), "ForcefullyclosePopup", 0, "IsPopup", "0"));
            }
            case "PendingList":
                // The list from map already forms the rows, so it is wrapped directly; no match
                // gives {"Table":[]} rather than an error row as in /Service/Request. ECode
                // matches case-insensitively, Status only as exactly "PENDING".
                return row("Table", load("packets.tsv").map(
                        p -> p.get("ECode").equalsIgnoreCase(userId) && p.get("Status").equals("PENDING"),
                        p -> row("Name", p.get("Name"), "AwbNo", p.get("AwbNo"), "Address", p.get("Address"),
                                "RunsheetNo", p.get("RunsheetNo"), "RunSheetDate", p.get("RunSheetDate"),
                                "MobileNo", p.get("MobileNo"), "RcName", p.get("RcName"), "PinCode", p.get("PinCode"),
                                "IsPopup", "0")));
            case "DeliveredList":
            case "UnDeliveredList": {
                // RTO packets are reported with the undelivered ones; any other non-pending status
                // set through /DeliveryFromSave shows in neither list.
                List<String> wanted = callType.equals("DeliveredList") ? List.of("DELIVERED") : List.of("UNDELIVERED", "RTO");
                return row("Table", load("packets.tsv").map(
                        p -> p.get("ECode").equalsIgnoreCase(userId) && wanted.contains(p.get("Status")),
                        p -> row("AwbNo", p.get("AwbNo"), "ClientName", p.get("Name"), "Address", p.get("Address"),
                                "MobileNumber", p.get("MobileNo"), "RunSheetDate", p.get("RunSheetDate"),
                                "RunSheetNo", p.get("RunsheetNo"), "PktStatus", p.get("Status"), "ECode", p.get("ECode"))));
            }
            case "GetPacketStatus":
                // Only the two named columns are sent, in file order, whatever else the file
                // holds.
                return row("Table", load("packet_status.tsv").select("PacketStatusCode", "PacketStatus"));
            case "GetRcRelation":
                return row("Table", load("relations.tsv").select("RcRelationCode", "RcRelation"));
            case "CChangePassword":
                if (!passwordOk) {
                    return table(row("Status", "0", "Msg", "Old Password is wrong."));
                }
                // NewPassword is stored untrimmed and may be empty; it must be sent again as
                // Password on the next Login.
                user.put("Password", form.getOrDefault("NewPassword", ""));
                users.save();
                return table(row("Status", "1", "Msg", "UPD"));
            case "Start":
                if (!passwordOk) {
                    // Bad credentials give a Table with no rows rather than an error message.
                    return table();
                }
                // Record columns are date, time, UserID, latitude, longitude, so duty.tsv's header
                // must list at least five columns in that order for all of them to be kept.
                appendStamped("duty.tsv", user.get("UserID"), field(form, "Latitude"), field(form, "Longitude"));
                return table(row("Status", 1, "Msg", "Duty Started"));
            default:
                // Unknown call types still answer 200 with an Error row.
                return table(row("Error", "Unknown CallType: " + callType));
        }
    }

    // ---------------------------------------------------------------- /DeliveryFromSave

    private Object deliveryFromSave(Map<String, String> form) throws IOException {
        if (!keyOk(form)) {
            return table(row("Msg", "Invalid AccessKey"));
        }
        Table packets = load("packets.tsv");
        Map<String, String> packet = packets.find("AwbNo", field(form, "AwbNo"));
        // A packet of another user gets the same reply as a missing one, so clients cannot tell
        // them apart.
        if (packet == null || !packet.get("ECode").equalsIgnoreCase(field(form, "UserID"))) {
            return table(row("Msg", "AwbNo not found."));
        }
        // Only PENDING packets can be updated, so each packet takes exactly one delivery result.
        if (!packet.get("Status").equals("PENDING")) {
            return table(row("Msg", "Already Updated."));
        }
        // Upper-casing makes "delivered" match the DELIVERED value that DeliveredList looks for;
        // any other non-empty text, such as "rto", is stored as "RTO" without a check against a
        // list of statuses.
        String status = field(form, "Delivery_Status").toUpperCase(Locale.ROOT);
        if (status.isEmpty() || status.equals("PENDING")) {
            return table(row("Msg", "Delivery_Status is missing."));
        }
        LocalDateTime now = LocalDateTime.now();
        // Client date and time are stored as sent when present; otherwise the server's local clock
        // fills them in the DATE and TIME formats.
        String date = field(form, "StatusDate").isEmpty() ? now.format(DATE) : field(form, "StatusDate");
        String time = field(form, "StatusTime").isEmpty() ? now.format(TIME) : field(form, "StatusTime");
        packet.put("Status", status);
        packet.put("StatusDate", date);
        packet.put("StatusTime", time);
        packets.save();
        Table deliveries = load("deliveries.tsv");
        // Values are positional, so deliveries.tsv's header must follow this order; the images
        // themselves are not kept, only their decoded sizes from imageBytes.
        deliveries.add(packet.get("AwbNo"), packet.get("ECode"), status, date, time, field(form, "RCName"),
                field(form, "RcRelation"), field(form, "PodRemarks"), field(form, "Rto_Reason"),
                field(form, "Latitude"), field(form, "Longitude"),
                String.valueOf(imageBytes(form.get("PodImage"))), String.valueOf(imageBytes(form.get("Signature"))));
        deliveries.save();
        return table(row("Msg", "UPD"));
    }

    /** Decoded size of a base64 image, 0 when absent, -1 when it is not valid base64. */
    private static int imageBytes(String base64) {
        // Blank and missing both give 0, so a record cannot show whether the field was sent.
        if (base64 == null || base64.isBlank()) {
            return 0;
        }
        try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // so wrapped base64 still counts; for example "QUJD" gives 3.
            return Base64.getMimeDecoder().decode(base64).length;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- /Service/Request

    private Object service(Map<String, String> form) throws IOException {
        if (!keyOk(form)) {
            // On this endpoint every reply is a JSON array; errors are an array with one Error
            // row.
            return error("Invalid AccessKey");
        }
        String sp = field(form, "SPName");
        // Locale.ROOT keeps lower-casing independent of the server's locale, so names with "I"
        // still match, for example under a Turkish locale.
        switch (sp.toLowerCase(Locale.ROOT)) {
            case "sp_android_locationtracker":
                // Record columns are date, time, ECode, latitude, longitude; the ECode is stored
                // as sent, with no check against users.tsv.
                appendStamped("locations.tsv", field(form, "@ECode"), field(form, "@Latitude"), field(form, "@Longitude"));
                return List.of(row("Status", true, "Res", "Saved"));
            case "sp_android_getrcrelation":
                return listOrError(load("relations.tsv").select("RcRelationCode", "RcRelation"));
            case "sp_android_getrcremarks":
                return listOrError(load("remarks.tsv").select("RcRemarksCode", "RcRemarks"));
            case "sp_android_getserverdate":
                return List.of(row("ServerDate", today()));
            case "sp_android_getcurrentandroidversion":
                // An empty string when server.properties has no androidVersion.
                return List.of(row("AndroidVersion", property("androidVersion")));
            case "sp_android_invoiceentry": {
                Table invoices = load("invoices.tsv");
                // Lookup is case-insensitive on InvoiceNo, and an empty @InvoiceNo never matches,
                // so it gets the not-found reply.
                Map<String, String> invoice = invoices.find("InvoiceNo", field(form, "@InvoiceNo"));
                if (invoice == null) {
                    return List.of(row("Status", false, "Res", "Invoice No. not found."));
                }
                // Once MADE, an invoice cannot be saved again, so the first entry's amount and
                // photo stay.
                if (invoice.get("Status").equals("MADE")) {
                    return List.of(row("Status", false, "Res", "Invoice already saved."));
                }
                invoice.put("Status", "MADE");
                // The received amount goes to its own column; InvoiceValue stays as loaded, and an
                // empty @PaymentMode keeps the stored mode.
                invoice.put("AmountReceived", field(form, "@InvoiceAmount"));
                if (!field(form, "@PaymentMode").isEmpty()) {
                    invoice.put("PaymentMode", field(form, "@PaymentMode"));
                }
                invoice.put("DriverCode", field(form, "@DriverCode"));
                invoice.put("Latitude", field(form, "@Latitude"));
                invoice.put("Longitude", field(form, "@Longitude"));
                // Whitespace carries no data in base64; dropping it keeps the photo on one line.
                invoice.put("ReceiptPhoto", form.getOrDefault("@RecieptPhoto", "").replaceAll("\\s", ""));
                invoices.save();
                return List.of(row("Status", true, "Res", "Invoice Saved Successfully."));
            }
            case "sp_android_getinvoicepacketsoniemi": {
                String invoiceNo = field(form, "@AwbNo");
                // With @AwbNo the invoice is matched by number, whoever owns it; without it the
                // invoices of the user bound to @IEMINo are listed. An unbound device gives a null
                // owner, which equalsIgnoreCase never matches, so the reply is NO_RECORD.
                String owner = invoiceNo.isEmpty() ? deviceUser(field(form, "@IEMINo")) : null;
                return listOrError(load("invoices.tsv").map(
                        i -> i.get("Status").equals("PENDING") && (invoiceNo.isEmpty()
                                ? i.get("ECode").equalsIgnoreCase(owner) : i.get("InvoiceNo").equalsIgnoreCase(invoiceNo)),
                        i -> row("AwbNo", i.get("InvoiceNo"), "Invoice_Value", i.get("InvoiceValue"),
                                "PaymentMode", i.get("PaymentMode"))));
            }
            case "sp_android_getinvoicemadepacketsoniemi": {
                String owner = deviceUser(field(form, "@IEMINo"));
                return listOrError(load("invoices.tsv").map(
                        i -> i.get("ECode").equalsIgnoreCase(owner) && i.get("Status").equals("MADE"),
                        i -> row("AwbNo", i.get("InvoiceNo"), "Invoice_Value", i.get("AmountReceived"),
                                "PaymentMode", i.get("PaymentMode"), "base64Img", i.get("ReceiptPhoto"))));
            }
            case "sp_android_getupdatedpackets": {
                String owner = deviceUser(field(form, "@IEMINo"));
                // Every packet of the device's user that has left PENDING is listed, whatever its
                // status, and IsDownonPDA is always "1".
                return listOrError(load("packets.tsv").map(
                        p -> p.get("ECode").equalsIgnoreCase(owner) && !p.get("Status").equals("PENDING"),
                        p -> row("AwbNo", p.get("AwbNo"), "Consignee", p.get("Name"),
                                "Invoice_Value", p.get("InvoiceValue"), "PaymentMode", p.get("PaymentMode"),
                                "Address", p.get("Address"), "Phone", p.get("MobileNo"), "IsDownonPDA", "1",
                                "RunsheetDate", p.get("RunSheetDate"), "ServerDate", today(),
                                "RunSheet", p.get("RunsheetNo"), "BranchAddress", p.get("BranchAddress"),
                                "DeliveryStatus", p.get("Status"), "ECode", p.get("ECode"), "OTPNo", p.get("OTPNo"))));
            }
            default:
                return error("Unknown SPName: " + sp);
        }
    }

    /** UserID of the user whose IMEINo is this device id, or null. */
    private String deviceUser(String imei) throws IOException {
        // An empty id returns before users.tsv is read; find would also fail to match it. Since
        // Login clears a device from other users, at most one user normally holds it, and find
        // returns the first.
        if (imei.isEmpty()) {
            return null;
        }
        Map<String, String> user = load("users.tsv").find("IMEINo", imei);
        return user == null ? null : user.get("UserID");
    }

    private static Object listOrError(List<Object> rows) {
        // For example, no matching invoices give [{"Error":"No record found."}].
        return rows.isEmpty() ? error(NO_RECORD) : rows;
    }

    private static List<Object> error(String message) {
        return List.of(row("Error", message));
    }

    private static String today() {
        // Uses the server's local clock and default time zone.
        return LocalDateTime.now().format(DATE);
    }

    // ---------------------------------------------------------------- data files

    private Table load(String name) throws IOException {
        // Reads the whole file on each call; changes reach disk only through Table.save().
        return Table.read(dataDir.resolve(name));
    }

    /** Appends a record that starts with the current date and time to an append-only file. */
    private void appendStamped(String name, String... values) throws IOException {
        LocalDateTime now = LocalDateTime.now();
        List<String> record = new ArrayList<>(List.of(now.format(DATE), now.format(TIME)));
        record.addAll(List.of(values));
        Table table = load(name);
        table.add(record.toArray(new String[0]));
        table.save();
    }

    /** A tab-separated file with a header line; rows keep the column order of the header. */
    private static final class Table {
        /**
         * Rows are mutable maps that handlers change in place before calling save().
         */
        final Path file;
        final List<String> columns;
        final List<Map<String, String>> rows = new ArrayList<>();

        private Table(Path file, List<String> columns) {
            this.file = file;
            this.columns = columns;
        }

        static Table read(Path file) throws IOException {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            // An empty file has no header line, and lines.get(0) then throws, giving a 500. The -1
            // limit keeps trailing empty fields: "a\t\t" gives three values instead of one.
            Table table = new Table(file, List.of(lines.get(0).split("\t", -1)));
            // Blank lines are skipped, so they disappear on the next save.
            lines.stream().skip(1).filter(line -> !line.isBlank()).forEach(line -> table.add(line.split("\t", -1)));
            return table;
        }

        /**
         * Each row gets exactly the header's columns: with columns A, B, C, add("1") gives A=1,
         * B="", C="", and extra values are ignored; this is why handlers can call get on any
         * header column without a null check.
         */
        void add(String... values) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                row.put(columns.get(i), i < values.length ? values[i] : "");
            }
            rows.add(row);
        }

        /**
         * Returns the first match, case-insensitively; an empty value never matches, and a column
         * missing from the header makes row.get return null and throw NullPointerException.
         */
        Map<String, String> find(String column, String value) {
            for (Map<String, String> row : rows) {
                if (!value.isEmpty() && row.get(column).equalsIgnoreCase(value)) {
                    return row;
                }
            }
            return null;
        }

        /** The rows that pass the filter, each turned into a reply row. */
        List<Object> map(Predicate<Map<String, String>> filter, Function<Map<String, String>, Object> toReply) {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> r : rows) {
                if (filter.test(r)) {
                    out.add(toReply.apply(r));
                }
            }
            return out;
        }

        /** All rows with just the named columns, in file order. */
        List<Object> select(String... names) {
            // A name that is not a header column gives null, written as JSON null.
            return map(r -> true, r -> {
                Map<String, Object> o = new LinkedHashMap<>();
                for (String name : names) {
                    o.put(name, r.get(name));
                }
                return o;
            });
        }

        /** Rewrites the whole file (via a temporary file, so a crash never leaves half a file). */
        void save() throws IOException {
            StringBuilder sb = new StringBuilder(String.join("\t", columns)).append('\n');
            for (Map<String, String> row : rows) {
                // Runs of tab, CR and LF in a value become one space, so no value can break a row
                // or column; for example "a\r\nb" is saved as "a b".
                sb.append(columns.stream().map(c -> row.getOrDefault(c, "").replaceAll("[\\t\\r\\n]+", " "))
                        .collect(Collectors.joining("\t"))).append('\n');
            }
            // The temporary file sits next to the target, in the same folder, which ATOMIC_MOVE
            // needs; where the file system cannot move atomically, Files.move throws and the
            // request ends as 500.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, sb, StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
    }

    // ---------------------------------------------------------------- JSON

    private static Map<String, Object> row(Object... keysAndValues) {
        // LinkedHashMap keeps the insertion order, so JSON keys come out in the order given.
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value; an odd count throws
            // ArrayIndexOutOfBoundsException and a key that is not a String throws
            // ClassCastException.
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> table(Object... rows) {
        // Wraps rows as {"Table":[...]}; with no rows it gives {"Table":[]}, as used for a failed
        // Start.
        return row("Table", List.of(rows));
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    /**
     * Handles null, numbers, booleans, maps, lists and strings; any other object is written as the
     * string from its toString().
     */
    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans use toString, so Integer 1 gives 1 and true gives true,
            // unquoted.
            sb.append(value);
        } else if (value instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                // Keys go through String.valueOf, so a non-String key is written as text.
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            String sep = "";
            for (Object item : list) {
                sb.append(sep);
                writeJson(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else {
            writeString(sb, value.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(c < 0x20 || c == '\u2028' || c == '\u2029'
                        ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        sb.append('"');
    }
}
