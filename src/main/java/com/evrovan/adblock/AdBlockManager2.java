/*
 * Loads ad-filter rules and answers two questions for a browser: whether a resource request should
 * be blocked, and which element-hiding CSS selectors apply to a host. The first load is posted to
 * the main looper three seconds after start, or triggered on demand by isReady, and runs as a
 * single executor task. That task builds a fresh RuleCache and RuleIndex from bundled assets or a
 * config directory, publishes both through volatile fields and only then sets ready. Config
 * updates arriving before ready are parked in pendingConfig and applied after the first load.
 * Block checks run shouldLoad on the same executor under a caller timeout: whitelist first, then
 * request-type classification, then the shared AdBlockManager settings ahead of the local URL
 * rules.
 */
package com.evrovan.adblock;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.iplugin.config.ConfigFactory;
import com.evrovan.iplugin.config.IConfigProvider;
import com.evrovan.adblock.filter.DomainRule;
import com.evrovan.adblock.filter.RegExpFilter;
import com.evrovan.adblock.filter.Rule;
import com.evrovan.adblock.filter.css.CssPropertyFilter;
import com.evrovan.adblock.filter.css.ElemHideFilter;
import com.evrovan.adblock.index.RuleCache;
import com.evrovan.stat.StatLogger;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.FileUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用ezlist/sapprule规则对url进行判断以及css选择器进行selector收集
 */
public class AdBlockManager2 implements IConfigProvider.IConfigObserver {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static AdBlockManager2 instance;

    /**
     * Volatile so callers on other threads see it; loadConfigRules sets it only after urlRules and
     * cosmeticRules are assigned, so ready true implies both are non-null.
     */
    private volatile boolean ready = false;

    /**
     * Guarded by scheduleLoad's lock and never reset, so at most one load task is ever submitted.
     */
    private boolean scheduled;

    public static synchronized AdBlockManager2 getInstance() {
        if (instance == null) {
            instance = new AdBlockManager2();
        }
        return instance;
    }

    /**
     * Runs both the rule-loading task and every shouldBlock check; it is null until start, and
     * scheduleLoad does nothing while it is null.
     */
    private ExecutorService executor;

    /**
     * Cleared and refilled in place by loadWhiteList; read by isWhiteListed for every check.
     */
    private Set<String> whiteDomains = new HashSet<>();
    /**
     * Latest directory from onConfigUpdate received before ready; cleanupPending applies it once
     * and clears it.
     */
    private String pendingConfig;
    /**
     * Holds only RegExpFilter rules; each load or reload replaces the whole object rather than
     * changing it.
     */
    private volatile RuleCache urlRules;
    /**
     * Holds element-hiding selectors (ElemHideFilter, excluding CssPropertyFilter); replaced whole
     * like urlRules.
     */
    private volatile RuleIndex cosmeticRules;
    private Context context;
    /**
     * Set to the directory rules were last read from; it stays null when the first load used the
     * assets.
     */
    private String configPath;

