/*
 * Describes one downloadable plugin package as deserialised data: its version, download link, md5,
 * size in bytes and name. The helper methods derive where to store the download, under which file
 * name, and a readable size.
 */
package com.evrovan.app.replugin;

import com.evrovan.base.GsonBean;
import com.evrovan.utils.FileSizeFormatter;
import com.evrovan.utils.PathManager;

import java.io.Serializable;

// 插件数据
public class PluginItem implements GsonBean, Serializable {

    public int resource_ver;    // 资源版本
    public String download_link;    // 下载地址
    public String md5;
    public int size; // 文件size b为单位int类型
    public String name = "";

    public PluginItem() {
    }


    /**
     * 获取下载文件保存路径
     */
    public String getDownloadFileSavePath() {
        return PathManager.getAppSdDir();
    }

    /**
     * 获取下载文件名
     */
    public String getDownloadFileName() {
        // Joins name and version with an underscore: name camera with resource_ver 3 gives
        // camera_3. Because name defaults to empty, an unnamed item gives _3.
        return name + "_" + resource_ver;
    }

    public String getFileSize() {
        return FileSizeFormatter.formatFileSize(size);
    }

    @Override
    public String toString() {
        return "PluginItem{" +
                "resource_ver=" + resource_ver +
                ", downloadUrl='" + download_link + '\'' +
                ", md5='" + md5 + '\'' +
                ", size='" + size + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
