package com.evrovan.search.paa;

/**
 * One related question of a Paa result: its id and text ("id" and "qn" in the response).
 */
public class PaaQuestion {
    public String id;
    public String text;
}
