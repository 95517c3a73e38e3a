package com.taltevel.common.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件读写、复制、删除、解压等工具方法。出错时返回 false/null，不向外抛出（writeStream 除外）。
 */
public class FileCopyUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean dirExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** 删除文件或目录（目录连同其内容）。 */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteDir(String dir) {
        return deleteFile(dir);
    }

    /** 文件大小；目录为其下所有文件大小之和。 */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** 字节数格式化为 B/K/M/G，保留一位小数（如 1.5M）。 */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** 路径、大小、修改时间；目录逐项列出其下文件。 */
    public static String getFileInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return path + " not exists";
        }
        StringBuilder sb = new StringBuilder();
        appendInfo(sb, file);
        return sb.toString();
    }

    private static void appendInfo(StringBuilder sb, File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    appendInfo(sb, child);
                }
            }
        } else {
            sb.append(file.getPath()).append(" ").append(formatFileSize(file.length()))
                    .append(" ").append(file.lastModified()).append("\r\n");
        }
    }

    /** 首字符为汉字。 */
    public static boolean isChineseText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        char c = text.charAt(0);
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** 文件 md5（忽略大小写）与期望值相同。 */
    public static boolean verifyMd5(String md5, File file) {
        if (TextUtils.isEmpty(md5) || file == null) {
            return false;
        }
        String actual = Md5Utils.md5File(file);
        return actual != null && actual.equalsIgnoreCase(md5);
    }

    public static boolean verifyFile(String md5, File file) {
        return verifyMd5(md5, file);
    }

    public static byte[] readBytes(String path) {
        if (!fileExists(path)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils2.closeQuietly(is);
        }
    }

    /** 按指定编码读出整个文件，失败返回 null。 */
    public static String readFile(String path, String charsetName) {
        byte[] data = readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readText(String path) {
        return readFile(path, "UTF-8");
    }

    private static boolean write(String path, String content, String charsetName, boolean append) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        Writer writer = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(file, append), charsetName);
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils2.closeQuietly(writer);
        }
    }

    public static boolean writeFile(String path, String content, String charsetName) {
        return write(path, content, charsetName, false);
    }

    public static boolean writeString(String path, String content, boolean append) {
        return write(path, content, "UTF-8", append);
    }

    /** 把输入流写入文件（覆盖），流由调用方关闭。 */
    public static void writeStream(String path, InputStream is) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = new FileOutputStream(file);
        try {
            copy(is, os);
        } finally {
            os.close();
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
        os.flush();
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        return copyFile(srcPath, dstPath, true);
    }

    /**
     * 复制文件。目标已存在且不覆盖时返回 false。
     */
    public static boolean copyFile(String srcPath, String dstPath, boolean overwrite) {
        if (!fileExists(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        File dst = new File(dstPath);
        if (dst.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteFile(dst);
        }
        InputStream is = null;
        try {
            is = new FileInputStream(srcPath);
            writeStream(dstPath, is);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(dst);
            return false;
        } finally {
            FileUtils2.closeQuietly(is);
        }
    }

    /** 把 zip 解压到目录下；跳出目标目录的条目被忽略。 */
    public static boolean unzip(String zipPath, String dstDir) {
        if (!fileExists(zipPath) || TextUtils.isEmpty(dstDir)) {
            return false;
        }
        ZipInputStream zis = null;
        try {
            File root = new File(dstDir);
            root.mkdirs();
            String rootPath = root.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    writeStream(out.getPath(), zis);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils2.closeQuietly(zis);
        }
    }
}
