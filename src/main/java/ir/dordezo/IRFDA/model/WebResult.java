/*
 * Carries the status part of a server reply: a success flag, error code, message, an item count
 * and paging numbers, each read from a PascalCase or camelCase key. Subclasses add their own
 * payload on top.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebResult implements Serializable
{
    @SerializedName(value = "ErrorCode",alternate = { "errorCode"  })
    public String ErrorCode;
    
    @SerializedName(value = "Message",alternate = { "message"  })
    public String Message;
    
    /**
     * Primitive ints default to 0 when a key is absent, so a reply without paging info reads as
     * page 0 of size 0.
     */
    @SerializedName(value = "Count",alternate = { "count"  })
    public int Count;

    @SerializedName(value = "PageNumber",alternate = { "pageNumber"  })
    public int PageNumber;

    @SerializedName(value = "PageSize",alternate = { "pageSize"  })
    public int PageSize;

    /**
     * Defaults to false, so a reply missing this key reads as a failure through isSuccess.
     */
    @SerializedName(value = "Success",alternate = { "success"  })
    public boolean Success;

    public WebResult()
    {
    }


    /**
     * Builds a failure result locally: Success false and the message set, with ErrorCode left null
     * and the counts at 0.
     */
    public WebResult(String message)
    {
        setSuccess(false);
        setMessage(message);
    }

    public int getCount() {
        return Count;
    }

    public String getErrorCode()
    {
        return ErrorCode;
    }

    
    public String getMessage()
    {
        return Message;
    }

    public int getPageNumber()
    {
        return PageNumber;
    }

    public int getPageSize()
    {
        return PageSize;
    }

    public boolean isSuccess()
    {
        return Success;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public void setErrorCode(String ErrorCode)
    {
        this.ErrorCode = ErrorCode;
    }

    
    public void setMessage(String Message)
    {
        this.Message = Message;
    }

    public void setPageNumber(int PageNumber)
    {
        this.PageNumber = PageNumber;

    }

    public void setPageSize(int PageSize)
    {
        this.PageSize = PageSize;
    }

    public void setSuccess(boolean Success)
    {
        this.Success = Success;
    }
}
