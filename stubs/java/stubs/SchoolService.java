/*
 * STAND-IN: a small working replacement of the school's data service and photo service, which
 * can't be had here. It serves every request that swipe.admin.webmanager.JsonCaller makes (and the
 * student pictures that the search rows load), computed from the data file stubs/school-data.json:
 * it checks passwords, filters students by the criteria, reports today's status and the schedule,
 * records assigned consequences and stores uploaded photos in a folder.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolService {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    private final JSONObject data;
    private final File photoDir;
    private final HttpServer server;
    private final List<JSONObject> consequences = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * Serves dataFile on the port of the "swipe.service" address (the app's one setting) and
     * keeps uploaded photos under photoDir.
     */
    public static SchoolService start(File dataFile, File photoDir) throws IOException {
        int port = URI.create(System.getProperty("swipe.service", "http://localhost:18480")).getPort();
        return new SchoolService(dataFile, photoDir, port);
    }

    private SchoolService(File dataFile, File photoDir, int port) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        this.photoDir = photoDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The consequences assigned so far, as posted.
     */
    public List<JSONObject> consequences() {
        return new ArrayList<>(consequences);
    }

    /**
     * Where the photo uploaded for a student is stored.
     */
    public File photo(String school, String studentNumber) {
        return new File(new File(photoDir, school), studentNumber + ".jpg");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object reply;
        try {
            if (path.equals("/photoservice/upload")) {
                reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (path.startsWith("/SWIPEDATA/")) {
                // SWIPEDATA/{school}/Pictures/{number}.jpg
                String[] parts = path.split("/");
                File file = parts.length == 5 ? photo(parts[2], parts[4].replace(".jpg", "")) : null;
                if (file == null || !file.isFile()) {
                    send(exchange, 404, "image/jpeg", new byte[0]);
                } else {
                    send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
                }
                return;
            } else if (path.startsWith("/dataservice/")) {
                reply = data(path.substring("/dataservice/".length()), query, new String(body, StandardCharsets.UTF_8),
                        exchange.getRequestHeaders().getFirst("Host"));
            } else {
                reply = null;
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Answers one data service path, or null for an unknown path, school or student.
     */
    private Object data(String path, Map<String, String> query, String body, String host) throws JSONException {
        if (path.equals("auth")) {
            return login(new JSONObject(body));
        }
        if (path.equals("Station/Publish/ConsequenceAssigned")) {
            JSONObject consequence = new JSONObject(body);
            consequences.add(consequence);
            return new JSONObject().put("responseText", consequence.optString("Text") + " assigned to student "
                    + consequence.optString("StudentNumber") + ", to be served by " + consequence.optString("ServeBy") + ".");
        }
        int slash = path.indexOf('/');
        JSONObject school = slash < 0 ? null : data.getJSONObject("schools").optJSONObject(path.substring(0, slash));
        if (school == null) {
            return null;
        }
        String schoolId = path.substring(0, slash);
        String rest = path.substring(slash + 1);
        JSONArray students = school.getJSONArray("students");
        if (rest.equals("Students/Find")) {
            String criteria = query.containsKey("criteria") ? query.get("criteria").trim().toLowerCase() : "";
            JSONArray found = new JSONArray();
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.getJSONObject(i);
                String name = (student.getString("FirstName") + " " + student.getString("LastName")).toLowerCase();
                if (!criteria.isEmpty() && (name.contains(criteria) || student.getString("StudentNumber").startsWith(criteria))) {
                    found.put(searchRow(student));
                }
            }
            return found;
        }
        if (rest.equals("Student")) {
            JSONObject student = find(students, "StudentNumber", query.get("studentNumber"));
            if (student == null) {
                return null;
            }
            JSONObject result = new JSONObject()
                    .put("ImageHost", host)
                    .put("ImageUrl", "/SWIPEDATA/" + schoolId + "/Pictures/" + student.getString("StudentNumber") + ".jpg");
            JSONObject status = student.optJSONObject("Status");
            if (status != null) {
                // Epoch millis followed by this machine's offset, e.g. "/Date(1500000000000+0200)/".
                ZonedDateTime entry = LocalDate.now().atTime(LocalTime.parse(status.getString("Time")))
                        .atZone(ZoneId.systemDefault());
                result.put("CurrentDayStatus", new JSONObject()
                        .put("StatusName", status.getString("StatusName"))
                        .put("EntryDate", "/Date(" + entry.toInstant().toEpochMilli()
                                + DateTimeFormatter.ofPattern("xx").format(entry) + ")/"));
            }
            return new JSONObject().put("data", result);
        }
        if (rest.startsWith("Student/") && rest.endsWith("/Schedule")) {
            JSONObject student = find(students, "StudentId", rest.substring("Student/".length(), rest.length() - "/Schedule".length()));
            return student == null ? null : student.getJSONArray("Schedule");
        }
        if (rest.equals("CorrectiveActions")) {
            return new JSONObject().put("data", school.getJSONArray("correctiveActions"));
        }
        return null;
    }

    /**
     * A refused login is still a 200 reply, with the reason in ResponseStatus.
     */
    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "UserName", request.optString("UserName"));
        if (user == null || !user.getString("Password").equals(request.optString("Password"))) {
            return new JSONObject().put("ResponseStatus", new JSONObject().put("Message", "Invalid UserName or Password."));
        }
        return new JSONObject()
                .put("ResponseStatus", new JSONObject())
                .put("UserName", user.getString("UserName"))
                .put("DisplayName", user.getString("DisplayName"))
                .put("SessionId", UUID.randomUUID().toString())
                .put("Permissions", new JSONArray().put(user.getString("School")));
    }

    private static JSONObject searchRow(JSONObject student) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"FirstName", "Middle", "LastName", "StudentId", "Grade", "Homeroom", "PersonId",
                "UniqueIdentifier", "StudentNumber", "Active"}) {
            row.put(key, student.get(key));
        }
        return row;
    }

    /**
     * Stores the profile_pic part as the photo of StudentNumber at SchoolId.
     */
    private JSONObject upload(String contentType, byte[] body) throws IOException, JSONException {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (boundary.find()) {
            MultipartStream stream = new MultipartStream(new ByteArrayInputStream(body),
                    boundary.group(1).getBytes(StandardCharsets.ISO_8859_1), 4096, null);
            boolean next = stream.skipPreamble();
            while (next) {
                Matcher name = PART_NAME.matcher(stream.readHeaders());
                ByteArrayOutputStream part = new ByteArrayOutputStream();
                stream.readBodyData(part);
                if (name.find()) {
                    parts.put(name.group(1), part.toByteArray());
                }
                next = stream.readBoundary();
            }
        }
        boolean saved = false;
        byte[] picture = parts.get("profile_pic");
        if (picture != null && picture.length > 0 && parts.containsKey("SchoolId") && parts.containsKey("StudentNumber")) {
            File file = photo(new String(parts.get("SchoolId"), StandardCharsets.UTF_8),
                    new String(parts.get("StudentNumber"), StandardCharsets.UTF_8));
            try {
                Files.createDirectories(file.getParentFile().toPath());
                Files.write(file.toPath(), picture);
                saved = true;
            } catch (IOException e) {
                saved = false;
            }
        }
        return new JSONObject().put("fileWasSaved", saved);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
