/*
 * Looks up a book by name on a remote query service, extracts its chapter-catalog link from the
 * XML reply and opens that catalog in NovelWebViewActivity. queryVrBook builds and enqueues the
 * request. The callback's parse step fills the shared channelUrlBean field, and handleParsed then
 * clears a banner preference and calls openCatalogPage, which builds the page URL from the same
 * field. Because the result lives in one field of the singleton, each new query overwrites the
 * previous one.
 */
package com.evrovan.reader.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.NovelChannelUrlBean;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VrBookHelper {
    private static VrBookHelper instance = null;

    /**
     * Filled by parseXmlBook and read by openCatalogPage; replaced with a fresh bean at the start
     * of every XML parse.
     */
    private NovelChannelUrlBean channelUrlBean;

    public static VrBookHelper getInstance(){
        if(instance == null){
            instance = new VrBookHelper();
        }
        return instance;
    }

    /**
     * Optional listener: start fires before the request is sent, success after a reply is parsed
     * whether or not a catalog was found, and failed when the request fails.
     */
    public interface VrQueryCallback {
        void onRequestStart();
        void onRequestSuccess();
        void onRequestFailed();
    }

    @MainThread
    public void queryVrBook(final Context context, String bookName, final boolean showToast, final VrQueryCallback callback) {
        // An empty or null name returns before any callback fires.
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        String xid = MidUtils.getXid();
        // Both the book name and the uuid are percent-encoded; the uuid is the xid with a fixed
        // suffix.
        String url = "https://books.example/api/vr/v4/vr4dbook?query=" + Uri.encode(bookName) + "&queryfrom=wap&uuid=" + Uri.encode(xid + "_forweb");
        if (callback != null) {
            callback.onRequestStart();
        }
        HttpRequest.get(url)
                .setTagFromContext(context)
                .asString()
                .enqueue(new TransformCallback() {
                    @Override
                    public void onParsed(HttpResponse2 response, Object o) {
                        // parse returns the Boolean from parseVrResponse, which handleParsed
                        // unboxes.
                        handleParsed(response, (Boolean) o);
                    }

                    @Override
                    public Object parse(HttpResponse2 httpResponse2) {
                        return parseBody(httpResponse2);
                    }

                    public Boolean parseBody(HttpResponse2<String> response) {
                        String s = response.getBody();
                        return parseVrResponse(s);
                    }

                    public void handleParsed(HttpResponse2<String> response, Boolean parsed) {
                        // onRequestSuccess fires whether or not a catalog was found; only a true
                        // result clears the banner data and opens the page.
                        if (parsed) {
                            //  clear banner config
                            ReaderPrefs.getInstance().putString("spe_banner_data", null);
                            openCatalogPage(context);
                        }
                        if (callback != null) {
                            callback.onRequestSuccess();
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2 httpResponse2) {
                        // Exceptions thrown from the caller's failure callback are caught and
                        // printed.
                        try {
                            if (!showToast) {
                            }
                            if (callback != null) {
                                callback.onRequestFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds the encoded id, md, name, author and cmd as query parameters to channelUrlBean.url. The
     * separator before A_aid depends on the URL's last character: "p?" or "p&" get "A_aid="
     * directly, while "p" gets "?A_aid=". Any failure is printed and no page opens.
     */
    private void openCatalogPage(Context context) {
        try {
            StringBuilder urlSb = new StringBuilder(channelUrlBean.url);
            if (channelUrlBean.url.endsWith("&")) {
                urlSb.append("A_aid=" + Uri.encode(channelUrlBean.id));
            } else if (channelUrlBean.url.endsWith("?")) {
                urlSb.append("A_aid=" + Uri.encode(channelUrlBean.id));
            } else {
                urlSb.append("?A_aid=" + Uri.encode(channelUrlBean.id));
            }
            urlSb.append("&B_bid=" + Uri.encode(channelUrlBean.md)).append("&C_cid=" + Uri.encode(channelUrlBean.name))
                    .append("&D_did=" + Uri.encode(channelUrlBean.author)).append("&E_eid=" + Uri.encode(channelUrlBean.cmd))
                    .toString();
            NovelWebViewActivity.startNovelWebViewActivity(context, urlSb.toString(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the marker "STATUS VR OK" somewhere in the body, then parses from the first "<?xml"
     * onward, dropping anything before the XML declaration.
     */
    private Boolean parseVrResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        boolean ok = response.contains("STATUS VR OK");
        if (ok) {
            int offset = response.indexOf("<?xml");
            response = response.substring(offset);
            return parseXmlBook(response);
        }
        return false;
    }

    /**
     * Takes name from key and id, md, author and bkey from tags of the same names; url and cmd
     * come from a link tag whose linkcontent is the chapter-catalog label. Any error, including a
     * link tag without linkcontent, is printed and yields false.
     */
    private Boolean parseXmlBook(String response) {
        try {
            channelUrlBean = new NovelChannelUrlBean();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(response));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        String nodeName = parser.getName();
                        if (nodeName.equalsIgnoreCase("key")) {
                            channelUrlBean.name = parser.nextText();
                        } else if (nodeName.equalsIgnoreCase("id")){
                            channelUrlBean.id = parser.nextText();
                        } else if (nodeName.equalsIgnoreCase("md")) {
                            channelUrlBean.md = parser.nextText();
                        } else if (nodeName.equalsIgnoreCase("author")) {
                            channelUrlBean.author = parser.nextText();
                        } else if (nodeName.equalsIgnoreCase("bkey")) {
                            channelUrlBean.bkey = parser.nextText();
                        } else if (nodeName.equalsIgnoreCase("link")) {
                            String linkContent = parser.getAttributeValue(null, "linkcontent");
                            if (linkContent.equalsIgnoreCase("章节目录")) {
                                channelUrlBean.url = parser.getAttributeValue(null, "linkurl_5");
                                channelUrlBean.cmd = parser.getAttributeValue(null, "cmd");
                                // This break only leaves the switch; parsing continues, so a later
                                // matching link would overwrite url and cmd.
                                break;
                            }
                        }
                    }
                }
                event = parser.next();
            }
            // Success means a catalog link supplied url; the other fields may still be null.
            return channelUrlBean.url != null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
