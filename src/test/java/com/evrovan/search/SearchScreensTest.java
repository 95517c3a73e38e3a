package com.evrovan.search;

import static com.evrovan.search.ScreenTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.webview.R;
import com.evrovan.search.result.SogouSearchActivity;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The browser screens, the deep-link entry and the text-selection (PROCESS_TEXT) entries. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent processText(String text) {
        return new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text);
    }

    @Test
    public void browserActivityShowsTitleAndLoadsUrl() throws Exception {
        BrowserActivity.openUrl(app, "活动", "https://page.example/a", 0);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, next()).setup().get();
        assertTrue(showsText(activity.getWindow().getDecorView(), "活动"));
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://page.example/a", shadowOf(web).getLastLoadedUrl());
        // A page that fails shows the error view, whose hint opens the network-help page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://page.example/a");
        ScreenTestSupport.tap(activity.findViewById(R.id.tv_base_check_hint));
        Activity help = Robolectric.buildActivity(com.evrovan.search.profile.DisclaimerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ScreenTestSupport.assertAssetPage(help, "网络异常解决方法");
    }

    @Test
    public void browserActivity2LoadsCommonUrl() {
        BrowserActivity2.openCommonUrl(app, "https://page.example/b");
        BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class, next()).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://page.example/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void browserActivity2GivesItsScriptBridgeOnlyToTheAppsOwnPages() {
        BrowserActivity2.openCommonUrl(app, "http://wap.evrovan.com/b");
        BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class, next()).setup().get();
        CustomWebView web = activity.findViewById(R.id.webview);
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
        // A link to another site opens in place; that site's page finds no bridge.
        assertFalse(web.getCustomWebViewClient().shouldOverrideUrlLoading(web, "https://page.example/b", null));
        assertNull(shadowOf(web).getJavascriptInterface("JSInvoker"));
    }

    @Test
    public void aSiteOpenedAfterAHostWithItsOwnUserAgentGetsTheAppsUserAgentBack() throws Exception {
        com.evrovan.base.view.webview.UaHostConfig.saveUaHosts(new org.json.JSONArray(
                "[{\"host\":\"ua.example\",\"type\":\"overwrite\",\"ua\":\"OtherBrowser/1.0\"}]"));
        try {
            BrowserActivity2.openCommonUrl(app, "https://page.example/b");
            BrowserActivity2 activity = Robolectric.buildActivity(BrowserActivity2.class, next()).setup().get();
            CustomWebView web = activity.findViewById(R.id.webview);
            String own = web.getSettings().getUserAgentString();
            web.loadUrl("https://ua.example/a");
            assertEquals("OtherBrowser/1.0", web.getSettings().getUserAgentString());
            web.loadUrl("https://page.example/c");
            assertEquals(own, web.getSettings().getUserAgentString());
        } finally {
            com.evrovan.base.view.webview.UaHostConfig.saveUaHosts(new org.json.JSONArray());
        }
    }

    @Test
    public void privacyScreenShowsUserProtocol() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Offline, the first-run dialog's two links open the bundled pages.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyPolicyUserProtocolActivity.showPrivacy(host);
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyUserProtocolActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ScreenTestSupport.assertAssetPage(privacy, ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        PrivacyPolicyUserProtocolActivity.showUserProtocol(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PrivacyPolicyUserProtocolActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.user_protocol),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ScreenTestSupport.assertAssetPage(activity, "用户协议");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.iv_refresh).isShown() && activity.findViewById(R.id.iv_refresh).getWidth() > 0);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void schemeQueryStartsSearch() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sogousearch://query?keyword=weather"));
        Robolectric.buildActivity(SchemeActivity.class, intent).setup();
        Intent search = next();
        assertEquals(SogouSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("weather", search.getStringExtra(SogouSearchActivity.KEY_SEARCH_WORDS));
    }

    @Test
    public void schemeAnswerSubscriptionPostsTheLinksKeyword() throws Exception {
        try (com.evrovan.weixintopic.read.LocalAnswers server = new com.evrovan.weixintopic.read.LocalAnswers(
                java.util.Collections.<String, String>emptyMap())) {
            Uri link = Uri.parse("sogousearch://ww4answer?json=" + Uri.encode("{\"keyword\":\"tide tables\"}"));
            Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
            for (int i = 0; i < 500 && server.posted.get("/user/subs/vr") == null; i++) {
                Thread.sleep(20);
            }
            assertEquals("tide tables", new org.json.JSONObject(server.posted.get("/user/subs/vr").get(0)).getString("keyword"));
        }
    }

    @Test
    public void schemeAnswerSubscriptionWithoutJsonStaysOffTheHomePage() throws Exception {
        try (com.evrovan.weixintopic.read.LocalAnswers server = new com.evrovan.weixintopic.read.LocalAnswers(
                java.util.Collections.<String, String>emptyMap())) {
            Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sogousearch://ww4answer"))).setup();
            assertNull(next());
            for (int i = 0; i < 500 && server.posted.get("/user/subs/vr") == null; i++) {
                Thread.sleep(20);
            }
            assertEquals("", new org.json.JSONObject(server.posted.get("/user/subs/vr").get(0)).getString("keyword"));
        }
    }

    @Test
    public void schemeWebLinkGoesToResultPageUnlessOwnAppSentIt() {
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.example/x"))
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://org.other.browser"));
        Robolectric.buildActivity(SchemeActivity.class, other).setup();
        Intent search = next();
        assertEquals(SogouSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("https://page.example/x", search.getDataString());

        Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.example/x"))
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.evrovan.sgsa.novel"));
        assertTrue(Robolectric.buildActivity(SchemeActivity.class, own).setup().get().isFinishing());
        assertNull(next());
    }

    @Test
    public void webSearchFromAnotherAppStartsTheSearch() {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "tide")
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://org.other.browser"));
        Robolectric.buildActivity(SchemeActivity.class, intent).setup();
        Intent search = next();
        assertEquals(SogouSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("tide", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void searchProcessTextSearchesSelectionAndFinishes() {
        Activity activity = Robolectric.buildActivity(SearchProcessTextActivity.class, processText("moon")).setup().get();
        assertEquals("moon", next().getStringExtra(SogouSearchActivity.KEY_SEARCH_WORDS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectProcessTextSavesSelection() {
        Activity activity = Robolectric.buildActivity(CollectProcessTextActivity.class, processText("a saved line")).setup().get();
        assertEquals(activity.getString(R.string.add_bookmark_successed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ideaProcessTextQuotesSelection() {
        Activity activity = Robolectric.buildActivity(IdeaProcessTextActivity.class, processText("a quoted line")).setup().get();
        assertTrue(activity.findViewById(R.id.et_idea).isShown());
        assertEquals("\"a quoted line\"", ((TextView) activity.findViewById(R.id.tv_quote)).getText().toString());
        // The source box has its label beside it; typed words enable submit, which builds the poster.
        TextView submit = activity.findViewById(R.id.tv_submit);
        assertTrue(submit.isShown() && submit.getWidth() > 0);
        assertEquals(activity.getString(R.string.idea_processtext_submit), submit.getText().toString());
        assertEquals(activity.getString(R.string.idea_processtext_source),
                ((TextView) activity.findViewById(R.id.cb_source)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_idea)).setText("my idea");
        activity.findViewById(R.id.cb_source).performClick();
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.sv_content).isShown());
        assertTrue(showsText(activity.findViewById(R.id.ll_img), "my idea"));
        assertTrue(showsText(activity.findViewById(R.id.ll_img), "a quoted line"));
        View close = activity.findViewById(R.id.iv_close);
        assertTrue(close.isShown() && close.getWidth() > 0);
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneStepSharedUrlOpensIt() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://page.example/c");
        // Another app's share sheet finds the screen through the manifest.
        boolean offered = false;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            offered |= OneStepProcessActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(offered);
        Robolectric.buildActivity(OneStepProcessActivity.class, intent).setup();
        assertEquals("https://page.example/c", next().getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }

    @Test
    public void sharePosterShowsTextTitleAndLink() {
        Intent intent = new Intent(app, ShareProcessTextActivity.class)
                .putExtra(ShareProcessTextActivity.EXTRA_CONTENT, "shared words")
                .putExtra(ShareProcessTextActivity.EXTRA_TITLE, "Page");
        Activity activity = Robolectric.buildActivity(ShareProcessTextActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(showsText(root, "shared words"));
        assertTrue(showsText(root, "——Page"));
        assertNull(next());
    }

    @Test
    public void collectProcessTextSavesStyledSelection() {
        android.text.SpannableString styled = new android.text.SpannableString("a bold line");
        styled.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 2, 6, 0);
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, styled);
        Activity activity = Robolectric.buildActivity(CollectProcessTextActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.add_bookmark_successed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchProcessTextSearchesOnceWhenStorageIsGrantedAndPhoneDenied() {
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(SearchProcessTextActivity.class, processText("moon")).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        // The user allows storage and refuses the phone permission: one answer, both callbacks.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(10000, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_PHONE_STATE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("moon", next().getStringExtra(SogouSearchActivity.KEY_SEARCH_WORDS));
        assertNull(next());
    }
}
