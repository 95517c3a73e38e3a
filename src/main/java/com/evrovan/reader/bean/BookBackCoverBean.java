package com.evrovan.reader.bean;

import com.evrovan.base.GsonProvider;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A book's back cover page: the book itself, its banner, hot comments, hot words and the author's
 * and recommended books. models names the blocks in the order the page shows them.
 */
public class BookBackCoverBean {

    private JSONArray models;
    private NoverInfo novelInfo;
    private NovelInfoDataManager.NovelBannerBean banner;
    private CommentListResult comments;
    private NovelBackCoverHotWordBean hotWords;
    private ArrayList<SimpleBookInfo> authorNovels;
    private ArrayList<SimpleBookInfo> recommendNovels;
    private ArrayList<CommentEntity> hotCommentNovels;

    /**
     * Reads the answer's "result" object (or the object itself when there is none); a block that is
     * missing stays null.
     */
    public BookBackCoverBean fromJson(JSONObject json) throws Exception {
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            result = json;
        }
        models = result.optJSONArray("models");
        JSONObject novel = result.optJSONObject("novel_info");
        if (novel != null) {
            novelInfo = GsonProvider.getGson().fromJson(novel.toString(), NoverInfo.class);
        }
        JSONObject bannerJson = result.optJSONObject("banner");
        if (bannerJson != null) {
            banner = GsonProvider.getGson().fromJson(bannerJson.toString(), NovelInfoDataManager.NovelBannerBean.class);
        }
        JSONObject commentsJson = result.optJSONObject("comments");
        if (commentsJson != null) {
            // CommentListResult reads its list from a "result" object, as the comment api sends it
            if (!commentsJson.has("result")) {
                commentsJson = new JSONObject().put("result", commentsJson);
            }
            comments = CommentListResult.parse(commentsJson, "comments", "comment_num");
        }
        JSONObject hotwordJson = result.optJSONObject("hotword_infoflow");
        if (hotwordJson != null) {
            hotWords = GsonProvider.getGson().fromJson(hotwordJson.toString(), NovelBackCoverHotWordBean.class);
        }
        authorNovels = parseBooks(result.optJSONArray("author_novels"));
        recommendNovels = parseBooks(result.optJSONArray("recommend_novels"));
        JSONArray hotComments = result.optJSONArray("hot_comment_novels");
        if (hotComments != null) {
            hotCommentNovels = new ArrayList<>();
            for (int i = 0; i < hotComments.length(); i++) {
                JSONObject book = hotComments.optJSONObject(i);
                CommentEntity entity = book == null ? null : fromCommentJson(book);
                if (entity != null) {
                    hotCommentNovels.add(entity);
                }
            }
        }
        return this;
    }

    /**
     * One commented book of a hot comment list; null when the comment doesn't parse.
     */
    public static CommentEntity fromCommentJson(JSONObject book) {
        return CommentEntity.fromJson(book);
    }

    private static ArrayList<SimpleBookInfo> parseBooks(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<SimpleBookInfo> books = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject book = array.optJSONObject(i);
            if (book != null) {
                books.add(GsonProvider.getGson().fromJson(book.toString(), SimpleBookInfo.class));
            }
        }
        return books;
    }

    public JSONArray getModels() {
        return models;
    }

    public NoverInfo getNovelInfo() {
        return novelInfo;
    }

    public NovelInfoDataManager.NovelBannerBean getBanner() {
        return banner;
    }

    public CommentListResult getComments() {
        return comments;
    }

    public NovelBackCoverHotWordBean getHotWords() {
        return hotWords;
    }

    public ArrayList<SimpleBookInfo> getAuthorNovels() {
        return authorNovels;
    }

    public ArrayList<SimpleBookInfo> getRecommendNovels() {
        return recommendNovels;
    }

    public ArrayList<CommentEntity> getHotCommentNovels() {
        return hotCommentNovels;
    }

    /**
     * The book the back cover is about; reading_time is in minutes.
     */
    public static class NoverInfo {
        private String name;
        private String author;
        private String url;
        private String bkey;
        private long reading_time;
        private transient boolean transcodeNovel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBkey() {
            return bkey;
        }

        public void setBkey(String bkey) {
            this.bkey = bkey;
        }

        public long getReading_time() {
            return reading_time;
        }

        public void setReading_time(long reading_time) {
            this.reading_time = reading_time;
        }

        public void setTranscodeNovel(boolean transcodeNovel) {
            this.transcodeNovel = transcodeNovel;
        }
    }

    /**
     * A book of the author's or the recommended list; clickAction 8 opens it by url, 9 shows its
     * author and read percent.
     */
    public static class SimpleBookInfo {
        private String name;
        private String author;
        private String icon;
        private String url;
        private String percent;
        private int clickAction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getClickAction() {
            return clickAction;
        }

        public void setClickAction(int clickAction) {
            this.clickAction = clickAction;
        }
    }
}
