package com.evrovan.search.suggestion.history;

public class SpaceItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
}
