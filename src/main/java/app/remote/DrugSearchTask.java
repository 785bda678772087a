/*
 * Runs a paged drug search by name off the main thread and delivers the parsed result to a
 * WebResultListener. doInBackground builds the query from the constructor's term and paging values
 * and appends it to a base address, which urlResource picks from a string resource. It reads the
 * whole response and parses it with Gson. onPostExecute then hands that result, or an error
 * WebResult, to the listener on the main thread. Any arguments passed to execute are ignored.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugGeneralInfo;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DrugSearchTask extends AsyncTask<String, Integer, WebResult> {

    private Context context;
    private String term;
    private int pageNumber, pageSize;

    private WebResultListener listener;

    public DrugSearchTask(Context context, String term, int pageNumber, int pageSize, WebResultListener listener) {
        this.context = context;
        this.term = term;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    /**
     * The address searched: the drug list by name.
     */
    protected int urlResource() {
        return R.string.drugGeneralListRequest;
    }

    @Override
    protected WebResult doInBackground(String... params) {
        StringBuffer sb = new StringBuffer("");
        HttpURLConnection conn = null;
        try {
            // For term "aspirin", page 1 and size 20 this yields
            // "?term=aspirin&pageNumber=1&pageSize=20"; the encoder turns spaces in the term into
            // "+".
            String query = "?term=" + URLEncoder.encode(term, "UTF-8") +
                    "&pageNumber=" + pageNumber +
                    "&pageSize=" + pageSize;

            String urlString = context.getString(urlResource());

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
            // A 500 still yields a body: the error stream is read and parsed like a success, so
            // the server's error JSON reaches the listener. Any other code is treated as a
            // connection failure.
            if (responseCode == 200)
                stream = conn.getInputStream();
            else if (responseCode == 500)
                stream = conn.getErrorStream();
            else
                throw new IOException();

            BufferedReader br = new
                    BufferedReader(new InputStreamReader(stream));

            String str = null;

            // readLine strips line breaks, which leaves the JSON valid because breaks between
            // tokens carry no meaning.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            String jsonString = sb.toString();
            return (new Gson()).fromJson(jsonString,
                    DrugGeneralInfo.class);

        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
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
        listener.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
