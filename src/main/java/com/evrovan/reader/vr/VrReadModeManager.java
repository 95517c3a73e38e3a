/*
 * Decides, per paragraph and per clicked URL, whether the reader is in VR read mode, and opens the
 * novel reader for it. The shared instance keeps the current paragraph item, the paragraphs
 * already handled, whether the last match came from the fallback check, and the remembered dialog
 * choice. onParagraphLoaded and tryHandleUrl update that state by the global read mode: 2 only
 * matches against the current paragraph, 1 only parses a new one, and 0 parses and then falls back
 * to matching. scheduleVrEntry later either opens the reader directly or shows a prompt, passing
 * the stored state along.
 */
package com.evrovan.reader.vr;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;

import java.util.HashSet;

public class VrReadModeManager {
    /**
     * Set true on any match and false on a miss; clearVrActiveFlag may leave it true when
     * keepVrMode is on.
     */
    private boolean inVrMode = false;
    private VrNovelParaItem currentPara;//vr的值
    /**
     * Holds paragraph scripts and stripped detail URLs seen so far. Nothing removes entries, so
     * isHandledParagraph keeps answering true for them.
     */
    private HashSet<String> handledParas = new HashSet<>();//是否遍历过的标记

    private String pendingUrl;
    /**
     * True when the last match came from comparing with the current paragraph rather than parsing
     * a new one; it is passed to openNovelReader.
     */
    private boolean fallbackMatched = false;
    /**
     * Defaults to true and is replaced by the dialog's choice toggle.
     */
    private boolean rememberChoice = true;

    private boolean enabled = true;
    public boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static VrReadModeManager sharedInstance;

    public static VrReadModeManager getInstance() {

        if(sharedInstance==null) {

            sharedInstance = new VrReadModeManager();
        }

        return sharedInstance;
    }

    /**
     * With keepVrMode set, a miss leaves inVrMode unchanged. This matters in tryHandleUrl, where
     * this call is the only reset on a miss.
     */
    private void clearVrActiveFlag() {
        if (!SogouConstants.keepVrMode) {
            inVrMode = false;
        }
    }

    /**
     * Drops the shared reference so the next getInstance starts with empty state; objects already
     * holding the old instance keep using it.
     */
    public void releaseInstance() {

        sharedInstance = null;
    }

    public interface ParagraphChecker {

        boolean check(String url);
    }


    public interface VrPageCallback{

        boolean canLoad(String url);

        void load(WebView webView, String url);
    }

    /**
     * 解析段落的VR值
     */
    public void onParagraphLoaded(String script){

        if (!getEnabled())
            return;

        // A read mode outside 0, 1 and 2 always clears the VR state.
        if(2 == NovelUtils.getReadMode()){
            if(NovelUtils.canTranslateNovel(script, currentPara)){
                inVrMode = true;
                handledParas.add(script);

            }else{

                inVrMode = false;
                currentPara = null;
                clearVrActiveFlag();
            }

        }else if(1 == NovelUtils.getReadMode()){
            VrNovelParaItem para = NovelUtils.parseVrNovelPara(script);

            if(null != para){
                currentPara = para;
                inVrMode = true;
                handledParas.add(script);

            }else{

                inVrMode = false;
                currentPara = null;
                clearVrActiveFlag();
            }
        } else if (NovelUtils.getReadMode() == 0){

            VrNovelParaItem para = NovelUtils.parseVrNovelPara(script);
            if (null != para) {
                currentPara = para;
                inVrMode = true;
                handledParas.add(script);
                // A freshly parsed paragraph resets fallbackMatched, so only a match by
                // canTranslateNovel sets it.
                fallbackMatched = false;
            } else {
                //解析不到时，再用当前段落匹配
                if (NovelUtils.canTranslateNovel(script, currentPara)) {
                    inVrMode = true;
                    handledParas.add(script);
                    fallbackMatched = true;
                } else {
                    inVrMode = false;
                    currentPara = null;
                    fallbackMatched = false;
                    clearVrActiveFlag();
                }
            }
        } else{
            inVrMode = false;
            currentPara = null;
            clearVrActiveFlag();
        }
    }

    public boolean isInVrMode(){

        return inVrMode;
    }

    public VrNovelParaItem getCurrentPara(){

        return currentPara;
    }

    /**
     * Copies the command extracted from the URL into the current paragraph's eid, only when both
     * exist.
     */
    private void applyEid(String url){

        String cmd = NovelUtils.getVrCmd(url, false);
        if(!TextUtils.isEmpty(cmd) && null != currentPara)
            currentPara.setE_eid(cmd);
    }

    /**
     * Marks VR mode and records the URL with its aid suffix stripped, even when nothing loads.
     * Returns true only if the callback accepts the URL and auto-enter is enabled.
     */
    private boolean loadVrPage(WebView webView, String url, VrPageCallback callback){

        inVrMode = true;

        String detailUrl = NovelUtils.stripAidSuffix(url);
        handledParas.add(detailUrl);

        if(callback.canLoad(detailUrl) && isAutoEnterEnabled()){
            callback.load(webView, detailUrl);
            return true;
        }else{
            return false;
        }
    }

