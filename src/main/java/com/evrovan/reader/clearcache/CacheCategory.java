/*
 * Holds one cache category: its kind, the files a scan found for it, and their summed size. The
 * scan fills it, the screen shows it, and deletion empties it.
 */
package com.evrovan.reader.clearcache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCategory {

    int type;
    List<File> files;
    /**
     * Starts at 0. The scan adds each file's size directly, and setSize(0) resets it after the
     * files are deleted.
     */
    long size = 0;

    /**
     * These type codes decide which folders or font files a scan collects, and which row of the
     * screen shows the result.
     */
    public final static int TYPE_7DAYLATER = 1;
    public final static int TYPE_30DAYLATER = 2;
    public final static int TYPE_ALL = 0;
    public final static int TYPE_FONT = 3;

    /**
     * 获取分类的类型
     * @return 类型
     */
    public int getType() {
        return type;
    }

    /**
     * 参数type会决定文件夹类别,type为0代表所有小说缓存<br>
     * 1代表7天未阅读的小说缓存<br>
     * 2代表30天未阅读的小说缓存<br>
     * 3代表已下载的字体
     * @param type Cache的类型
     */
    public CacheCategory(int type) {
        this.type = type;
        files = new ArrayList<File>();
    }

    /**
     * 获取该类别的总缓存大小
     * @return 缓存的总大小
     */
    public long getSize() {
        return size;
    }

    /**
     * 设置该类别的总缓存大小
     * @param size 缓存总大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    public List<File> getFiles() {
        return files;
    }
}
