// Stand-in web service for the app (SERVER.md), not the real service: pharmacies, their comments and
// scores, and the pharmacies that recently sold a drug (E11-E18).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import standin.Accounts.User;
import standin.WebService.Refused;
import standin.WebService.Request;

/**
 * The pharmacies and recent sales of data.json, with the comments and scores users send. Pharmacy
 * JSON carries no lastUpdate in E11/E12 (SERVER.md §6); the recently-sold rows of E16-E18 do.
 */
final class Pharmacies {

    private static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");

    /** A comment as sent (E14); names are taken from the user's profile when listed. */
    private record Posted(String gln, String phone, String text, long time) {
    }

    /** A recently-sold row with what it is sorted by. */
    private record Row(JsonObject json, double km, long seconds) {
    }

    private final Accounts accounts;
    private final Drugs drugs;
    private final Map<String, JsonObject> pharmacies = new LinkedHashMap<>();
    private final List<JsonObject> sales = new ArrayList<>();
    private final long started = System.currentTimeMillis();
    private final List<Posted> comments = new ArrayList<>();
    /** gln -> phone -> score 1..5. */
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();

    Pharmacies(JsonObject data, Accounts accounts, Drugs drugs) {
        this.accounts = accounts;
        this.drugs = drugs;
        data.getAsJsonArray("pharmacies").forEach(e -> pharmacies.put(gln(e.getAsJsonObject()), e.getAsJsonObject()));
        data.getAsJsonArray("sales").forEach(e -> sales.add(e.getAsJsonObject()));
    }

    void reset() {
        comments.clear();
        scores.clear();
    }

    //region E11, E12 lists

    /** E11: pharmacies whose name, address or city contains searchExp (only 24-hour ones when isDailyNightly). */
    JsonObject search(Request request) {
        String term = Drugs.normalize(request.param("searchExp"));
        List<JsonObject> hits = open(request)
                .filter(p -> Stream.of("name", "address", "city").anyMatch(k -> Drugs.normalize(Drugs.string(p, k)).contains(term)))
                .map(p -> pharmacy(p, null))
                .toList();
        return page(request, hits);
    }

    /** E12: pharmacies by distance from latitude/longitude (only 24-hour ones when isDailyNightly). */
    JsonObject nearby(Request request) {
        double latitude = request.doubleParam("latitude");
        double longitude = request.doubleParam("longitude");
        List<JsonObject> hits = open(request)
                .sorted(Comparator.comparingDouble(p -> kilometres(p, latitude, longitude)))
                .map(p -> pharmacy(p, kilometres(p, latitude, longitude)))
                .toList();
        return page(request, hits);
    }

    private Stream<JsonObject> open(Request request) {
        boolean allDayOnly = request.param("isDailyNightly").equalsIgnoreCase("true");
        return pharmacies.values().stream().filter(p -> !allDayOnly || allDay(p));
    }

    private static JsonObject page(Request request, List<JsonObject> hits) {
        int pageNumber = Math.max(1, request.intParam("pagenumber", 1));
        int pageSize = Math.max(1, request.intParam("pagesize", 20));
        JsonArray result = new JsonArray();
        hits.stream().skip((long) (pageNumber - 1) * pageSize).limit(pageSize).forEach(result::add);
        JsonObject answer = WebService.ok(hits.isEmpty() ? "داروخانه‌ای پیدا نشد" : "");
        answer.addProperty("Count", hits.size());
        answer.addProperty("PageNumber", pageNumber);
        answer.addProperty("PageSize", pageSize);
        answer.add("Result", result);
        return answer;
    }

    /** A pharmacy as the app's Pharmacy: the data entry with its service, scores, comment count and latest sale. */
    private JsonObject pharmacy(JsonObject entry, Double kilometres) {
        JsonObject pharmacy = entry.deepCopy();
        String gln = gln(entry);
        pharmacy.addProperty("pharmacyService1", allDay(entry) ? "شبانه روزی" : "روزانه");
        pharmacy.add("scores", scoreCounts(gln));
        pharmacy.addProperty("commentCount", comments.stream().filter(c -> c.gln.equals(gln)).count());
        sales.stream().filter(s -> Drugs.string(s, "gln").equals(gln))
                .mapToLong(this::saleTime).max()
                .ifPresent(time -> pharmacy.addProperty("lastUpdatedInventory", shamsi(time)));
        if (kilometres != null) {
            pharmacy.addProperty("distanceInKM", Math.round(kilometres * 100) / 100.0);
        }
        return pharmacy;
    }

    //endregion

    //region E13-E15 comments and scores

