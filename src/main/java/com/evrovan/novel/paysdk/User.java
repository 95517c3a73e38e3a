package com.evrovan.novel.paysdk;

/**
 * The pay account the server verified: status 0 with a userid means verified; initTime is when the
 * account was opened. Status 900 to 903 are the client's own failures (network, bad arguments,
 * other errors).
 */
public class User {
    public int status;
    public String msg;
    public String userid;
    public long initTime;
}
