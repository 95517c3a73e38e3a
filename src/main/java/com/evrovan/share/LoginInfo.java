package com.evrovan.share;

/**
 * What the one-tap phone login found: first the network type, second the carrier (see
 * UnionPhoneLoginManager.getNetAndOperator) and token the masked phone number the carrier gave.
 */
public class LoginInfo {
    public int first;
    public int second;
    public String token;

    @Override
    public String toString() {
        return "LoginInfo{first=" + first + ", second=" + second + ", token=" + (token == null ? "null" : "set") + "}";
    }
}
