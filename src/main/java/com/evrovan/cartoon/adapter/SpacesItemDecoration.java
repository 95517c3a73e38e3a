package com.evrovan.cartoon.adapter;

public class SpacesItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
}
