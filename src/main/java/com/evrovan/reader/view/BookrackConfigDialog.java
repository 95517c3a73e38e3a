/*
 * Shows a pop-up banner dialog built from the pop-up banner bean in NovelInfoDataManager's extend
 * data. It loads a button image and a main image, and the button stays hidden until the main image
 * loads. Pressing the button logs a stat, closes the dialog and opens the banner's target. The
 * cancel view only closes the dialog.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class BookrackConfigDialog extends NovelCustomDialog {
    /**
     * Kept so the button click can pass it to handleEntranceClick after the dialog is dismissed.
     */
    private final Context mContext;

    public BookrackConfigDialog(Context context, int theme,
                                DialogActionListener listener) {
        super(context, theme, listener);
        setCancelable(true);
        mContext = context;
        setStyle(1);
    }

    @Override
    protected void initView() {
        // The bean is read once, when the views are built; both click handlers and both image
        // loads use this same bean.
        final NovelInfoDataManager.NovelBannerBean banner = NovelInfoDataManager.getInstance().getExtendData().getPop_pus();

        final RecyclingImageView tv = (RecyclingImageView) findViewById(R.id.confirm);
        // This keeps the user from pressing the button before the main image is on screen; only
        // onSuccess of the main image load reveals it.
        tv.setVisibility(View.INVISIBLE); // 控件默认不显示
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("46", "139");
                // The dialog is dismissed first; the banner's target type and URL then decide
                // where handleEntranceClick leads.
                dismiss();
                NovelInfoDataManager.getInstance().handleEntranceClick(mContext, banner.getTo_type(), banner.getTo_url());
            }
        });

        RecyclingImageView img = (RecyclingImageView) findViewById(R.id.img);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The button image falls back to a bundled drawable on error, but it still stays invisible
        // unless the main image succeeds.
        ImageCache.create(banner.getBtn_url()).error(R.drawable.bookrack_tanceng_btn).into(tv);
        ImageCache.create(banner.getImg_url()).placeholder(R.drawable.tancneg_loading).error(R.drawable.bookrack_tanceng).load(img, new ImageLoadListenerAdapter() {

            /**
             * 成功显示图片后显示按钮
             */
            @Override
            public void onSuccess(String imageUrl, ImageSource imageSource) {
                tv.setVisibility(View.VISIBLE);

                // 父类调用放到最后面
                super.onSuccess(imageUrl, imageSource);
            }

            // Cancel and error only defer to the adapter, so when the main image fails the error
            // drawable shows and the button never appears.
            @Override
            public void onCancel(String imageUrl) {
                super.onCancel(imageUrl);
            }

            @Override
            public void onError(String imageUrl, ImageLoadError error) {
                super.onError(imageUrl, error);
            }
        });
    }
}
