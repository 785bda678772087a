/*
 * execute runs onPreExecute on the UI thread to show the dialog, doInBackground on a worker thread
 * to fetch and parse the JSON, and onPostExecute back on the UI thread. The task reaches the
 * activity only through its fields progressDialog, result, code and lastUpdated, and through
 * showResult. Those fields change only after the dialog has been dismissed.
 */
package ir.dordezo.IRFDA;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;

/**
 * Fetches the product check of the old result screen in the background, behind a progress
 * dialog, then fills the screen's result and shows it. The string given to execute is the
 * request made by ProductResult.createUrl, relative to R.string.wrapperV2URL.
 */
public class FetchResultTask extends AsyncTask<String, Void, ProductCatalogWebModel> {

    private final ShowResultActivity activity;

    public FetchResultTask(ShowResultActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The last two arguments make the dialog indeterminate and not cancelable, so the user
        // cannot close it while the request runs.
        activity.progressDialog = ProgressDialog.show(activity, "", "در حال دریافت اطلاعات...", true, false);
    }

    /**
     * @return The parsed answer, or null when the wrapper could not be reached or read.
     */
    @Override
    protected ProductCatalogWebModel doInBackground(String... urls) {
        try {
            URL url = new URL(activity.getString(R.string.wrapperV2URL) + urls[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 30 000 ms. A timeout throws and ends in the
            // null result like any other failure.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            // Any status other than 200 becomes an exception, so it takes the same null path as a
            // network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops the line breaks, which does not change the JSON, since raw line
            // breaks in it only separate tokens.
            while ((line = reader.readLine()) != null)
                body.append(line);
            reader.close();
            connection.disconnect();
            return new Gson().fromJson(body.toString(), ProductCatalogWebModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A successful answer fills the result and sets the screen's code to the code checked; any
     * failure leaves the code null, so showResult offers a retry instead of rows.
     */
    @Override
    protected void onPostExecute(ProductCatalogWebModel answer) {
        activity.progressDialog.dismiss();
        if (answer != null && answer.isSuccess() && answer.getResult() != null) {
            activity.result.setAnswer(answer.getResult());
            activity.code = activity.result.getCode();
            // lastUpdated is stamped only on success, so a failed retry keeps the time of the last
            // good answer.
            activity.lastUpdated = System.currentTimeMillis();
        } else {
            activity.code = null;
        }
        activity.showResult();
    }
}
