/*
 * Starts attribution tracking when the process starts and offers static helpers that send named
 * events and read the AppsFlyer id. onCreate registers a conversion listener that passes its
 * result to the Lua global function global_af_convertion_data on the Cocos2d-x GL thread, sending
 * "{}" when the lookup fails. The tracking helpers and the listener callbacks all read the static
 * activity field, so it must hold the running AppActivity before any of them run. The other static
 * methods are standalone string utilities that touch no shared state.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;

import beltalor.alovroeo.opaopp.AppActivity;
import beltalor.alovroeo.opaopp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsApplication extends Application{

    /**
     * Dereferenced without a null check by trackCustomEvent, trackLogin, getAppsFlyerUid and the
     * conversion callbacks, so it must be assigned before any of them run.
     */
    public static AppActivity activity;

    /**
     * Splits the string into one-character strings, keeps only "(" and ")", then removes pairs
     * until none match; true means nothing is left. An input with no parentheses returns true.
     */
    static Boolean isBalancedParens(String str) {
        String[] arrWord = str.split("");

        List<String> arrParens = new ArrayList<String>();
        for (int i = 0; i < arrWord.length; i++) {
            arrParens.add(arrWord[i]);
        }

        // Stepping i back after a removal makes the loop check the element that shifted into slot
        // i, so it is not skipped.
        for (int i=0;i < arrParens.size();i++) {
            if(!arrParens.get(i).equals("(") && !arrParens.get(i).equals(")")) {
                arrParens.remove(i);
                --i;
            }
        }

        if (arrParens.isEmpty()) return true;
        // Each match removes the front "(" and the first ")" found at i, then restarts the scan.
        // Trace for "())(": the filtered list is ["(", ")", ")", "("]; at i=1 the pair is removed,
        // leaving [")", "("]; the front is now ")", so nothing else matches and the size of 2
        // returns false.
        for (int i=0;i < arrParens.size();i++) {
            if(arrParens.get(0).equals("(") && arrParens.get(i).equals(")")) {
                arrParens.remove(i);
                arrParens.remove(0);
                i=0;
            }
        }

        if(arrParens.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects every contiguous substring of each length from 1 to the full length. The TreeSet
     * drops duplicates and sorts them, so "aba" gives [a, ab, aba, b, ba]. An empty word gives an
     * empty list.
     */
    static List<String> allSubstrings(String word) {
        Set<String> set = new TreeSet<String>();

        for (int i = 1; i <= word.length(); i++) {
            for (int j = 0; j < word.length(); j++) {
                if (j + i <= word.length()) set.add(word.substring(j, j + i));
            }
        }
        List<String> mylist = new ArrayList<String>();
        mylist.addAll(set);
        return mylist;
    }

    /**
     * Prints the same character whatever the argument. ch1 goes from 122 to 127, which is above
     * 90, so the first branch always runs: 127-122-1+98 = 102, printed as 'f'.
     */
    static void printChar(String arr[]){
        char ch1 ='z';
        ch1+=5;
        if(ch1>90){
            System.out.println((char) Character.toLowerCase(ch1-122-1+98));
        }
        else{
            System.out.println(Character.toLowerCase(ch1));
        }
    }

    /**
     * Copies every top-level key of the JSON string into a map and sends it as one event under
     * eventName. It uses the static activity as context.
     */
    public static void trackCustomEvent(String eventName, String jsonString) throws JSONException {
        Map<String, Object> eventValue = new HashMap<String, Object>();

        JSONObject obj = new JSONObject();
        // If parsing fails, obj stays the empty object created above, so the event is still sent,
        // with no values.
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> keys = obj.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // obj.get can throw JSONException, which this method passes on through its throws
            // clause.
            eventValue.put(key, obj.get(key));
        }

        // The listener only logs the outcome. Neither success nor failure reaches the caller.
        AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValue, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestSuccess");
            }

            @Override
            public void onTrackingRequestFailure(String error) {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestFailure: " + error);
            }
        });
    }

    public static void trackLogin(float mid) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The float is boxed as a Float under the key "mid" and sent as the af_login event.
        eventValue.put("mid", mid);
        
        AppsFlyerLib.getInstance().trackEvent(activity, "af_login", eventValue, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestSuccess");
            }

            @Override
            public void onTrackingRequestFailure(String error) {
                Log.d("AppsFlyer_5.4.6", "onTrackingRequestFailure: " + error);
            }
        });
    }

    public static String getAppsFlyerUid() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Delivers attribution data to Lua. The conversion callbacks pass a JSON string, or "{}"
        // on failure, so the Lua side gets exactly one string for either outcome. The
        // open-attribution callbacks only log.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // The map is turned into JSON here, on the callback thread, so the Runnable only
                // calls into Lua on the GL thread.
                JSONObject jsonObj = new JSONObject(conversionData);
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Lua exceptions are caught and printed inside the Runnable, so a
                            // script error cannot escape into the GL thread.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("global_af_convertion_data", jsonObj.toString());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });

                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("global_af_convertion_data", "{}");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });

                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));

            }
            @Override
            public void onAttributionFailure(String errorMessage) {

                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // The dev key comes from a string resource. init must run with the listener before
        // startTracking so that conversion data has a receiver.
        String devkey = getString(R.string.appsflyer_key);
        AppsFlyerLib.getInstance().init(devkey, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }
}
