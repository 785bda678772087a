/*
 * Looks up a product code on the server with a GET request and returns the parsed product data
 * together with the raw JSON. The code type picks the endpoint and the name of the query
 * parameter. The location, device and app details are added as query parameters. A non-cancelable
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute. onPostExecute then
 * passes the raw body, the result, the code type and the code to the listener.
 */
package app.remote;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.google.gson.Gson;

import app.dialog.ProgressDialog;
import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.model.catalog.ProductCatalogWebModel;
import ir.dordezo.IRFDA.model.general.DeviceType;
import ir.dordezo.IRFDA.utility.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ProductCodeLookupTask extends AsyncTask<String, Long, WebResult> {
    private Context context;
    private String code;
    private CodeType codeType;
    private ProgressDialog progressDialog;
    private LookupCallback listener;
    private Location location;
    /**
     * Holds the raw JSON for the listener. It stays empty when the request fails before the body
     * is read, so the listener then gets "" next to an error result.
     */
    private String responseBody = "";

    public ProductCodeLookupTask(Context context, CodeType codeType, String code, Location location,
                                 LookupCallback lookupCallback) {
        this.context = context;
        this.codeType = codeType;
        this.code = code;
        this.location = location;
        this.listener = lookupCallback;
        // Created here, on the thread that builds the task, so onPreExecute can show it right
        // away.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    @Override
    protected WebResult doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            String method = null;
            String paramName = null;
            // Maps the code type to its endpoint and parameter name. For example, BarCode gives
            // "CheckBarcode?" and "barcode=<code>", and Code16 gives "CheckSixteenCode?" and
            // "sixteenCode=<code>".
            if (codeType == CodeType.Code16) {
                method = "CheckSixteenCode?";
                paramName = "sixteenCode";
            } else if (codeType == CodeType.UIDCode) {
                method = "CheckUid?";
                paramName = "uidCode";
            } else if (codeType == CodeType.BarCode) {
                method = "CheckBarcode?";
                paramName = "barcode";
            }
            // When no location is known, latitude and longitude are sent as "0.0".
            String data = paramName + "=" + URLEncoder.encode(String.valueOf(code), "UTF-8") +
                    "&latitude=" + URLEncoder.encode((location == null) ? "0.0" :
                    String.valueOf(location.getLatitude()), "UTF-8") +
                    "&longitude=" + URLEncoder.encode((location == null) ? "0.0" :
                    String.valueOf(location.getLongitude()), "UTF-8") +
                    "&device=2" +
                    "&deviceIdentifier=" + AppUtils.getDeviceUuid(context) +
                    "&Platform=" + DeviceType.ANDROID.getValue() +
                    "&PlatformVersion=" + URLEncoder.encode(String.valueOf(AppUtils.getSdkVersion()),
                    "UTF-8") +
                    "&VersionCode=" + URLEncoder.encode(AppUtils.getVersionCode(), "UTF-8") +
                    "&AppVersion=" + URLEncoder.encode(AppUtils.getVersionName(), "UTF-8");

            // The method name already ends in "?", so the query string is appended straight after
            // it and the request is a single GET URL.
            URL url = new URL(context.getString(R.string.wrapperV2URL) + method + data);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("User-Agent", "");
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            // A 500 reply is read from the error stream and parsed like a success. Other codes
            // become an IOException.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                inputStream = connection.getErrorStream();
            } else {
                throw new IOException();
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer("");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            responseBody = stringBuffer.toString();
            // Gson builds a ProductCatalogWebModel, which is returned as a WebResult, its declared
            // supertype. responseBody is assigned before parsing, so the raw text survives even
            // when parsing fails.
            return new Gson().fromJson(responseBody, ProductCatalogWebModel.class);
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
        // Closes the dialog opened in onPreExecute on every outcome. The listener is invoked
        // without a null check, so the constructor must receive one.
        progressDialog.dismiss();
        listener.onLookupResult(responseBody, webResult, codeType, code);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    public interface LookupCallback {
        void onLookupResult(String productInfo, WebResult result,
                            CodeType codeType, String code);
    }
}
