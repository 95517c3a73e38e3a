package com.evrovan.weixintopic.read.funny.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.loader.UniversalImageLoader;

/**
 * Shows a TransferConfig's images full screen in a dialog: the tapped thumbnail grows into the
 * pager, and back, a comment tap or a drag down shrinks it back.
 */
public class TransferManager implements TransferLayout.TransferCompleteListener {

    public interface PreviewListener {
        void onImageLongClick(ImageView view, String url, int position);

        void onNewsEntity(NewsEntity entity);
    }

    private static TransferManager instance;

    private final Context context;
    private TransferLayout transferLayout;
    private Dialog dialog;
    private boolean shown;

    private TransferManager(Context context) {
        this.context = context;
    }

    /** One manager per screen: a call from another context starts a new one. */
    public static TransferManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new TransferManager(context);
        }
        return instance;
    }

    public TransferManager apply(TransferConfig config) {
        if (shown) {
            return this;
        }
        if (config.getCache() == null) {
            config.setCache(UniversalImageLoader.create(context.getApplicationContext()));
        }
        transferLayout = new TransferLayout(context);
        transferLayout.setTransferConfig(config);
        transferLayout.setTransferListener(this);
        return this;
    }

    public void show() {
        if (shown || transferLayout == null || transferLayout.getTransferConfig().getUrls().isEmpty()) {
            return;
        }
        shown = true;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(transferLayout);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                transferLayout.show();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    public boolean isShown() {
        return shown;
    }

    /** Closes the preview at the page shown now (event type 1: back). */
    public void dismiss() {
        if (shown && transferLayout != null && transferLayout.viewPager != null) {
            transferLayout.dismissAt(transferLayout.viewPager.getCurrentItem(), 1);
        }
    }

    @Override
    public void onTransferComplete() {
        if (dialog != null) {
            dialog.dismiss();
        }
        shown = false;
        if (instance == this) {
            instance = null;
        }
    }
}
