/*
 * Submits a pharmacy score as a form-encoded POST to the URL in the updatePharmacyScore string
 * resource and maps the JSON reply to a WebResult. Its four inputs match PharmacyCommentTask:
 * mobile number, device id, verified data and data. The request runs in doInBackground and the
 * result reaches the optional callback in onPostExecute on the UI thread. Errors never escape; I/O
 * problems and other exceptions each map to their own fixed message.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PharmacyScoreTask extends AsyncTask<String, Integer, WebResult> {
    private Context context;
    private PharmacyScoreCallback callback;

    public PharmacyScoreTask(Context context) {
        this.context = context;
    }

    @Override
    protected WebResult doInBackground(String... strings) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream;
        InputStream inputStream;
        int bufferSize;
        int maxBufferSize = 4096;
        StringBuffer jsonBuffer = new StringBuffer("");
        try {
            // Encoding each value keeps the body ASCII-only, so the Content-Length set below,
            // taken from getBytes(), matches what the loop writes.
            String requestParams =
                    "MobileNumber=" + URLEncoder.encode(strings[0], "UTF-8") +
                            "&DeviceId=" + URLEncoder.encode(strings[1], "UTF-8") +
                            "&VerifiedData=" + URLEncoder.encode(strings[2], "UTF-8") +
                            "&Data=" + URLEncoder.encode(strings[3], "UTF-8");

            String urlPath = context.getString(R.string.updatePharmacyScore);
            URL url = new URL(urlPath);

            connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each allow 30 seconds, so a stalled server can hold the
            // background thread for up to about a minute before the IOException handler runs.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(requestParams.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            // Applies to the whole process, not just this request.
            System.setProperty("http.keepAlive", "false");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            outputStream = new DataOutputStream(connection.getOutputStream());

            bufferSize = maxBufferSize;
            byte[] buffer = requestParams.getBytes();
            int bytesSent = 0;
            // Writes from the shared byte array in steps of up to 4096 bytes. When fewer bytes
            // remain, bufferSize is reduced, so a 300-byte body is written in a single 300-byte
            // call.
            while (bytesSent < requestParams.length()) {
                if ((bytesSent + bufferSize) > requestParams.length()) {
                    bufferSize = requestParams.length() - bytesSent;
                }
                outputStream.write(buffer, bytesSent, bufferSize);
                bytesSent += bufferSize;
            }
            outputStream.flush();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            // A server error (500) is parsed like a success so its JSON message is kept. Other
            // codes raise IOException and produce the connection-error result.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                inputStream = connection.getErrorStream();
            } else {
                throw new IOException();
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonBuffer.append(line);
            }

            String jsonResponse = jsonBuffer.toString();
            return new Gson().fromJson(jsonResponse, WebResult.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن" +
                    " را خاموش نمایید");
        } catch (Exception ex) {
            ex.printStackTrace();
            return new WebResult("خطا در دریافت اطلاعات");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(WebResult webResult) {
        super.onPostExecute(webResult);
        // The result is dropped when no callback was registered.
        if (callback != null) {
            callback.onScoreResult(webResult);
        }
    }

    public PharmacyScoreTask setCallback(PharmacyScoreCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface PharmacyScoreCallback {
        void onScoreResult(WebResult webResult);
    }
}
