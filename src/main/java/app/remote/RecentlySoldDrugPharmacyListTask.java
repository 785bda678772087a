/*
 * Fetches the list of recently sold drugs with pharmacies through a GET request and passes it to
 * an optional listener. doInBackground encodes four values into the query string, parses the reply
 * as a RecentlySoldDrugPharmacyWebResult, and on success decrypts its result field using the key
 * held in preferences. The decrypted JSON is a plain array of RecentlySoldDrugPharmacy items,
 * parsed with a Clock-aware Gson and stored on the same web result. The listener is set with
 * setOnResultListener before execution, and the preference store opened in the constructor is
 * closed in finalize.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.json.calendar.CalendarDeserializer;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.shortage.RecentlySoldDrugPharmacy;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyWebResult;
import ir.dordezo.IRFDA.utility.Clock;
import ir.dordezo.IRFDA.utility.CryptoUtils;
import ir.dordezo.IRFDA.utility.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Get Recently Sold Drug Info List From Server
 */
public class RecentlySoldDrugPharmacyListTask extends AsyncTask<String, Integer, WebResult> {

    // Context
    private Context context;

    // Settings
    private PreferenceStore settings;

    // Result Listener
    private ResultListener listener;

    /**
     * Create Instance
     *
     * @param context Context
     */
    public RecentlySoldDrugPharmacyListTask(Context context) {
        this.context = context;
        // Opened here and released only in finalize.
        this.settings = new PreferenceStore(context);
    }

    /**
     * params are mobile number, device id, verified data and data, in that order.
     */
    @Override
    protected WebResult doInBackground(String... params) {

        StringBuffer result = new StringBuffer("");

        HttpURLConnection connection = null;
        try {

            // The leading '?' means the resource URL must carry no query of its own.
            String data = "?MobileNumber=" + URLEncoder.encode(params[0], "UTF-8") +
                    "&DeviceId=" + URLEncoder.encode(params[1], "UTF-8") +
                    "&VerifiedData=" + URLEncoder.encode(params[2], "UTF-8") +
                    "&Data=" + URLEncoder.encode(params[3], "UTF-8");

            URL url = new URL(context.getString(R.string.RecentlySoldDrugPharmacyList) + data);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "");
            connection.setDoInput(true);

            connection.connect();

            int responseCode = connection.getResponseCode();

            InputStream in = null;

            // A 500 body is parsed like a normal reply; any other non-200 code becomes a
            // connection error.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                in = connection.getErrorStream();
            } else {
                throw new IOException();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            for (String line; (line = reader.readLine()) != null; ) {
                result.append(line);
            }
            String serializedResult = result.toString();

            Gson gsonResult = new Gson();

            // Deserialization result
            RecentlySoldDrugPharmacyWebResult recentlySoldDrugPharmacyWebResult = gsonResult.fromJson(serializedResult, RecentlySoldDrugPharmacyWebResult.class);

            // Only successful envelopes are decrypted; others are returned as parsed.
            if (recentlySoldDrugPharmacyWebResult.isSuccess()) {

                //Decrypt Results
                String decryptedResult = CryptoUtils.decrypt(settings.getSetting("key"), recentlySoldDrugPharmacyWebResult.getResult());

                // Empty or literal "null" plaintext returns the envelope with no pharmacy list
                // set.
                if (decryptedResult == null || decryptedResult.isEmpty() || decryptedResult.equalsIgnoreCase("null")) {
                    return recentlySoldDrugPharmacyWebResult;
                }

                GsonBuilder gsonBuilder = new GsonBuilder();
                // Clock fields inside the array items need CalendarDeserializer, unlike the outer
                // envelope.
                gsonBuilder.registerTypeAdapter(Clock.class, new CalendarDeserializer());
                Gson gson = gsonBuilder.create();

                RecentlySoldDrugPharmacy[] recentlySoldDrugPharmacies = gson.fromJson(decryptedResult, RecentlySoldDrugPharmacy[].class);

                // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
                // or remove items.
                recentlySoldDrugPharmacyWebResult.setPharmacies(Arrays.asList(recentlySoldDrugPharmacies));

            }

            return recentlySoldDrugPharmacyWebResult;

        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return new WebResult(" تنظیمات امنیتی شما صحیح نیست.لطفاً با مدیر سامانه تماس بگیرید");
        } catch (Exception e) {
            e.printStackTrace();
            return new WebResult("خطا در دریافت اطلاعات");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(WebResult result) {
        super.onPostExecute(result);

        // The result is dropped when no listener was set.
        if (null != listener) {
            listener.onResult(result);
        }
    }

    /**
     * Set To On Result Listener
     *
     * @param listener Listener
     * @return This Task
     */
    public RecentlySoldDrugPharmacyListTask setOnResultListener(ResultListener listener) {
        this.listener = listener;
        // Returns this for chaining with execute.
        return this;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (settings != null) {
            settings.close();
        }
    }

    /**
     * Result Listener
     */
    public interface ResultListener {
        void onResult(WebResult result);
    }
}
