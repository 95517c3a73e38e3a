/*
 * Maps a view name to a new day/night-aware widget, built with the given context and attribute
 * set. Each known name becomes a Night widget or an AppCompat widget, and any other name yields
 * null. The factory holds no state, and every call constructs a fresh view.
 */
package com.evrovan.night;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.widget.NightButton;
import com.evrovan.night.widget.NightCheckBox;
import com.evrovan.night.widget.NightConstraintLayout;
import com.evrovan.night.widget.NightEditText;
import com.evrovan.night.widget.NightExpandableListView;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.night.widget.NightGridView;
import com.evrovan.night.widget.NightHorizontalScrollView;
import com.evrovan.night.widget.NightImageButton;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.night.widget.NightListView;
import com.evrovan.night.widget.NightRadioButton;
import com.evrovan.night.widget.NightRecyclerView;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.night.widget.NightScrollView;
import com.evrovan.night.widget.NightTableLayout;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightView;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class NightViewFactory {

    /**
     * Matching is exact and case-sensitive on the whole string: "Button" gives a NightButton, but
     * "android.widget.Button" or "button" gives null. A null name throws NullPointerException from
     * the string switch.
     */
    public static View createNightView(String name, Context context, AttributeSet attrs) {
        View view = null;
        // Framework widgets match by their short names, while library views (the support
        // RecyclerView, the image-cache view, and ConstraintLayout) match by fully qualified
        // names.
        switch (name) {
            case "TextView":
                view = new NightTextView(context, attrs);
                break;
            case "ImageView":
                view = new NightImageView(context, attrs);
                break;
            case "Button":
                view = new NightButton(context, attrs);
                break;
            case "EditText":
                view = new NightEditText(context, attrs);
                break;
            // Spinner, CheckedTextView, AutoCompleteTextView, MultiAutoCompleteTextView, RatingBar
            // and SeekBar become plain AppCompat widgets rather than Night widgets.
            case "Spinner":
                view = new AppCompatSpinner(context, attrs);
                break;
            case "ImageButton":
                view = new NightImageButton(context, attrs);
                break;
            case "CheckBox":
                view = new NightCheckBox(context, attrs);
                break;
            case "RadioButton":
                view = new NightRadioButton(context, attrs);
                break;
            case "CheckedTextView":
                view = new AppCompatCheckedTextView(context, attrs);
                break;
            case "AutoCompleteTextView":
                view = new AppCompatAutoCompleteTextView(context, attrs);
                break;
            case "MultiAutoCompleteTextView":
                view = new AppCompatMultiAutoCompleteTextView(context, attrs);
                break;
            case "RatingBar":
                view = new AppCompatRatingBar(context, attrs);
                break;
            case "SeekBar":
                view = new AppCompatSeekBar(context, attrs);
                break;
            case "View":
                view = new NightView(context, attrs);
                break;
            case "RelativeLayout":
                view = new NightRelativeLayout(context, attrs);
                break;
            case "LinearLayout":
                view = new NightLinearLayout(context, attrs);
                break;
            case "FrameLayout":
                view = new NightFrameLayout(context, attrs);
                break;
            case "ListView":
                view = new NightListView(context, attrs);
                break;
            case "android.support.v7.widget.RecyclerView":
                view = new NightRecyclerView(context, attrs);
                break;
            case "ScrollView":
                view = new NightScrollView(context, attrs);
                break;
            case "HorizontalScrollView":
                view = new NightHorizontalScrollView(context, attrs);
                break;
            case "GridView":
                view = new NightGridView(context, attrs);
                break;
            // Built as the same class the name refers to, so this case routes the view through the
            // factory without changing its type.
            case "com.taltevel.common.imagecache.target.RecyclingImageView":
                view = new RecyclingImageView(context, attrs);
                break;
            case "ExpandableListView":
                view = new NightExpandableListView(context, attrs);
                break;
            case "TableLayout":
                view = new NightTableLayout(context, attrs);
                break;
            // The short and the qualified spellings both produce a NightConstraintLayout.
            case "ConstraintLayout":
            case "android.support.constraint.ConstraintLayout":
                view = new NightConstraintLayout(context, attrs);
                break;
        }
        // Null for any name without a case; callers must handle that before adding the view.
        return view;
    }
}
