/*
 * Subclass of DrugSearchTask that overrides only urlResource and passes every constructor argument
 * through unchanged.
 */
package app.remote;

import android.content.Context;

import ir.dordezo.IRFDA.R;

/**
 * Runs one paged drug search by ATC code (or code prefix): DrugSearchTask's request and answer
 * against the ATC list address.
 */
public class DrugGeneralSearchTask extends DrugSearchTask {

    public DrugGeneralSearchTask(Context context, String term, int pageNumber, int pageSize, WebResultListener listener) {
        super(context, term, pageNumber, pageSize, listener);
    }

    @Override
    protected int urlResource() {
        return R.string.drugAtcListRequest;
    }
}
