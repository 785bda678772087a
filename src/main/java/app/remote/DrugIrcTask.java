/*
 * Replaces only the address. The parent's drug Id is fixed at 0 and unused, and the IRC is
 * URL-encoded into the query.
 */
package app.remote;

import android.content.Context;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.WebResult;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Fetches the monograph (NFIVM) of the drug licence with the given IRC: DrugDetailTask's request
 * and answer against the by-IRC address.
 */
public class DrugIrcTask extends DrugDetailTask {

    private String irc;

    public DrugIrcTask(Context context, String irc, IrcCallback callback) {
        // The bound method reference evaluates callback at once, so a null IrcCallback throws
        // NullPointerException here.
        super(context, 0, callback::onResult);
        // Setting irc after super is enough, since address is read only later in doInBackground.
        this.irc = irc;
    }

    @Override
    protected String address(Context context) throws IOException {
        // A null IRC makes encode throw NullPointerException, which ends in the generic data
        // error.
        return context.getString(R.string.drugDetailByIrcRequest) + "?irc=" + URLEncoder.encode(irc, "UTF-8");
    }

    /**
     * Receives the outcome on the main thread: a DrugDetailInfo, or an error WebResult.
     */
    public interface IrcCallback {
        void onResult(WebResult result);
    }
}
