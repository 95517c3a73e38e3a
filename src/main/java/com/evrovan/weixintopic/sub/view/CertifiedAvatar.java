/*
 * LinearLayout that shows an avatar image with an optional badge, filled from either a
 * SubscribeAccount or a NewsEntity. Every constructor ends in initView. initView reads the
 * avatarWidth and avatarHeight attributes, inflates the data-bound layout into this view and sizes
 * the avatar image from those values. Each setData loads an icon with pic_default03 as its
 * drawable and shows or hides the badge.
 */
package com.evrovan.weixintopic.sub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.activity.src.R;
import com.evrovan.activity.src.binding.CertifiedAvatarBinding;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;

public class CertifiedAvatar extends LinearLayout {

    private CertifiedAvatarBinding mBinding;
    private int avatarW;
    private int avatarH;

    public CertifiedAvatar(Context context) {
        this(context, null);
    }

    public CertifiedAvatar(Context context, @Nullable AttributeSet attrs) {
        // Chains to the three-argument constructor with -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public CertifiedAvatar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // A view built in code passes null attrs, so the image gets the fallback size.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarStyle);
        // Width and height each fall back to 1px when missing.
        avatarW = ta.getDimensionPixelSize(R.styleable.AvatarStyle_avatarWidth, 1);
        avatarH = ta.getDimensionPixelSize(R.styleable.AvatarStyle_avatarHeight, 1);
        // Recycled straight after the two reads; ta is not used after this.
        ta.recycle();

        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), com.evrovan.webview.R.layout.layout_certified_avatar, this, true);

        ViewGroup.LayoutParams params = mBinding.avatarImage.getLayoutParams();
        // Written into the inflated image's params in place, during construction and before the
        // first layout pass.
        params.width = avatarW;
        params.height = avatarH;
    }

    public void setData(SubscribeAccount account) {
        // A null account skips the load, so the previous image stays. account.tag is read without
        // a check when the account is present.
        if (account != null) {
            FrescoImageLoader.create().load(account.tag.icon, com.evrovan.webview.R.drawable.pic_default03, mBinding.avatarImage, account.name);
        }
        // The badge shows only for accountVip 1; a null account hides it.
        if (account != null && account.accountVip == 1) {
            mBinding.tagImage.setVisibility(View.VISIBLE);
        } else {
            mBinding.tagImage.setVisibility(View.GONE);
        }
    }

    public void setData(NewsEntity entity) {
        // Uses sourceIcon and sourceName. A null entity skips the load and keeps the previous
        // image.
        if (entity != null) {
            FrescoImageLoader.create().load(entity.sourceIcon, com.evrovan.webview.R.drawable.pic_default03, mBinding.avatarImage, entity.sourceName);
        }
        // Same badge rule as for accounts, read through getAccountVip.
        if (entity != null && entity.getAccountVip() == 1) {
            mBinding.tagImage.setVisibility(View.VISIBLE);
        } else {
            mBinding.tagImage.setVisibility(View.GONE);
        }
    }
}
