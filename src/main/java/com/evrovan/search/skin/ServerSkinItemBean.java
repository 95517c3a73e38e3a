package com.evrovan.search.skin;

/**
 * The home skin as the server sends it: a SkinItem plus ifforce, which is 1 when the skin must be
 * shown whatever the user chose.
 */
public class ServerSkinItemBean extends SkinItem {

    private int ifforce;

    public int getIfforce() {
        return ifforce;
    }

    public void setIfforce(int ifforce) {
        this.ifforce = ifforce;
    }
}
