/*
 * Asks the server which pharmacies recently sold a drug and returns the decrypted answer. execute
 * takes four strings: mobile number, device id, verified data and data, which go into the query in
 * that order. The outer JSON is a RecentlySoldDrugPharmacyWebResult. On success its result field
 * is decrypted with the "key" setting and parsed as a
 * RecentlySoldDrugPharmacyByBarcodeUIDResponseDto, and that DTO's pharmacies and requested IRC are
 * copied onto the outer result. The callback is optional, and finalize closes the PreferenceStore
 * opened in the constructor.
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

public class RecentlySoldPharmacyTask extends AsyncTask<String, Integer, WebResult> {

    private Callback callback;
    private Context context;
    private PreferenceStore preferences;

    public RecentlySoldPharmacyTask(Context context) {
        this.context = context;
        preferences = new PreferenceStore(context);
    }

    @Override
    protected WebResult doInBackground(String... params) {
        StringBuffer sb = new StringBuffer("");
        HttpURLConnection conn = null;
        try {
            // Fewer than four arguments throw ArrayIndexOutOfBoundsException, which the generic
            // catch turns into the data-retrieval error.
            String query = "?MobileNumber=" + URLEncoder.encode(params[0], "UTF-8") +
                    "&DeviceId=" + URLEncoder.encode(params[1], "UTF-8") +
                    "&VerifiedData=" + URLEncoder.encode(params[2], "UTF-8") +
                    "&Data=" + URLEncoder.encode(params[3], "UTF-8");

            String urlString = context.getString(R.string.RecentlySoldDrugPharmacyByBarcode);

            URL url = new URL(urlString + query);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "");
            conn.setDoInput(true);
            conn.connect();

            int responseCode = conn.getResponseCode();

            InputStream stream;
            // Only 200 and 500 give a body to parse. A 500 uses the error stream, so a failure
            // reply can still deserialize with isSuccess false and be returned unchanged.
            if (responseCode == 200)
                stream = conn.getInputStream();
            else if (responseCode == 500)
                stream = conn.getErrorStream();
            else
                throw new IOException();

            BufferedReader br = new
                    BufferedReader(new InputStreamReader(stream));

            String str = null;

            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            String jsonString = sb.toString();
            RecentlySoldDrugPharmacyWebResult result = (new Gson()).fromJson(jsonString,
                    RecentlySoldDrugPharmacyWebResult.class);

            // An empty response makes Gson return null, so this call throws NullPointerException
            // and the generic catch supplies the error result.
            if (result.isSuccess()) {
                // The payload is encrypted with the locally stored key.
                String data = CryptoUtils.decrypt(preferences.getSetting("key"),
                        result.getResult());
                // An empty decrypted string or the literal text "null" means no payload. The
                // result is then returned with success set but no pharmacies or IRC filled in.
                if (data != null && !data.isEmpty() && !data.equalsIgnoreCase("null")) {
                    // Clock fields in the DTO are read through CalendarDeserializer, which this
                    // parser registers; the outer parse above used no such adapter.
                    Gson gson = new GsonBuilder().registerTypeAdapter(Clock.class, new CalendarDeserializer()).create();
                    RecentlySoldDrugPharmacyByBarcodeUIDResponseDto responseDto =
                            gson.fromJson(data, RecentlySoldDrugPharmacyByBarcodeUIDResponseDto.class);
                    result.setPharmacies(responseDto.getDrugs());
                    result.setRequestedIRC(responseDto.getRequestedIRC());
                }
            }

            return result;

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
            if (conn != null)
                conn.disconnect();
        }
    }


    @Override
    protected void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        // Unlike the other tasks, a missing callback is tolerated: the result is simply dropped.
        if (callback != null)
            callback.onResult(result);
    }

    public RecentlySoldPharmacyTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (preferences != null)
            preferences.close();
    }

    public interface Callback {
        void onResult(WebResult result);
    }
}
