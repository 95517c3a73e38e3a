package com.evrovan.weixintopic.read.entity;

/**
 * One entry of a user-track report: a read article, or a push message event. The report sends
 * doc_id, timestamp, source, appendix, from and type for each record.
 */
public class ReadRecord {

    public String docId = "";

    /**
     * Seconds since the epoch.
     */
    public long timestamp;

    public String source = "";

    public String appendix = "";

    /**
     * The page the record comes from, sent as "from".
     */
    public String fromPage = "";

    public String detail = "";

    public int type;
}
