package com.evrovan.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    private static final String TAG = ZipUtil.class.getSimpleName();

    // 输入原zip文件的路径及文件名，和输出的目标列表的项
    public static boolean unzip(String zipPath, String targetRoot) {
        OutputStream os = null;
        InputStream is = null;
        ZipFile zipFile = null;

        try {
            File zip = new File(zipPath);

            //判断输出路径是否存在,为了防止某些文件不存在
            File targetFile = new File(targetRoot);
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }

            // 创建压缩文件对象
            zipFile = new ZipFile(zip);

            // 得到zip中的文件
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                //设置压缩文件路径，输出的文件目录，及entry name
                is = zipFile.getInputStream(entry);
                String newFile = (targetRoot + "/" + entry.getName()).replace("\\*", "/");

                //跳过指向目标目录之外的条目
                if (!new File(newFile).getCanonicalPath()
                        .startsWith(targetFile.getCanonicalPath() + File.separator)) {
                    continue;
                }

                //判断一些文件的目录是否存在
                File fileh = new File(newFile.substring(0, newFile.lastIndexOf('/')));

                //对于目标路径下文件夹不存在时，这里创建文件夹
                if (!fileh.exists()) {
                    fileh.mkdirs();
                }

                //解压后的文件目录
                File f = new File(newFile);
                if (f.isDirectory()) {
                    continue;
                }

                //创建文件输出流
                os = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024 * 4];
                int length;

                //将is中的数据写入os
                while ((length = is.read(buffer)) >= 0) {
                    os.write(buffer, 0, length);
                }

                //关闭文件输入流和输出流
                is.close();
                os.close();
            }
        } catch (Exception err) {
            DebugLog.logError(TAG, zipPath + "解压失败==================");
            err.printStackTrace();
            return false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
