/*
 * Drives the translation home screen, which shows a paged list of stored translation records from
 * HistoryDao, a pop-up offering text newly found on the clipboard, and entry points to the
 * document and camera translation plugins. initView wires the list, scroll paging and clicks, then
 * shows the clipboard pop-up and loads page 0 into the shared translateHistoryBeans list. Tapping
 * the edit box, the pop-up or a record opens TranslateMiddleActivity for a result.
 * onActivityResult then resets the page counter, reloads the list and, after a translation, resets
 * the static formBean/toBean language pair that onDestroy clears.
 */
package com.evrovan.translate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.translate.adapter.HomeTemplate;
import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.translate.data.HistoryDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.translate.view.CancleDialog;
import com.evrovan.translate.view.RadioSelectView;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for view clicks, list item taps and long presses, and language selector
 * callbacks, so every user action is routed through the methods below.
 */
public class TranslateHomeActivity extends BaseActivity implements View.OnClickListener, MultTemplateAdapter.OnItemClickListener, MultTemplateAdapter.OnItemLongClickListener, RadioSelectView.RadioSelectListener {

    /**
     * Request codes passed with startActivityForResult; onActivityResult picks which reset to run
     * by comparing against them.
     */
    public final int HOME_REQUEST_CODE = 1;
    public final int COLLECT_REQUEST_CODE = 2;

