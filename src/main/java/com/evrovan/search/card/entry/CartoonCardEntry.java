/*
 * Parses a cartoon card's contentJson. The "carddata" array becomes the card's CartoonItem list,
 * and an optional "extend_data" object supplies one link set, a recommendation list and a category
 * list. buildEntryList drives all four parsers, and the getters return the lists filled there.
 * Deletion and the has-items check work on the current list without starting a rebuild. Static
 * helpers validate recommendation JSON and cast generic card lists to cartoon items, and three
 * resource arrays hold default cover backgrounds and colours.
 */
package com.evrovan.search.card.entry;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.CartoonItem;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartoonCardEntry extends BaseCardEntry {
    /**
     * Extras parsed from extend_data start empty. Each one keeps its previous contents when a
     * later parse finds nothing for it.
     */
    private ArrayList<CartoonRecommendItem> cartoonRecommendItems = new ArrayList<>();

    private ArrayList<CartoonLinkItem> cartoonLinkItems = new ArrayList<>();
    private ArrayList<CartoonCategoryItem> cartoonCategories = new ArrayList<>();
    /**
     * Raw links object, kept alongside the parsed CartoonLinkItem.
     */
    private JSONObject extLinksJson;
    private boolean isHaveData;

    public static final String TYPE_ADD_CARTOON = "type_add_cartoon";

    @Nullable
    public JSONArray toFavCartoonsJArr() {
        // Returns the raw carddata array without any code filtering, so it can include entries
        // that buildCartoonItemList skips. It is null when there is no content or no such array.
        return contentJson != null ? contentJson.optJSONArray("carddata") : null;
    }

    @Override
    public void buildEntryList() {
        // The carddata list is built before the extras, and the extras run only when extend_data
        // is present. Any exception is printed and swallowed, so a failure partway leaves the
        // earlier lists filled and the later ones as they were.
        try {
            if (contentJson != null) {
                buildCartoonItemList();
                if (contentJson.has("extend_data")) {
                    buildCartoonLinkItems();
                    buildCartoonRecommends();
                    buildCartoonCategories();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void buildCartoonCategories() {
        // Old categories are cleared only when a non-empty category_list arrives, so a missing or
        // empty list keeps what was parsed before. Non-object entries are skipped. name, url and
        // appendix default to an empty string, and is_new defaults to 0.
        JSONObject extJobj = contentJson.optJSONObject("extend_data");
        if (extJobj != null && extJobj.has("category_list")) {
            JSONArray categories = extJobj.optJSONArray("category_list");
            if (categories != null && categories.length() > 0) {
                cartoonCategories.clear();
                CartoonCategoryItem cartoonCategoryItem;
                JSONObject itemJObj;
                for (int i = 0; i < categories.length(); i++) {
                    cartoonCategoryItem = new CartoonCategoryItem();
                    itemJObj = categories.optJSONObject(i);
                    if (itemJObj == null) {
                        continue;
                    }
                    cartoonCategoryItem.name = itemJObj.optString("name");
                    cartoonCategoryItem.url = itemJObj.optString("url");
                    cartoonCategoryItem.isNew = itemJObj.optInt("is_new");
                    cartoonCategoryItem.appendix = itemJObj.optString("appendix");
                    cartoonCategories.add(cartoonCategoryItem);
                }
            }
        }
    }

    private void buildCartoonRecommends() {
        // An entry is kept only if checkIfAValiable passes and CartoonManager does not already
        // contain its id; an entry whose id is already held is dropped even when its text is
        // complete. link is required by the check but not copied into the item.
        if (contentJson.optJSONObject("extend_data").has("recommend_data")) {
            JSONArray recommends = contentJson.optJSONObject("extend_data").optJSONArray("recommend_data");
            if (recommends != null && recommends.length() > 0) {
                cartoonRecommendItems.clear();
                CartoonRecommendItem item;
                JSONObject itemJobj;
                for (int i = 0; i < recommends.length(); i++) {
                    item = new CartoonRecommendItem();
                    itemJobj = recommends.optJSONObject(i);
                    if (checkIfAValiable(itemJobj) && !CartoonManager.getInstance().containsItemId(itemJobj.optString("id"))) {
                        item.id = itemJobj.optString("id");
                        item.title = itemJobj.optString("title");
                        item.author = itemJobj.optString("author");
                        item.cover = itemJobj.optString("cover");
                        item.brief = itemJobj.optString("brief");
                        cartoonRecommendItems.add(item);
                    }
                }
            }
        }
    }

    public static boolean checkIfAValiable(JSONObject jobj) {
        // optString yields an empty string for a missing key, so an absent brief, title or link
        // fails the check just as an empty one does.
        return jobj != null && !TextUtils.isEmpty(jobj.optString("brief"))
                && !TextUtils.isEmpty(jobj.optString("title"))
                && !TextUtils.isEmpty(jobj.optString("link"));
    }

    private void buildCartoonLinkItems() {
        // Produces at most one CartoonLinkItem. Each time a links object is found, the list is
        // cleared and refilled with a single item, and extLinksJson is replaced at the same time.
        CartoonLinkItem cartoonLinkItem = new CartoonLinkItem();
        JSONObject extObj = contentJson.optJSONObject("extend_data");
        JSONObject linksObj;
        if (extObj != null && extObj.has("links")) {
            linksObj = extObj.optJSONObject("links");
            if (linksObj != null) {
                extLinksJson = linksObj;
                cartoonLinkItems.clear();
                cartoonLinkItem.searchUrl = linksObj.optString("searchUrl");
                cartoonLinkItem.queryKey = linksObj.optString("queryKey");
                cartoonLinkItem.suggestionUrl = linksObj.optString("suggestionUrl");
                cartoonLinkItem.suggKey = linksObj.optString("suggKey");
                cartoonLinkItem.popUrl = linksObj.optString("popUrl");
                cartoonLinkItem.newUrl = linksObj.optString("newUrl");
                cartoonLinkItem.nekketsuUrl = linksObj.optString("nekketsuUrl");
                cartoonLinkItems.add(cartoonLinkItem);
            }
        }
    }

    public JSONObject getExtLinksJson() {
        return extLinksJson;
    }

    private void buildCartoonItemList() {
        // A fresh list replaces entryList whenever carddata exists, even if no entry passes; it
        // then stays empty, and getEntryList rebuilds on each call. Only entries whose code is
        // "ok" and that have a content key are parsed. parseCardItem receives both the content
        // object and the whole entry, and its return value is what gets stored.
        JSONArray jsonArray = contentJson.optJSONArray("carddata");
        if (jsonArray != null) {
            entryList = new ArrayList<>();
            JSONObject json;
            CardItem item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = new CartoonItem();
                json = jsonArray.optJSONObject(i);
                if (isCodeOk(json) && json.optString("code").equals("ok") && json.has("content")) {
                    item = item.parseCardItem(json.optJSONObject("content"), json);
                    entryList.add(item);
                }
            }
        }
    }

    public ArrayList<CartoonRecommendItem> getCartoonRecommendItems() {
        return cartoonRecommendItems;
    }

    public void setCartoonRecommendItems(ArrayList<CartoonRecommendItem> cartoonRecommendItems) {
        this.cartoonRecommendItems = cartoonRecommendItems;
    }

    public ArrayList<CartoonLinkItem> getCartoonLinkItems() {
        return cartoonLinkItems;
    }

    public void setCartoonLinkItems(ArrayList<CartoonLinkItem> cartoonLinkItems) {
        this.cartoonLinkItems = cartoonLinkItems;
    }

    public ArrayList<CartoonCategoryItem> getCartoonCategories() {
        return cartoonCategories;
    }

    public void setCartoonCategories(ArrayList<CartoonCategoryItem> cartoonCategories) {
        this.cartoonCategories = cartoonCategories;
    }

    private boolean isCodeOk(JSONObject jObj) {
        // A null object or a missing code gives false, and the comparison with "ok" is
        // case-sensitive.
        if (jObj == null) {
            return false;
        }

        return jObj.has("code") && jObj.optString("code").equals("ok");
    }

    public boolean isHaveCartoonItems() {
        // Reads the current list, so it never triggers buildEntryList.
        return getCurEntryList() != null && getCurEntryList().size() > 0;
    }

    public void deleteCartoonItemById(@NonNull String id) {
        // Removes only the first item with a matching id, then stops. Each item is cast to
        // CartoonItem, so a non-cartoon item in the list throws ClassCastException. Ids are
        // compared by calling equals on the argument.
        if (isHaveCartoonItems()) {
            for (int i = 0; i < getCurEntryList().size(); i++) {
                if (id.equals(((CartoonItem) getCurEntryList().get(i)).getId())) {
                    getCurEntryList().remove(i);
                    return;
                }
            }
        }
    }

    public boolean isHaveRecommends() {
        return getCartoonRecommendItems() != null && getCartoonRecommendItems().size() > 0;
    }

    @Nullable
    public static ArrayList<CartoonItem> changeToCartoonItems(List<CardItem> cards) {
        // Returns null, not an empty list, for null or empty input. Otherwise it builds a new list
        // with each element cast, which throws ClassCastException on a non-cartoon item.
        ArrayList<CartoonItem> cartoonItems = null;
        if (cards != null && cards.size() > 0) {
            cartoonItems = new ArrayList<>();
            for (int i = 0; i < cards.size(); i++) {
                cartoonItems.add((CartoonItem) cards.get(i));
            }
        }

        return cartoonItems;
    }

    public static class CartoonCategoryItem {
        private String name;
        /**
         * Holds the raw is_new integer. Any non-zero value, such as 2, reads as new, and setIsNew
         * stores 1 or 0.
         */
        private int isNew;
        private String url;
        private String appendix;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNew() {
            return isNew != 0;
        }

        public void setIsNew(boolean isNew) {
            this.isNew = isNew ? 1 : 0;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppendix() {
            return appendix;
        }

        public void setAppendix(String appendix) {
            this.appendix = appendix;
        }
    }

    public static class CartoonLinkItem {
        private String searchUrl;
        private String queryKey;
        private String suggestionUrl;
        private String suggKey;
        private String popUrl;
        private String newUrl;
        private String nekketsuUrl;

        public void setSearchUrl(String searchUrl) {
            this.searchUrl = searchUrl;
        }

        public void setQueryKey(String queryKey) {
            this.queryKey = queryKey;
        }

        public void setSuggestionUrl(String suggestionUrl) {
            this.suggestionUrl = suggestionUrl;
        }

        public void setSuggKey(String suggKey) {
            this.suggKey = suggKey;
        }

        public void setPopUrl(String popUrl) {
            this.popUrl = popUrl;
        }

        public void setNewUrl(String newUrl) {
            this.newUrl = newUrl;
        }

        public void setNekketsuUrl(String nekketsuUrl) {
            this.nekketsuUrl = nekketsuUrl;
        }

        public String getSearchUrl() {
            return searchUrl;
        }

        public String getQueryKey() {
            return queryKey;
        }

        public String getSuggestionUrl() {
            return suggestionUrl;
        }

        public String getSuggKey() {
            return suggKey;
        }

        public String getPopUrl() {
            return popUrl;
        }

        public String getNewUrl() {
            return newUrl;
        }

        public String getNekketsuUrl() {
            return nekketsuUrl;
        }
    }

    public static class CartoonRecommendItem {
        private String id;
        private String title;
        private String author;
        private String cover;
        private String brief;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public String getBrief() {
            return brief;
        }

        @Nullable
        public static CartoonRecommendItem parse(JSONObject jObj) {
            // Returns null for a null object; otherwise missing keys become empty strings. Unlike
            // buildCartoonRecommends, it applies no validity or duplicate check.
            if (jObj == null || TextUtils.isEmpty(jObj.toString())) {
                return null;
            }

            CartoonRecommendItem cartoonRecommendItem = new CartoonRecommendItem();
            cartoonRecommendItem.id = jObj.optString("id");
            cartoonRecommendItem.title = jObj.optString("title");
            cartoonRecommendItem.author = jObj.optString("author");
            cartoonRecommendItem.cover = jObj.optString("cover");
            cartoonRecommendItem.brief = jObj.optString("brief");

            return cartoonRecommendItem;
        }
    }

    /**
     * Each of the three arrays has three entries. The two colour arrays list red, blue and green
     * in the same order, so the same index picks the same colour family from both.
     */
    public static int[] arrCoverBgDefault = {
            R.drawable.bookshelf_initial04,
            R.drawable.bookshelf_initial02,
            R.drawable.bookshelf_initial03
    };

    public static int[] arrTextColorName = {
            R.color.nocover_title_red,
            R.color.nocover_title_blue,
            R.color.nocover_title_green
    };

    public static int[] arrTextColorAuthor = {
            R.color.nocover_author_red,
            R.color.nocover_author_blue,
            R.color.nocover_author_green
    };
}
