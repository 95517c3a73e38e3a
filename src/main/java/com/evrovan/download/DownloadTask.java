package com.evrovan.download;

/**
 * A download the service works on, as DownloadEnvironment keeps it: cached tasks are held in
 * DownloadCache while they run, persistent ones are recorded in DownloadRecordStore so they can
 * be taken up again; autoOpen opens the file once it is done.
 */
public class DownloadTask {
    public long id;
    public String url;
    public String fileName;
    public String filePath;
    public int status;
    public long totalBytes;
    public long currentBytes;
    public boolean cached = true;
    public boolean persistent;
    public boolean autoOpen;
}
