/*
 * Source tags for onSuccess; display always passes MemCache and prefetch DiskCache.
 */
package com.taltevel.common.imagecache;

@Deprecated
public enum ImageSource {
    MemCache,//内存中的位图
    DiskCache,//磁盘文件中的位图
    DiskCustom,
    Http//正在通过HTTP获取数据
}
