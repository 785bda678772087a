/*
 * Sends a login verification form to a server endpoint on a background thread and hands the parsed
 * reply to a listener on the UI thread. doInBackground builds a URL-encoded POST body from
 * fourteen positional strings, writes it, reads either the normal or the 500 error body, and
 * deserializes it with Gson. It also records whether the request asked for an SMS or a PIN in a
 * field that onPostExecute passes to the listener with the result. Any failure becomes a WebResult
 * carrying a fixed Persian error message instead of an exception.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.LoginVerificationWebModel;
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

/**
 * Get User Login Verification Result From Server
 */
public class LoginVerificationTask extends AsyncTask<String, Integer, WebResult> {

    /**
     * Used only to read the endpoint URL from string resources.
     */
    private Context context;

    private LoginResultListener listener;

    /**
     * Written on the worker thread and read in onPostExecute; stays null if an exception is thrown
     * before the type check runs, for example when fewer than seven params are passed.
     */
    private PhoneRequestType phoneRequestType;

    /**
     * Create Instance
     *
     * @param context Context
     * @param listener Result Listener
     */
    public LoginVerificationTask(Context context, LoginResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * params must hold fourteen values in this order: mobile number, device id, device name,
     * device version, SDK number, data, type, app version code, token, first name, last name,
     * email, device type and app version name. Fewer values throw ArrayIndexOutOfBoundsException,
     * which the generic catch turns into the data error result.
     */
    @Override
    protected WebResult doInBackground(String... params) {

        StringBuffer result = new StringBuffer("");

        HttpURLConnection connection = null;
        try {

            String urlParameters =
                    "MobileNumber=" + URLEncoder.encode(params[0], "UTF-8") +
                    "&DeviceId=" + URLEncoder.encode(params[1], "UTF-8") +
                    "&DeviceName=" + URLEncoder.encode(params[2], "UTF-8") +
                    "&DeviceVersionNumber=" + URLEncoder.encode(params[3], "UTF-8") +
                    "&DeviceSdkNumber=" + URLEncoder.encode(params[4], "UTF-8") +
                    "&Data=" + URLEncoder.encode(params[5], "UTF-8") +
                    "&Type=" + URLEncoder.encode(params[6], "UTF-8") +
                    "&AppVersionCode=" + URLEncoder.encode(params[7], "UTF-8") +
                    "&Token=" + URLEncoder.encode(params[8], "UTF-8") +
                    "&FirstName=" + URLEncoder.encode(params[9], "UTF-8") +
                    "&LastName=" + URLEncoder.encode(params[10], "UTF-8") +
                    "&Email=" + URLEncoder.encode(params[11], "UTF-8") +
                    "&DeviceType=" + URLEncoder.encode(params[12], "UTF-8") +
                    "&AppVersionName=" + URLEncoder.encode(params[13], "UTF-8");

            // A type of "1" selects SMS; any other value, including an empty string, selects PIN.
            if(params[6].equalsIgnoreCase("1")){
                phoneRequestType = PhoneRequestType.SMS;
            } else {
                phoneRequestType = PhoneRequestType.PIN;
            }

            URL url = new URL(context.getString(R.string.loginVerificationURL));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The byte count matches the body's character count because URL-encoded text is plain
            // ASCII, which the chunked write loop below relies on.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            // This sets a JVM-wide system property, so keep-alive is turned off for every later
            // connection in the process, not just this one.
            System.setProperty("http.keepAlive", "false");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            int bytesWritten = 0;
            int chunkSize = 4096;
            byte[] chunk = urlParameters.getBytes();
            // Writes the body in 4096-byte slices, shrinking the last one. For a 9000-character
            // body the writes are 4096, 4096 and then 808 bytes.
            while (bytesWritten < urlParameters.length()) {
                if (bytesWritten + chunkSize > urlParameters.length()) {
                    chunkSize = urlParameters.length() - bytesWritten; }
                wr.write(chunk, bytesWritten, chunkSize);
                bytesWritten += chunkSize; }
            wr.flush();
            wr.close();

            int responseCode = connection.getResponseCode();

            InputStream in = null;

            // A 500 response is still read and parsed, so the server's error JSON reaches the
            // listener. Any other non-200 code is treated as a connection failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
            } else if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                in = connection.getErrorStream();
            } else {
                throw new IOException();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            // Lines are joined without separators, which is harmless for JSON.
            for (String line; (line = reader.readLine()) != null; ) {
                result.append(line);
            }

            String serializedResult = result.toString();

            Gson gsonResult = new Gson();

            // Deserialization result
            LoginVerificationWebModel loginVerificationWebModel = gsonResult.fromJson(serializedResult, LoginVerificationWebModel.class);

            return loginVerificationWebModel;

        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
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

    /**
     * Runs on the UI thread; the listener is called without a null check, so a listener must be
     * supplied.
     */
    @Override
    protected void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        listener.onResult(result, phoneRequestType);
    }

    /**
     * Login Result Listener
     */
    public interface LoginResultListener {
        void onResult(WebResult result, PhoneRequestType phoneRequestType);
    }
}