    public boolean isHandledParagraph(String script){

        return handledParas.contains(script) && !NovelUtils.isEncodedVrListUrl(script) && isAutoEnterEnabled();
    }

    public boolean tryHandleUrl(WebView webView, String url, VrPageCallback callback){

        // Encoded VR list URLs and a disabled manager are never handled here, so the caller keeps
        // its default loading.
        if(NovelUtils.isEncodedVrListUrl(url) || !getEnabled())
            return false;

        boolean result = false;
        if(2 == NovelUtils.getReadMode()){
            String detailUrl = NovelUtils.unwrapVrDetailUrl(url);

            if(NovelUtils.canTranslateNovel(detailUrl, currentPara)){
                result = loadVrPage(webView, url, callback);
            }else{

                clearVrActiveFlag();
            }

        }else if(1 == NovelUtils.getReadMode()){

            VrNovelParaItem newPara = NovelUtils.parseVrNovelPara(url);
            if(null == newPara && null == currentPara){
                clearVrActiveFlag();
                return false;
            }else{
                // In mode 1 an unparsable URL still proceeds when a previous paragraph exists,
                // reusing that paragraph with the eid taken from this URL.
                if(null != newPara)//只有一个新的值返回去以后赋值
                    currentPara = newPara;

                applyEid(url);
                result = loadVrPage(webView, url, callback);
            }
        } else if (NovelUtils.getReadMode() == 0){

            VrNovelParaItem newPara = NovelUtils.parseVrNovelPara(url);
            // In mode 0, with nothing parsed and no current paragraph, the unwrapped detail URL is
            // matched as a fallback, and fallbackMatched records that.
            if (null == newPara && null == currentPara) {
                String detailUrl = NovelUtils.unwrapVrDetailUrl(url);
                if (NovelUtils.canTranslateNovel(detailUrl, currentPara)) {
                    fallbackMatched = true;
                    result = loadVrPage(webView, url, callback);
                } else {
                    fallbackMatched = false;
                    clearVrActiveFlag();
                }
            } else {
                if (null != newPara) {
                    currentPara = newPara;
                }
                applyEid(url);
                fallbackMatched = false;
                result = loadVrPage(webView, url, callback);
            }
        } else{
            clearVrActiveFlag();
        }

        return result;
    }

    /**
     * Reads the auto-enter preference, default false. It gates loading, the handled check, the
     * prompt and the delayed direct open.
     */
    private boolean isAutoEnterEnabled() {
        return ReaderPrefs.getInstance().getBoolean("auto_enter_read_mode", false);
    }

    public void openVrPage(final Activity activity, final WebView webView, final String url) {
        NovelUtils.openNovelReader(activity, url, webView, currentPara, fallbackMatched, rememberChoice, -1);
    }

    /**
     * The prompt is skipped for encoded list URLs, while the read-mode tip has not expired, or
     * when auto-enter is on. The logged value is "1" with a current paragraph and "2" without.
     */
    private void showVrDialog(final Activity activity, final String url, final WebView webView) {
        if (NovelUtils.isEncodedVrListUrl(url)) {
            return;
        }

        if (!NovelUtils.isReadModeTipExpired()) {
            return;
        }

        if (isAutoEnterEnabled()) {
            return;
        }

        DataSend.sendLogWithValue("3", "133", currentPara == null ? "2" : "1");
        NovelDialogHelper.getInstance().showReadModeDialog(activity, new VrDialogListener() {
            @Override
            public void onNegativeButtonClick() {
            }

            @Override
            public void onPositiveButtonClick() {
                openVrPage(activity, webView, url);
            }

            @Override
            public void onVrChoice(boolean isChoiceState) {
                rememberChoice = isChoiceState;
            }

            @Override
            public void onDismiss() {
            }
        });
    }



    /**
     * Checks the enabled flag on the shared instance, then waits 300 ms on a Handler tied to the
     * calling thread's looper. When the delay ends and auto-enter is on, the reader opens only if
     * the checker accepts the URL, using the paragraph state current at that moment. Otherwise the
     * prompt may be shown.
     */
    public void scheduleVrEntry(final Activity activity, final WebView webView, final String url, final ParagraphChecker checker) {
        if (!VrReadModeManager.getInstance().getEnabled())
            return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAutoEnterEnabled()) {
                    if (checker.check(url)) {
                        DataSend.sendLogPair("47", "159");
                        NovelUtils.openNovelReader(activity, url, webView, currentPara, fallbackMatched, rememberChoice, -1);
                    }
                } else {
                    showVrDialog(activity, url, webView);
                }
            }
        }, 300);
    }

    /**
     * Plain holder for a URL set and read by callers; nothing in this class uses it.
     */
    public void setPendingUrl(String s) {
        pendingUrl = s;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }
}
