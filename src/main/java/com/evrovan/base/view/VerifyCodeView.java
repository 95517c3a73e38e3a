/*
 * A row of single-character numeric boxes for entering a verification code, built once in the
 * constructor from styled attributes. Each box gets a text watcher that keeps it at one character
 * and pushes any extra text into the next box. While a box is focused, it also gets a key listener
 * that deletes backwards. The watchers and key listeners are cached per box in two maps and find
 * neighbouring boxes through their index in mEditTextList. A CodeCompleteListener is told when a
 * single character lands and every box is filled, and getCode joins the box contents.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.share.InputValidator;
import com.taltevel.common.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerifyCodeView extends NightLinearLayout {

    /**
     * These -1 values mean "not set in the attributes"; initEditViews skips the matching setter
     * for each of them.
     */
    public static final int COLOR_INVALID = -1;
    public static final int ITEM_NUM_DEF = 4;
    public static final int SIZE_INVALID = -1;
    public static final int RESOURCE_INVALID = -1;

    private int itemNum;
    private int itemWidth;
    private int itemHeight;
    private int itemTextColor;
    private int itemTextSize;
    private Drawable itemBackground;
    private int itemLayoutResource;

    /**
     * Holds the boxes in on-screen order, and that index order decides which box is "next" or
     * "previous".
     */
    private List<EditText> mEditTextList;
    /**
     * Null means completion is not reported.
     */
    private CodeCompleteListener mCodeWatcher = null;

    public interface CodeCompleteListener {
        void onAllInput();
    }

    public void setCodeWatcher(CodeCompleteListener mCodeWatcher) {
        this.mCodeWatcher = mCodeWatcher;
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.itemNum = ITEM_NUM_DEF;
        this.itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.itemTextColor = COLOR_INVALID;
        this.itemTextSize = SIZE_INVALID;

        // Values are resolved from the XML attributes first, then from the theme's
        // VerifyCodeViewStyle attribute, then from the VerifyCodeView default style.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView,
                com.evrovan.webview.R.attr.VerifyCodeViewStyle, com.evrovan.webview.R.style.VerifyCodeView);
        // attributes are read by their position in R.styleable.VerifyCodeView
        itemNum = ta.getInt(4, ITEM_NUM_DEF);
        // The WRAP_CONTENT fallback is passed unchanged to the box layout params.
        itemWidth = ta.getDimensionPixelSize(2, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHeight = ta.getDimensionPixelSize(3, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemTextColor = ta.getColor(0, COLOR_INVALID);
        itemTextSize = ta.getDimensionPixelSize(1, SIZE_INVALID);
        itemBackground = ta.getDrawable(5);
        itemLayoutResource = ta.getResourceId(6, RESOURCE_INVALID);
        // The TypedArray must not be read after recycle, so every value is copied into fields
        // first.
        ta.recycle();

        initEditViews(context);
    }

    private void initEditViews(Context context) {
        mEditTextList = new ArrayList<>();
        for (int i = 0; i < itemNum; i++) {
            final EditText eT;
            // A custom item layout must have an EditText as its root, or the cast fails. Because
            // it is inflated without a parent, its root layout params are replaced by the ones
            // built below.
            if (itemLayoutResource == RESOURCE_INVALID) {
                eT = new EditText(context);
            } else {
                eT = (EditText) LayoutInflater.from(context).inflate(itemLayoutResource, null);
            }
            if (itemTextColor != COLOR_INVALID) {
                eT.setTextColor(itemTextColor);
            }
            if (itemTextSize != SIZE_INVALID) {
                eT.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            }
            if (itemBackground != null) {
                // Each box gets its own mutated copy when the drawable supports it, so state
                // changes on one box do not redraw the others. Without a constant state, the same
                // drawable instance is shared.
                Drawable.ConstantState cs = itemBackground.getConstantState();
                eT.setBackgroundDrawable(cs != null ? cs.newDrawable().mutate() : itemBackground);
            }
            eT.setInputType(InputType.TYPE_CLASS_NUMBER);
            eT.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The delete-key listener is attached only while a box has focus. Because
                    // listeners are cached, refocusing reuses the same object. Selection 1 puts
                    // the caret after the single character.
                    if (hasFocus) {
                        eT.setOnKeyListener(getKeyListener(eT));
                        if (!isEmpty(eT.getText())) {
                            eT.setSelection(1);
                        }
                        KeyboardUtils.showKeyboard(eT.getContext(), eT);
                    } else {
                        eT.setOnKeyListener(null);
                    }
                }
            });
            eT.addTextChangedListener(getTextWatcher(eT));
            /**
             * set the Gravity to Center.
             */
            eT.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.gravity = Gravity.CENTER_VERTICAL;
            // Weight 1 on every box splits the spare width equally among them.
            params.weight = 1;
            addView(eT, params);
            mEditTextList.add(eT);
        }
    }

    HashMap<EditText, View.OnKeyListener> keyListenerMap = new HashMap<>();

    private View.OnKeyListener getKeyListener(final EditText editText) {
        View.OnKeyListener onKeyListener = keyListenerMap.get(editText);
        if (onKeyListener == null) {
            onKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The DOWN action of delete is swallowed, and the work happens on the other
                    // action, so one key press deletes only once. Example with boxes "1", "2", ""
                    // and focus on the third box: preIndex is 1, so the second box is cleared. Its
                    // watcher then sees length 0 and pulls focus back to it. In the first, empty
                    // box, preIndex is -1, and false lets default handling run.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        int preIndex = mEditTextList.indexOf(editText) - 1;
                        if (!isEmpty(editText.getText())) {
                            editText.setText("");
                            return true;
                        } else if (preIndex >= 0) {
                            mEditTextList.get(preIndex).setText("");
                            return true;
                        }
                    }
                    return false;
                }
            };
            keyListenerMap.put(editText, onKeyListener);
        }
        return onKeyListener;
    }

    HashMap<EditText, TextWatcher> watcherMap = new HashMap<>();

    @NonNull
    private TextWatcher getTextWatcher(final EditText editText) {
        TextWatcher textWatcher = watcherMap.get(editText);
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Length 0 means the box was just cleared, for example by the delete listener,
                    // so it takes focus.
                    int length = 0;
                    if (!isEmpty(s)) {
                        length = s.length();
                    }
                    if (length == 0) {
                        editText.requestFocus();
                        return;
                    } else if (length == 1) {
                        int index = mEditTextList.indexOf(editText);
                        int next = index + 1;

                        if (next < mEditTextList.size()) {
                            if (!isEmpty(mEditTextList.get(next).getText())) {
                                mEditTextList.get(next).requestFocus();
                                mEditTextList.get(index).setSelection(1);
                            } else {
                                mEditTextList.get(next).requestFocus();
                            }
                        } else {
                            editText.setSelection(1);
                        }
                        if (hasInputAll() && mCodeWatcher != null) {
                            mCodeWatcher.onAllInput();
                        }
                    } else {
                        // Detaching the watcher stops the deletion from re-entering this method.
                        // The extra characters are read before they are deleted, and the next
                        // box's watcher repeats the split. Example: pasting "12345" into the first
                        // of four boxes leaves "1", "2", "3" and "4", and the "5" is dropped
                        // because no box follows. The last box's length-1 pass then fires
                        // onAllInput.
                        editText.removeTextChangedListener(getTextWatcher(editText));
                        CharSequence text = s.subSequence(1, length);
                        s.delete(1, length);
                        editText.addTextChangedListener(getTextWatcher(editText));
                        int next = mEditTextList.indexOf(editText) + 1;
                        if (next < mEditTextList.size()) {
                            mEditTextList.get(next).requestFocus();
                            mEditTextList.get(next).setText(text);
                        } else {
                            editText.setSelection(1);
                        }
                    }
                }
            };
            watcherMap.put(editText, textWatcher);
        }
        return textWatcher;
    }

    /**
     * Returns true only when no box is empty; with zero boxes, the loop does not run and it
     * returns true.
     */
    private boolean hasInputAll() {
        for (int i = 0; i < mEditTextList.size(); i++) {
            if (isEmpty(mEditTextList.get(i).getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats a null Editable the same as an empty one.
     */
    boolean isEmpty(Editable editable) {
        return editable == null || editable.length() <= 0;
    }

    /**
     * Empty boxes are skipped, so gaps collapse: "1", "", "3", "4" gives "134". The result can
     * therefore be shorter than itemNum.
     */
    public String getCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mEditTextList.size(); i++) {
            Editable text = mEditTextList.get(i).getText();
            if (!InputValidator.isEmpty(text)) {
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /**
     * Needs at least one box, since it reads index 0 directly.
     */
    public boolean requestFirstBoxFocus() {
        return mEditTextList.get(0).requestFocus();
    }
}
