/*
 * Registers a mobile number and device with the server's verification endpoint through a
 * form-encoded POST and reports the JSON reply as a WebResult. execute takes fourteen strings in a
 * fixed order, and the seventh string also decides the requestType passed to the callback.
 * doInBackground sets requestType on the worker thread, and onPostExecute reads it on the UI
 * thread together with the result. The callback comes from the constructor and is called without a
 * null check. Failures are reported as a WebResult with a fixed message instead of being thrown.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.PhoneRequestType;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RegisterPhoneTask extends AsyncTask<String, Integer, WebResult> {
    private Context context;
    private RegisterPhoneCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes the background write
     * visible to the UI thread.
     */
    private PhoneRequestType requestType;

    public RegisterPhoneTask(Context context, RegisterPhoneCallback callback) {
        this.context = context;
        this.callback = callback;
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
            // Argument order: mobile number, device id, device name, device version number, device
            // SDK number, data, type, app version code, token, first name, last name, email,
            // device type and app version name. A short or null argument throws here, before
            // requestType is set.
            String requestParams =
                    "MobileNumber=" + URLEncoder.encode(strings[0], "UTF-8") +
                            "&DeviceId=" + URLEncoder.encode(strings[1], "UTF-8") +
                            "&DeviceName=" + URLEncoder.encode(strings[2], "UTF-8") +
                            "&DeviceVersionNumber=" + URLEncoder.encode(strings[3], "UTF-8") +
                            "&DeviceSdkNumber=" + URLEncoder.encode(strings[4], "UTF-8") +
                            "&Data=" + URLEncoder.encode(strings[5], "UTF-8") +
                            "&Type=" + URLEncoder.encode(strings[6], "UTF-8") +
                            "&AppVersionCode=" + URLEncoder.encode(strings[7], "UTF-8") +
                            "&Token=" + URLEncoder.encode(strings[8], "UTF-8") +
                            "&FirstName=" + URLEncoder.encode(strings[9], "UTF-8") +
                            "&LastName=" + URLEncoder.encode(strings[10], "UTF-8") +
                            "&Email=" + URLEncoder.encode(strings[11], "UTF-8") +
                            "&DeviceType=" + URLEncoder.encode(strings[12], "UTF-8") +
                            "&AppVersionName=" + URLEncoder.encode(strings[13], "UTF-8");

            // A type of "1" selects SMS and any other value selects PIN, so "2" or "" both give
            // PIN. If the line above threw, requestType stays null and the callback receives null.
            requestType = strings[6].equalsIgnoreCase("1") ? PhoneRequestType.SMS :
                    PhoneRequestType.PIN;

            String urlPath = context.getString(R.string.registerVerificationURL);
            URL url = new URL(urlPath);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(requestParams.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            // Disables HTTP keep-alive for the whole process.
            System.setProperty("http.keepAlive", "false");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            outputStream = new DataOutputStream(connection.getOutputStream());

            bufferSize = maxBufferSize;
            byte[] buffer = requestParams.getBytes();
            int bytesSent = 0;
            // Chunked write: a 9,000-byte body goes out as 4096, 4096 and 808 bytes. Because the
            // body is URL-encoded ASCII, the character and byte lengths are the same.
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
            // 200 and 500 replies are both parsed, and the 500 body comes from the error stream.
            // Any other code is turned into the connection-error result.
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
        // requestType is still passed when webResult is an error built by a catch block, and it is
        // null if the arguments failed before it was set.
        callback.onRegisterResult(webResult, requestType);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface RegisterPhoneCallback {
        void onRegisterResult(WebResult webResult, PhoneRequestType requestType);
    }
}
