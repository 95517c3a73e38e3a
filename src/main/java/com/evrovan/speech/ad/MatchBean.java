package com.evrovan.speech.ad;

/**
 * What a recognised word leads to: a direct url (voice direct config), or the AR page.
 */
public class MatchBean {
    public String url;
    public boolean isAr;
}
