/*
 * Pairs one outgoing packet with the callback for its result; both are set at construction and
 * kept by reference, not copied.
 */
package com.miritix.publicblemodule;

public class SendEntity {
    private byte[] data;
    private SendCallback sendCallback;

    public SendEntity(byte[] data, SendCallback sendCallback) {
        this.data = data;
        this.sendCallback = sendCallback;
    }

    public byte[] getData() {
        return data;
    }

    public SendCallback getSendCallback() {
        return sendCallback;
    }
}
