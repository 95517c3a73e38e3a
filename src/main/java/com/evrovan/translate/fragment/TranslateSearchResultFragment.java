/*
 * Shows a translation result as a two-row list: a header row with the translated text, phonetic
 * rows and action icons, and a web view row that loads a result page for the same keyword.
 * requestTranslateResult stores the query in source and fetches the result; on success it stores
 * the body in mBody and refreshes the adapter, and the header's bind calls setHeadData, which
 * fills the views, updates the host's language selectors and saves a history record. The collect,
 * copy, search and share icons then work from the result, source and language fields that
 * setHeadData set. Phonetic taps stream audio through one shared MediaPlayer, which relese frees
 * while also resetting the play button animation. The host must be a TranslateMiddleActivity,
 * since the code casts to it, and the static formBean and toBean of TranslateHomeActivity must be
 * set before any request or bind.
 */
package com.evrovan.translate.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.translate.TranslateMiddleActivity;
import com.evrovan.translate.TranslateShareActivity;
import com.evrovan.translate.adapter.BaseViewHolder;
import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.adapter.TranslataShuangyuTemplate;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.translate.data.TranslateResultBean;
import com.evrovan.translate.data.TranslateApiImpl;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.HistoryDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.translate.view.HorizontalFlowView;
import com.evrovan.translate.view.ParticipleView;
import com.evrovan.translate.view.PhoneticView;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for media player events, header clicks and the phonetic, flow and
 * participle views, so all playback and navigation go through this instance's shared fields.
 */
