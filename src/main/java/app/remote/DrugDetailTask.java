/*
 * Builds the request address through the overridable address method, so subclasses reuse the whole
 * GET, status handling and Gson parsing while pointing them elsewhere. doInBackground reads a 200
 * or 500 body as UTF-8 text into DrugDetailInfo, and any failure becomes a WebResult holding a
 * message. onPostExecute passes whatever came back to the single callback on the main thread.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugDetailInfo;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the monograph (NFIVM) of one drug licence by its Id off the main thread and hands the
 * parsed DrugDetailInfo, or an error WebResult, to the callback on the main thread.
 */
public class DrugDetailTask extends AsyncTask<String, Integer, WebResult> {

    private Context context;
    /**
     * Read only by address, so a subclass that overrides address may pass any value here.
     */
    private int drugId;

    /**
     * Called without a null check, so it must be non-null.
     */
    private DetailCallback callback;

    public DrugDetailTask(Context context, int drugId, DetailCallback callback) {
        this.context = context;
        this.drugId = drugId;
        this.callback = callback;
    }

    /**
     * The address of the monograph: by licence Id.
     */
    protected String address(Context context) throws IOException {
        // For example, Id 42 gives the resource address followed by "?id=42". The IOException in
        // the signature lets overrides encode their own values.
        return context.getString(R.string.drugDetailRequest) + "?id=" + drugId;
    }

    /**
     * Execute arguments are ignored; every input comes from the constructor.
     */
    @Override
    protected WebResult doInBackground(String... params) {
        StringBuffer sb = new StringBuffer("");
        try {
            // address runs on the background thread, so an IOException from an override takes the
            // connection-failure branch.
            URL url = new URL(address(context));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 30 seconds each for connecting and reading. A timeout raises an IOException and
            // yields the connection message.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "");
            conn.setDoInput(true);
            conn.connect();

            int responseCode = conn.getResponseCode();

            InputStream stream;
            // A 500 response still has a body and is parsed like a success; any other status
            // becomes the connection-failure message.
            if (responseCode == 200)
                stream = conn.getInputStream();
            else if (responseCode == 500)
                stream = conn.getErrorStream();
            else
                throw new IOException();

            BufferedReader br = new
                    BufferedReader(new InputStreamReader(stream, "UTF-8"));

            String str = null;

            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            String jsonString = sb.toString();
            // An empty body makes fromJson return null, which reaches the callback as a null
            // result.
            return (new Gson()).fromJson(jsonString,
                    DrugDetailInfo.class);

        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
        } catch (Exception e) {
            e.printStackTrace();
            return new WebResult("خطا در دریافت اطلاعات");
        }
    }

    @Override
    protected void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        // AsyncTask runs this on the main thread and skips it for a cancelled task, so the
        // callback never fires after cancel.
        callback.onResult(result);
    }

    /**
     * Receives the outcome on the main thread: a DrugDetailInfo, or an error WebResult.
     */
    public interface DetailCallback {
        void onResult(WebResult result);
    }
}
