/*
 * In-app browser started by DeviceUtils.openWebPage. onCreate parses the paramStr JSON for url, an
 * optional orientation and an optional closeTips, keeps the luaCallback id, and loads the page
 * with NativeMediaBridge.JSInterface exposed to scripts. Links on the same host as the starting
 * url stay in the WebView; others go to NativeMediaBridge.openURL. Closing through the close
 * button, or destroying while finishing, reports {"leavePageTitle": last title} through
 * finishWithResult. instance, callbackId and pageTitle are static, so they are shared with any
 * later instance, and finishWithResult resets them so the callback fires at most once per id.
 */
package beltalor.alovroeo.opaopp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import beltalor.alovroeo.opaopp.thiencoe.NativeMediaBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class WebPageActivity extends AppCompatActivity{

    static WebPageActivity instance;
    /**
     * Lua callback id taken from luaCallback; 0 means nothing is pending.
     */
    private static int callbackId = 0;
    private WebView webView;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton closeButton;
    private String url;
    /**
     * Last title reported by the page, sent back as leavePageTitle.
     */
    private static String pageTitle = "";

    /**
     * Finishes the current page and clears instance first, which also makes onDestroy's instance
     * == this check fail, so no second result is sent. The callback runs only for an id above 0,
     * and the id is then zeroed.
     */
    public static void finishWithResult(String result) {
        //返回值 result 是 json 对象的字符串形式 json.toString().
        if (instance == null) return;
        instance.finish();
        instance = null;

        if (callbackId > 0) {
            NativeMediaBridge.callbackLuaFunc(callbackId, result);
            callbackId = 0;
        }
    }

   /**
    * Counts the characters of t into o on top of its existing counts, drops every character tied
    * for the highest count and returns the rest as List.toString(); "abb" with an empty map
    * returns "[a]".
    */
   static String removeMostFrequent(String t, Map<String, Integer> o) {
        String[] src = t.split("");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < src.length; i++) {
            list.add(src[i]);
            if (o.get(src[i]) == null) {
                o.put(src[i], 0);
            }
            if (o.get(src[i]) != null) {
                o.put(src[i], o.get(src[i]) + 1);
            }
        }
        Integer max = Integer.MIN_VALUE;
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Integer> entry : o.entrySet()) {
            if (entry.getValue() > max) {
                max = entry.getValue();
            }
        }
        for (Map.Entry<String, Integer> entry : o.entrySet()) {
            if (entry.getValue().equals(max)) {
                result.append(entry.getKey());
            }
        }
        String[] src2 = result.toString().split("");
        for (int i = 0; i < src2.length; i++) {
            System.out.println(src2[i]);
            for (int j1 = list.size() - 1; j1 >= 0; j1--) {
                if (src2[i].equals(list.get(j1))) {
                    list.remove(j1);
                }
            }
        }
        System.out.println(list);
        return list.toString();
    }

    /**
     * Prints one character: 127 ('z' + 5) is above 'V', so it prints 127 - 122 - 8 + 97 = 94,
     * which is '^' and is unchanged by toLowerCase; args is unused.
     */
    static void printLetter(String[] args) {
        char ch = 'z';
        if (ch + 5 > 'V') {
            System.out.println((char) Character.toLowerCase((ch + 5 - 'z') - 8 + 'a'));
        } else {
            System.out.println((char) Character.toLowerCase((ch + 5)));
        }
    }

    /**
     * Trial division up to n/2: n of 1 or less is not prime, 9 fails at 3, and 11 passes.
     */
    static boolean isPrime(int n) {
        boolean b = true;
        if (n <= 1) {
            return b = false;
        }
        for (int i = 2; i <= n / 2; i++) {
            if (n % i == 0) {
                return b = false;
            }
        }
        return b = true;

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must contain imageButton, imageButton2, textView and webview, which are
        // looked up below.
        setContentView(R.layout.web_page_layout);
        instance = this;

        backButton=findViewById(R.id.imageButton);
        closeButton=findViewById(R.id.imageButton2);
        titleView=findViewById(R.id.textView);

        // Goes back in WebView history using the webView field, which is assigned further down in
        // onCreate before any click can arrive.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // paramStr must be present and be a JSON object with a string url; a missing key or a
        // non-object string throws out of onCreate.
        String paramStr = extras.getString("paramStr");
        final JsonObject params = new JsonParser().parse(paramStr).getAsJsonObject();
        url = params.get("url").getAsString();
        callbackId = extras.getInt("luaCallback");
        // orientation is taken as an ActivityInfo screen-orientation constant; without it the page
        // is portrait.
        if(params.get("orientation") == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(params.get("orientation").getAsInt());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With closeTips, YES sends the result and finishes, while NO only dismisses the
                // dialog; without closeTips the result is sent at once.
                if(params.get("closeTips") != null) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(instance);
                    dlg.setMessage(params.get("closeTips").getAsString())
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JsonObject res = new JsonObject();
                                    res.addProperty("leavePageTitle", pageTitle);
                                    WebPageActivity.finishWithResult(res.toString());
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    JsonObject res = new JsonObject();
                    res.addProperty("leavePageTitle", pageTitle);
                    WebPageActivity.finishWithResult(res.toString());
                }
            }
        });

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebPageActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    NativeMediaBridge.openURL(url);
                }
                return true;
            }
        });

        // Settings are applied before the first load, so JavaScript and DOM storage are already on
        // for it.
        initSetting(webView);
        loadUrlWithInterface();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title beginning with http is shown blank, while pageTitle keeps the raw value
                // for the result.
                pageTitle = title;
                if(title.startsWith("http")) {
                    titleView.setText("");
                } else {
                    titleView.setText(title);
                }
            }
        });
    }

     /**
      * Filters the string down to parentheses, then pairs the leading '(' with the first later ')'
      * and rescans until no pair is found. "(())" reduces to empty and is true; "())" leaves one
      * ')' and is false.
      */
     static Boolean isBalanced(String s) {
        String[] ch = s.split("");
        List<String> s1 = new ArrayList<>();
        for (int x = 0; x < ch.length; x++) {
            s1.add(ch[x]);
        }
        for (int i = 0; i < s1.size(); i++) {
            if (!(s1.get(i).equals("(")) && (!(s1.get(i).equals(")")))) {
                s1.remove(i);
                // Compensates for the shift after a removal so the next element is not skipped.
                i--;
            }
        }
        if (s1.isEmpty()) return true;
        for (int i = 0; i < s1.size(); i++) {
            if (s1.get(0).equals("(") && (s1.get(i).equals(")"))) {
                s1.remove(i);
                s1.remove(0);
                i = 0;
            }
        }
        if (s1.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Every distinct substring in lexicographic order; repeats such as the two "a" in "aa" appear
     * once, giving [a, aa].
     */
    static List<String> substrings(String str) {
        Set<String> substrings = new TreeSet<String>();
        for (int len = 1; len <= str.length(); len++) {
            for (int i = 0; i < str.length(); i++) {
                if (i + len <= str.length()) {
                    substrings.add(str.substring(i, i + len));
                }
            }
        }
        List<String> list = new ArrayList<>();
        list.addAll(substrings);
        return list;
    }
    
    
    @Override
    protected void onDestroy()
    {
        // Covers exits that bypass the close button, such as the back key finishing the page;
        // after finishWithResult has run, instance is null, so this sends nothing more.
        if (instance == this && isFinishing()) {
            JsonObject res = new JsonObject();
            res.addProperty("leavePageTitle", pageTitle);
            finishWithResult(res.toString());
        }
        if (webView != null){
            // The page is replaced with empty HTML and its history cleared before the WebView is
            // destroyed and the field dropped.
            webView.loadDataWithBaseURL(null, "","text/html","utf-8",null);
            webView.clearHistory();
            webView.destroy(); // 彻底销毁WebView
            webView = null;
        } 
        super.onDestroy();
    }

    public void initSetting(WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        // Pinch zoom is allowed with the on-screen controls hidden; the wide viewport, initial
        // scale 100 and text zoom 100 render the page at 100 percent whatever the system font
        // size.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        webview.setInitialScale(100);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置安全模式 https 页面不加载 http 内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setTextZoom(100);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        webView.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
    }

    private void loadUrlWithInterface() {
        webView.loadUrl(url);
        // The bridge object is reachable from page scripts as window.JSInterface.
        webView.addJavascriptInterface(new NativeMediaBridge.JSInterface(), "JSInterface");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back walks WebView history while there is any. At the first page it falls through to the
        // default handling, which finishes the activity, and onDestroy then sends the result.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

}
