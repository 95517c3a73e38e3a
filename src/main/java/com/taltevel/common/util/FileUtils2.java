/*
 * Static helpers for files, streams and app storage. They check, create, delete and search paths,
 * write text, read whole streams into bytes or strings, measure free external space, download and
 * decode a bitmap over HTTP, and look up files in the app's private directory. No state is kept
 * between calls. Reading goes through readStreamBytes then bytesToString (joined by
 * streamToString), or through the private readAllText. Most methods catch their own exceptions,
 * print them and return a fallback such as null, an empty string, 0 or -1, so callers must check
 * those values; readStreamAsString is the one reader that lets an IOException reach the caller.
 */
package com.taltevel.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作工具类
 */
public class FileUtils2 {

    /**
     * external storage is mounted read/write
     */
    public static boolean isExternalStorageMounted() {
        // Compares against MEDIA_MOUNTED only, so a read-only mount yields false.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 文件是否存在
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 判断给定路径的文件是否存在且为文件。
     *
     * @param path 文件路径
     */
    public static boolean isFile(String path) {
        // Null or empty paths return false without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建文件夹
     */
    public static void createDir(String dir) {
        File file = new File(dir);
        // mkdirs also creates missing parents; its boolean result is ignored, so a directory that
        // can't be created goes unreported.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取可用的名称
     * @param path
     * @param srcName 源文件名称，注意不带扩展名
     * @param extension 扩展名，带点
     * @return 不与已有文件冲突的名称（不带扩展名）
     */
    public static String getAvailableName(String path, String srcName, String extension) {
        // path is joined to the name by plain string concatenation, so it must already end with a
        // separator.
        File file = new File(path + srcName + extension);
        String availableName = srcName;
        // The counter starts at 1 and rises until no file has that name; e.g. with report.txt and
        // report(1).txt present, srcName "report" and extension ".txt" yield "report(2)".
        for (int i = 1; file.exists(); i++) {
            // name(1).ext, name(2).ext, ...
            availableName = srcName + "(" + i + ")";
            file = new File(path + availableName + extension);
        }
        return availableName;
    }

    /**
     * 获取sdcard可用大小
     */
    public static long getExternalAvailableSize() {
        long ret = 0;

        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            if (path != null) {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The result is block size times (available blocks minus 4); e.g. 4096-byte blocks
                // with 1000 available gives 4096 × 996 = 4,079,616 bytes. The int block size is
                // widened to long before multiplying, so large volumes don't overflow. With fewer
                // than 4 available blocks the result goes negative. Any failure, including StatFs
                // on an unavailable path, leaves the result at 0.
                long total = fs.getBlockSize();
                long availableBlocks = fs.getAvailableBlocks() - 4L;
                ret = total * availableBlocks;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 把字符串保存到文件
     *
     * @param dirPath  目录路径
     * @param fileName 文件名
     * @param content  文件内容
     * @return 0
     */
    public static int writeToFile(final File dirPath, final String fileName, final String content) {
        // Appends to an existing file by default.
        return writeToFile(dirPath, fileName, content, true);
    }

    /**
     * 把字符串保存到文件
     *
     * @param dirPath  目录路径
     * @param fileName 文件名
     * @param content  文件内容
     * @param append   Indicates whether or not to append the data written to the end of an existing file. If set to false
     *                 AND the file already exists, the file is recreated and any existing data is lost.
     * @return 0
     */
    public static int writeToFile(final File dirPath, final String fileName,
                                  final String content, boolean append) {

        // The directory is not created here; if it is missing, FileOutputStream throws, the
        // exception is printed and nothing is written.
        File file = new File(dirPath, fileName);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            // Content is encoded as UTF-8, unlike writeTextFile, whose FileWriter uses the
            // platform default charset.
            OutputStreamWriter out = new OutputStreamWriter(os, "UTF-8");
            if (os != null && out != null) {
                out.write(content);
                os.flush();
                out.flush();
            }

            return 0;
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Only the underlying stream is closed, never the writer, so the writer's buffered
            // content must already have been flushed into it above.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Success and failure both return 0, so the result carries no status.
        return 0;
    }

    /**
     * 从文件读取内容
     * @param file 文件路径
     * @param charsetName 编码方式
     */
    public static String readFile(File file, String charsetName) {
        // A missing file gives an empty string, but an existing empty file gives null. This is
        // because readStreamBytes returns null for zero bytes and streamToString passes that
        // through.
        if (!file.exists()) {
            return "";
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                return streamToString(fis, charsetName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed here because the reading helpers leave the stream they are
                // given open.
                closeQuietly(fis);
            }
        }

        return "";
    }

    /**
     * 删除文件
     */
    public static synchronized void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 将字符串写入文件，文件不存在时先创建
     * @param filePath
     * @param contentToAppend
     * @param append 是否追加到文件末尾
     */
    public static void writeTextFile(String filePath, String contentToAppend, boolean append) {
        // A null path or null content returns without writing anything.
        if (filePath == null || contentToAppend == null)
            return;

        File file = new File(filePath);
        FileWriter out = null;
        try {
            // createNewFile does not create parent directories; if they are missing, it throws,
            // and the error is only printed.
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileWriter(file, append);
            out.write(contentToAppend);
            out.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 输入流转字符串
     */
    public static String streamToString(InputStream is, String charsetName) {
        // Returns null when the stream is empty, when reading fails, or when the charset is
        // unsupported.
        byte[] data = readStreamBytes(is);
        return data == null ? null : bytesToString(data, charsetName);
    }

    /**
     * 读取整个流，返回字符串
     */
    public static String readStreamAsString(InputStream is) throws IOException {
        // IOException propagates to the caller, and the stream is left open for the caller to
        // close.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) != -1; ) {
            // Chunks are gathered and decoded once with the platform default charset.
            out.write(b, 0, n);
        }
        return new String(out.toByteArray());
    }

    /**
     * 读取输入流内容并输出为字符串， 并且安全地关闭输入流
     * <p/>
     * 出现任何异常均不会抛出
     */
    public static String readStreamSafely(InputStream is) {
        byte[] buf = new byte[1024];
        int len;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String s = null;

        try {
            while ((len = is.read(buf))!=-1) {
                baos.write(buf, 0, len);
            }

            // Decodes with the platform default charset. Any failure leaves s as null, and the
            // finally block closes the stream whatever happens, ignoring close errors.
            s = new String(baos.toByteArray());

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e1) {
            }
        }

        return s;
    }

    /**
     * 读取整个流，返回一个字节缓存
     */
    public static byte[] readStreamBytes(InputStream is) {
        byte[] read = new byte[1024];
        ByteArrayOutputStream bos = null;
        byte[] data = null;

        try {
            bos = new ByteArrayOutputStream();
            int out;
            // Reads 1024-byte chunks until read returns no more bytes; the input stream is not
            // closed here, so the caller still owns it.
            while ((out = is.read(read, 0, 1024)) > 0) {
                bos.write(read, 0, out);
            }

            // An empty stream returns null rather than an empty array, and a failure partway
            // through discards everything already read.
            if (bos.size() > 0)
                data = bos.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bos != null)
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return data;
    }

    /**
     * 字节转字符
     */
    public static String bytesToString(byte[] data, String charsetName) {
        String str = null;
        try {
            // An unsupported charset name is printed and gives null.
            str = new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 查找指定目录中所有文件（通过文件名的首尾）
     *
     * @param startName 文件名起始字段
     * @param endName   文件名结束字段
     * @param dir       查找的指定目录
     */
    public static List<File> findFiles(String startName, String endName, File dir) {
        List<File> result = new ArrayList<File>();
        // listFiles returns null for a non-directory or an I/O error, which yields an empty list.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Readable subdirectories are searched recursively, so their matches are inserted
                // at the position where the subdirectory appears in the listing; unreadable ones
                // are skipped.
                if (file.isDirectory()) {
                    if (file.canRead()) {
                        List<File> f = findFiles(startName, endName, file);
                        if (f != null && f.size() != 0) {
                            result.addAll(f);
                        }
                    }
                } else {
                    try {
                        // A name matches only with both the prefix and the suffix; e.g. startName
                        // "log_" and endName ".txt" match log_a.txt but not log_a.txt.bak.
                        if (file.getName().startsWith(startName) && file.getName().endsWith(endName)) {
                            result.add(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 查找指定目录中最新文件（通过文件名的首尾）
     *
     * @param startName 文件名起始字段
     * @param endName   文件名结束字段
     * @param dir       查找的指定目录
     */
    public static File findLatestFile(String startName, String endName, File dir) {
        List<File> files = findFiles(startName, endName, dir);
        File resultFile = null;
        for (File file : files) {
            // Keeps the first file found with the greatest lastModified; a later file with an
            // equal time does not replace it, and an empty search returns null.
            if (resultFile != null && file.lastModified() <= resultFile.lastModified()) {
                continue;
            }
            resultFile = file;
        }
        return resultFile;
    }

    /**
     * Returns true even when close fails, so the result never signals an error.
     */
    public static boolean closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
        return true;
    }

    /**
     * Network I/O runs on the calling thread, so call this off Android's main thread; any failure,
     * including a response BitmapFactory can't decode, gives null.
     */
    public static final Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection urlConn = null;
        InputStream is = null;
        try {
            URL urlobj = new URL(url);
            urlConn = (HttpURLConnection) urlobj.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            is = urlConn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before disconnecting, on both the success and the failure path.
            closeQuietly(is);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 读取给定路径上的文件内容，并且将其返回
     *
     * @param Uri 文件路径
     * @return 返回文件内容，文件不存在时返回空字符串
     */
    public static String readFileText(String Uri) {
        String result = "";
        File file = null;
        try {

            // Missing files give an empty string; the stream opened here is closed by readAllText
            // when it closes its reader.
            file = new File(Uri);
            if (file.exists()) {
                result = readAllText(new FileInputStream(Uri));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取输入流内容
     *
     * @param is 输入流
     * @return 读取到的内容
     */
    private static String readAllText(InputStream is) {
        // Decodes with the platform default charset in 4096-char chunks; a read failure returns
        // the text gathered so far, never null.
        String textFile = "";
        int rr = 0;
        char[] inputBuffer = new char[4096];
        StringBuilder content = new StringBuilder();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is);
            while ((rr = isr.read(inputBuffer, 0, inputBuffer.length)) != -1) {
                content.append(inputBuffer, 0, rr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        textFile = content.toString();
        return textFile;
    }

    /**
     * 检测是否有内部文件
     */
    public static boolean hasInternalFile(Context context, String fileName) {
        try {
            // fileList names only the files in this app's private files directory, and the match
            // is exact and case-sensitive.
            String[] fileLists = context.fileList();
            if (fileLists != null) {
                for (int index = 0; index < fileLists.length; index++) {
                    String currentString = fileLists[index];
                    if (currentString.equals(fileName))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取某个内部文件的大小，文件不存在时返回-1
     */
    public static long getInternalFileLength(Context context, String fileName) {
        // -1 marks a missing file, which keeps it apart from an existing empty file, whose length
        // is 0.
        long size = -1;
        if (hasInternalFile(context, fileName)) {
            File f = new File(context.getFilesDir().getAbsolutePath()
                    + "/" + fileName);
            size = f.length();
        }
        return size;
    }

}
