package com.solnevik.calendar.net;

import com.solnevik.calendar.net.model.IJsonObject;

/**
 * Envelope of the API's answers: status 0 is success, data the payload.
 */
public class ADResult<T> implements IJsonObject {
    public int status;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return status == 0;
    }
}