    /** E13: the comments on a pharmacy, newest first, with its score counts and the asking user's score. */
    JsonObject comments(Request request) {
        String gln = known(request.param("gln"));
        int pageNumber = Math.max(1, request.intParam("pageNumber", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 10));
        List<Posted> posted = comments.stream().filter(c -> c.gln.equals(gln)).toList();
        JsonArray page = new JsonArray();
        for (int i = posted.size() - 1 - (pageNumber - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++) {
            Posted comment = posted.get(i);
            User author = accounts.user(comment.phone);
            JsonObject json = new JsonObject();
            json.addProperty("pharmacyGln", gln);
            json.addProperty("comment", comment.text);
            json.addProperty("score", scores.getOrDefault(gln, Map.of()).get(comment.phone));
            json.addProperty("createdDate", shamsi(comment.time));
            json.addProperty("firstName", author.firstName);
            json.addProperty("lastName", author.lastName);
            page.add(json);
        }
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.addProperty("commentCount", posted.size());
        result.addProperty("currentUserScore", scores.getOrDefault(gln, Map.of()).get(request.param("mobileNumber")));
        result.add("pharmacyScores", scoreCounts(gln));
        JsonObject answer = WebService.ok("");
        answer.add("Result", result);
        return answer;
    }

    /** E14: a verified user's comment {"pharmacyGln","comment"}. */
    JsonObject addComment(Request request) {
        User user = accounts.verify(request.param("MobileNumber"), request.param("VerifiedData"));
        JsonObject sent = json(accounts.decrypt(user, request.param("Data")));
        String gln = known(Drugs.string(sent, "pharmacyGln"));
        String text = Drugs.string(sent, "comment").trim();
        if (text.isEmpty()) {
            throw new Refused("متن نظر خالی است");
        }
        comments.add(new Posted(gln, user.phone, text, System.currentTimeMillis()));
        return WebService.ok("نظر شما ثبت شد");
    }

    /** E15: a verified user's score {"pharmacyGln","score"}, one per user and pharmacy. */
    JsonObject score(Request request) {
        User user = accounts.verify(request.param("MobileNumber"), request.param("VerifiedData"));
        JsonObject sent = json(accounts.decrypt(user, request.param("Data")));
        String gln = known(Drugs.string(sent, "pharmacyGln"));
        int score;
        try {
            score = sent.get("score").getAsInt();
        } catch (RuntimeException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new Refused("امتیاز باید بین ۱ و ۵ باشد");
        }
        scores.computeIfAbsent(gln, g -> new HashMap<>()).put(user.phone, score);
        return WebService.ok("امتیاز شما ثبت شد");
    }

    /** Index i = the number of scores i + 1. */
    private JsonArray scoreCounts(String gln) {
        int[] counts = new int[5];
        scores.getOrDefault(gln, Map.of()).values().forEach(s -> counts[s - 1]++);
        JsonArray array = new JsonArray();
        for (int count : counts) {
            array.add(count);
        }
        return array;
    }

    //endregion

    //region E16-E18 recently sold

    /**
     * E16 (kind null: DrugIrc/DrugIndexId), E17 (Barcode), E18 (UID): the pharmacies that sold the drug
     * (or, unless OnlyFilterByIrc, another licence of its index), sorted by SearchMode - 1 distance,
     * 2 last sale, 3 smart (kilometres + one per 6 hours since the sale) - paged and encrypted with the user's PIN.
     */
    JsonObject recentlySold(Request request, String kind) {
        User user = accounts.verify(request.param("MobileNumber"), request.param("VerifiedData"));
        JsonObject dto = json(accounts.decrypt(user, request.param("Data")));
        String irc;
        int indexId;
        if (kind == null) {
            irc = Drugs.string(dto, "DrugIrc");
            JsonObject licence = drugs.licenceByIrc(irc);
            indexId = dto.has("DrugIndexId") && dto.get("DrugIndexId").getAsInt() != 0 ? dto.get("DrugIndexId").getAsInt()
                    : licence != null ? licence.get("IndexId").getAsInt() : 0;
            if (irc.isEmpty() && indexId == 0) {
                throw new Refused("داروی مورد نظر مشخص نشده است");
            }
        } else {
            String code = Drugs.string(dto, kind);
            JsonObject product = drugs.product(kind, code);
            if (product == null) {
                throw new Refused((kind.equals(Drugs.BARCODE) ? "بارکد " : "کد UID ") + code + " در سامانه پیدا نشد");
            }
            irc = Drugs.string(product, "Irc");
            JsonObject licence = drugs.licenceByIrc(irc);
            if (licence == null) {
                throw new Refused("«" + Drugs.string(product, "PersianName") + "» دارو نیست");
            }
            indexId = licence.get("IndexId").getAsInt();
        }
        boolean onlyIrc = dto.has("OnlyFilterByIrc") && dto.get("OnlyFilterByIrc").getAsBoolean();
        String mode = dto.has("SearchMode") ? dto.get("SearchMode").getAsString() : "3";
        double latitude = number(dto, "Latitude");
        double longitude = number(dto, "Longitude");
        int pageNumber = Math.max(1, (int) number(dto, "PageNumber"));
        int pageSize = number(dto, "PageSize") > 0 ? (int) number(dto, "PageSize") : 30;
        Comparator<Row> order = switch (mode) {
            case "1" -> Comparator.comparingDouble(Row::km);
            case "2" -> Comparator.comparingLong(Row::seconds);
            default -> Comparator.comparingDouble(row -> row.km + row.seconds / 21600.0);
        };
        List<Row> rows = sales.stream()
                .filter(s -> Drugs.string(s, "IRC").equals(irc) || !onlyIrc && s.get("drugIndexId").getAsInt() == indexId)
                .map(s -> row(s, latitude, longitude))
                .sorted(order)
                .toList();
        JsonArray drugsSold = new JsonArray();
        rows.stream().skip((long) (pageNumber - 1) * pageSize).limit(pageSize).forEach(row -> drugsSold.add(row.json));
        JsonElement payload = drugsSold;
        if (kind != null) {
            JsonObject response = new JsonObject();
            response.addProperty("RequestedIRC", irc);
            response.add("Drugs", drugsSold);
            payload = response;
        }
        JsonObject answer = WebService.ok(rows.isEmpty() ? "داروخانه‌ای این دارو را اخیراً نفروخته است" : "");
        answer.addProperty("Count", rows.size());
        answer.addProperty("PageNumber", pageNumber);
        answer.addProperty("PageSize", pageSize);
        try {
            answer.addProperty("Result", Crypto.encrypt(user.pin, WebService.GSON.toJson(payload)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        answer.addProperty("RequestedIRC", irc);
        return answer;
    }

    private Row row(JsonObject sale, double latitude, double longitude) {
        JsonObject entry = pharmacies.get(Drugs.string(sale, "gln"));
        double km = kilometres(entry, latitude, longitude);
        long time = saleTime(sale);
        long seconds = (System.currentTimeMillis() - time) / 1000;
        JsonObject pharmacy = pharmacy(entry, km);
        pharmacy.addProperty("lastUpdate", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                .format(Instant.ofEpochMilli(time).atZone(TEHRAN)));
        String irc = Drugs.string(sale, "IRC");
        JsonObject licence = drugs.licenceByIrc(irc);
        JsonObject json = new JsonObject();
        json.add("drugIndexId", sale.get("drugIndexId"));
        json.addProperty("genericCode", licence == null ? "" : Drugs.string(licence, "DrugGenericCode"));
        json.addProperty("IRC", irc);
        json.addProperty("secondsFromLastSellDate", seconds);
        json.add("pharmacy", pharmacy);
        return new Row(json, km, seconds);
    }

    /** When the sale happened: its age in data.json counts from the service's start. */
    private long saleTime(JsonObject sale) {
        return started - sale.get("secondsFromLastSellDate").getAsLong() * 1000;
    }

    //endregion

    private String known(String gln) {
        if (!pharmacies.containsKey(gln)) {
            throw new Refused("داروخانه‌ای با کد " + gln + " پیدا نشد");
        }
        return gln;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refused("اطلاعات ارسال شده معتبر نیست");
        }
    }

    private static double number(JsonObject object, String key) {
        try {
            return object.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String gln(JsonObject pharmacy) {
        return pharmacy.get("gln").getAsString();
    }

    private static boolean allDay(JsonObject pharmacy) {
        return pharmacy.get("pharmacyServiceType1").getAsInt() == 1;
    }

    /** Great-circle distance from a point, in kilometres. */
    private static double kilometres(JsonObject pharmacy, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(pharmacy.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(pharmacy.get("longitude").getAsDouble() - longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A time as a Persian (Shamsi) date and time in Tehran, e.g. "1403/02/15 14:30". */
    static String shamsi(long millis) {
        ZonedDateTime t = Instant.ofEpochMilli(millis).atZone(TEHRAN);
        int[] monthStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = t.getYear();
        int gy2 = t.getMonthValue() > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + t.getDayOfMonth() + monthStarts[t.getMonthValue() - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%04d/%02d/%02d %02d:%02d", jy, jm, jd, t.getHour(), t.getMinute());
    }
}
