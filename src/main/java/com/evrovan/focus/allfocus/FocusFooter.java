/*
 * Builds and holds a footer view with a column of hint rows and a confirm button. The constructor
 * inflates the layout and renders the hints at once. updateHints replaces the hints and button
 * text, then re-renders. Button taps go to FooterClickListener if one is set, and getView always
 * returns the same inflated view for the host to place.
 */
package com.evrovan.focus.allfocus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class FocusFooter {

    private Context context;
    private View footerView;
    private LinearLayout hintContainer;
    private TextView confirmButton;
    private List<String> hints;
    private String buttonText;
    private FooterClickListener clickListener;

    public FocusFooter(Context context, List<String> hints, String buttonText) {
        this.context = context;
        this.hints = hints;
        this.buttonText = buttonText;

        // initViews must run first, because renderHints writes into hintContainer and
        // confirmButton.
        initViews();
        renderHints();
    }

    public void setOnFooterClickListener(FooterClickListener listener) {
        this.clickListener = listener;
    }

    public interface FooterClickListener {
        void onButtonClick();
    }

    private void initViews() {
        // Inflated with no parent, so the root's XML layout params are dropped and the host must
        // supply params when it adds the view.
        footerView = LayoutInflater.from(context).inflate(R.layout.all_focus_footer, null);

        hintContainer = (LinearLayout) footerView.findViewById(R.id.ll_hint_container);
        confirmButton = (TextView) footerView.findViewById(R.id.tv_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onButtonClick();
                }
            }

        });
    }

    public void updateHints(List<String> hints, String buttonText) {
        this.hints = hints;
        this.buttonText = buttonText;

        renderHints();
    }

    private void renderHints() {
        // Clearing first stops repeated updates from stacking hints. A null or empty list leaves
        // the container empty.
        hintContainer.removeAllViews();

        if (!ListUtils2.isEmpty(hints)) {
            for (String hint : hints) {
                TextView hintView = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.all_focus_hint, hintContainer, false);
                hintView.setText(hint);
                hintContainer.addView(hintView);
            }
        }

        // A null or empty buttonText keeps whatever text the button already shows.
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
    }

    public View getView() {
        return footerView;
    }

}
