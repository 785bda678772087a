/*
 * Collects stateless helpers used across the app: Base64 and gzip conversion of bytes, device and
 * build facts, a per-install identifier, keyboard hiding, and checks on email text and
 * coordinates. Most helpers stand alone. getDeviceUuid is the only one that touches storage,
 * reading and writing the "uuid" key through PreferenceStore.
 */
package ir.dordezo.IRFDA.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ir.dordezo.IRFDA.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AppUtils {

    /**
     * NO_WRAP keeps the output on one line with no line breaks, so it can be stored as a single
     * value; base64Decode uses the same flag to reverse it.
     */
    public static String base64Encode(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String key) {
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /**
     * Gzips the bytes and gives them as Base64 text (base64Encode), for keeping binary data such
     * as a thumbnail inside a serialized object. decompress reverses it.
     */
    public static String compress(byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            // Closing the gzip stream before taking the buffer flushes the last compressed block
            // and trailer; reading the bytes first would give an incomplete stream.
            gzip.close();
            return base64Encode(bytes.toByteArray());
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bytes given to compress. Text that is not compress output throws
     * IllegalArgumentException.
     */
    public static byte[] decompress(String data) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(base64Decode(data)));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream, so output
            // of any size is collected.
            while ((count = gzip.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            gzip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty gives an empty
     * string, e.g. "maker x1" becomes "Maker x1".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0)
            return "";

        char first = s.charAt(0);
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * The device's default locale, e.g. "fa_IR".
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getVersionCode() {
        return String.valueOf(60021);
    }

    public static String getVersionName() {
        return "6.6.1";
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it (case-sensitive), e.g.
        // manufacturer "maker" with model "maker X1" gives "Maker X1", and model "X1" also gives
        // "Maker X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Falls back to 0 if reading the build value throws.
     */
    public static int getSdkVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception error) {
            error.printStackTrace();
        }

        return 0;
    }

    /**
     * Falls back to "0" if reading the build value throws.
     */
    public static String getOsRelease() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception error) {
            error.printStackTrace();
        }

        return "0";
    }

    /**
     * Gives one identifier per install: the first call stores a random UUID under "uuid" and later
     * calls read it back. getSetting returns an empty string both for a missing key and for a
     * failed read, so either case generates and saves a new value.
     */
    public static String getDeviceUuid(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        String uuid = store.getSetting("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            store.saveSetting("uuid", uuid);
        }
        store.close();
        return uuid;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Use the root view's window token to hide the keyboard.
        View view = activity.getWindow().getDecorView().getRootView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * A missing coordinate, or both within 0.000001 of zero, counts as not set; (0.0, 12.5) still
     * counts as set because only the pair at the origin is rejected.
     */
    public static boolean isLocationSet(Double lat, Double lng) {
        if (lng != null && lat != null) {
            if (Math.abs(lng - 0) < 0.000001 && Math.abs(lat - 0) < 0.000001)
                return false;
            return true;
        }

        return false;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}
