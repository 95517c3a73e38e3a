package com.evrovan.download;

import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evrovan.webview.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * File kinds of downloads, taken from the file extension. The kind picks the list icon
 * (iconResIds[type]) and what the list offers for the file (open, play, add to the book shelf,
 * install, translate the document).
 */
public class DataType {
    public static final int OTHER = 0;
    public static final int IMAGE = 1;
    public static final int AUDIO = 2;
    public static final int VIDEO = 3;
    public static final int TXT = 4;
    public static final int APK = 5;
    public static final int WEB = 6;
    public static final int DOC = 7;
    public static final int ZIP = 8;
    public static final int PDF = 9;
    public static final int OFFICE = 10;

    @IntDef({OTHER, IMAGE, AUDIO, VIDEO, TXT, APK, WEB, DOC, ZIP, PDF, OFFICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /** Icon of each kind, indexed by the kind. */
    public static final int[] iconResIds = {
            R.drawable.file_pic,        // OTHER
            R.drawable.pic_ic,          // IMAGE
            R.drawable.file_pic,        // AUDIO
            R.drawable.file_pic,        // VIDEO
            R.drawable.novel_txt_label, // TXT
            R.drawable.download_ic01,   // APK
            R.drawable.file_pic,        // WEB
            R.drawable.file_pic,        // DOC
            R.drawable.file_pic,        // ZIP
            R.drawable.file_pic,        // PDF
            R.drawable.file_pic,        // OFFICE
    };

    private static final String[][] EXTENSIONS = {
            {},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"mp3", "wav", "aac", "amr", "ogg", "flac", "m4a", "wma"},
            {"mp4", "3gp", "avi", "mkv", "rmvb", "flv", "mov", "wmv", "rm"},
            {"txt"},
            {"apk"},
            {"htm", "html", "mht"},
            {"doc", "docx", "wps"},
            {"zip", "rar", "7z", "tar", "gz"},
            {"pdf"},
            {"xls", "xlsx", "ppt", "pptx"},
    };

    /** Kind of an extension, with or without its dot (".jpg" and "jpg" both give IMAGE). */
    @Type
    public static int getType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return OTHER;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        ext = ext.toLowerCase(Locale.US);
        for (int type = 1; type < EXTENSIONS.length; type++) {
            for (String e : EXTENSIONS[type]) {
                if (e.equals(ext)) {
                    return type;
                }
            }
        }
        return OTHER;
    }

    @Type
    public static int getTypeByPath(String path) {
        return getType(extensionOf(path));
    }

    /** Mime type of a file by its extension; the wildcard type when unknown. */
    public static String getMimeType(File file) {
        String ext = extensionOf(file == null ? null : file.getName());
        String mime = TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return mime == null ? "*/*" : mime;
    }

    /** Whether a download is an image, by its mime type or else by its title's extension. */
    public static boolean isImage(String mediaType, String title) {
        if (!TextUtils.isEmpty(mediaType) && mediaType.toLowerCase(Locale.US).startsWith("image/")) {
            return true;
        }
        return getTypeByPath(title) == IMAGE;
    }

    /** Whether a file chooser's accept type asks for images, e.g. "image/*". */
    public static boolean isImageType(String acceptType) {
        return !TextUtils.isEmpty(acceptType) && acceptType.toLowerCase(Locale.US).startsWith("image/");
    }

    static String extensionOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
