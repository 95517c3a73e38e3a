/*
 * After each edit, trims text just before the cursor of an EditText and reports the resulting
 * count against maxLength to a TextLimitListener. Counting collapses each match of the
 * FeedFaceHelper face regex to one character. The watcher removes itself while it deletes and
 * restores the cursor, so its own edit does not re-enter afterTextChanged.
 */
package com.evrovan.base.view;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evrovan.app.SogouApplication;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.comment.helper.FeedFaceHelper;
import com.evrovan.weixintopic.read.comment.helper.ImageSpanNavigator;

public class TextLimitWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxLength;
    private final int initialCount;
    private TextLimitListener listener;

    public TextLimitWatcher(EditText editText, int maxLength, int initialCount, TextLimitListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.initialCount = initialCount;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (DebugLog.debugEnabled) {
            DebugLog.verbose("handy", "beforeTextChanged  s " + s.toString());
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onTextChanged  s " + s.toString());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "afterTextChanged  [s] " + s.toString());
        }

        int rawLength = countChars(s.toString());

        int selectionEnd = editText.getSelectionEnd();

        editText.removeTextChangedListener(this);

        // Trimming is measured against initialCount, not maxLength; e.g. initialCount 100 and a
        // count of 103 step back 3 units from the cursor. maxLength only sets the report below.
        int excessCount = rawLength - initialCount;

        int deleteEnd = selectionEnd;
        FeedFaceHelper helper = new FeedFaceHelper(SogouApplication.getInstance());
        // Only the text up to the cursor is processed. The navigator starts at its last span so
        // the loop can step back over whole spans.
        SpannableString replaceSpan = (SpannableString) helper.replaceExpressions(new SpannableString(s.subSequence(0, selectionEnd)));
        ImageSpanNavigator imageSpanNavigator = new ImageSpanNavigator(replaceSpan);
        imageSpanNavigator.last();

        // Step back from the cursor over the excess characters; a face span counts as one character
        while (excessCount > 0 && deleteEnd > 0) {
            if (imageSpanNavigator.hasSelection() && deleteEnd > imageSpanNavigator.spanStart && deleteEnd <= imageSpanNavigator.spanEnd) {

                deleteEnd -= imageSpanNavigator.spanLength;
                imageSpanNavigator.previous();
            } else {
                deleteEnd--;

            }
            excessCount--;
        }

        // With an excess of 0 or less, deleteEnd equals selectionEnd and nothing is deleted.
        s.delete(deleteEnd, selectionEnd);
        editText.setSelection(deleteEnd);
        editText.addTextChangedListener(this);

        // Recount only after a removal; otherwise the first count still holds.
        if (deleteEnd < selectionEnd) {
            rawLength = countChars(s);
        }


        final int count = rawLength - maxLength;
        final boolean overflow = (count > 0);

        if (listener != null) {
            if (overflow) {
                listener.onOverflow(count);
            } else {
                listener.onWithinLimit();
            }
            // With a non-negative maxLength, empty text reports onWithinLimit and then onEmpty.
            if (rawLength <= 0) {
                listener.onEmpty();
            }
        }
    }

    public static int countChars(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return replaceKeywords(text).length();
    }

    private static CharSequence replaceKeywords(CharSequence text) {
        String ret = text.toString();
        String regex = new FeedFaceHelper(SogouApplication.getInstance()).getFaceRegex();
        // Each match becomes the single character "a", so only the count is affected; a null regex
        // leaves the text unchanged.
        return regex != null ? ret.replaceAll(regex, "a") : text;
    }


    public interface TextLimitListener {
        void onEmpty();

        void onOverflow(int count);

        void onWithinLimit();
    }
}
