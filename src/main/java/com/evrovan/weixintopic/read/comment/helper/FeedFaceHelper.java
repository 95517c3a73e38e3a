/*
 * Loads the feed emoticon set from the "feed_face" asset, lays it out in pages of 24 slots ending
 * in delete keys, and turns "[/...]" tokens in text into image spans. loadFaces runs once and
 * caches the list and a regex of the values in static fields that all instances share; getFaces
 * and getFaceRegex trigger it. replaceExpressions finds bracketed tokens, resolves each one
 * through findFace and attaches a BaselineImageSpan sized to faceSize.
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

public class FeedFaceHelper {

    /**
     * 22dp converted to pixels once at class load, larger than the comment faces.
     */
    public static final int faceSize = ScreenUtils.dp2px(22.0F);
    /**
     * Static cache: the first instance's context decodes the bitmaps and every later instance
     * reuses them.
     */
    private static List<FaceItem> faces;
    private static String faceRegex;
    /**
     * Reset to false on an IOException, so the next call retries the whole load.
     */
    private static boolean loaded = false;
    private Context context;

    public FeedFaceHelper(Context ctx) {
        context = ctx;
    }

    public List<FaceItem> getFaces() {
        // Returns the shared static list, which includes filler and delete entries as well as real
        // faces.
        loadFaces();
        return faces;
    }

    /**
     * Loads first, so the regex is null only when no load has succeeded.
     */
    public String getFaceRegex() {
        loadFaces();
        return faceRegex;
    }

    private void loadFaces() {
        if (!loaded) {
            // Rebuilt on every attempt; a failed read can leave a partial list behind.
            faces = new ArrayList<FaceItem>();

            // Only IOException is caught, and loaded becomes true only after the regex is built.
            try {
                String faceString = FileUtils2.streamToString(context.getResources().getAssets().open("feed_face"), "utf-8");
                // The asset is read as UTF-8 and split on bare newlines; each line must hold a
                // comma, or segs[1] throws.
                String[] fcs = faceString.split("\n");
                StringBuilder sb = new StringBuilder("\\[/(");
                for (String fc : fcs) {
                    String[] segs = fc.split(",");
                    String faceName = segs[0];
                    String faceVal = segs[1];
                    // Adds the value without its "[/" and "]" to the alternation, so "[/abc]" adds
                    // "abc|".
                    sb.append(faceVal.replaceAll("^\\[/|\\]$", "")).append("|");
                    Bitmap bitmap = loadFaceBitmap(faceName);
                    // Names without a drawable are skipped in the list but still appear in the
                    // regex.
                    if (bitmap != null) {
                        FaceItem faceItem = new FaceItem(bitmap, faceName, faceVal);
                        faces.add(faceItem);
                    }
                    // Once the 23rd face is in, a delete key fills slot 24 so the first page ends
                    // with it; the size never returns to 23, so this happens at most once.
                    if (faces.size() == 23) {
                        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_face_delete_ic);
                        Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_face_delete_ic_night);
                        // The delete key carries a normal and a night bitmap, with an empty name
                        // and value.
                        FaceItem deleteItem = new FaceItem(bm, bm2, "", "");
                        faces.add(deleteItem);
                    }
                }
                //补齐到24个
                int size = faces.size();
                // Pads to whole pages: with all 45 faces loaded the list has 46 entries, pageCount
                // is ceil(46/24)=2, the loop adds one filler at index 46, and the final delete
                // lands at index 47.
                int pageCount = (int) Math.ceil(size * 1.0f / 24.0f);
                for (int i = size; i < pageCount * 24 - 1; i++) {
                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.emoji_white);
                    // Filler entries are built with a null bitmap and an empty name and value.
                    faces.add(new FaceItem(null, "", ""));
                }
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_face_delete_ic);
                Bitmap nightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_face_delete_ic_night);
                // The closing delete key is appended last, after any padding.
                faces.add(new FaceItem(bitmap, nightBitmap, "", ""));

                // Removes the trailing "|" before the group is closed.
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
     * Case-insensitive mapping of feed_face_01 through feed_face_45 to drawables; unknown names
     * return null and decode nothing.
     */
    private Bitmap loadFaceBitmap(String faceName) {
        int resId = 0;
        if (faceName.equalsIgnoreCase("feed_face_01")) {
            resId = R.drawable.feed_face_01;
        } else if (faceName.equalsIgnoreCase("feed_face_02")) {
            resId = R.drawable.feed_face_02;
        } else if (faceName.equalsIgnoreCase("feed_face_03")) {
            resId = R.drawable.feed_face_03;
        } else if (faceName.equalsIgnoreCase("feed_face_04")) {
            resId = R.drawable.feed_face_04;
        } else if (faceName.equalsIgnoreCase("feed_face_05")) {
            resId = R.drawable.feed_face_05;
        } else if (faceName.equalsIgnoreCase("feed_face_06")) {
            resId = R.drawable.feed_face_06;
        } else if (faceName.equalsIgnoreCase("feed_face_07")) {
            resId = R.drawable.feed_face_07;
        } else if (faceName.equalsIgnoreCase("feed_face_08")) {
            resId = R.drawable.feed_face_08;
        } else if (faceName.equalsIgnoreCase("feed_face_09")) {
            resId = R.drawable.feed_face_09;
        } else if (faceName.equalsIgnoreCase("feed_face_10")) {
            resId = R.drawable.feed_face_10;
        } else if (faceName.equalsIgnoreCase("feed_face_11")) {
            resId = R.drawable.feed_face_11;
        } else if (faceName.equalsIgnoreCase("feed_face_12")) {
            resId = R.drawable.feed_face_12;
        } else if (faceName.equalsIgnoreCase("feed_face_13")) {
            resId = R.drawable.feed_face_13;
        } else if (faceName.equalsIgnoreCase("feed_face_14")) {
            resId = R.drawable.feed_face_14;
        } else if (faceName.equalsIgnoreCase("feed_face_15")) {
            resId = R.drawable.feed_face_15;
        } else if (faceName.equalsIgnoreCase("feed_face_16")) {
            resId = R.drawable.feed_face_16;
        } else if (faceName.equalsIgnoreCase("feed_face_17")) {
            resId = R.drawable.feed_face_17;
        } else if (faceName.equalsIgnoreCase("feed_face_18")) {
            resId = R.drawable.feed_face_18;
        } else if (faceName.equalsIgnoreCase("feed_face_19")) {
            resId = R.drawable.feed_face_19;
        } else if (faceName.equalsIgnoreCase("feed_face_20")) {
            resId = R.drawable.feed_face_20;
        } else if (faceName.equalsIgnoreCase("feed_face_21")) {
            resId = R.drawable.feed_face_21;
        } else if (faceName.equalsIgnoreCase("feed_face_22")) {
            resId = R.drawable.feed_face_22;
        } else if (faceName.equalsIgnoreCase("feed_face_23")) {
            resId = R.drawable.feed_face_23;
        } else if (faceName.equalsIgnoreCase("feed_face_24")) {
            resId = R.drawable.feed_face_24;
        } else if (faceName.equalsIgnoreCase("feed_face_25")) {
            resId = R.drawable.feed_face_25;
        } else if (faceName.equalsIgnoreCase("feed_face_26")) {
            resId = R.drawable.feed_face_26;
        } else if (faceName.equalsIgnoreCase("feed_face_27")) {
            resId = R.drawable.feed_face_27;
        } else if (faceName.equalsIgnoreCase("feed_face_28")) {
            resId = R.drawable.feed_face_28;
        } else if (faceName.equalsIgnoreCase("feed_face_29")) {
            resId = R.drawable.feed_face_29;
        } else if (faceName.equalsIgnoreCase("feed_face_30")) {
            resId = R.drawable.feed_face_30;
        } else if (faceName.equalsIgnoreCase("feed_face_31")) {
            resId = R.drawable.feed_face_31;
        } else if (faceName.equalsIgnoreCase("feed_face_32")) {
            resId = R.drawable.feed_face_32;
        } else if (faceName.equalsIgnoreCase("feed_face_33")) {
            resId = R.drawable.feed_face_33;
        } else if (faceName.equalsIgnoreCase("feed_face_34")) {
            resId = R.drawable.feed_face_34;
        } else if (faceName.equalsIgnoreCase("feed_face_35")) {
            resId = R.drawable.feed_face_35;
        } else if (faceName.equalsIgnoreCase("feed_face_36")) {
            resId = R.drawable.feed_face_36;
        } else if (faceName.equalsIgnoreCase("feed_face_37")) {
            resId = R.drawable.feed_face_37;
        } else if (faceName.equalsIgnoreCase("feed_face_38")) {
            resId = R.drawable.feed_face_38;
        } else if (faceName.equalsIgnoreCase("feed_face_39")) {
            resId = R.drawable.feed_face_39;
        } else if (faceName.equalsIgnoreCase("feed_face_40")) {
            resId = R.drawable.feed_face_40;
        } else if (faceName.equalsIgnoreCase("feed_face_41")) {
            resId = R.drawable.feed_face_41;
        } else if (faceName.equalsIgnoreCase("feed_face_42")) {
            resId = R.drawable.feed_face_42;
        } else if (faceName.equalsIgnoreCase("feed_face_43")) {
            resId = R.drawable.feed_face_43;
        } else if (faceName.equalsIgnoreCase("feed_face_44")) {
            resId = R.drawable.feed_face_44;
        } else if (faceName.equalsIgnoreCase("feed_face_45")) {
            resId = R.drawable.feed_face_45;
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
     * ctext must be a SpannableString; any other type throws a ClassCastException inside the try,
     * which is logged, and the text is returned unchanged.
     */
    public CharSequence replaceExpressions(CharSequence ctext, int faceSize) {
        loadFaces();
        // Matches each shortest "[/...]" run, so "[/x][/y]" yields two separate tokens.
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
        // Each token is resolved on its own; tokens with no face entry remain plain text.
        while (matcher.find()) {
            String key = matcher.group();
            FaceItem face = findFace(key);
            if (face != null) {
                ImageSpan imageSpan = new BaselineImageSpan(context, face.normalBitmap);
                // Square faceSize bounds give BaselineImageSpan the bottom it centers the image
                // on.
                imageSpan.getDrawable().setBounds(0, 0, faceSize, faceSize);
                int start = matcher.start();
                int end = start + key.length();
                // The span covers the full token, so the whole token shows as one image.
                text.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Linear, case-sensitive comparison of face.text with the token; it returns null when nothing
     * is loaded or nothing matches.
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
