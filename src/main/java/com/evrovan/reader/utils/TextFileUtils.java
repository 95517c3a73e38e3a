/*
 * Whole-file text helpers that convert between a file's bytes and a String using the platform
 * default charset, copying through 1024-byte buffers.
 */
package com.evrovan.reader.utils;

import com.taltevel.common.util.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextFileUtils {

    /**
     * Reads a file into a string using the platform default charset.
     * @param fileName file name
     * @return file content
     * @throws IOException if the file cannot be read
     */
    public static String readFileToString(String fileName) throws IOException {
        int len ;
        byte[] bytes = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(fileName);
        // Reads until read returns -1 and holds the whole file in memory; the input stream is
        // closed even if reading throws.
        try {
            while ((len = fis.read(bytes)) > 0) {
                bos.write(bytes, 0, len);
            }
        } finally {
            fis.close();
        }
        String s = bos.toString();
        bos.close();
        return s;
    }

    /**
     * Returns false instead of throwing when the file cannot be opened, writing fails or memory
     * runs out. append chooses between adding to the end and truncating first, and text must be
     * non-null.
     */
    public static boolean writeStringToFile(String text, String fileName, boolean append) {
        boolean success = true;
        try {
            File file = new File(fileName);
            FileOutputStream out;
            if (append) {
                out = new FileOutputStream(file, true);
            } else {
                out = new FileOutputStream(file);
            }
            // Encodes with the default charset, matching readFileToString, so a round trip keeps
            // the text while that charset is unchanged.
            InputStream in = new ByteArrayInputStream(text.getBytes());
            byte[] buff = new byte[1024];
            int len;
            try {
                while ((len = in.read(buff)) > 0) {
                    out.write(buff, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                // On a write error the output is closed quietly, and bytes already written stay in
                // the file.
                e.printStackTrace();
                success = false;
                FileUtils2.closeQuietly(out);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
