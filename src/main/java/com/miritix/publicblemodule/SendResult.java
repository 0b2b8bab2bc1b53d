/*
 * Read-only holder for one send outcome posted on EventBus; MBleDevice posts it with null data and
 * a DISCONNECT or TIMEOUT code, whose values come from SendCallback, plus a short message.
 */
package com.miritix.publicblemodule;

public class SendResult {
    private byte[] data;
    private String dataStr;
    private int code;
    private String error;

    public SendResult(byte[] data, String dataStr, int code, String error) {
        this.data = data;
        this.dataStr = dataStr;
        this.code = code;
        this.error = error;
    }

    public byte[] getData() {
        return data;
    }

    public String getDataStr() {
        return dataStr;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
