/*
 * Inflates view_like_button into itself and keeps the dots view and image view found in it.
 * Setters place a bitmap or a drawable resource into the image.
 */
package com.evrovan.weixintopic.animator.scatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.webview.R;

public class ScatterView extends FrameLayout {
    public DotsView dotsView;
    public ImageView imageView;

    public ScatterView(@NonNull Context context) {
        this(context, null);
    }

    public ScatterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScatterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, the inflated children become children of this FrameLayout, so
        // the findViewById lookups that follow find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_like_button, this, true);
        dotsView = (DotsView) findViewById(R.id.dot);
        imageView = (ImageView) findViewById(R.id.img);
    }

    public void setImg(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImgRes(int id) {
        imageView.setImageResource(id);
    }
}
