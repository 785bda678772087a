/*
 * Sends a person's profile update to the server as a form-encoded POST on a background thread and
 * turns the JSON reply into a WebResult. The caller passes six strings to execute in this order:
 * mobile number, device id, data, first name, last name and email. The caller must call
 * setCallback before execute, because onPostExecute hands the result to the callback on the UI
 * thread without a null check. Network and parse failures are not thrown; each becomes a WebResult
 * carrying a fixed message.
 */
package app.remote;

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
import java.net.URLEncoder;

public class PersonInfoUpdateTask extends AsyncTask<String, Integer, WebResult> {
    private Context context;
    private PersonInfoCallback callback;

    public PersonInfoUpdateTask(Context context) {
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
            // Every value is URL-encoded, so the body is plain ASCII and its byte count equals its
            // character count, which the length header and write loop rely on. Passing fewer than
            // six strings throws ArrayIndexOutOfBoundsException, which the generic handler
            // catches.
            String requestParams =
                    "MobileNumber=" + URLEncoder.encode(strings[0], "UTF-8") +
                            "&DeviceId=" + URLEncoder.encode(strings[1], "UTF-8") +
                            "&Data=" + URLEncoder.encode(strings[2], "UTF-8") +
                            "&FirstName=" + URLEncoder.encode(strings[3], "UTF-8") +
                            "&LastName=" + URLEncoder.encode(strings[4], "UTF-8") +
                            "&Email=" + URLEncoder.encode(strings[5], "UTF-8");

            String urlPath = context.getString(R.string.UpdatePersonInfo);
            URL url = new URL(urlPath);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(requestParams.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            // This is a process-wide system property, so it turns off keep-alive for every later
            // HttpURLConnection in the app, not only this one.
            System.setProperty("http.keepAlive", "false");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            outputStream = new DataOutputStream(connection.getOutputStream());

            bufferSize = maxBufferSize;
            byte[] buffer = requestParams.getBytes();
            int bytesSent = 0;
            // Sends the body in chunks of at most maxBufferSize bytes. For example, a 10,000-byte
            // body goes out as 4096, 4096 and then 1808 bytes, with the last chunk shrunk so the
            // offset never passes the end of the array.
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
            // A 500 reply is still read and parsed, so the server's JSON error body reaches the
            // callback. Any other non-200 code is treated like a connection failure.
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
            return new com.google.gson.Gson().fromJson(jsonResponse, WebResult.class);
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
        // Runs on the UI thread once doInBackground returns.
        callback.onUpdateResult(webResult);
    }

    /**
     * Returns this so the setter can be chained before execute.
     */
    public PersonInfoUpdateTask setCallback(PersonInfoCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface PersonInfoCallback {
        void onUpdateResult(WebResult webResult);
    }
}
