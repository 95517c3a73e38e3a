/*
 * Shows the outcome of an image question search: the cropped question picture, then either an
 * answer view or an error panel. The result arrives as a sticky EventBus event, so registering in
 * onCreate hands over an event that was already posted and swaps the loading view for the content.
 * The flag isNoAnswer is set while a result is shown, and onResume reads it to pick the value sent
 * with a stats log. Back finishes the screen; recapture reopens the capture screen and closes this
 * one.
 */
package com.evrovan.search.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchResult;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult;
import com.obtezo.zuoyeshenqi.afanti.view.AnswerView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AfantiResultActivity extends BaseActivity{
    /**
     * True when the last shown result carried error code 6000; onResume sends "2" for it,
     * otherwise "1".
     */
    private boolean isNoAnswer = false;
    private LoadingView mLoadingView = null;
    private View mAnswerErrorView = null;
    private AnswerView mAnswerRightView = null;
    private SearchStatusResult result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afanti_result);
        initViews();
        // Registering comes after initViews because a sticky event already posted is delivered
        // during this call, on this thread, and its handler uses the views found there.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void showAfantiResult(AfantiSearchEvent event) {
        showAfantiResult(event.getResult());
    }

    /**
     * A null result does nothing and leaves the loading view visible. Only a SearchResult instance
     * is treated as an answer; any other status result shows the error panel for its code.
     */
    private void showAfantiResult(SearchStatusResult result) {
        if (result != null) {
            String path = result.getCroppedImagePath();
            showQuestion(path);
            int errorCode = result.getErrorCode();
            isNoAnswer = errorCode == 6000;
            if (result instanceof SearchResult) {
                SearchResult searchResult = (SearchResult) result;
                showAnswerResult(searchResult);
            } else {
                showAnswerError(errorCode);
            }
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        findViewById(R.id.afanti_titlebar_iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AfantiResultActivity.this.finish();
            }
        });

        findViewById(R.id.recapture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QRcodeCaptureActivity.startQRCodeCaptureActivity(AfantiResultActivity.this,
                        1005, 3);
                finish();
            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.loading_view);

        mAnswerErrorView = findViewById(R.id.answer_error);
        mAnswerRightView = (AnswerView) findViewById(R.id.answer_view);

    }

    /**
     * decodeFile gives null for a missing or unreadable path, which clears the image. Only
     * pictures taller than 160dp, converted to pixels for this screen, are shrunk.
     */
    private void showQuestion(String path) {
        Bitmap question = BitmapFactory.decodeFile(path);

        int height = DensityUtils.dpToPx(this, 160.0F);
        if (question != null && question.getHeight() > height) {
            question = fitBitmap(question, height);
        }

        ((ImageView) findViewById(R.id.question_image)).setImageBitmap(question);
    }

    /**
     * Scales both axes by newHeight/oldHeight, which keeps the aspect ratio: a 400x800 picture
     * with newHeight 480 gives scale 0.6 and a 240x480 result. The source is recycled only when a
     * separate bitmap came back, so the returned one stays usable but the caller must drop oldbmp.
     */
    public static Bitmap fitBitmap(Bitmap oldbmp, int newHeight) {
        int oldWidth = oldbmp.getWidth();
        int oldHeight = oldbmp.getHeight();
        float scaleHeight = (float) newHeight / oldHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        Bitmap dstbmp = Bitmap.createBitmap(oldbmp, 0, 0, oldWidth, oldHeight, matrix, true);
        if (!oldbmp.equals(dstbmp) && !oldbmp.isRecycled())
            oldbmp.recycle();
        return dstbmp;
    }

    private void showAnswerError(int errorCode) {
        mAnswerErrorView.setVisibility(View.VISIBLE);
        // Only code 2000 replaces the message text; other codes keep the text the layout already
        // shows.
        if (errorCode == 2000) {
            ((TextView) findViewById(R.id.error_text)).setText("网络连接失败");
        }
        mAnswerRightView.setVisibility(View.GONE);
    }

    public void showAnswerResult(SearchResult results) {
        mAnswerRightView.setVisibility(View.VISIBLE);
        mAnswerRightView.showAnswer(results);
        mAnswerErrorView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        showAfantiResult(result);

        DataSend.sendLogWithValue("63", "25", isNoAnswer ? "2" : "1");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
