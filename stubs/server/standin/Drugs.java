// Stand-in web service for the app (SERVER.md), not the real service: drug searches, drug details
// and product code checks (E6-E10).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import standin.WebService.Refused;
import standin.WebService.Request;

/**
 * The drug licences, their indexes, families and ATC titles, and the product catalog of data.json,
 * with the inquiries made of 16-digit codes.
 */
final class Drugs {

    /** The keys of a product's codes in data.json, naming the kind of code checked. */
    static final String SIXTEEN = "SixteenCode";
    static final String UID = "UID";
    static final String BARCODE = "Barcode";

    private static final Map<String, String> CODE_PARAMETERS = Map.of(SIXTEEN, "sixteenCode", UID, "uidCode",
            BARCODE, "barcode");

    /** The texts of Code16Status, by ordinal. */
    private static final String[] CODE16_TEXTS = {"اطلاعاتی پیدا نشد", "اصلی", "استعلام چندباره (چند شخص/سامانه)",
            "تقلبی", "تاریخ گذشته", "ریکال", "استعلام دوباره (یک شخص/سامانه)", "آزاد نشده"};

    /** The Code16Status ordinal of each product status of data.json. */
    private static final Map<String, Integer> STATUS_CODES = Map.of("genuine", 1, "counterfeit", 3, "expired", 4,
            "recall", 5, "notReleased", 7);

    private final WebService service;
    private final List<JsonObject> licences = new ArrayList<>();
    private final Map<Integer, JsonObject> indexes = new HashMap<>();
    private final Map<Integer, JsonObject> families = new HashMap<>();
    private final JsonObject atcTitles;
    private final List<JsonObject> products = new ArrayList<>();
    /** 16-digit code -> the devices that have checked it, in order. */
    private final Map<String, Set<String>> inquiries = new HashMap<>();
    private int inquiryCount;

    Drugs(JsonObject data, WebService service) {
        this.service = service;
        data.getAsJsonArray("licences").forEach(e -> licences.add(e.getAsJsonObject()));
        data.getAsJsonArray("indexes").forEach(e -> indexes.put(id(e), e.getAsJsonObject()));
        data.getAsJsonArray("families").forEach(e -> families.put(id(e), e.getAsJsonObject()));
        data.getAsJsonArray("products").forEach(e -> products.add(e.getAsJsonObject()));
        atcTitles = data.getAsJsonObject("atcTitles");
    }

    void reset() {
        inquiries.clear();
        inquiryCount = 0;
    }

    //region E6, E7 searches

    /** E6 (names) and E7 (ATC code prefix): a page of matching licences, the count, and suggestions when none match. */
    JsonObject search(Request request, boolean byAtc) {
        String term = normalize(request.param("term"));
        int pageNumber = Math.max(1, request.intParam("pageNumber", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 10));
        List<JsonObject> hits = licences.stream()
                .filter(l -> byAtc ? atcCode(l).startsWith(term.toUpperCase())
                        : names(l).anyMatch(name -> normalize(name).contains(term)))
                .toList();
        JsonArray page = new JsonArray();
        hits.stream().skip((long) (pageNumber - 1) * pageSize).limit(pageSize).forEach(l -> page.add(licence(l)));
        JsonArray suggestions = new JsonArray();
        if (hits.isEmpty()) {
            (byAtc ? atcSuggestions(term) : nameSuggestions(term)).forEach(suggestions::add);
        }
        JsonObject result = new JsonObject();
        result.add("DrugLicenses", page);
        result.add("SuggestionDrugLicenses", suggestions);
        JsonObject answer = WebService.ok(hits.isEmpty() ? "دارویی برای «" + request.param("term") + "» پیدا نشد" : "");
        answer.addProperty("Count", hits.size());
        answer.addProperty("PageNumber", pageNumber);
        answer.addProperty("PageSize", pageSize);
        answer.add("Result", result);
        return answer;
    }

