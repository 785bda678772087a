/*
 * Loads a page of comments for one pharmacy, identified by a gln value, and returns them to a
 * Callback. Unlike the other list tasks, request values arrive as execute arguments: page number,
 * page size, gln and an optional mobile number, all as strings. The body of a 200 or 500 response
 * is parsed as a DrugStoreCommentListWebModel; other codes and I/O errors give the
 * connection-error WebResult. setCallback must be called before the task finishes, because
 * onPostExecute calls the callback directly.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugStoreCommentListWebModel;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PharmacyCommentListTask extends AsyncTask<String, Long, WebResult> {

    private Callback callback;
    private Context context;

    public PharmacyCommentListTask(Context context) {
        this.context = context;
    }

    @Override
    protected WebResult doInBackground(String... params) {

        HttpURLConnection connection = null;
        try {
            // Fewer than three arguments throw ArrayIndexOutOfBoundsException, which is caught
            // below as a generic failure. Example: ("1", "20", "123") gives
            // "?pageNumber=1&pageSize=20&gln=123".
            String query = "?pageNumber=" + URLEncoder.encode(params[0], "UTF-8") +
                    "&pageSize=" + URLEncoder.encode(params[1], "UTF-8") +
                    "&gln=" + URLEncoder.encode(params[2], "UTF-8");

            // A fourth argument adds the mobile number; arguments past the fourth are ignored.
            if (params.length > 3)
                query += "&mobileNumber=" + URLEncoder.encode(params[3], "UTF-8");

            URL url = new URL(context.getResources().getString(R.string.getPharmacyCommentListURL) + query);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();

            int responseCode = connection.getResponseCode();

            java.io.InputStream stream;
            // 500 responses are parsed from the error stream like a success, so server-side error
            // JSON still reaches the callback.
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
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String jsonString = sb.toString();
            return new Gson().fromJson(jsonString, DrugStoreCommentListWebModel.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
        } catch (Exception e) {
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

    /**
     * Returns this, so creation, setCallback and execute can be chained in one expression.
     */
    public PharmacyCommentListTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onResult(WebResult result);
    }
}
