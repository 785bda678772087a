/*
 * Generic wrapper that adds a typed Result payload to the base result class. Gson fills it from
 * either "Result" or "result".
 */
package ir.dordezo.IRFDA.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The superclass has the same simple name, so it has to be written fully qualified.
 */
public class WebResult<T> extends ir.dordezo.IRFDA.model.WebResult implements Serializable {


    @SerializedName(value = "Result", alternate = "result")
    private T Result;

    public WebResult(String message) {
        super(message);
    }

    public T getResult() {
        return Result;
    }

    /**
     * Returns this so the call can be chained, as in new WebResult<X>(msg).setResult(x).
     */
    public WebResult<T> setResult(T result) {
        Result = result;
        return this;
    }
}
