/*
 * Hands out one shared instance for each service interface. Each instance is created the first
 * time its getter is called, through a holder class, because the JVM initialises a class once and
 * on first use, even across threads. The topic article service is built by passing the default
 * article client to TopicCacheFactory.create, so requesting it also creates that default client.
 * getHttpApi and getCartoonService return the same object.
 */
package com.evrovan.api2;

import com.evrovan.cache.TopicCacheFactory;
import com.evrovan.cartoon.api.CartoonService;
import com.evrovan.cartoon.api.CartoonServiceImpl;
import com.evrovan.reader.network.NovelApiImpl;
import com.evrovan.reader.network.NovelService;
import com.evrovan.search.skin.center.SkinCenterApi;
import com.evrovan.search.skin.center.SkinCenterApiImpl;
import com.evrovan.search.suggestion.item.SearchHistoryApi;
import com.evrovan.search.suggestion.item.SearchHistoryApiImpl;
import com.evrovan.weixintopic.ArticleService;
import com.evrovan.weixintopic.WeixinApiClient;

public class ServiceLocator {

    public static NovelService getNetworkClient() {
        return NetworkClientHolder.instance;
    }

    /**
     * The instance is created when this class is first touched, which happens only inside
     * getNetworkClient.
     */
    private static final class NetworkClientHolder {
        private static final NovelService instance = new NovelApiImpl();
    }

    public static PingbackSender getPingbackSender() {
        return PingbackSenderHolder.instance;
    }

    private static final class PingbackSenderHolder {
        private static final PingbackSender instance = new PingbackSenderImpl();
    }

    public static ArticleService getWeixinTopicService() {
        return WeixinTopicHolder.instance;
    }

    public static ArticleService getWeixinTopicDefault() {
        return WeixinTopicDefaultHolder.instance;
    }

    private static final class WeixinTopicHolder {
        /**
         * Reading the default holder's instance initialises that holder first, so this service and
         * getWeixinTopicDefault share one default client.
         */
        private static final ArticleService instance = TopicCacheFactory.create(WeixinTopicDefaultHolder.instance);
    }

    private static final class WeixinTopicDefaultHolder {
        private static final ArticleService instance = new WeixinApiClient();
    }

    public static SearchHistoryApi getSuggestionItem() {
        return SuggestionItemHolder.instance;
    }

    private static final class SuggestionItemHolder {
        private static final SearchHistoryApi instance = new SearchHistoryApiImpl();
    }

    /** The cartoon pages' name for {@link #getCartoonService()}. */
    public static CartoonService getHttpApi() {
        return getCartoonService();
    }

    public static CartoonService getCartoonService() {
        return CartoonServiceHolder.instance;
    }

    private static final class CartoonServiceHolder {
        /**
         * Shared by getCartoonService and getHttpApi.
         */
        private static final CartoonService instance = new CartoonServiceImpl();
    }

    public static SkinCenterApi getSkinService() {
        return SkinServiceHolder.instance;
    }

    private static final class SkinServiceHolder {
        private static final SkinCenterApi instance = new SkinCenterApiImpl();
    }

}
