package com.evrovan.reader.duiba;

/**
 * Reading time of one user on one day; timeStamp is when the last read ended.
 */
public class ReadLengthPerDayBean {
    private String user;
    private long timeStamp;
    private long elapseTime;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getElapseTime() {
        return elapseTime;
    }

    public void setElapseTime(long elapseTime) {
        this.elapseTime = elapseTime;
    }
}
