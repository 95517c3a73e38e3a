package com.evrovan.reader.bean;

/**
 * A book of the novel channel page as its xml describes it; url is the chapter list link the VR
 * reader opens with the other fields as parameters.
 */
public class NovelChannelUrlBean {
    public String id;
    public String md;
    public String name;
    public String author;
    public String cmd;
    public String bkey;
    public String url;
}