    /**
     * Each pattern is case-insensitive and anchored with $, so "a.JS" counts as script but
     * "a.js?v=1" does not, because the query follows the extension.
     */
    private static final Pattern jsPattern = Pattern.compile("\\.js$", Pattern.CASE_INSENSITIVE);
    private static final Pattern cssPattern = Pattern.compile("\\.css$", Pattern.CASE_INSENSITIVE);
    private static final Pattern imagePattern = Pattern.compile("\\.(?:gif|png|jpe?g|bmp|ico)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern fontPattern = Pattern.compile("\\.(?:ttf|woff)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern htmlPattern = Pattern.compile("\\.html?$", Pattern.CASE_INSENSITIVE);

    /**
     * The same instance is returned to every caller when nothing applies.
     */
    private final List<String> emptyList = new ArrayList<>();
    /**
     * "app" after an asset load, otherwise the directory path that was loaded.
     */
    private String configSource = "";

    /**
     * Hands the store to AdBlockManager, then starts this manager; any Throwable is swallowed, so
     * a failure leaves the manager unstarted, and checks then return false or an empty list.
     */
    public static void init(Context context, EntryStore store, ExecutorService executor) {
        try {
            AdBlockManager.getInstance().setRuleProvider(store);
            getInstance().start(context, executor);
        } catch (Throwable ignore) {
        }
    }

    public void start(final Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;

        // Only scheduling happens on the main thread after the delay; parsing runs on the
        // executor.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleLoad();
            }
        }, 3000);

        // Changes to the "anti_ad" config arrive through onConfigUpdate.
        ConfigFactory.getConfigProvider().registerObserver("anti_ad", this);

        // Needed for onWhiteListUpdate to receive WhiteListEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on an EventBus background thread and re-reads the whole whitelist from KeyValueStore2.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWhiteListUpdate(WhiteListEvent event){
        loadWhiteList();
    }

    /**
     * Synchronized so that the delayed runnable and concurrent isReady calls cannot both pass the
     * scheduled check.
     */
    private synchronized void scheduleLoad() {
        if (executor != null && !scheduled) {
            scheduled = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    loadRules(context);
                }
            });
        }
    }

    /**
     * Before the first load finishes, only the latest directory is kept; afterwards the reload
     * runs synchronously on the caller's thread.
     */
    @Override // 配置更新触发
    public void onConfigUpdate(String dir, int version) {
        if (AdBlockUtils.traceEnabled) {
            Log.d("adblockStat", "onConfigUpdate " +dir);
        }
        if (!ready) {
            pendingConfig = dir;
            return;
        }
        reloadConfig(dir);
    }

    void loadRules(Context context) {
        // Asset fallback list, parsed in this order when the config provider supplies no
        // directory.
        String[] cssRuleFiles = new String[]{"adrules/adblock.txt", "adrules/easylist.txt", "adrules/sglist.txt", "adrules/sapprule.txt", "adrules/sgmlist.txt"};

        loadConfigRules(cssRuleFiles, context);
        // Runs after this manager's rules are published, on the same executor thread.
        AdBlockManager.getInstance().loadRules();

    }

    // 根据资源url以及documentUrl判断是否需要拦截
    public boolean shouldBlock(final String url, final String referUrl, final boolean forceNoBlock,
                               final boolean isMainFrame, int timeout, final String originalUrl, final String currentPageUrl) {
        // The start time is taken only when logging is on, because it is read only by the log call
        // in finally.
        long start = 0;
        if (AdBlockUtils.logEnabled) {
            start = SystemClock.elapsedRealtime();
        }

        boolean isBlock = false;
        // Starts true so that when the manager is not ready and nothing is submitted, the log
        // still reports timeOut true.
        boolean timeOut = true;

        try {
            // Not ready yields false (do not block), while isReady schedules the load.
            if (isReady()) {
                // The check runs on the loading executor; on timeout the Future is not cancelled,
                // so the task may still finish later, but its result is ignored.
                isBlock = executor.submit(new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        return shouldLoad(url, referUrl, forceNoBlock, isMainFrame, originalUrl, currentPageUrl);
                    }

                }).get(timeout, TimeUnit.MILLISECONDS);
                timeOut = false;
            }
        } catch (TimeoutException e) {
            // Every failure path returns false, so requests load when the check cannot finish.
            timeOut = true;
            isBlock = false;
        } catch (Exception e) {
            e.printStackTrace();
            isBlock = false;
        } finally {
            if (AdBlockUtils.logEnabled) {
                started("adblockCall", start, " isBlock" + isBlock + " timeOut" + timeOut +
                        " url " + url + " referUrl " + referUrl + " originalUrl " + originalUrl + " currentPageUrl " + currentPageUrl);
            }
        }

        return isBlock;
    }

    /**
     * Has a side effect: while rules are missing, each call tries to schedule the load, so early
     * calls return false until loading completes.
     */
    private boolean isReady() {
        if (!ready) {
            scheduleLoad();
        }
        return ready;
    }

    // 提供css选择器
    public List<String> getRulesFor(String host) {
        // Whitelisted hosts and an unfinished load both get the shared empty list instead of
        // selectors.
        return !isReady() || isWhiteListed(host) ? emptyList : collectRules(host);
    }

    private void loadConfigRules(final String[] assetFiles, Context context) {
        long start = 0;
        if (AdBlockUtils.traceEnabled) {
            start = SystemClock.elapsedRealtime();
        }

        IConfigProvider configProvider = ConfigFactory.getConfigProvider();
        // Asks the config provider for its "anti_ad" directory; resolveConfigDir may swap it for
        // the external-storage directory.
        String dir = configProvider != null ? configProvider.getFirstUseConfigDir("anti_ad") : null;
        dir = resolveConfigDir(dir);

        // Rules are built into temporaries so readers never see a partly filled cache.
        RuleCache tmpRules = new RuleCache();
        RuleIndex tmpIndex = new RuleIndex();

        // Only a null directory takes the asset branch; an empty string from the provider goes to
        // loadDirRules.
        if (dir == null) {
            loadAssetRules(assetFiles, context, tmpIndex, tmpRules);
            configSource = "app";
        } else {
            loadDirRules(dir, tmpIndex, tmpRules);
            configSource = dir;
            configPath = dir;
        }
        loadWhiteList();
        tmpRules.logInitCost(start, dir);

        // Loaded before ready is set, so it is in place by the time the first check runs.
        DomainUtils.loadPublicSuffixList(context);
        urlRules = tmpRules;
        cosmeticRules = tmpIndex;
        // Set last, after both rule fields are assigned.
        ready = true;

        // Runs after ready, so a config update that arrived during loading is applied on top of
        // the rules just published.
        cleanupPending(dir);
    }

    /**
     * Redirects only when AdBlockConfig.enabled is set and the provider gave a non-empty
     * directory; for example "/cfg/anti_ad/v3" becomes the adblock_rule directory under external
     * storage, while null stays null.
     */
    private String resolveConfigDir(String dir) {
        if (AdBlockConfig.enabled && !TextUtils.isEmpty(dir)) {
            dir = getDefaultRuleDir();
        }
        return dir;
    }

    @NonNull
    public static String getDefaultRuleDir() {
        return new File(Environment.getExternalStorageDirectory(), "adblock_rule").getAbsolutePath();
    }

    private void cleanupPending(String dir) {
        // Reloads only when the parked directory differs from the one just loaded; pendingConfig
        // is cleared either way.
        if (!TextUtils.isEmpty(pendingConfig) && !TextUtils.equals(pendingConfig, dir)) {
            reloadConfig(pendingConfig);
        }
        pendingConfig = null;
    }

    /**
     * Reloads without an asset fallback, so a directory with no .txt files leaves both rule sets
     * empty; the whitelist, the public suffix list and ready are left unchanged.
     */
    private void reloadConfig(String dir) {
        RuleCache tmpRules = new RuleCache();
        RuleIndex tmpIndex = new RuleIndex();

        String realDir = resolveConfigDir(dir);
        loadDirRules(realDir, tmpIndex, tmpRules);

        urlRules = tmpRules;
        cosmeticRules = tmpIndex;
        configSource = realDir;
        configPath = realDir;

        if (AdBlockUtils.traceEnabled) {
            try {
                // The toast text is the path segment after "anti_ad/" up to the last slash, e.g.
                // "/data/cfg/anti_ad/v12/rules" gives "v12"; any other path shape throws, and the
                // exception is caught, so no toast is shown.
                int endIndex = realDir.lastIndexOf("/");
                final String text = "广告配置更新到：" + realDir.substring(realDir.indexOf("anti_ad") + "anti_ad".length() + 1, endIndex);
                Log.d("adblockStat", text);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Each file is handled on its own: a failure is printed and the loop moves on to the next
     * file.
     */
    private void loadAssetRules(String[] assetFiles, Context context, RuleIndex index, RuleCache tmpRules) {
        final AssetManager assets = context.getAssets();
        for (String assetFile : assetFiles) {
            InputStream reader = null;
            try {
                File decryptFile = null;
                boolean isSgmlist = assetFile.endsWith("sgmlist.txt");
                // sgmlist is stored encrypted, so it is decrypted to a cache file, parsed from
                // there and deleted afterwards; if decryption fails the file is skipped.
                if (isSgmlist) {
                    decryptFile = decryptAsset(assets, assetFile);
                    if(decryptFile != null) {
                        reader = new FileInputStream(decryptFile);
                    }else{
                        continue;
                    }
                } else {
                    reader = assets.open(assetFile);
                }
                parseRules(reader, assetFile, index, tmpRules);
                if(isSgmlist && decryptFile != null){
                    decryptFile.delete();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileUtils2.closeQuietly(reader);
            }
        }
    }

    /**
     * Reads every .txt file in the directory in the order listFiles returns; a missing or empty
     * directory adds no rules.
     */
    private void loadDirRules(String configDir, RuleIndex index, RuleCache tmpRules) {
        final File[] files = new File(configDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".txt");
            }
        });
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            FileInputStream r = null;
            try {
                File decryptFile = null;
                boolean isSgmlist = isSgmlistFile(f);
                if (isSgmlist) {
                    decryptFile = decryptFile(f, context);
                    if (decryptFile != null) {
                        r = new FileInputStream(decryptFile);
                    } else {
                        continue;
                    }
                } else {
                    r = new FileInputStream(f);
                }
                parseRules(r, f.getName(), index, tmpRules);
                if (isSgmlist && decryptFile != null) {
                    decryptFile.delete();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileUtils2.closeQuietly(r);
            }
        }
    }

    /**
     * Matches by name suffix only, so "xsgmlist.txt" is also treated as encrypted.
     */
    public static boolean isSgmlistFile(File file) {
        return file.getName().endsWith("sgmlist.txt");
    }

    /**
     * Returns the decrypted cache file, or null if opening the asset or decrypting it fails.
     */
    private File decryptAsset(AssetManager am, String assetName) {
        InputStream inputStream = null;
        File decryptFile = null;
        try {
            inputStream = am.open(assetName);
            decryptFile = decryptStream(inputStream, context);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }

        return decryptFile;
    }

    /**
     * Same as decryptAsset but reads from a file; static so code outside this class can decrypt
     * rule files.
     */
    public static File decryptFile(File f, Context context) {
        FileInputStream inputStream = null;
        File decryptFile = null;
        try {
            inputStream = new FileInputStream(f);
            decryptFile = decryptStream(inputStream, context);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }

        return decryptFile;
    }

    private static File decryptStream(InputStream inputStream, Context context) {
        try {
            // Uses one fixed cache file name, so each decryption overwrites the previous output;
            // callers delete it after parsing.
            File decryptFile = new File(context.getCacheDir(), "de_sgmlist.txt");
            boolean result = RuleDecryptor.decryptToFile(inputStream, decryptFile.getAbsolutePath(), "ADRULES_DECRYPT_KEY");
            if (result) {
                return decryptFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 加载本地白名单url
    private void loadWhiteList(){
        try{
            whiteDomains.clear();
            String whiteList = KeyValueStore2.getInstance().get("adblock_white_list");
            if(TextUtils.isEmpty(whiteList)){
                return;
            }

            JSONArray jsonArray = new JSONArray(whiteList);
            for(int i=0;i<jsonArray.length();i++){
                whiteDomains.add(jsonArray.getString(i));
            }
            if (AdBlockUtils.traceEnabled) {
                Log.d("adblockStat", "whiteDomains " + whiteDomains.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 依次进行域名匹配
    public boolean isWhiteListed(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        while (true) {
            if (whiteDomains.contains(domain)) {
                return true;
            }

            int pos = domain.indexOf(".");
            if (pos == -1) {
                domain = "";
            } else {
                domain = domain.substring(pos + 1);
            }

            if ("".equals(domain)) {
                return false;
            }
        }
    }

    /**
     * Skips empty lines, "[" header lines and "!" comment lines; a bad rule skips only its own
     * line, while a read error ends the file and logs the last line read. The reader is not closed
     * here; the caller closes the stream.
     */
    public void parseRules(InputStream inputStream, String source, RuleIndex index, RuleCache tmpRules) {
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    return;
                }
                if (TextUtils.isEmpty(line) || line.startsWith("[") || line.startsWith("!")) {
                    continue;
                }
                try {
                    AdLog.debug(line);
                    Rule rule = Rule.parseWithListName(Rule.normalize(line), source);
                    dispatchRule(rule, index, tmpRules);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.debug("error name " + source + " line " + line);
        }

    }

    /**
     * Keeps only DomainRule subtypes: RegExpFilter goes to the URL cache, ElemHideFilter except
     * CssPropertyFilter goes to the selector index, and every other rule is dropped.
     */
    void dispatchRule(Rule rule, RuleIndex index, RuleCache tmpRules) {

        if(rule instanceof DomainRule){
            // regexpFilter 主要是网络请求的url正则
            if(rule instanceof RegExpFilter){
                tmpRules.addRule(rule);
            }else if(rule instanceof ElemHideFilter){
                if(!(rule instanceof CssPropertyFilter)){
                    // 收集selector的
                    index.addRule((ElemHideFilter) rule);
                }
            }
        }
    }

    /**
     * Requires a completed load, which getRulesFor ensures; this manager's selectors come first,
     * then AdBlockManager's, and duplicates are not removed.
     */
    public List<String> collectRules(String host) {
        List<String> cosmeticRule = cosmeticRules.collectDomains(host, false);
        List<String> result = new ArrayList<>(cosmeticRule);

        List<String> adblockStyles = AdBlockManager.getInstance().getFilter().collectDomains(host, false);
        result.addAll(adblockStyles);

        return result;
    }

    /*
    * referUrl 请求发出位置
    * forceNoBlock 强制不拦截
    * isMainFrame 主frame加载的
    * */
    private boolean shouldLoad(String url, String referUrl, boolean forceNoBlock, boolean isMainFrame, String originalUrl, String currentPageUrl) {

        if (referUrl == null) {
            referUrl = "";
        }

        boolean isBlock = false;

        // Forced loads, empty URLs and non-http schemes such as "about:blank" are never blocked;
        // the "http" prefix also admits https.
        if (forceNoBlock) {
            return isBlock;
        } else if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return isBlock;
        } else if (anyWhiteListed(url, referUrl, originalUrl, currentPageUrl)) {
            return isBlock;
        }

        // 按资源类型取请求类型标志
        int requestType = 1;
        if (isMainFrame) {
            requestType = 2048;
        } else if(jsPattern.matcher(url).find()) {
            requestType = 2;
        } else if(cssPattern.matcher(url).find()) {
            requestType = 8;
        } else if(imagePattern.matcher(url).find()) {
            requestType = 4;
        } else if(fontPattern.matcher(url).find()) {
            requestType = 32768;
        } else if(htmlPattern.matcher(url).find()) {
            requestType = 32;
        }

        isBlock = isBlocked(url, requestType, referUrl);

        return isBlock;
    }

    // 判断referer以及request的本地白名单
    private boolean anyWhiteListed(String... urls) {
        // Each distinct host is checked once; an unparseable URL gives "", which isWhiteListed
        // rejects.
        Set<String> hosts = new HashSet<>();
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            url = AdBlockUtils.getHost(url);
            if (hosts.contains(url)) {
                continue;
            }
            if (isWhiteListed(url)) {
                return true;
            }
            hosts.add(url);
        }
        return false;
    }

    private boolean isBlocked(String url, int requestType, String referUrl) {
        Rule matched = matchRule(url, requestType, referUrl);
        // A match of kind 2 is a whitelist rule, so it allows the request instead of blocking it.
        return matched != null && matched.getKind() != 2;
    }

    public Rule matchRule(String url, int requestType, String referUrl) {
        long start = 0;
        if (AdBlockUtils.logEnabled) {
            start = SystemClock.elapsedRealtime();
        }
        if (referUrl == null) {
            referUrl = "";
        }
        String host = AdBlockUtils.getHost(url);
        String docHost = AdBlockUtils.getHost(referUrl);
        // An empty host on either side counts as third-party, so a request with no referrer is
        // matched as third-party.
        boolean thirdParty = AdBlockUtils.isThirdParty(host, docHost);

        String tag = "adblock";
        Rule matched = null;
        // The shared AdBlockManager settings are consulted first; the local urlRules only when
        // they match nothing.
        matched = AdBlockManager.getInstance().getSettings().match(url, requestType, docHost, thirdParty, null, false);
        if (matched == null) {
            matched = urlRules.match(url, requestType, docHost, thirdParty, null, false);
        }
        if (matched != null) {
            // kind 2 是白名单规则
            boolean isBlock = matched.getKind() != 2;
            if (isBlock) {
                tag = "adblockBlock";
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("isBlock", isBlock);
                obj.put("url", url);
                obj.put("documentUrl", referUrl);
                obj.put("filter", matched.getText());
                obj.put("source", matched.getListName());
                obj.put("dt", DateUtils.formatDateTime(System.currentTimeMillis()));

                if (AdBlockUtils.logEnabled) {
                    AdLog.debugTagged(tag, "cost " + (SystemClock.elapsedRealtime() - start) + " " + obj.toString());
                }
                if (isBlock) {
                    // Only blocking matches are recorded in the shared blockLog and sent to
                    // StatLogger; whitelist matches are only logged.
                    AdBlockUtils.blockLog.add(obj);
                    StatLogger.log("-114", obj.toString());
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return matched;
    }

    private void started(String tag, long start, final String message) {
        // Reports milliseconds elapsed since start, followed by the message.
        final String text = "cost " + (SystemClock.elapsedRealtime() - start) + message;
        AdLog.debugTagged(tag, text);
    }

}
