/*
 * Holds helpers the Robolectric tests share. The single WebService is started on first use. await
 * drives the main looper until a condition holds. logIn runs the two-step verification against the
 * service and writes the phone and PIN into PreferenceStore where the app reads them. Tests reset
 * the service in setUp and call await after any click whose work runs off the main thread.
 */
package ir.dordezo.IRFDA;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import standin.WebService;

/** What the tests share: the stand-in web service, waiting for the app's background tasks, a logged-in user. */
public final class TestSupport {

    /** The phone number the stand-in knows from its data file. */
    public static final String PHONE = "+989121234567";

    private TestSupport() {
    }

    /** Starts the stand-in web service in this process, once. */
    public static WebService server() {
        // The tests also call this in finally blocks after stop(), so the next test finds the
        // service running.
        return WebService.start();
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the stand-in. */
    public static void await(BooleanSupplier done) {
        // The deadline is 20 seconds of wall-clock time, so a condition that never holds fails the
        // test with an AssertionError instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            // Idling runs every message posted to the main thread, so results handed back from
            // background work get delivered. The 20 ms sleep then gives those threads time before
            // the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted as the condition became true. With a condition that
        // is already true, as in await(() -> true), the loop is skipped and this drains the main
        // looper exactly once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs PHONE in at the stand-in (SMS step, then the PIN it issued) and stores it as the app does. */
    public static String logIn(Context context) throws Exception {
        String url = context.getString(R.string.loginVerificationURL);
        // Type 1 asks the service to issue a PIN for the number, and lastPin reads that PIN back.
        // The Data field carries the plain number.
        post(url, "MobileNumber=" + enc(PHONE) + "&Data=" + enc(PHONE) + "&Type=1");
        String pin = server().lastPin(PHONE);
        // Type 2 sends CryptoUtils.encrypt(pin, PHONE) in Data, so this step only passes with the
        // PIN issued by the Type 1 call.
        post(url, "MobileNumber=" + enc(PHONE) + "&Data=" + enc(CryptoUtils.encrypt(pin, PHONE)) + "&Type=2");
        PreferenceStore store = new PreferenceStore(context);
        store.saveSetting("phone", PHONE);
        // The same PIN is stored under both key and pin.
        store.saveSetting("key", pin);
        store.saveSetting("pin", pin);
        store.close();
        return pin;
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static void post(String url, String body) throws Exception {
        // Makes sure the service is listening before the connection is opened.
        server();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body waits until the server has answered. HttpURLConnection throws from
        // getInputStream for a status of 400 or above, so a refused step fails logIn.
        connection.getInputStream().readAllBytes();
        connection.disconnect();
    }
}
