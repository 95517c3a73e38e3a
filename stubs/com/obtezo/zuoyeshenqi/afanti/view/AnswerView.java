// Stand-in for the Afanti question-search SDK, which no registry serves: only the members this app calls.
package com.obtezo.zuoyeshenqi.afanti.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchResult;

/** Shows the answers of a search result, one text block per answer. */
public class AnswerView extends LinearLayout {

    public AnswerView(Context context) {
        this(context, null);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showAnswer(SearchResult result) {
        removeAllViews();
        if (result == null || result.getAnswers() == null) {
            return;
        }
        for (String answer : result.getAnswers()) {
            if (TextUtils.isEmpty(answer)) {
                continue;
            }
            TextView text = new TextView(getContext());
            text.setText(answer);
            addView(text);
        }
    }
}
