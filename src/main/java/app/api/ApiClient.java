/*
 * Builds and holds one Retrofit service for posting people reports. init stores the base URL in a
 * static field, and getService builds Retrofit from it on first use. The service is then kept, so
 * init must run first, and a later init does not change the address of a service already built.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.dordezo.IRFDA.R;

import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit client for the people-report ticket service. init reads the base URL from
 * R.string.peopleReportBaseURL and must run before the first getService call.
 */
public class ApiClient {

    /**
     * The ticket service. sendPeopleReport posts the report as multipart parts keyed by field
     * name, and the answer body is the plain-text ticket number.
     */
    public interface PeopleReportService {
        @Multipart
        @POST("submitTicket")
        Call<ResponseBody> sendPeopleReport(@PartMap Map<String, RequestBody> parts);
    }

    private static String baseUrl;
    /**
     * Shared by every caller; it is created on first use and never reset.
     */
    private static PeopleReportService service;

    public static void init(Context context) {
        baseUrl = context.getString(R.string.peopleReportBaseURL);
    }

    /**
     * The service is built once, on the first call. Callbacks run on the main thread, since the
     * callers update views from them.
     */
    public static PeopleReportService getService() {
        if (service == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // No converter factory is added, which is why the service method returns a raw
            // ResponseBody.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to a handler on the main looper moves every Retrofit
                            // callback onto the UI thread.
                            mainHandler.post(command);
                        }
                    })
                    .build();
            service = retrofit.create(PeopleReportService.class);
        }
        return service;
    }
}
