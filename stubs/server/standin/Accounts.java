// Stand-in web service for the app (SERVER.md), not the real service: users, SMS PINs and profiles (E1-E5).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.WebService.Refused;
import standin.WebService.Request;

/**
 * The users of the app: registration and login in two steps (an SMS PIN, then the PIN encrypted
 * with itself), profiles, and the check of the verified data every authenticated call carries.
 */
final class Accounts {

    /** A user; pin is the key of the last completed PIN step (null until then). */
    static final class User {
        final String phone;
        String firstName = "";
        String lastName = "";
        String email = "";
        String token = "";
        String deviceId = "";
        String pin;
        boolean registered;

        User(String phone) {
            this.phone = phone;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> pendingPins = new HashMap<>();
    private final Map<String, String> lastPins = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(JsonObject data) {
        reset(data);
    }

    /** Back to the users of data.json, with no PIN issued. */
    void reset(JsonObject data) {
        users.clear();
        pendingPins.clear();
        lastPins.clear();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject entry = element.getAsJsonObject();
            User user = new User(entry.get("phone").getAsString());
            user.firstName = entry.get("firstName").getAsString();
            user.lastName = entry.get("lastName").getAsString();
            user.email = entry.get("email").getAsString();
            user.registered = true;
            users.put(user.phone, user);
        }
    }

    String lastPin(String phone) {
        return lastPins.get(phone);
    }

    User user(String phone) {
        return users.get(phone);
    }

    //region E1-E5

    /** E1: Type 1 makes a pending user and sends a PIN; Type 2 checks the PIN and registers the user. */
    JsonObject register(Request request) {
        String phone = phone(request);
        if (request.param("Type").equals("1")) {
            User user = users.computeIfAbsent(phone, User::new);
            takeDetails(user, request);
            issuePin(phone);
            return WebService.ok("کد تایید به شماره " + phone + " پیامک شد");
        }
        User user = checkPin(request, phone);
        user.registered = true;
        return WebService.ok("ثبت نام شما با موفقیت انجام شد");
    }

    /** E2: like E1 for a registered user; the PIN step answers the user's names. */
    JsonObject login(Request request) {
        String phone = phone(request);
        User user = users.get(phone);
        if (user == null || !user.registered) {
            throw new Refused("کاربری با شماره " + phone + " ثبت نشده است؛ لطفاً ابتدا ثبت نام کنید");
        }
        if (request.param("Type").equals("1")) {
            takeDetails(user, request);
            issuePin(phone);
            return WebService.ok("کد تایید به شماره " + phone + " پیامک شد");
        }
        checkPin(request, phone);
        return withNames(WebService.ok("ورود با موفقیت انجام شد"), user);
    }

    /** E3: stores new names and email for a verified user (Data is the verified phone). */
    JsonObject updateProfile(Request request) {
        User user = verify(request.param("MobileNumber"), request.param("Data"));
        user.firstName = request.param("FirstName");
        user.lastName = request.param("LastName");
        user.email = request.param("Email");
        return WebService.ok("اطلاعات شما ذخیره شد");
    }

    /** E4: the verified user's names; keeps the token and device sent. */
    JsonObject profile(Request request) {
        User user = verify(request.param("MobileNumber"), request.param("Data"));
        takeDetails(user, request);
        return withNames(WebService.ok(""), user);
    }

    /** E5: the notification topics of a guest or, with verified data, of a logged-in user. */
    JsonObject config(Request request) {
        boolean loggedIn = !request.param("VerifiedData").isEmpty();
        if (loggedIn) {
            verify(request.param("MobileNumber"), request.param("VerifiedData"));
        }
        JsonObject result = new JsonObject();
        result.add("includeTopics", strings("all", "android", loggedIn ? "users" : "guests"));
        result.add("notIncludeTopics", strings(loggedIn ? "guests" : "users"));
        JsonObject answer = WebService.ok("");
        answer.add("Result", result);
        return answer;
    }

    //endregion

    //region Verification

    /** The user whose PIN decrypts verifiedData to the phone number; otherwise the call is refused. */
    User verify(String phone, String verifiedData) {
        User user = users.get(phone);
        if (user == null || !user.registered || user.pin == null) {
            throw new Refused("کاربر " + phone + " وارد سامانه نشده است؛ لطفاً دوباره وارد شوید");
        }
        if (!phone.equals(Crypto.decryptOrNull(user.pin, verifiedData))) {
            throw new Refused("اطلاعات امنیتی ارسال شده معتبر نیست؛ لطفاً دوباره وارد شوید");
        }
        return user;
    }

    /** Data of an authenticated call, decrypted with the user's PIN. */
    String decrypt(User user, String data) {
        String plain = Crypto.decryptOrNull(user.pin, data);
        if (plain == null) {
            throw new Refused("اطلاعات ارسال شده رمزگشایی نشد");
        }
        return plain;
    }

    /** Checks the PIN step (Data = the phone encrypted with the PIN sent); the user's key becomes that PIN. */
    private User checkPin(Request request, String phone) {
        if (!request.param("Type").equals("2")) {
            throw new Refused("نوع درخواست نامعتبر است");
        }
        User user = users.get(phone);
        String pin = pendingPins.get(phone);
        if (user == null || pin == null) {
            throw new Refused("برای این شماره کد تاییدی ارسال نشده است؛ لطفاً دوباره درخواست کنید");
        }
        if (!phone.equals(Crypto.decryptOrNull(pin, request.param("Data")))) {
            throw new Refused("کد تایید وارد شده صحیح نیست");
        }
        pendingPins.remove(phone);
        user.pin = pin;
        return user;
    }

    private void issuePin(String phone) {
        String pin = String.valueOf(10000 + random.nextInt(90000));
        pendingPins.put(phone, pin);
        lastPins.put(phone, pin);
        System.out.println("PIN for " + phone + ": " + pin);
    }

    //endregion

    private static String phone(Request request) {
        String phone = request.param("MobileNumber");
        if (phone.isEmpty()) {
            throw new Refused("شماره تلفن همراه وارد نشده است");
        }
        return phone;
    }

    /** Keeps the non-empty details the app sent (names are "" in the PIN step). */
    private static void takeDetails(User user, Request request) {
        user.firstName = keep(user.firstName, request.param("FirstName"));
        user.lastName = keep(user.lastName, request.param("LastName"));
        user.email = keep(user.email, request.param("Email"));
        user.token = keep(user.token, request.param("Token"));
        user.deviceId = keep(user.deviceId, request.param("DeviceId"));
    }

    private static String keep(String old, String sent) {
        return sent.isEmpty() ? old : sent;
    }

    private static JsonObject withNames(JsonObject answer, User user) {
        JsonObject result = new JsonObject();
        result.addProperty("FirstName", user.firstName);
        result.addProperty("LastName", user.lastName);
        result.addProperty("Email", user.email);
        answer.add("Result", result);
        return answer;
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        List.of(values).forEach(array::add);
        return array;
    }
}