    /*截取翻译内容*/
    public static final String CLIP_CONTENT = "clip_content";
    public RadioSelectView mRadioSelectView;
    public RecyclerView mRecyclerView;
    public MultTemplateAdapter historyAdapter;
    /**
     * Backing list for historyAdapter; pages from HistoryDao are appended here and the same list
     * is handed back to setItems after each change, so adapter positions index straight into it.
     */
    List<TranslateRecord> translateHistoryBeans;
    /**
     * Zero-based index of the last history page requested; raised by the scroll listener and reset
     * to 0 whenever another screen returns a result.
     */
    public int curPage;
    /*记录翻译源语言、目标语言*/
    public static CountryListResultBean.CountryBean toBean, formBean;
    /**
     * Shared by the edit and collect buttons, so a tap on either one blocks a tap on the other for
     * one second.
     */
    public long lastClickTime;
    /*底部截取框*/
    public TextView tvEdit;
    public PopupWindow window;
    /**
     * Text last offered in the clipboard pop-up, forwarded to TranslateMiddleActivity; emptied
     * once the translation screen returns.
     */
    public String clip;
    /*删除框*/
    public CancleDialog dialog;
    /**
     * Kept in a field because the dialog is built once and its listeners read this value only when
     * they fire, so they act on the row most recently long-pressed.
     */
    public int childAdapterPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView installs the window
        // decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_home);
        initView();
        DataSend.sendLogPair("74", "3");
    }

    private void initView() {
        translateHistoryBeans = new ArrayList<>();
        findViewById(R.id.iv_back_home).setOnClickListener(this);
        //插件
        initPluginClick();
        tvEdit = findViewById(R.id.tv_eidt);
        mRadioSelectView = findViewById(R.id.radio_select_view);
        mRadioSelectView.setOnRadioSelectClick(this);
        mRadioSelectView.setMode(TranslateHomeActivity.class.getName());
        mRadioSelectView.setRadioGroupBg(R.color.translate_country_item_bg);
        //recyclerview
        mRecyclerView = findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this); //当前是竖直方向的LinearLayout布局
        mRecyclerView.setLayoutManager(layoutManager);
        historyAdapter = new MultTemplateAdapter<TranslateRecord>(this);
        historyAdapter.addTemplate(new HomeTemplate(this));
        historyAdapter.setOnItemClickListener(this);//添加recyclerview中条目的点击监听
        historyAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(historyAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only once scrolling stops. The test
                // findLastVisibleItemPosition() > itemCount - 2 holds when the final row is on
                // screen: with 20 rows it needs position 19. Each such stop raises curPage and
                // appends that page, whether or not the previous page was full.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//空闲状态
                    //当剩下两个的时候，才可以往下加载
                    if (layoutManager.findLastVisibleItemPosition() > layoutManager.getItemCount() - 2) {
                        curPage++;
                        queryHistoryData();
                    }
                }
            }
        });

        //底部编辑框
        tvEdit.setOnClickListener(this);
        //底部收藏框
        findViewById(R.id.tv_collect).setOnClickListener(this);
        //从剪切板读取截取内容
        showClipPopwindow();
        //查询历史数据
        queryHistoryData();
    }

    private void initPluginClick() {
        ClickGuard.setDebouncedClickListener(findViewById(R.id.tv_document), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlugin("document_translate", "43");
            }
        });
        ClickGuard.setDebouncedClickListener(findViewById(R.id.tv_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlugin("camera_translate", "1");
            }
        });
    }

    /**
     * Opens the named plugin at once when the tip was already shown, the plugin is installed, or
     * Wi-Fi is connected. Otherwise it marks the tip as shown before showing the dialog, so later
     * calls open the plugin directly. statCode is logged only when the plugin is actually opened.
     */
    private void startPlugin(final String pluginName, final String statCode) {
        //已提示过、插件已安装或连着wifi时直接打开插件
        if (PrefManager.getSettingPref().isTranslatePluginTipShown() || RePlugin.isPluginInstalled(pluginName) || NetworkUtils.isWifiConnected(this)) {
            PluginManager.getInstance().openPlugin(TranslateHomeActivity.this, pluginName);
            DataSend.sendLogPair("74", statCode);
        } else {
            //弹出提示框
            PrefManager.getSettingPref().markTranslatePluginTipShown();
            final CustomDialog1 customDialog = new CustomDialog1(this, true);
            customDialog.setCanceledOnTouchOutside(false);
            // Closing the dialog opens nothing; only the button opens the plugin and logs the stat
            // code. The finish check skips dismissing a dialog whose activity is already going
            // away.
            customDialog.show(getString(R.string.trans_tips_title), getString(R.string.trans_tips_content), R.drawable.collection_successful_img, "\u7acb\u5373\u4f53\u9a8c", new ActionCallback() {
                @Override
                public void onCloseClick() {
                    if (!isFinishOrDestroy() && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }

                @Override
                public void onButtonClick() {
                    if (!isFinishOrDestroy() && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    PluginManager.getInstance().openPlugin(TranslateHomeActivity.this, pluginName);
                    DataSend.sendLogPair("74", statCode);
                }
            });
        }
    }

    /**
     * 展示剪切板的句子
     */
    private void showClipPopwindow() {
        // The last clipboard text offered is stored in the translate prefs, so the pop-up appears
        // only when the clipboard holds non-empty text that differs from it; coming back with the
        // same text shows nothing.
        String curClip = ClipboardUtils.getClipboardText(TranslateHomeActivity.this);
        String lastClip = PrefManager.getTranslatePref().getString(TranslateHomeActivity.CLIP_CONTENT, "");
        if (!TextUtils.isEmpty(curClip) && !TextUtils.equals(lastClip, curClip)) {
            PrefManager.getTranslatePref().putString(TranslateHomeActivity.CLIP_CONTENT, curClip);
            //新剪切板内容
            ViewGroup content = (ViewGroup) getWindow().getDecorView();
            View convertView = LayoutInflater.from(this).inflate(R.layout.popwindow_translate_clip, content, false);
            // The size comes from the inflated layout's own params, which are created because
            // inflate was given the decor view as parent without attaching to it.
            window = new PopupWindow(convertView, convertView.getLayoutParams().width, convertView.getLayoutParams().height);
            TextView tvClip = convertView.findViewById(R.id.tv_clip);
            tvClip.setText(curClip);
            convertView.setOnClickListener(this);
            clip = curClip;
            // Showing is posted to tvEdit so it runs after layout, when tvEdit's parent can anchor
            // the window; the isFinishing check avoids showing over a closing activity.
            tvEdit.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        window.showAtLocation((View) tvEdit.getParent(), Gravity.TOP, -ScreenUtils.dpToPx(34.0F), ScreenUtils.dpToPx(182.0F));
                        //8秒后自动关闭
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popwindowDismiss();
                            }
                        }, 8000L);
                    }

                }
            });
        }

    }

    public void popwindowDismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Appends page curPage to the list; a null result leaves list and adapter untouched, while an
     * empty list still rebinds the adapter.
     */
    private void queryHistoryData() {
        List<TranslateRecord> historyBeans = HistoryDao.queryPage(curPage);
        if (historyBeans != null) {
            translateHistoryBeans.addAll(historyBeans);
            historyAdapter.setItems(translateHistoryBeans);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_home:
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
                break;

            // Both buttons compare against the shared lastClickTime and update it only when they
            // act, so repeated taps within 1000 ms are ignored.
            case R.id.tv_eidt:
                long curTime = System.currentTimeMillis();
                long last = curTime - lastClickTime;
                if (last > 1000) {
                    //进入翻译页面 正常逻辑
                    Intent intent = new Intent(this, TranslateMiddleActivity.class);
                    intent.putExtra(TranslateHomeActivity.CLIP_CONTENT, clip);
                    startActivityForResultWithDefaultAnim(intent, HOME_REQUEST_CODE);
                    DataSend.sendLogPair("74", "13");
                    lastClickTime = curTime;
                }
                break;
            case R.id.tv_collect:
                long curTime1 = System.currentTimeMillis();
                long last1 = curTime1 - lastClickTime;
                if (last1 > 1000) {
                    //收藏
                    Intent intent = new Intent(TranslateHomeActivity.this, CollectTranslateActivity.class);
                    TranslateHomeActivity.this.startActivityForResult(intent, COLLECT_REQUEST_CODE);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                    DataSend.sendLogPair("74", "2");
                    lastClickTime = curTime1;
                }
                break;
            // This case opens the translation screen with the clip text and asks it to show the
            // result straight away; unlike the edit button it has no debounce.
            case R.id.popwindow://剪切板窗口
                //直接进入翻译结果
                Intent intent = new Intent(this, TranslateMiddleActivity.class);
                intent.putExtra("is_show_translate_result", true);
                intent.putExtra(CLIP_CONTENT, clip);
                startActivityForResultWithDefaultAnim(intent, HOME_REQUEST_CODE);
                DataSend.sendLogPair("74", "14");
                break;
        }
    }

    /**
     * From an Activity the screen slides in from the right; any other Context has no task to join,
     * so FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, TranslateHomeActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so that a later instance does not inherit this screen's language pair through
        // the statics.
        formBean = null;
        toBean = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HOME_REQUEST_CODE) {
            // After a translation, the pair is reset to the codes auto and zh-CHS. The clip is
            // dropped so the edit box no longer forwards it, and history reloads from page 0 so
            // records added meanwhile appear at the top.
            formBean = new CountryListResultBean().new CountryBean("\u81ea\u52a8\u68c0\u6d4b", "auto", "");
            toBean = new CountryListResultBean().new CountryBean("\u4e2d\u6587", "zh-CHS", "");
            mRadioSelectView.setFromText(formBean.getText());
            mRadioSelectView.setToText(toBean.getText());
            clip = "";
            curPage = 0;
            List<TranslateRecord> list = HistoryDao.queryPage(curPage);
            translateHistoryBeans.clear();
            if (!ListUtils2.isEmpty(list)) {
                translateHistoryBeans.addAll(list);
            }
            historyAdapter.setItems(translateHistoryBeans);
            historyAdapter.notifyDataSetChanged();
            mRadioSelectView.updateUsualLanguage();
        } else if (requestCode == COLLECT_REQUEST_CODE) {
            // Returning from the collect screen keeps the current language pair and only reloads
            // history from page 0, because collected state may have changed there.
            mRadioSelectView.setFromText(formBean.getText());
            mRadioSelectView.setToText(toBean.getText());
            curPage = 0;
            translateHistoryBeans.clear();
            List<TranslateRecord> list = HistoryDao.queryPage(curPage);
            if (!ListUtils2.isEmpty(list)) {
                translateHistoryBeans.addAll(list);
            }
            historyAdapter.setItems(translateHistoryBeans);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the pop-up here keeps it from outliving the visible screen; restoreUsualLanguage
        // is called only once the selector view exists.
        popwindowDismiss();
        if (mRadioSelectView != null) {
            mRadioSelectView.restoreUsualLanguage();
        }
    }

    @Override
    public void onItemClick(View item) {
        // Debounced by ClickGuard. The row's adapter position selects the record, whose content
        // and language codes prefill the translation screen, and formBean is replaced by the
        // record's source language before launch.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        int childAdapterPosition = mRecyclerView.getChildAdapterPosition(item);
        TranslateRecord translateHistoryBean = (TranslateRecord) historyAdapter.getItem(childAdapterPosition);
        Intent intent = new Intent(this, TranslateMiddleActivity.class);
        intent.putExtra("is_show_translate_result", true);
        intent.putExtra(TranslateHomeActivity.CLIP_CONTENT, translateHistoryBean.getContent());
        intent.putExtra("to_language", translateHistoryBean.getLanguage());
        intent.putExtra("source_language", translateHistoryBean.getSource());
        String sourceLanguageText = translateHistoryBean.getSourceLanguageText();
        TranslateHomeActivity.formBean = new CountryListResultBean().new CountryBean(sourceLanguageText, translateHistoryBean.getSource(), "");
        startActivityForResultWithDefaultAnim(intent, HOME_REQUEST_CODE);
        DataSend.sendLogPair("74", "12");
    }

    /**
     * Required by the listener interface; this no-argument variant does nothing here.
     */
    @Override
    public void onItemClick() {
    }

    @Override
    public void onItemLongClick(View item) {
        childAdapterPosition = mRecyclerView.getChildAdapterPosition(item);
        if (dialog == null) {
            dialog = new CancleDialog(this);
            // Cancelling clears the collected flag that was set on the pressed row just before the
            // dialog opened.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //点击了取消，需要将item恢复
                    translateHistoryBeans.get(childAdapterPosition).setCollected(false);
                    historyAdapter.notifyItemChanged(childAdapterPosition);
                }
            });
            dialog.setOnDeleteItemListener(new CancleDialog.OnDeleteItemListener() {
                @Override
                public void onDelete() {
                    //需要将item删除
                    HistoryDao.remove(translateHistoryBeans.get(childAdapterPosition));
                    // Reload the pages already shown so the list matches the shifted page offsets.
                    translateHistoryBeans.clear();
                    // Reloads every page up to curPage in order; with curPage 2 that is pages 0, 1
                    // and 2.
                    for (int page = 0; page <= curPage; page++) {
                        List<TranslateRecord> list = HistoryDao.queryPage(page);
                        if (!ListUtils2.isEmpty(list)) {
                            translateHistoryBeans.addAll(list);
                        }
                    }
                    historyAdapter.setItems(translateHistoryBeans);
                    historyAdapter.notifyDataSetChanged();
                }
            });
        }
        // The pressed record is flagged and its row redrawn before the dialog opens; cancel undoes
        // this, and delete reloads the whole list.
        translateHistoryBeans.get(childAdapterPosition).setCollected(true);
        historyAdapter.notifyItemChanged(childAdapterPosition);
        dialog.show();
    }

    @Override
    public void onChangeClick() {
        //点击了切换
        DataSend.sendLogWithValue("74", "42", "1");
    }

    @Override
    public void onRadioButtonClick() {
        // A language tap also closes the clipboard pop-up.
        popwindowDismiss();
    }
}
