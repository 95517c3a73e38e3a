/*
 * Holds the data for sharing a question card: a main question, a list of related questions, share
 * title and description, URLs and decoded bitmaps. The static parse method reads a JSON string and
 * chooses its layout by a ParseFrom constant. GET_PAA builds the main question only when the JSON
 * has "id", OPEN_TAB and OPEN_PAA always build one and require "url", and VR_SHARE fills the share
 * fields and decodes two Base64 images. Any exception while parsing makes parse return null
 * instead of a partly filled bean. Fields are package-private, so classes in this package can set
 * them directly as well as through the setters.
 */
package com.evrovan.search.paa;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.utils.Base64ImageUtil;
import com.evrovan.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 用于分享PAA功能
 *
 * bean声明及解析
 */
public class PaaShareBean {

    /**
     * Null unless parse builds it: GET_PAA leaves it null when "id" is absent, and VR_SHARE never
     * sets it.
     */
    Question question;
    // 抓取链接
    String url;
    // 用于分享的标题
    String shareTitle;
    // 用于分享的描述
    String shareDes;
    // 分享来源
    String sourceUrl;

    /**
     * Filled by parse only in the VR_SHARE case, or later through setScreenshot.
     */
    Bitmap screenshot;
    /**
     * Set only in the VR_SHARE case and has no getter in this class, so only package code reads
     * it.
     */
    Bitmap firstImage;

    /**
     * Built by JsonUtils.parseObjectList from a JSON array, using a parser chosen per case; the
     * keys each item needs differ between cases.
     */
    List<Question> questions;

    /**
     * Never touched by parse; it stays false until setShareable is called.
     */
    boolean shareable;

    public String getUrl() {
        return url;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Nullable
    public Question getQuestion() {
        return question;
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }


    /**
     *
     * 解析Json，然后封装到PaaShareBean中
     *
     * 由parseFrom区分Json格式：OPEN_TAB/OPEN_PAA、GET_PAA、VR_SHARE。
     * 解析失败时返回null
     */
    @Nullable
    public static PaaShareBean parse(String data, @ParseFrom int parseFrom) {
        // Stays null if the JSONObject constructor throws on text that is not a JSON object.
        PaaShareBean result = null;
        try {
            JSONObject json = new JSONObject(data);
            // The bean exists before the switch, so a parseFrom value matching no case returns an
            // empty bean, not null.
            result = new PaaShareBean();
            switch (parseFrom) {
                case ParseFrom.GET_PAA: {
                    // When "id" is absent the main question stays null, but the related list below
                    // is still parsed.
                    if (json.has("id")) {
                        result.question=new Question();
                        result.question.questionId=json.optString("id");
                        result.question.url=json.optString("url");
                        result.question.title=json.optString("title");
                        result.question.summary=json.optString("summary");
                        // optString gives an empty string for a missing key, so a missing or empty
                        // "summary" falls back to "description".
                        if (TextUtils.isEmpty(result.question.summary)) {
                            result.question.summary=json.optString("description");
                        }
                    }

                    result.questions=JsonUtils.parseObjectList(json.optJSONArray("questionList"), new JsonUtils.JsonObjectParser() {
                        @Override
                        public Object parse(@Nullable JSONObject jsonObject) {
                            return parseQuestion(jsonObject);
                        }

                        // getString throws when "id", "title" or "pvNum" is missing; the catch
                        // turns that item into null instead of failing the whole parse.
                        public Question parseQuestion(@Nullable JSONObject json) {
                            Question result = null;
                            if (json!=null) {
                                try {

                                    result=new Question();
                                    result.questionId=json.getString("id");
                                    result.title=json.getString("title");
                                    result.pvNum=json.getString("pvNum");

                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    result = null;
                                }

                            }
                            return result;
                        }
                    });
                }
                    break;
                case ParseFrom.OPEN_TAB:
                case ParseFrom.OPEN_PAA: {
                    result.question=new Question();
                    result.question.questionId=json.optString("id");
                    // Unlike the other fields, "url" is read with getString, so a missing "url"
                    // throws, is caught by the outer catch, and parse returns null.
                    result.question.url=json.getString("url");
                    result.question.title=json.optString("title");
                    result.question.summary=json.optString("summary");


                    result.questions=JsonUtils.parseObjectList(json.optJSONArray("questionList"), new JsonUtils.JsonObjectParser() {
                        @Override
                        public Object parse(@Nullable JSONObject jsonObject) {
                            return parseQuestion(jsonObject);
                        }

                        public Question parseQuestion(@Nullable JSONObject json) {
                            Question result = null;
                            if (json!=null) {
                                try {

                                    result=new Question();
                                    result.questionId=json.getString("id");
                                    result.title=json.getString("title");
                                    result.pvNum=json.getString("pvNum");

                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    result = null;
                                }

                            }
                            return result;
                        }
                    });
                }
                    break;
                // The share layout uses its own keys ("urlOriginal", "wordlist") and fills the
                // share fields rather than the main question.
                case ParseFrom.VR_SHARE: {
                    result.url= json.optString("urlOriginal");
                    result.shareTitle=json.optString("shareTitle");
                    result.shareDes=json.optString("shareDes");
                    // Both images are decoded from Base64 text; a missing key gives an empty
                    // string to the decoder.
                    result.firstImage= Base64ImageUtil.decodeBase64Bitmap(json.optString("firstImgUrl"),1);
                    result.screenshot=Base64ImageUtil.decodeBase64Bitmap(json.optString("screenshotsImgData"),1);
                    result.questions=JsonUtils.parseObjectList(json.optJSONArray("wordlist"), new JsonUtils.JsonObjectParser() {
                        @Override
                        public Object parse(@Nullable JSONObject jsonObject) {
                            return parseQuestion(jsonObject);
                        }

                        // Items in "wordlist" have no id, so only "title" and "pvNum" are required
                        // here.
                        public Question parseQuestion(@Nullable JSONObject json) {
                            Question result = null;
                            if (json!=null) {
                                try {

                                    result=new Question();
                                    result.title=json.getString("title");
                                    result.pvNum=json.getString("pvNum");

                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    result = null;
                                }

                            }
                            return result;
                        }
                    });
                }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }


    /**
     * Constants passed to parse to select the JSON layout; OPEN_TAB and OPEN_PAA share one branch.
     */
    public @interface ParseFrom {
        int OPEN_TAB = 1;
        int OPEN_PAA = 2;
        int GET_PAA=3;
        int VR_SHARE=4;
    }


    /**
     * One question entry; questionId and pvNum are filled by parse but have no getter here.
     */
    public static class Question {
        String questionId;
        String title;
        String summary;
        String pvNum;

        String url;


        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }


        public String getUrl() {
            return url;
        }
    }
}
