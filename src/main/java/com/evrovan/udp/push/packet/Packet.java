package com.evrovan.udp.push.packet;

import java.io.UnsupportedEncodingException;

/**
 * One frame on the push connection: a 4-byte header (body length in the first three bytes, big
 * endian, the packet type in the last) and the UTF-8 body. The key marks queued packets so that
 * the same bind is not queued twice.
 */
public class Packet {
    public static final int HEADER_SIZE = 4;

    private int type;
    private String data;
    private String key;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The frame as written to the socket. */
    public byte[] toBytes() {
        byte[] body;
        try {
            body = data == null ? new byte[0] : data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            body = new byte[0];
        }
        byte[] frame = new byte[HEADER_SIZE + body.length];
        frame[0] = (byte) ((body.length >> 16) & 0xff);
        frame[1] = (byte) ((body.length >> 8) & 0xff);
        frame[2] = (byte) (body.length & 0xff);
        frame[3] = (byte) type;
        System.arraycopy(body, 0, frame, HEADER_SIZE, body.length);
        return frame;
    }

    /** Body length that a frame header announces. */
    public static int bodyLength(byte[] header) {
        return ((header[0] & 0xff) << 16) | ((header[1] & 0xff) << 8) | (header[2] & 0xff);
    }
}
