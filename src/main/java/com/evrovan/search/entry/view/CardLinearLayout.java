package com.evrovan.search.entry.view;

public class CardLinearLayout extends android.widget.LinearLayout {
}
