package com.evrovan.download;

import com.evrovan.utils.DebugLog;

/**
 * One download as the lists show it: id, file name and path, local uri, mime type (fileType),
 * kind (type, see DataType), size (fileTotalBytes), bytes so far (currentFileTotal), last change
 * time (downloadTime), status, and whether it is selected in the list.
 */
public class DownloadItem {
    private long id;
    private String fileName;
    private String filePath;
    private String localUri;
    private String fileType;
    private long fileTotalBytes;
    private long downloadTime;
    private long currentFileTotal;
    private int status;
    private int type;
    private boolean selected;
    private String description;
    private String downloadUrl;

    /** The url the file was downloaded from. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileTotalBytes() {
        return fileTotalBytes;
    }

    public void setFileTotalBytes(long fileTotalBytes) {
        this.fileTotalBytes = fileTotalBytes;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getCurrentFileTotal() {
        return currentFileTotal;
    }

    public void setCurrentFileTotal(long currentFileTotal) {
        this.currentFileTotal = currentFileTotal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Logs the item in debug builds. */
    public void printInfo() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DownloadItem id=" + id + ", name=" + fileName + ", path=" + filePath + ", type=" + fileType
                    + ", total=" + fileTotalBytes + ", current=" + currentFileTotal + ", status=" + status);
        }
    }
}