    /** Brand and generic names close to a term that matched nothing (a typo of a word or of the whole name). */
    private List<String> nameSuggestions(String term) {
        int allowed = Math.max(2, term.length() / 3);
        return licences.stream()
                .flatMap(l -> Stream.of(string(l, "EnBrandName"), string(l, "FaBrandName"),
                        string(l, "DrugGenericName"), string(l, "DrugGenericFaName")))
                .filter(name -> Stream.concat(Stream.of(name), Stream.of(name.split("[\\s\\-]+")))
                        .anyMatch(word -> distance(normalize(word), term) <= allowed))
                .distinct().limit(10).toList();
    }

    /** ATC codes of the data sharing the first letter of a code that matched nothing. */
    private List<String> atcSuggestions(String term) {
        if (term.isEmpty()) {
            return List.of();
        }
        String group = term.substring(0, 1).toUpperCase();
        return atcTitles.keySet().stream().filter(code -> code.startsWith(group)).sorted().limit(10).toList();
    }

    //endregion

    //region E8, E9 details

    /** E8: the NFIVM of the licence with this id. */
    JsonObject detailById(Request request) {
        String id = request.param("id");
        return detail(licences.stream().filter(l -> string(l, "Id").equals(id)).findFirst().orElseThrow(
                () -> new Refused("دارویی با شناسه " + id + " پیدا نشد")));
    }

    /** E9: the NFIVM of the licence with this IRC. */
    JsonObject detailByIrc(Request request) {
        String irc = request.param("irc");
        JsonObject licence = licenceByIrc(irc);
        if (licence == null) {
            throw new Refused("دارویی با کد IRC " + irc + " پیدا نشد");
        }
        return detail(licence);
    }

    private JsonObject detail(JsonObject licence) {
        JsonObject index = indexes.get(licence.get("IndexId").getAsInt());
        JsonObject drugIndex = index.deepCopy();
        drugIndex.remove("FamilyId");
        JsonArray similar = new JsonArray();
        licences.stream()
                .filter(l -> l != licence && l.get("IndexId").equals(licence.get("IndexId")))
                .limit(10).forEach(l -> similar.add(licence(l)));
        Map<String, String> tree = new LinkedHashMap<>();
        String code = index.get("ATCCode").getAsString();
        for (int length : new int[]{1, 3, 4, 5, 7}) {
            if (code.length() >= length) {
                String level = code.substring(0, length);
                tree.put(level, atcTitles.has(level) ? atcTitles.get(level).getAsString() : level);
            }
        }
        JsonObject result = new JsonObject();
        result.add("DrugLicense", licence(licence));
        result.add("DrugIndex", drugIndex);
        result.add("DrugFamily", families.get(index.get("FamilyId").getAsInt()).deepCopy());
        result.add("IrcPricing", licence.get("IrcPricing").deepCopy());
        result.add("SimilarDrugLicenses", similar);
        result.add("ATCTree", WebService.GSON.toJsonTree(tree));
        JsonObject answer = WebService.ok("");
        answer.add("Result", result);
        return answer;
    }

    /** A licence as DrugLicenseInfoVM: the data entry with its index and family names and its package price. */
    private JsonObject licence(JsonObject entry) {
        JsonObject licence = entry.deepCopy();
        JsonObject pricing = licence.remove("IrcPricing").getAsJsonObject();
        JsonObject index = indexes.get(entry.get("IndexId").getAsInt());
        JsonObject family = families.get(index.get("FamilyId").getAsInt());
        licence.add("PackageConsumerPrice", pricing.get("PackageConsumerPrice"));
        licence.add("IndexFaName", index.get("FaName"));
        licence.add("IndexEnName", index.get("EnName"));
        licence.add("DrugFamilyFaTitle", family.get("FaTitle"));
        licence.add("DrugFamilyEnTitle", family.get("EnTitle"));
        return licence;
    }

    //endregion

    //region E10 code checks

