/*
 * Loads the comment emoticon set from the "face" asset and turns "[/...]" tokens in text into
 * image spans. loadFaces reads each "name,value" line once and pairs the names with bundled
 * drawables. It then appends a delete entry and builds a regex of the values, caching the result
 * in static fields that all instances share. replaceExpressions finds bracketed tokens, looks each
 * one up with findFace and attaches a BaselineImageSpan sized to faceSize over it.
 */
package com.evrovan.weixintopic.read.comment.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceExpressionHelper {

    /**
     * 16dp converted to pixels once, when the class loads.
     */
    public static final int faceSize = ScreenUtils.dp2px(16.0F);
    /**
     * Static cache filled through the first instance's context and reused by every later instance.
     */
    private static List<FaceItem> faces;
    private static String faceRegex;
    /**
     * Stays false after an IOException, so the next call reloads from scratch.
     */
    private static boolean loaded = false;
    private Context context;

    public FaceExpressionHelper(Context ctx) {
        context = ctx;
    }

    public List<FaceItem> getFaces() {
        loadFaces();
        return faces;
    }

    private void loadFaces() {
        if (!loaded) {
            // The list is recreated on each attempt, so a failed read leaves whatever entries were
            // added before the failure.
            faces = new ArrayList<FaceItem>();

            try {
                String faceString = FileUtils2.streamToString(context.getResources().getAssets().open("face"), "gbk");
                // The asset is read as GBK and split on CRLF; each line must contain a comma, or
                // segs[1] throws.
                String[] fcs = faceString.split("\r\n");
                StringBuilder sb = new StringBuilder("\\[/(");
                for (String fc : fcs) {
                    String[] segs = fc.split(",");
                    String faceName = segs[0];
                    String faceVal = segs[1];
                    // Strips the leading "[/" and trailing "]" from a value, so "[/abc]" adds
                    // "abc|" and the finished pattern reads "\[/(abc|...)\]".
                    sb.append(faceVal.replaceAll("^\\[/|\\]$", "")).append("|");
                    Bitmap bitmap = loadFaceBitmap(faceName);
                    // Names with no matching drawable are left out of the list but are still added
                    // to the regex.
                    if (bitmap != null) {
                        FaceItem faceItem = new FaceItem(bitmap, faceName, faceVal);
                        faces.add(faceItem);
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_face_delete_ic);
                Bitmap nightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_face_delete_ic_night);
                // The delete entry is appended after every face, built from two bitmaps and empty
                // strings.
                faces.add(new FaceItem(bitmap, nightBitmap, "", ""));
                // Drops the trailing "|" before the group is closed.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")\\]");
                faceRegex = sb.toString();
                loaded = true;

            } catch (IOException e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.e("handy", "initListIfNessesary " + e.getLocalizedMessage());
                }
                e.printStackTrace();
                loaded = false;
            }
        }
    }

    /**
     * Case-insensitive lookup of face_01 through face_24; any other name returns null without
     * decoding anything.
     */
    private Bitmap loadFaceBitmap(String faceName) {
        int resId = 0;
        if (faceName.equalsIgnoreCase("face_01")) {
            resId = R.drawable.face_01;
        } else if (faceName.equalsIgnoreCase("face_02")) {
            resId = R.drawable.face_02;
        } else if (faceName.equalsIgnoreCase("face_03")) {
            resId = R.drawable.face_03;
        } else if (faceName.equalsIgnoreCase("face_04")) {
            resId = R.drawable.face_04;
        } else if (faceName.equalsIgnoreCase("face_05")) {
            resId = R.drawable.face_05;
        } else if (faceName.equalsIgnoreCase("face_06")) {
            resId = R.drawable.face_06;
        } else if (faceName.equalsIgnoreCase("face_07")) {
            resId = R.drawable.face_07;
        } else if (faceName.equalsIgnoreCase("face_08")) {
            resId = R.drawable.face_08;
        } else if (faceName.equalsIgnoreCase("face_09")) {
            resId = R.drawable.face_09;
        } else if (faceName.equalsIgnoreCase("face_10")) {
            resId = R.drawable.face_10;
        } else if (faceName.equalsIgnoreCase("face_11")) {
            resId = R.drawable.face_11;
        } else if (faceName.equalsIgnoreCase("face_12")) {
            resId = R.drawable.face_12;
        } else if (faceName.equalsIgnoreCase("face_13")) {
            resId = R.drawable.face_13;
        } else if (faceName.equalsIgnoreCase("face_14")) {
            resId = R.drawable.face_14;
        } else if (faceName.equalsIgnoreCase("face_15")) {
            resId = R.drawable.face_15;
        } else if (faceName.equalsIgnoreCase("face_16")) {
            resId = R.drawable.face_16;
        } else if (faceName.equalsIgnoreCase("face_17")) {
            resId = R.drawable.face_17;
        } else if (faceName.equalsIgnoreCase("face_18")) {
            resId = R.drawable.face_18;
        } else if (faceName.equalsIgnoreCase("face_19")) {
            resId = R.drawable.face_19;
        } else if (faceName.equalsIgnoreCase("face_20")) {
            resId = R.drawable.face_20;
        } else if (faceName.equalsIgnoreCase("face_21")) {
            resId = R.drawable.face_21;
        } else if (faceName.equalsIgnoreCase("face_22")) {
            resId = R.drawable.face_22;
        } else if (faceName.equalsIgnoreCase("face_23")) {
            resId = R.drawable.face_23;
        } else if (faceName.equalsIgnoreCase("face_24")) {
            resId = R.drawable.face_24;
        }
        Bitmap bitmap = null;
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    public CharSequence replaceExpressions(CharSequence ctext) {
        return replaceExpressions(ctext, faceSize);
    }

    /**
     * The text must be a SpannableString: other types throw a ClassCastException inside the try,
     * which is logged, and the input is returned without spans.
     */
    public CharSequence replaceExpressions(CharSequence ctext, int faceSize) {
        loadFaces();
        // Lazy match of the shortest "[/" ... "]" run, so "a[/x]b[/y]" yields "[/x]" and "[/y]"
        // separately.
        Pattern expressionContentPattern = Pattern.compile("\\[\\/{1}.*?\\]", Pattern.CASE_INSENSITIVE);
        try {
            applySpans(context, (SpannableString) ctext, faceSize, expressionContentPattern);
        } catch (Exception e) {
            DebugLog.e("dealExpression", e.getMessage());
        }
        return ctext;
    }

    private void applySpans(Context context, SpannableString text, int faceSize, Pattern patten) throws Exception {
        Matcher matcher = patten.matcher(text);
        while (matcher.find()) {
            String key = matcher.group();
            FaceItem face = findFace(key);
            // Tokens with no face entry stay as plain text.
            if (face != null) {
                ImageSpan imageSpan = new BaselineImageSpan(context, face.normalBitmap);
                // Square bounds of faceSize give BaselineImageSpan the bottom it centers on.
                imageSpan.getDrawable().setBounds(0, 0, faceSize, faceSize);
                int start = matcher.start();
                int end = start + key.length();
                // The span covers the whole token, so the token text shows on screen as one image.
                text.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Linear scan that compares text exactly and case-sensitively; it returns null when nothing is
     * loaded or nothing matches.
     */
    public FaceItem findFace(String key) {
        loadFaces();
        if (faces == null || faces.size() <= 0) {
            return null;
        }
        for (FaceItem face : faces) {
            if (face.text.equals(key)) {
                return face;
            }
        }
        return null;
    }
}
