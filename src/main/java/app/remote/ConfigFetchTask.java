/*
 * Sends a GET to the config address with the caller's identifiers as query parameters and parses
 * the JSON body with Gson into ConfigFromServerWebModel on the background thread. In onPostExecute
 * the two topic lists become Firebase subscribe and unsubscribe calls. A failure comes back as a
 * plain WebResult holding a message, which onPostExecute ignores because it is not a
 * ConfigFromServerWebModel. Nothing is reported back to the caller.
 */
package app.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.ConfigFromServerWebModel;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the device config from the server and applies its push topics: the device is subscribed
 * to every included topic and unsubscribed from every excluded one. A failed request changes
 * nothing.
 */
public class ConfigFetchTask extends AsyncTask<String, Integer, WebResult> {

    /**
     * Used only to read string resources, here on the background thread.
     */
    private Context context;

    public ConfigFetchTask(Context context) {
        this.context = context;
    }

    /**
     * Expects mobile number, device id and the verification value (the phone encrypted with the
     * stored key). The verification value is null for a guest and is then left out of the query.
     */
    @Override
    protected WebResult doInBackground(String... params) {
        StringBuffer sb = new StringBuffer("");
        try {
            // The first two params are required. Fewer than two, or a null among them, throws a
            // non-IO exception and ends in the generic data error.
            String query = "?MobileNumber=" + URLEncoder.encode(params[0], "UTF-8") +
                    "&DeviceId=" + URLEncoder.encode(params[1], "UTF-8");

            // The verification value is sent only for a logged-in user.
            if (params.length > 2 && params[2] != null)
                query += "&VerifiedData=" + URLEncoder.encode(params[2], "UTF-8");

            // The query starts with "?", so the configured address must not carry a query of its
            // own.
            URL url = new URL(context.getString(R.string.getConfigURL) + query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "");
            // 30000 ms, or 30 seconds, each for connecting and reading. A timeout is an
            // IOException and gives the connection-failure message.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();

            int responseCode = connection.getResponseCode();

            InputStream stream;
            // A 500 body is parsed as data; any other non-200 status raises IOException and the
            // connection-failure message.
            if (responseCode == HttpURLConnection.HTTP_OK)
                stream = connection.getInputStream();
            else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
                stream = connection.getErrorStream();
            else
                throw new IOException();

            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));

            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops the line breaks, which JSON does not need between tokens.
                sb.append(line);
            }
            String jsonString = sb.toString();
            // An empty body makes Gson return null, which onPostExecute skips.
            return new Gson().fromJson(jsonString, ConfigFromServerWebModel.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new WebResult("خطا در برقراری ارتباط با سرور، در صورت روشن بودن فیلترشکن، لطفا آن را خاموش نمایید");
        } catch (Exception e) {
            e.printStackTrace();
            return new WebResult("خطا در دریافت اطلاعات");
        }
    }

    /**
     * Only a successful config with a Result applies topics. A list the reply omits is null and is
     * skipped.
     */
    @Override
    protected void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        // Error results are plain WebResult objects and fail the instanceof test, so a failed
        // request changes no subscription.
        if (!(result instanceof ConfigFromServerWebModel) || !result.isSuccess())
            return;

        ConfigFromServerWebModel.InnerClass config = ((ConfigFromServerWebModel) result).getResult();
        if (config == null)
            return;

        if (config.getIncludeTopics() != null) {
            for (String topic : config.getIncludeTopics()) {
                // These calls are asynchronous, and their outcomes are not checked here.
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        }

        if (config.getNotIncludeTopics() != null) {
            // Runs after the include loop, so a topic in both lists has its unsubscribe requested
            // last.
            for (String topic : config.getNotIncludeTopics()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
