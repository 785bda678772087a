/*
 * Posts one JSON report on a background thread and delivers the parsed reply on the UI thread.
 * doInBackground encodes the first argument as UTF-8, posts it to the address named by a string
 * resource, reads the body of a 200 or 500 reply and parses it with Gson. Any failure becomes a
 * WebResult carrying a Persian message instead of an exception. onPostExecute then passes that
 * result to the listener, whether the post worked or not.
 */
package ir.dordezo.IRFDA.task;

import android.content.Context;
import android.os.AsyncTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a filled report, given to execute as one JSON string, and hands the server's WebResult
 * (Success, Message) to the listener. ADR reports go to sendAdrReportURL. The listener must be
 * set with setOnResultListener before execute.
 */
public class ReportSubmitTask extends AsyncTask<String, Integer, WebResult> {
    private Context context;
    /**
     * A string resource id, turned into the URL only when the task runs.
     */
    private int urlResource;
    private OnSubmitResultListener listener;

    public ReportSubmitTask(Context context) {
        this(context, R.string.sendAdrReportURL);
    }

    /**
     * For reports of another kind, posted the same way to their own address.
     */
    protected ReportSubmitTask(Context context, int urlResource) {
        this.context = context;
        this.urlResource = urlResource;
    }

    @Override
    protected WebResult doInBackground(String... strings) {
        HttpURLConnection connection;
        DataOutputStream outputStream;
        InputStream inputStream;
        StringBuffer jsonBuffer = new StringBuffer("");
        try {
            // Encoded first so that Content-Length below counts bytes, not characters: ten Persian
            // letters are twenty bytes in UTF-8. Calling execute with no argument throws here and
            // ends in the generic catch.
            byte[] body = strings[0].getBytes("UTF-8");

            URL url = new URL(context.getString(urlResource));

            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 30 seconds; running past either throws a SocketTimeoutException,
            // which is an IOException, and so returns the connection message.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString(body.length));
            connection.setRequestProperty("Content-Language", "en-US");

            // Sets a JVM-wide system property, so it affects every later connection in the
            // process, not only this one.
            System.setProperty("http.keepAlive", "false");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(body);
            // The body must be closed before the response code is read.
            outputStream.flush();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            // Only 200 and 500 are read, and 500 comes from the error stream. Any other status
            // takes the connection-error branch.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                inputStream = connection.getErrorStream();
            } else {
                throw new IOException();
            }

            // Lines are joined with no separator between them, which leaves JSON intact, because
            // line breaks between tokens carry no meaning.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonBuffer.append(line);
            }

            // An empty body makes fromJson return null, and that null is passed on as the result;
            // malformed JSON throws a Gson exception that is not an IOException.
            return new com.google.gson.Gson().fromJson(jsonBuffer.toString(), WebResult.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن" +
                    " را خاموش نمایید");
        } catch (Exception ex) {
            ex.printStackTrace();
            return new WebResult("خطا در دریافت اطلاعات");
        }
    }

    @Override
    protected void onPostExecute(WebResult webResult) {
        super.onPostExecute(webResult);
        listener.onResult(webResult);
    }

    /**
     * Returns this so the call can be chained, as in new
     * ReportSubmitTask(context).setOnResultListener(listener).execute(json).
     */
    public ReportSubmitTask setOnResultListener(OnSubmitResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called on the UI thread from onPostExecute with either the server's result or the fallback
     * result.
     */
    public interface OnSubmitResultListener {
        void onResult(WebResult result);
    }
}
