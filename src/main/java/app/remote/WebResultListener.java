/*
 * Callback through which DrugSearchTask hands its finished WebResult back.
 */
package app.remote;

import ir.dordezo.IRFDA.model.WebResult;

public interface WebResultListener {
    void onResult(WebResult result);
}
