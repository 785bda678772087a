/*
 * Fetches one page of drug stores near a coordinate, optionally restricted by the daily/nightly
 * flag, and reports the outcome through a Callback. The constructor captures every request value,
 * so execute takes no arguments. doInBackground sends a GET to the getNearbyDrugStoreListURL
 * resource with 30-second timeouts, reads the body line by line and parses it as a
 * DrugStoreWebModel. Network failures and parse failures become two different fixed error
 * WebResults, and onPostExecute forwards the result on the main thread.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugStoreWebModel;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NearbyDrugStoreListTask extends AsyncTask<String, Long, WebResult> {

    private Callback callback;
    private Context context;

    private int pageNumber, pageSize;
    private double latitude;
    private double longitude;
    private boolean dailyNightly;

    /**
     * Callers must pass longitude before latitude; swapping them would silently query a different
     * place.
     */
    public NearbyDrugStoreListTask(Context context, int pageNumber, int pageSize, double longitude, double latitude, boolean dailyNightly, Callback callback) {
        this.context = context;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.longitude = longitude;
        this.latitude = latitude;
        this.dailyNightly = dailyNightly;
        this.callback = callback;
    }

    @Override
    protected WebResult doInBackground(String... params) {

        HttpURLConnection connection = null;
        try {
            // Doubles are written with Double.toString, so 51.42 becomes "51.42", while a value
            // below 0.001 such as 0.0005 becomes "5.0E-4".
            String query = "?pagenumber=" + URLEncoder.encode(String.valueOf(pageNumber), "UTF-8") +
                    "&pagesize=" + URLEncoder.encode(String.valueOf(pageSize), "UTF-8") +
                    "&longitude=" + URLEncoder.encode(longitude + "", "UTF-8") +
                    "&latitude=" + URLEncoder.encode(latitude + "", "UTF-8") +
                    "&isDailyNightly=" + URLEncoder.encode(dailyNightly + "", "UTF-8");

            URL url = new URL(context.getResources().getString(R.string.getNearbyDrugStoreListURL) + query);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "");
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.connect();

            int responseCode = connection.getResponseCode();

            java.io.InputStream stream;
            // A 500 response is still read through the error stream and parsed, so the server's
            // error JSON reaches the callback. Every other non-200 code is treated as a connection
            // failure.
            if (responseCode == HttpURLConnection.HTTP_OK)
                stream = connection.getInputStream();
            else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
                stream = connection.getErrorStream();
            else
                throw new IOException();

            BufferedReader br = new
                    BufferedReader(new InputStreamReader(stream));

            StringBuffer sb = new StringBuffer("");
            String line;
            // Joining lines without breaks keeps the JSON intact; an empty body makes Gson return
            // null, and the callback receives that null.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String jsonString = sb.toString();
            return new Gson().fromJson(jsonString, DrugStoreWebModel.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
        } catch (Exception e) {
            // Malformed JSON and other runtime errors arrive here and get the generic message.
            e.printStackTrace();
            return new WebResult("خطا در دریافت اطلاعات");
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }


    @Override
    protected void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface Callback {
        void onResult(WebResult result);
    }
}
