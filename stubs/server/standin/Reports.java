// Stand-in web service for the app (SERVER.md), not the real service: ADR and medical-equipment
// reports and people-report tickets (E19-E21).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.WebService.Refused;
import standin.WebService.Request;
import standin.WebService.Ticket;

/**
 * Keeps the reports as sent: ADR and equipment reports as their JSON under a new id, people
 * reports (multipart forms) under a new ticket number.
 */
final class Reports {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    final Map<String, String> adr = new LinkedHashMap<>();
    final Map<String, String> equipment = new LinkedHashMap<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    void reset() {
        adr.clear();
        equipment.clear();
        tickets.clear();
    }

    /** E19: an ADR report (JSON body, or a form field Data). */
    JsonObject adrReport(Request request) {
        return store(request, adr, "گزارش عوارض دارویی شما با شماره ");
    }

    /** E20: a medical-equipment incident report (JSON body, or a form field Data). */
    JsonObject equipmentReport(Request request) {
        return store(request, equipment, "گزارش حادثه تجهیزات پزشکی شما با شماره ");
    }

    private JsonObject store(Request request, Map<String, String> reports, String message) {
        // A form field Data, or else the body (HttpURLConnection labels an unlabelled body as a form).
        String json = request.params.containsKey("Data") ? request.param("Data") : request.bodyText().trim();
        try {
            JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refused("گزارش ارسال شده قابل خواندن نیست");
        }
        String id = String.valueOf(++lastId);
        reports.put(id, json);
        return WebService.ok(message + id + " ثبت شد");
    }

    /**
     * E21: stores the parts of a multipart form and gives a new ticket number (at most 20
     * characters), or null when the body is no multipart form. Part headers are read leniently
     * (the attachment's header ends with a stray quote).
     */
    String submitTicket(Request request) {
        Matcher boundary = BOUNDARY.matcher(request.contentType);
        if (!request.contentType.toLowerCase().startsWith("multipart/") || !boundary.find()) {
            return null;
        }
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        Map<String, String> fields = new LinkedHashMap<>();
        String attachmentName = null;
        byte[] attachment = null;
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            int next = body.indexOf(delimiter, partStart);
            if (next < 0 || body.startsWith("--", partStart)) {
                break;
            }
            int headersEnd = body.indexOf("\r\n\r\n", partStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(request.body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                int contentEnd = body.startsWith("\r\n", next - 2) ? next - 2 : next;
                byte[] content = Arrays.copyOfRange(request.body, headersEnd + 4, contentEnd);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILE_NAME.matcher(headers);
                if (fileName.find()) {
                    attachmentName = fileName.group(1);
                    attachment = content;
                } else if (name.find()) {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        if (fields.isEmpty() && attachment == null) {
            return null;
        }
        String number;
        do {
            number = "" + letter() + letter() + letter() + "-" + (100 + random.nextInt(900)) + "-" + (1000 + random.nextInt(9000));
        } while (tickets.containsKey(number));
        tickets.put(number, new Ticket(number, Collections.unmodifiableMap(fields), attachmentName, attachment));
        System.out.println("Ticket " + number + ": " + fields.keySet() + (attachment == null ? "" : " + " + attachmentName));
        return number;
    }

    private char letter() {
        return (char) ('A' + random.nextInt(26));
    }
}
