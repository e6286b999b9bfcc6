/*
 * Its fields have no setters and are filled when a reply is parsed.
 */
package com.google.android.api;

/**
 * The envelope the content API wraps its replies in: {"payload":{"data":...}}.
 */
public class ApiResponse<T> {
    private Payload<T> payload;

    public Payload<T> getPayload() {
        return payload;
    }

    /** True when the reply carries a payload with data in it. */
    public boolean isValid() {
        return payload != null && payload.getData() != null;
    }

    /** The payload object of the envelope. */
    public static class Payload<T> {
        private T data;

        public T getData() {
            return data;
        }
    }
}