    /** E10: the catalog entry and status of a 16-digit code, UID or barcode; an unknown code gives StatusCode 0. */
    JsonObject check(Request request, String kind) {
        String code = request.param(CODE_PARAMETERS.get(kind));
        JsonObject product = product(kind, code);
        JsonObject result = new JsonObject();
        int status;
        if (product == null) {
            status = 0;
            result.addProperty("StatusMessage", CODE16_TEXTS[0]);
            result.add("ImageUrls", new JsonArray());
        } else {
            for (String key : new String[]{"UID", "GTIN", "Irc", "PersianName", "EnglishName", "Price", "LicenseCategory",
                    "BatchCode", "Manufacturing", "Expiration", "Importer", "Manufacturer", "Distributer", "NutritionalValue"}) {
                if (product.has(key)) {
                    result.add(key, product.get(key).deepCopy());
                }
            }
            JsonArray images = new JsonArray();
            product.getAsJsonArray("Images").forEach(name -> images.add(service.imageUrl(name.getAsString())));
            result.add("ImageUrls", images);
            int dataStatus = STATUS_CODES.get(product.get("Status").getAsString());
            if (kind.equals(SIXTEEN)) {
                status = dataStatus == 1 ? inquire(code, request.param("deviceIdentifier")) : dataStatus;
                result.addProperty("StatusMessage", CODE16_TEXTS[status]);
            } else {
                // BarcodeUIDStatus: 1 = valid, any other value = not valid.
                status = dataStatus == 1 ? 1 : 0;
                result.addProperty("StatusMessage", status == 1 ? "معتبر" : "نامعتبر: " + CODE16_TEXTS[dataStatus]);
            }
        }
        result.addProperty("StatusCode", status);
        result.addProperty("InquiryHistoryId", String.valueOf(++inquiryCount));
        result.addProperty("ErrorCode", "0");
        result.addProperty("ErrorMessage", "");
        result.addProperty("AppVersion", request.param("AppVersion"));
        result.addProperty("VersionCode", request.param("VersionCode"));
        result.addProperty("Platform", request.param("Platform"));
        result.addProperty("PlatformVersion", request.param("PlatformVersion"));
        JsonObject answer = WebService.ok("");
        answer.add("Result", result);
        return answer;
    }

    /** Records an inquiry of a genuine 16-digit code: 1 the first time, 6 again by the same device, 2 once several devices asked. */
    private int inquire(String code, String device) {
        Set<String> devices = inquiries.computeIfAbsent(code, c -> new LinkedHashSet<>());
        int status = devices.isEmpty() ? 1 : devices.stream().anyMatch(d -> !d.equals(device)) ? 2 : 6;
        devices.add(device);
        return status;
    }

    //endregion

    //region Lookups used by the recently-sold calls

    /** The product whose code of this kind (SIXTEEN, UID, BARCODE) is the given one, or null. */
    JsonObject product(String kind, String code) {
        return products.stream().filter(p -> string(p, kind).equalsIgnoreCase(code) && !code.isEmpty())
                .findFirst().orElse(null);
    }

    JsonObject licenceByIrc(String irc) {
        return licences.stream().filter(l -> string(l, "IRC").equals(irc)).findFirst().orElse(null);
    }

    //endregion

    private String atcCode(JsonObject licence) {
        return indexes.get(licence.get("IndexId").getAsInt()).get("ATCCode").getAsString();
    }

    private static Stream<String> names(JsonObject licence) {
        return Stream.of("EnBrandName", "FaBrandName", "DrugGenericName", "DrugGenericFaName").map(k -> string(licence, k));
    }

    /** Lower case, Arabic yeh/kaf as Persian ones, no zero-width non-joiner, single spaces. */
    static String normalize(String text) {
        return text.toLowerCase().replace('ي', 'ی').replace('ك', 'ک').replace("\u200c", " ")
                .replaceAll("\\s+", " ").trim();
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int id(JsonElement element) {
        return element.getAsJsonObject().get("Id").getAsInt();
    }

    /** Levenshtein distance. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
