/*
 * Fetches recently sold drug and pharmacy data for a barcode UID with a GET request and delivers
 * it to an optional listener. doInBackground puts four encoded values in the query string, parses
 * the reply into a RecentlySoldDrugPharmacyWebResult, and on success decrypts its result field
 * with a key from preferences. The decrypted JSON is parsed with a Clock-aware Gson into a DTO
 * whose drugs and requested IRC are copied onto the same web result. The listener must be set
 * through setOnResultListener before execution, and the preference store opened in the constructor
 * is closed only in finalize.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.json.calendar.CalendarDeserializer;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.shortage.dto.RecentlySoldDrugPharmacyByBarcodeUIDResponseDto;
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

/**
 * Get Recently Sold Drug Info By Barcode UID Task From Server
 */
public class RecentlySoldDrugPharmacyByUidTask extends AsyncTask<String, Integer, WebResult> {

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
    public RecentlySoldDrugPharmacyByUidTask(Context context) {
        this.context = context;
        // Kept open for the task's lifetime; see finalize.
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

            // Starts with '?', so the resource URL must not already contain a query string.
            String data = "?MobileNumber=" + URLEncoder.encode(params[0], "UTF-8") +
                    "&DeviceId=" + URLEncoder.encode(params[1], "UTF-8") +
                    "&VerifiedData=" + URLEncoder.encode(params[2], "UTF-8") +
                    "&Data=" + URLEncoder.encode(params[3], "UTF-8");

            URL url = new URL(context.getString(R.string.RecentlySoldDrugPharmacyByUID) + data);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "");
            connection.setDoInput(true);

            connection.connect();

            int responseCode = connection.getResponseCode();

            InputStream in = null;

            // A 500 body is still parsed as a web result; other non-200 codes count as connection
            // failures.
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

            // A failed envelope is returned as parsed, without decryption.
            if (recentlySoldDrugPharmacyWebResult.isSuccess()) {

                //Decrypt Results
                String decryptedResult = CryptoUtils.decrypt(settings.getSetting("key"), recentlySoldDrugPharmacyWebResult.getResult());


                // An empty payload or the literal text "null" returns the envelope without
                // pharmacies or IRC.
                if (decryptedResult == null || decryptedResult.isEmpty() || decryptedResult.equalsIgnoreCase("null")) {
                    return recentlySoldDrugPharmacyWebResult;
                }

                GsonBuilder gsonBuilder = new GsonBuilder();
                // Only the decrypted payload contains Clock values, so only this Gson needs
                // CalendarDeserializer.
                gsonBuilder.registerTypeAdapter(Clock.class, new CalendarDeserializer());
                Gson gson = gsonBuilder.create();

                RecentlySoldDrugPharmacyByBarcodeUIDResponseDto recentlySoldDrugPharmacyByBarcodeUIDResponseDto = gson.fromJson(decryptedResult, RecentlySoldDrugPharmacyByBarcodeUIDResponseDto.class);

                // The DTO's drug list is what fills the pharmacies field.
                recentlySoldDrugPharmacyWebResult.setPharmacies(recentlySoldDrugPharmacyByBarcodeUIDResponseDto.getDrugs());
                recentlySoldDrugPharmacyWebResult.setRequestedIRC(recentlySoldDrugPharmacyByBarcodeUIDResponseDto.getRequestedIRC());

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

        // With no listener set the result is dropped.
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
    public RecentlySoldDrugPharmacyByUidTask setOnResultListener(ResultListener listener) {
        // Returns this so the call can be chained before execute.
        this.listener = listener;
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
