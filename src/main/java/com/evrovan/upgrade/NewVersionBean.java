/*
 * Serializable holder for one server-announced app version: its code, name, description, download
 * URL, upgrade flags and file size. Most accessors pass values straight through. getVersionName
 * and getUpdateTime turn a stored null into an empty string, and getApkFileName rebuilds the file
 * name from the version name on every call.
 */
package com.evrovan.upgrade;

import java.io.Serializable;

/**
 * 新版本 信息
 *
 */
public class NewVersionBean implements Serializable {
	/**
	 * A fixed id keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -577798280348452537L;
	private int versionCode ;
	private String apkFileName  ="";
	private String versionName = "";
	private String versionDesp = "";
	private String updateUrl = "";
	private boolean forceUpgrade ;
	private boolean downloadInBackground ;
	/**
	 * Unlike the string fields above, this starts as null.
	 */
	private String noDownloadBackgroundChannel ;
	private int control ;
	private boolean enabled = true;
	/**
	 * Holds -1 when setFileSize receives null, and the parsed number otherwise.
	 */
	private int fileSize ;
    private boolean silent;
    private String updateMessage = "";
    private String updateTime = "";
	
	
	public String getUpdateMessage() {
        return updateMessage;
    }
    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }
    public String getApkFileName() {
		// The stored name is overwritten on each call. For example, version name "2.1" yields
		// "ExampleApp_2.1" without an extension, and callers append ".apk".
		apkFileName="ExampleApp_"+getVersionName();
		return apkFileName;
	}
	
	public void setFileSize(String str) {
		if (str == null) {
			fileSize = -1;
		} else {
		// Integer.parseInt throws NumberFormatException on text such as "" or "12.5", and the
		// exception propagates out of this setter.
		fileSize = Integer.parseInt(str);
		}
	}

    public boolean isSilent() {
        return silent;
    }
    
    public void setSilent(boolean silent) {
        this.silent = silent;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        }

    public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}



	public void setVersionName(String versionName) {
		this.versionName =versionName;
	}


	public String getVersionName() {
		// A setter can store null, so null is mapped to "" here.
		if(versionName == null ){
			return "";
		}else
		return versionName;
	}

	public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
	
	public String getUpdateTime() {
        if(updateTime == null ){
            return "";
        }else
        return updateTime;
    }

	public void setControl(int control) {
		this.control = control;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionDesp() {
		return versionDesp;
	}

	public void setVersionDesp(String versionDesp) {
		this.versionDesp = versionDesp;
	}

	public boolean isDownloadBackground() {
		return downloadInBackground;
	}

	public void setDownloadBackground(boolean downloadBackground) {
		this.downloadInBackground = downloadBackground;
	}

	public String getNoDownloadBackgroundChannel() {
		return noDownloadBackgroundChannel;
	}

	public void setNoDownloadBackgroundChannel(String noDownloadBackgroundChannel) {
		this.noDownloadBackgroundChannel = noDownloadBackgroundChannel;
	}
	
	/**
	 * updateMessage, versionCode, silent and enabled are not included in this text.
	 */
	public String toString(){
		return "versionName = "+versionName
				+"\nversionDesp = "+versionDesp
				+"\nupdateUrl = "+updateUrl
				+"\nisForceUpgrade = "+forceUpgrade
				+"\nisDownloadBackground = "+downloadInBackground
				+"\nnoDownloadBackgroundChannel = "+noDownloadBackgroundChannel
				+"\nupdateTime = "+updateTime
				+"\ncontrol = "+control
				+"\nfileSize = "+fileSize
				;
	}
}