public class TranslateSearchResultFragment extends Fragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,View.OnLongClickListener,
        MultTemplateAdapter.OnItemClickListener,TranslataShuangyuTemplate.OnPlayListener,
        HorizontalFlowView.OnFlowViewClickListener,ParticipleView.OnParticipleViewClickListener,PhoneticView.OnPhoneticPlayListener{
    /**
     * These two tags are written into each Phonetic's from field in setHeadData, and
     * onPhoneticPlay compares against FROM to choose between speaking source or result.
     */
    public final String FROM = "from";
    public final String TO = "to";
    public LRecyclerView mRecyclerView;
    public LRecyclerViewAdapter mAdapter;
    /**
     * Read only by onPlay, which does nothing while this list is null or empty.
     */
    public List<TranslateResultBean.ShuangYu> mDatas;
    /**
     * Holds the last response whose code was "ok"; it is null before any success and after the
     * fragment is hidden, and binding the header with null leaves the header views as they were.
     */
    public TranslateResultBean mBody;
    public View head;
    public PhoneticView mFromPhonetic;
    public PhoneticView mToPhonetic;
    public TextView tvResult;
    public ImageView ivSearch;
    public ImageView ivCollect;
    public ImageView ivCopy;
    public ImageView ivShare;
    public View line,line1,line2,space;
    /**
     * At most one player exists at a time: both play methods release the current one before
     * creating another, and the field is null whenever nothing is loaded.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Starts as "auto" and is replaced in setHeadData by the detected or chosen source language;
     * together with source and toLanguage it keys the collect and history records.
     */
    public String sourceLanguage = "auto";
    public String toLanguage;
    /**
     * Set in setHeadData to the chosen source language; onPlay speaks the source sentence only
     * when it equals "en".
     */
    public String speakSource ;
    public List<TranslateResultBean.Usual> usualList;
    /**
     * The container of the phonetic view that is playing now: child 0 is the static icon and child
     * 1 the Lottie animation. Only the two-argument play sets it, and relese clears it.
     */
    public ViewGroup ivPlay;
    /**
     * Stays null unless setTab(2) is called; when set, getUrl appends it as the tab parameter.
     */
    public String mPageTab;
    public String source;
    public String result;
    /**
     * Assigned when the web view row's holder is created, so it is null until the list first lays
     * out that row; the lifecycle methods pass it to WebViewUtils as it is.
     */
    public CustomWebView webView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_translate_result, null);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.weixinread_webview_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The library adapter wraps the two-row inner adapter. Pull refresh is off because rows
        // reload only through notifyDataSetChanged after a request.
        mAdapter = new LRecyclerViewAdapter(new TranslateRecyclerviewAdapter());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        // Logs a stats pair each time the view is created.
        DataSend.sendLogPair("74","25");
        return view;
    }

    /**
     * A fixed two-row adapter: position 0 is the header (type 1) and position 1 is the web view
     * (type 2). Each notifyDataSetChanged rebinds both rows, so the web page reloads together with
     * the header.
     */
    public class TranslateRecyclerviewAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View head ;
            LViewHolder holder = null;
            switch (viewType){
                case 1:
                    head = LayoutInflater.from(getActivity()).inflate(R.layout.head_translate_result,
                            mRecyclerView, false);
                    holder = new HeadViewHolder(head);
                    break;
                case 2:
                    head = LayoutInflater.from(getActivity()).inflate(R.layout.layout_translate_result_webview,
                            mRecyclerView, false);
                    holder = new WebViewHolder(head);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LViewHolder) holder).bindView();
        }

        @Override
        public int getItemCount() {
            // Always two rows, even before a result arrives; the header then binds with a null
            // mBody and shows nothing new.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The default type is replaced for both positions, so type 0 never reaches
            // onCreateViewHolder.
            int viewtype = super.getItemViewType(position);
            switch (position) {
                case 0:
                    viewtype = 1;
                    break;
                case 1:
                    viewtype = 2;
            }
            return viewtype;
        }
    }

    /**
     * Lets onBindViewHolder call bindView without knowing which kind of row it is binding.
     */
    public abstract class LViewHolder extends BaseViewHolder{
        public LViewHolder(View itemView) {
            super(itemView);
        }
        public abstract void bindView();
    }

    /**
     * Creating this holder wires the header views into the fragment's fields through initHead, so
     * setHeadData and onClick can reach them; bindView redraws from mBody.
     */
    public class HeadViewHolder extends LViewHolder{
        public HeadViewHolder(View itemView) {
            super(itemView);
            initHead(itemView);
        }

        @Override
        public void bindView() {
            setHeadData(mBody);
        }
    }

    /**
     * Creating this holder sets up the fragment's web view and its network error view once;
     * bindView only loads the URL.
     */
    public class WebViewHolder extends LViewHolder{
        View errorView = null;
        public WebViewHolder(View itemView) {
            super(itemView);
            // Overwrites the fragment field, so onPause, onResume and onDestroyView act on this
            // row's web view.
            webView = (CustomWebView) itemView.findViewById(R.id.webview);
            errorView = itemView.findViewById(R.id.netword_error);
            errorView.findViewById(R.id.no_net_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            WebViewUtils.resumeView(webView);
            webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient((BaseActivity) getActivity()));
            //增加jsinvoker,可以调用安卓的功能
            webView.addJavascriptInterface(new JsInvoker(getActivity(), webView), "JSInvoker");
            webView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
                @Override
                protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                    // Logs each intercepted URL only when debug logging is on, then leaves the
                    // decision to the default handling.
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Falcon", url);
                    }
                    return super.interruptShouldOverrideUrlLoading(view, url, request);
                }

                @Override
                public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                    // Any SSL error cancels the load instead of proceeding.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A new load hides the error view that onReceivedError showed and shows the page again.
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Hides the page and shows the error view; the next onPageStarted reverses
                    // this.
                    webView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        }

        @Override
        public void bindView() {
            if (DebugLog.debugEnabled) {
                DebugLog.log("Falcon", "bindView.");
            }
            // Loads the URL on every bind, so each notifyDataSetChanged, including the one when
            // the fragment is hidden, reloads the page.
            webView.loadUrl(getUrl());
        }
    }


    /**
     * Only tab 2 has an effect; any other value leaves mPageTab as it was rather than clearing it.
     */
    public void setTab(int whichTab){
        if(whichTab == 2){//词典搜索
            mPageTab = "book";
        }
    }

    /**
     * Builds the result page URL from source and the static source and target languages. For
     * example, source "hi" with "en" to "zh-CHS" gives keyword=hi&transfrom=en&transto=zh-CHS plus
     * the fixed fr parameter. A null source is encoded as the text "null", and the one-argument
     * URLEncoder.encode uses the platform default charset.
     */
    private String getUrl(){
        StringBuilder toOpenUrl = new StringBuilder("https://translate.example/?");
        toOpenUrl.append("keyword=").append(URLEncoder.encode(String.valueOf(source)))
                .append("&transfrom=").append(TranslateHomeActivity.formBean.getLang())
                .append("&transto=").append(TranslateHomeActivity.toBean.getLang())
                .append("&fr=sogousearchapp");
        if(mPageTab != null){
            toOpenUrl.append("&tab=").append(mPageTab);
        }
        return toOpenUrl.toString();
    }

    /**
     * Looks up the header views into fields and makes the fragment the click listener for the four
     * icons; onClick then tells them apart by view id.
     */
    private void initHead(View view){
        mFromPhonetic = (PhoneticView) view.findViewById(R.id.flow_from_phonetic);
        mToPhonetic = (PhoneticView) view.findViewById(R.id.to_phonetic);
        tvResult = (TextView) view.findViewById(R.id.tv_to_result);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        ivCollect = (ImageView) view.findViewById(R.id.iv_select);
        ivCollect.setOnClickListener(this);
        ivCopy = (ImageView) view.findViewById(R.id.iv_copy);
        ivCopy.setOnClickListener(this);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        line = view.findViewById(com.video.R.id.line3);
        line1 = view.findViewById(com.video.R.id.line1);
        line2 = view.findViewById(R.id.line2);
        space = view.findViewById(R.id.space);
    }
    public void requestTranslateResult(String content, String from, String to){
        // Stored before the request so getUrl and the records use the new query even if the
        // request fails.
        source = content;
        TranslateApiImpl api = new TranslateApiImpl();
        api.requestTranslate(from, to, content, new ParsedCallback<TranslateResultBean>() {
            @Override
            public void parseInBackground(HttpResponse2<TranslateResultBean> response) {

            }

            @Override
            public void onSuccess(HttpResponse2<TranslateResultBean> response) {
                // The activity may be gone or closing when the response arrives; returning early
                // avoids touching a dying host, which is cast to TranslateMiddleActivity.
                TranslateMiddleActivity activity = (TranslateMiddleActivity) getActivity();
                if(activity == null || activity.isFinishing()){
                    return ;
                }
                activity.hideNetError();
                TranslateResultBean body = response.getBody();
                // Only code "ok" replaces mBody and rebinds; any other code keeps the previous
                // mBody and asks the host to show its error view.
                if (TextUtils.equals(body.code, "ok")){
                    mBody = body;
                    mAdapter.notifyDataSetChanged();
                } else {
                    DataSend.sendLogPair("74","40");
                    activity.showErrorView();
                }
            }

            @Override
            public void onFailure(HttpResponse2<TranslateResultBean> response) {
                TranslateMiddleActivity activity = (TranslateMiddleActivity) getActivity();
                if(activity == null || activity.isFinishing()){
                    return ;
                }
                activity.showErrorView();
                DataSend.sendLogPair("74","40");
            }
        });
    }

    /**
     * Order matters here: the target block sets result, toLanguage, sourceLanguage and
     * speakSource, the source block uses speakSource, and the collect check and history save at
     * the end use all of them. When response is non-null, data is assumed non-null.
     */
    private void setHeadData(TranslateResultBean response) {
        if (response != null) {
            TranslateResultBean.Data data = response.data;
            TranslateResultBean.AutoDetection detect = data.detect;
            TranslateResultBean.Source from = data.from;
            TranslateResultBean.Target to = data.to;
            space.setVisibility(View.GONE);
            if(to != null) {
                result = to.text;
                tvResult.setText(to.text);
                // An empty translation hides the text and all four icons and shows a toast.
                // Otherwise they are shown, and the Data is stored on the share icon's tag for
                // onClick.
                if (TextUtils.isEmpty(result)) {
                    ivCopy.setVisibility(View.GONE);
                    ivCollect.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.GONE);
                    tvResult.setVisibility(View.GONE);
                    ivShare.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), "抱歉，没有找到对应的翻译结果");
                }else{
                    tvResult.setVisibility(View.VISIBLE);
                    ivCopy.setVisibility(View.VISIBLE);
                    ivCollect.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                    ivShare.setTag(data);
                    // A long press on the result text copies result through onLongClick.
                    tvResult.setOnLongClickListener(this);
                }
                TranslateResultBean.AutoDetection language_info = to.language_info;
                // When the result reports its own language, the host's target selector switches to
                // it and toLanguage takes its abbreviation; otherwise toLanguage keeps its earlier
                // value.
                if (language_info != null && !TextUtils.isEmpty(language_info.language)) {
                    CountryListResultBean.CountryBean countryBean = new CountryListResultBean().new CountryBean(language_info.language, language_info.abb, "");
                    TranslateMiddleActivity activity = (TranslateMiddleActivity) getActivity();
                    activity.changeToLanguage(countryBean);
                    toLanguage = language_info.abb;
                }
                // Detection counts only when the chosen source is "auto": the detected language
                // goes to the host and into sourceLanguage. Otherwise sourceLanguage is the chosen
                // source, and if that equals the result's language the host's source switches to
                // the fixed "zh-CHS" entry. With no detect at all, sourceLanguage is left
                // unchanged.
                if (detect != null) {
                    //判断源语言是否是自动检测
                    if (TextUtils.equals(TranslateHomeActivity.formBean.getLang(), "auto") && !TextUtils.isEmpty(detect.language)) {
                        CountryListResultBean.CountryBean countryBean = new CountryListResultBean().new CountryBean(detect.language, detect.abb, "");
                        TranslateMiddleActivity activity = (TranslateMiddleActivity) getActivity();
                        activity.changeFromLanguage(countryBean);
                        sourceLanguage = detect.abb;
                    }else {
                        if (language_info != null) {
                            if (TextUtils.equals(TranslateHomeActivity.formBean.getLang(), language_info.abb)) {
                                CountryListResultBean.CountryBean countryBean = new CountryListResultBean().new CountryBean("中文", "zh-CHS", "");
                                TranslateMiddleActivity activity = (TranslateMiddleActivity) getActivity();
                                activity.changeFromLanguage(countryBean);
                            }
                        }
                        sourceLanguage = TranslateHomeActivity.formBean.getLang();
                    }
                }
                // Always the selected source code, which can be "auto".
                speakSource = TranslateHomeActivity.formBean.getLang();
                List<TranslateResultBean.Phonetic> listTo = to.phonetic;
                // A non-empty result with no phonetics gets one empty Phonetic, so the target
                // phonetic view still has one entry.
                if(!TextUtils.isEmpty(to.text)){
                    if(listTo.size() == 0){
                        listTo.add(new TranslateResultBean().new Phonetic());
                    }
                }
                // Each target entry is tagged TO with the result language, or "" when that is
                // unknown.
                for(TranslateResultBean.Phonetic p : listTo){
                    p.from = TO;
                    p.language = language_info == null ? "" :language_info.abb;
                }
                mToPhonetic.setPhonetic(listTo);
                mToPhonetic.setOnPhoneticPlayListener(this);
                usualList = to.usual;
            }
            if( from != null){
                List<TranslateResultBean.Phonetic> listFrom = from.phonetic;
                // Source entries are padded and tagged only when a detected abbreviation exists;
                // the condition guarantees detect is non-null, so the language is always
                // detect.abb here.
                if(detect != null && !TextUtils.isEmpty(detect.abb)) {
                    if(listFrom.size() == 0){
                        listFrom.add(new TranslateResultBean().new Phonetic());
                    }
                    for(TranslateResultBean.Phonetic p : listFrom){
                        p.from = FROM;
                        p.language = detect != null ? detect.abb : speakSource;
                    }
                }
                mFromPhonetic.setPhonetic(listFrom);
                mFromPhonetic.setOnPhoneticPlayListener(this);
            }
            // Sets the collect icon from whether a record with this source and language pair is
            // already collected; on a first result without language_info, toLanguage may still be
            // null at this point.
            ivCollect.setSelected(CollectDao.exists(new TranslateRecord(source,"",toLanguage,sourceLanguage,"")));
            // History is written only for a non-empty source, with toLanguage falling back to the
            // target selector's language when the result named none.
            if(!TextUtils.isEmpty(source)){
                if(TextUtils.isEmpty(toLanguage)){
                    toLanguage = TranslateHomeActivity.toBean.getLang();
                }
                TranslateRecord record = new TranslateRecord(source,result,0,toLanguage,sourceLanguage,TranslateHomeActivity.formBean.getText());
                    // The first source phonetic is saved as the English one and the second as the
                    // American one.
                    List<TranslateResultBean.Phonetic> phonetic = from == null ? null : from.phonetic;
                    if(phonetic != null && phonetic.size() > 0 ){
                        record.setPhoneticEnglish(phonetic.get(0).text);
                    }
                    if(phonetic != null && phonetic.size() > 1 ){
                        record.setPhoneticAmerica(phonetic.get(1).text);
                    }
                        if(CollectDao.exists(record)){
                            record.setCollect(1);
                        }
                    // Runs on every header bind that has a result, so rebinding saves the record
                    // again.
                    HistoryDao.save(record);
            }
        }
    }

   /**
    * Hiding clears result and mBody, rebinds both rows and stops audio. Showing logs the source
    * and then the target language as values: zh-CHS, en, ja, ko and auto each have their own value
    * and any other code shares one. For example, "en" to "zh-CHS" logs "2" and then "7".
    */
   @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            result = "";
            if(mAdapter != null) {
                mBody = null;
                mAdapter.notifyDataSetChanged();
            }
            relese();
        }else {
            String searchType = "";
           switch (TranslateHomeActivity.formBean.getLang()){
                case "zh-CHS":
                    searchType = "1";
                    break;
               case "en":
                   searchType = "2";
                   break;
               case "ja":
                   searchType = "3";
                   break;
               case "ko":
                   searchType = "4";
                   break;
               case "auto":
                   searchType = "5";
                   break;
               default:
                   searchType = "6";
                   break;
            }
            DataSend.sendLogWithValue("74","10",searchType);

            String resultType = "";
            switch (TranslateHomeActivity.toBean.getLang()){
                case "zh-CHS":
                    resultType = "7";
                    break;
                case "en":
                    resultType = "8";
                    break;
                case "ja":
                    resultType = "9";
                    break;
                case "ko":
                    resultType = "10";
                    break;
                case "auto":
                    resultType = "11";
                    break;
                default:
                    resultType = "12";
                    break;
            }
            DataSend.sendLogWithValue("74","10",resultType);
        }
    }

	@Override
	public void onDestroyView() {
        super.onDestroyView();
        relese();
        WebViewUtils.destroyView(webView);
	}

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtils.pauseView(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtils.resumeView(webView);
    }

    @Override
    public void onItemClick(View v) {
    }

    @Override
    public void onPlay(int position) {
        if(!ListUtils2.isEmpty(mDatas)){
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), "播放失败");
                return;
            }
            TranslateResultBean.ShuangYu shuangYu = mDatas.get(position);
            String word = TextUtils.equals(speakSource,"en")?shuangYu.source : shuangYu.target;
            StringBuffer request = new StringBuffer ();
            request.append(TranslateApiImpl.synthesisUrl).append("lang=en&speed=1&")
                    .append("text=").append(URLEncoder.encode(word));
            play(request.toString());
            DataSend.sendLogPair("74","39");
        }
    }

    @Override
    public void onPhoneticPlay(View v) {
        String url = (String) v.getTag(R.id.translate_speak_url);
        String from = (String) v.getTag(R.id.translate_speak_from);
	if(TextUtils.isEmpty(url)){
        	String language = (String) v.getTag(R.id.translate_speak_language);
		if(TextUtils.equals(from,FROM)){
    		   url = getSpeakUrl(source,language);
		}else{
    		   url = getSpeakUrl(result,language);
		}
	}
        play(url,v);
        if(TextUtils.equals(from,FROM)) {
            DataSend.sendLogPair("74", "28");
        }else {
            DataSend.sendLogPair("74", "29");
        }
    }

    /**
     * English text goes to the synthesis endpoint with lang=en and speed=1; any other language
     * goes to the speech file endpoint. For example, ("hola", "es") gives speakFileUrl followed by
     * text=hola&spokenDialect=es.
     */
    private String getSpeakUrl(String text, String language) {
        StringBuffer request = new StringBuffer();
        if(TextUtils.equals(language,"en")){
            request.append(TranslateApiImpl.synthesisUrl).append("lang=en&speed=1&")
                    .append("text=").append(URLEncoder.encode(text));
        }else{
            request.append(TranslateApiImpl.speakFileUrl)
                    .append("text=").append(URLEncoder.encode(text)).append("&")
                    .append("spokenDialect=").append(language);
        }
            return  request.toString();
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", result));
        ToastUtils.showToast(getActivity(),"复制成功");
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Collect toggles on the icon's selected state. The stored content is result, or one
            // "pos+values" line per usual entry, and the key uses the lowercased source.
            case R.id.iv_select:
                String content;
                if(ListUtils2.isEmpty(usualList)){
                    content = result;
                }else{
                    StringBuilder builder = new StringBuilder();
                    for(TranslateResultBean.Usual usual :usualList){
                        builder.append(usual.pos).append(usual.values).append("\n");
                    }
                    content = builder.toString();
                }
                TranslateRecord record = new TranslateRecord(source.toLowerCase(),content,1,toLanguage,sourceLanguage,TranslateHomeActivity.formBean.getText());
                // Uncollecting removes the record, deletes its bookmark entry and clears the
                // history flag only if removal succeeded.
                if(v.isSelected()){
                    boolean success = CollectDao.remove(record);
                    deleteBookmarkTranslate(record);
                    if(success){
                        HistoryDao.setCollect(0,record);
                    }
                   ivCollect.setSelected(false);
                    ToastUtils.showToast(getActivity(),"取消收藏");
                }else{
                    // With no result there is nothing to collect; the break also skips the stats
                    // log.
                    if(mBody == null){
                        break;
                    }
                    List<TranslateResultBean.Phonetic> phonetic = mBody.data.from == null ? null : mBody.data.from.phonetic;
                    if(phonetic != null && phonetic.size() > 0 ){
                        record.setPhoneticEnglish(phonetic.get(0).text);
                    }
                    if(phonetic != null && phonetic.size() > 1 ){
                        record.setPhoneticAmerica(phonetic.get(1).text);
                    }
                    boolean success =CollectDao.save(record);
                    if(success){
                        HistoryDao.setCollect(1,record);
                    }
                    ivCollect.setSelected(true);
                    ToastUtils.showToast(getActivity(),"收藏成功");
                }
                DataSend.sendLogPair("74","31");
                break;
            case R.id.iv_copy:
                // Returning here skips the log when there is nothing to copy.
                if(TextUtils.isEmpty(result)){
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", result));
                ToastUtils.showToast(getActivity(),"已复制");
                DataSend.sendLogPair("74","30");
                break;
            case R.id.iv_search:
                // Stops audio before leaving, then opens search with result as the search words
                // and 36 as the from code.
                relese();
                Intent intent = new Intent(getActivity(), SogouSearchActivity.class);
                intent.putExtra("key.from", 36);
                intent.putExtra("key.search.words", result);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                DataSend.sendLogPair("74","32");
                break;
            case R.id.iv_share:
                // The tag is set by setHeadData only for a non-empty result, so a null tag makes
                // sharing do nothing.
                TranslateResultBean.Data data = (TranslateResultBean.Data) v.getTag();
                if(data != null){
                    Intent share = new Intent(getActivity(), TranslateShareActivity.class);
                    share.putExtra("translate_word",source);
                    TranslateResultBean.Source source = data.from;
                    TranslateResultBean.Target target = data.to;
                    TranslateResultBean.AutoDetection detection = data.detect;
                    share.putExtra("to_language",TranslateHomeActivity.toBean.getLang());
                    // is_english is sent only when the detected source is "en".
                    if(detection != null && !TextUtils.isEmpty(detection.abb) && TextUtils.equals(detection.abb,"en")){
                        share.putExtra("is_english",true);
                    }
                    if(source != null){
                        List<TranslateResultBean.Phonetic> phoneticList = source.phonetic;
                        if(phoneticList.size() >0 && phoneticList.get(0) != null){
                            share.putExtra("english_phonetic",phoneticList.get(0).text);
                        }
                        if(phoneticList.size() >1 && phoneticList.get(1) != null){
                            share.putExtra("America_phonetic",phoneticList.get(1).text);
                        }
                    }
                    // The target is non-null here because the tag is set only inside the target
                    // branch of setHeadData.
                    List<TranslateResultBean.Usual> usualList = target.usual;
                    StringBuilder usual = new StringBuilder();
                    if(usualList != null){
                        for(TranslateResultBean.Usual u :usualList){
                            usual.append(u.pos).append(u.values).append("\n");
                        }
                    }
                    share.putExtra("translate_usual",usual.toString());
                    share.putExtra("translate_result",result);
                    startActivity(share);
                    DataSend.sendLogPair("74","44");
                }
                break;
        }
    }

    /**
     * Uses the record's content, source and language concatenated as one key, both to remove the
     * favor entry and as the link of the entity broadcast with action 2, so listeners can drop the
     * same entry.
     */
    private void deleteBookmarkTranslate(TranslateRecord record) {
        FavorDao.removeFavor(getActivity(),record.getContent()+record.getSource()+record.getLanguage());

        Intent intent = new Intent("action.refresh.book.favor.data");
        intent.putExtra("key.action", 2);
        NewsEntity entity = new NewsEntity();
        entity.link = record.getContent()+record.getSource()+record.getLanguage();
        intent.putExtra("key.entity", entity);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if(ivPlay != null){
            ivPlay.getChildAt(0).setVisibility(View.GONE);
            LottieAnimationView lottieAnimationView = (LottieAnimationView) ivPlay.getChildAt(1);
            if(WebNightModeHelper.isNightMode()) {
                lottieAnimationView.setAnimation("translate_play/player_n.json");
            }else {
                lottieAnimationView.setAnimation("translate_play/player.json");
            }
            lottieAnimationView.playAnimation();
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.loop(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showToast(getActivity(),"播放失败");
        relese();
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Releases any current player, checks the network, records v as the button to animate and
     * streams the URL with the app's User-Agent header. v must be a ViewGroup with the icon at
     * child 0 and a LottieAnimationView at child 1.
     */
    public void play(String url,View v){
        try {
            if(mMediaPlayer != null)
                relese();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), "播放失败");
                return;
            }
            ivPlay = (ViewGroup)v;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnInfoListener(this);
            Map<String, String> header = new HashMap<>();
            Uri uri = Uri.parse(url);
            header.put("User-Agent", SogouConstants.userAgentBase);
            mMediaPlayer.setDataSource(SogouApplication.getInstance(), uri, header);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            ToastUtils.showToast(getActivity(), "播放失败");
            relese();
            e.printStackTrace();
        }
    }

    /**
     * Same as the other play but with no header, info listener or button. It returns true only
     * when prepareAsync was issued, and false when offline or when setDataSource throws.
     */
    public boolean play(String url){
        boolean result = false;
        try {
            if(mMediaPlayer != null)
                relese();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), "播放失败");
            }else {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepareAsync();
                result = true;
            }
        } catch (IOException e) {
            ToastUtils.showToast(getActivity(), "播放失败");
            relese();
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        relese();
    }

    /**
     * Does nothing unless a player exists, so repeated calls are harmless; it also restores the
     * icon, stops the animation and forgets the button.
     */
    public  void relese(){
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            if(ivPlay != null) {
                ivPlay.getChildAt(0).setVisibility(View.VISIBLE);
                LottieAnimationView lottieAnimationView = (LottieAnimationView) ivPlay.getChildAt(1);
                lottieAnimationView.setVisibility(View.GONE);
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.loop(false);
                ivPlay = null;
            }
        }
    }

    @Override
    public void onFlowViewClick(String word) {
        Activity activity = getActivity();
        if (activity != null) {
            relese();
            Intent intent = new Intent(activity, TranslateMiddleActivity.class);
            intent.putExtra("is_show_translate_result", true);
            intent.putExtra("clip_content", word);
            intent.putExtra("to_language", TranslateHomeActivity.toBean.getLang());
            intent.putExtra("source_language", TranslateHomeActivity.formBean.getLang());
            intent.putExtra("back_animation",true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    public void OnParicipleViewClick(String word) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, TranslateMiddleActivity.class);
            intent.putExtra("is_show_translate_result", true);
            intent.putExtra("clip_content", word);
            intent.putExtra("to_language", TranslateHomeActivity.toBean.getLang());
            intent.putExtra("source_language", TranslateHomeActivity.formBean.getLang());
            intent.putExtra("back_animation",true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

}
