/*
 * Keeps a phone number field grouped as three digits, four digits and the rest, separated by
 * spaces, while the user edits it. Each change to non-empty text is regrouped by formatPhoneNumber
 * and written back by setTextAndCursor, which trims the length and clamps the cursor;
 * onTextChanged only chooses the cursor position.
 */
package com.evrovan.share;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evrovan.utils.ToastUtils;

public class PhoneNumberWatcher implements TextWatcher {

    private EditText editText;

    PhoneNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int position, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int position, int count, int after) {
        if (!InputValidator.isEmpty(sequence)) {

            StringBuilder text = new StringBuilder();

            // 删除一个字符
            if (count == 1 && after == 0) {
                // Positions 4 and 9 (one-based) hold the two spaces of a formatted number such as
                // 138 1234 5678.
                int index = position + 1;
                if (index != 4 && index != 9) {
                    text.append(sequence);
                    setTextAndCursor(formatPhoneNumber(text), index - 1);
                } else {
                    // Deleting the space at position 3 of 138 1234 5678 also drops the 8 before
                    // it, giving 131 2345 678 with the cursor at 2.
                    text.append(sequence.subSequence(0, index - 2));
                    if (index < sequence.length()) {
                        text.append(sequence.subSequence(index - 1, sequence.length()));
                    }
                    setTextAndCursor(formatPhoneNumber(text), index - 2);
                }

            } else if (count == 0 && after == 1) { // 添加一个字符
                StringBuilder textFormatBuilder = formatPhoneNumber(sequence);
                int index = position + 1;
                // Typing 1 after 138 formats to 138 1, so the cursor skips from 4 to 5, past the
                // new digit.
                if (index == 4 || index == 9) index++;
                setTextAndCursor(textFormatBuilder, index);
            } else {
                StringBuilder textFormatBuilder = formatPhoneNumber(sequence);
                setTextAndCursor(textFormatBuilder, textFormatBuilder.length());
            }
        }
    }

    private void setTextAndCursor(CharSequence text, int index) {

        // The limit is phoneLength digits plus the two spaces.
        if (text.length() > InputValidator.phoneLength + 2) {
            ToastUtils.showToast("手机号码最多11位");
            CharSequence newText = text.subSequence(0, InputValidator.phoneLength + 2);
            text = newText;
        }

        // 设置移动后的光标位置
        int newIndex = index > text.length() ? text.length() : (index < 0 ? 0 : index);

        // 覆盖原有输入框字符
        // 同时不希望实时生效，故先干掉监听，然后再强制覆盖
        editText.removeTextChangedListener(this);
        // Without detaching, setText would re-enter onTextChanged and reformat recursively.
        editText.setText(text);

        editText.setSelection(newIndex);
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @NonNull
    public static final StringBuilder formatPhoneNumber(CharSequence input) {
        // Spaces are stripped before regrouping, so 13812345678 becomes 138 1234 5678; exactly 3
        // or 7 digits leave a trailing space.
        String s = input.toString();
        s = s.replaceAll(" ", "");
        StringBuilder builder = new StringBuilder();
        if (s.length() >= 7) {
            builder.append(s.substring(0, 3));
            builder.append(" ");
            builder.append(s.substring(3, 7));
            builder.append(" ");
            builder.append(s.substring(7));
        } else if (s.length() >= 3) {
            builder.append(s.substring(0, 3));
            builder.append(" ");
            builder.append(s.substring(3));
        } else {
            builder.append(s);
        }
        return builder;
    }

}
