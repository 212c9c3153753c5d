/*
 * Bridges Lua scripts and Android for photos, location, a device id, sharing, app-install checks
 * and WebView JavaScript calls. Lua passes a function handler; callbackLuaFunc later calls it once
 * with a JSON string on the GL thread and then releases it. Photo flow: takePhoto or pickPhoto
 * stores the handler, save path, max width and crop mode in static fields. Next comes a permission
 * request (codes 1 and 2) or the camera or album activity, then a crop activity, then savePhoto.
 * Permission and activity results arrive only through the instance methods
 * onRequestPermissionsResult and onActivityResult, so the host activity must pass them here. init
 * must run first because every path uses the static activity.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import beltalor.alovroeo.opaopp.AppActivity;
import beltalor.alovroeo.opaopp.WebPageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;

public class NativeMediaBridge {
    private static NativeMediaBridge instance;
    /**
     * Set by init and used by every static method. Calls made before init would dereference null.
     */
    private static AppActivity activity;

    private static String savePath;
    /**
     * Target maximum width in pixels for savePhoto. Wider images are scaled down to it, and
     * narrower ones keep their size.
     */
    private static float maxWidth;
    private static boolean squareCrop;
    /**
     * Output Uri of the last camera capture, kept so that the REQUEST_CAMERA result can pass it to
     * performCrop.
     */
    private static Uri cameraUri;
    private static Uri cropOutputUri;
    /**
     * Lua handler waiting for getLocation. A value of 0 or less means none is pending, and
     * callbackLuaFunc skips such values.
     */
    private static int locationCallbackHandler;

    /**
     * Lua handler shared by takePhoto and pickPhoto, so starting either one replaces the handler
     * of a pending request.
     */
    private static int photoCallbackHandler;
    private static String cameraImageName = "_df_tp_img.jpg";
    private static String cropImageName = "_df_tp_crop_img.jpg";

    private static String hiddenDirPath;

    /**
     * Request codes that onActivityResult matches. Any code it does not recognise goes to the
     * Facebook callback manager.
     */
    public static final int REQUEST_CAMERA = 10086;
    public static final int REQUEST_ALBUM = 10087;
    public static final int REQUEST_CROP = 10088;

    /**
     * Counts each one-character piece of str into the caller's map, so counts already in the map
     * add on and the map is changed. It then removes every occurrence of the most frequent
     * characters, all of them when tied, and returns the list's toString. Trace for "aabc" with an
     * empty map: a=2, b=1, c=1; the maximum is 2, so every "a" is removed and "[b, c]" is
     * returned.
     */
    static String removeAllAppearances(String str, Map<String, Integer> hash) {
        String[] arrWord = str.split("");

        List<String> arrParens = new ArrayList<String>();
        for (int i = 0; i < arrWord.length; i++) {
            arrParens.add(arrWord[i]);
            // The first line seeds a new key with 0. The second then always finds a value and adds
            // 1, so a character seen once ends at 1.
            if (hash.get(arrWord[i]) == null) hash.put(arrWord[i], 0);
            if (hash.get(arrWord[i]) != null) hash.put(arrWord[i], hash.get(arrWord[i])+1);
        }

        Integer highestRepChar = Integer.MIN_VALUE;
        StringBuilder repChar = new StringBuilder();
        for (Map.Entry<String, Integer> entry : hash.entrySet()) {
            if(entry.getValue() > highestRepChar) {
                highestRepChar = entry.getValue();
            }
        }
        for (Map.Entry<String, Integer> entry : hash.entrySet()) {
            if(entry.getValue().equals(highestRepChar)) {
                repChar.append(entry.getKey());
            }
        }

        String[] highRep = repChar.toString().split("");

        for (int i=0;i<highRep.length;i++) {
            System.out.println(highRep[i]);
            // Walking backwards lets remove(k) shift only elements that have already been checked.
            for (int k=arrParens.size()-1;k>=0;k--) {
                if(highRep[i].equals(arrParens.get(k))) {
                    arrParens.remove(k);
                }
            }
        }

        System.out.println(arrParens);
        return arrParens.toString();
    }

    /**
     * Prints the same character whatever the argument. ch1 goes from 122 to 127, which is above
     * 90, so the first branch runs: 127-122-1+97 = 101, printed as 'e'.
     */
    static void printChar(String arr[]){
        char ch1 ='z';
        ch1+=5;
        if(ch1>90){
            System.out.println((char) Character.toLowerCase(ch1-122-1+97));
        }
        else{
            System.out.println(Character.toLowerCase(ch1));
        }
    }

    /**
     * Same substring enumeration as allSubstrings in AnalyticsApplication: all contiguous
     * substrings, with duplicates removed and sorted by the TreeSet.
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
     * Same pair-removal check as isBalancedParens in AnalyticsApplication: non-parentheses are
     * dropped, then a front "(" and a later ")" are removed until none match; an empty remainder
     * returns true.
     */
    static Boolean isBalancedParens(String str) {
        String[] arrWord = str.split("");

        List<String> arrParens = new ArrayList<String>();
        for (int i = 0; i < arrWord.length; i++) {
            arrParens.add(arrWord[i]);
        }

        for (int i=0;i < arrParens.size();i++) {
            if(!arrParens.get(i).equals("(") && !arrParens.get(i).equals(")")) {
                arrParens.remove(i);
                --i;
            }
        }

        if (arrParens.isEmpty()) return true;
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
     * Handlers of 0 or less are ignored. The call runs on the GL thread, and the handler is
     * released right after it, so each handler can be answered only once.
     */
    public static void callbackLuaFunc(final int luaFuncHandler, final JsonObject jsonObj) {
        if (luaFuncHandler > 0) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncHandler, jsonObj.toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncHandler);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same one-shot delivery as the JsonObject overload, for callers that already hold the JSON
     * text.
     */
    public static void callbackLuaFunc(final int luaFuncHandler, final String jsonStr) {
        if (luaFuncHandler > 0) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncHandler, jsonStr);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncHandler);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Must run before any static method because it stores the activity, starts the Facebook and
     * Google sign-in bridges, and builds hiddenDirPath.
     */
    public void init(AppActivity app) {
        activity = app;
        FacebookBridge.getInstance().initialize(activity);
        GoogleSignInBridge.getInstance().init(activity);

        // hidden directory on external storage named after the Base64 of the package name
        String enc = Base64.encodeToString(activity.getPackageName().getBytes(), Base64.NO_WRAP);
        hiddenDirPath = Environment.getExternalStorageDirectory() + "/" + "." + enc + "/";
        // This may only send a permission request (code 4); the folder is then created in
        // onRequestPermissionsResult once the permission is granted.
        createHiddenDir();
    }

    public static void nativeShareText(String arg) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, arg);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, "Share With"));
    }

    /**
     * Resumes the action that asked for a permission. Codes 1 and 2 continue to the album or
     * camera, code 3 retries the location lookup, and code 4 creates the hidden folder. Only
     * grantResults[0] is checked. A refusal answers the waiting Lua handler with result 1, or
     * result 2 with "refused" for location.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    callbackLuaFunc(photoCallbackHandler, "{\"result\":1}");
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    callbackLuaFunc(photoCallbackHandler, "{\"result\":1}");
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("result", 2); // 2: user refused
                    jsonObj.addProperty("error", "refused");
                    callbackLuaFunc(locationCallbackHandler, jsonObj);
                }
                break;
            case 4:
                // Mirrors the else branch of createHiddenDir. A refused code 4 request leaves the
                // folder uncreated and tells no one.
                File fileDir = new File(hiddenDirPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                break;
            default:
                break;
        }
    }

    private static void createHiddenDir() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        } else {
            File fileDir = new File(hiddenDirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        }
    }

    /**
     * Builds a UUID from String.hashCode values: the ANDROID_ID hash, sign-extended, fills the
     * high 64 bits. The serial hash is shifted into the upper half of the low 64 bits, with the
     * bottom 32 bits always zero. For example, a serial hash of 1 gives low bits
     * 0x0000000100000000. The same ids always give the same uuid.
     */
    public static void getDeviceUUid(int callbackHandler) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is replaced so that hashCode is never called on null.
        final String devId = androidId == null ? "" : androidId;
        final String serialId = Build.SERIAL;

        UUID deviceUuid = new UUID(devId.hashCode(), ((long)serialId.hashCode() << 32));

        final JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("result", 0);
        jsonObj.addProperty("uuid", deviceUuid.toString());
        callbackLuaFunc(callbackHandler, jsonObj);
    }

    private static void openCamera() {
        // The capture target is recreated as an empty file in the external cache each time, so a
        // leftover image from an earlier capture cannot be cropped.
        File outputImage = new File(activity.getExternalCacheDir(), cameraImageName);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraUri = Uri.fromFile(outputImage);
        } else {
            cameraUri = FileProvider.getUriForFile(activity, "com.mpb.bropatti.master.fileprovide", outputImage);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Continues the photo flow: a camera or album result goes to performCrop, and a crop result is
     * saved. A cancel or failure at any step answers the photo handler with result 1. The Google
     * sign-in code goes to GoogleSignInBridge, and every other code goes to Facebook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                performCrop(cameraUri);
            } else {
                callbackLuaFunc(photoCallbackHandler, "{\"result\":1}");
            }
        } else if (requestCode == REQUEST_CROP) {
            JsonObject jsonObj = new JsonObject();
            if (resultCode == Activity.RESULT_OK) {
                // Success also requires savePhoto to succeed. Otherwise control falls through to
                // the result 1 reply below, so the handler always gets exactly one answer.
                if (savePhoto(cropOutputUri, savePath)) {
                    jsonObj.addProperty("result", 0);
                    jsonObj.addProperty("imgPath", savePath);
                    callbackLuaFunc(photoCallbackHandler, jsonObj);
                    return;
                }
            }
            jsonObj.addProperty("result", 1);
            callbackLuaFunc(photoCallbackHandler, jsonObj);
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                // For the album, the picked image Uri comes from the result Intent rather than
                // from stored state.
                performCrop(data.getData());
            } else {
                callbackLuaFunc(photoCallbackHandler, "{\"result\":1}");
            }
        } else if (requestCode == GoogleSignInBridge.signInRequestCode) {
            GoogleSignInBridge.getInstance().onGetToken(data);
        } else {
            FacebookBridge.getInstance().callbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Errors such as a missing app to handle ACTION_VIEW are swallowed, so the caller gets no
     * signal of failure.
     */
    public static void openURL(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the crop activity on inputUri, asking for a 1:1 aspect ratio only when squareCrop is
     * set. The output goes to a freshly emptied cache file whose Uri is kept in cropOutputUri for
     * the REQUEST_CROP branch of onActivityResult.
     */
    void performCrop(Uri inputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        if (squareCrop) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.setDataAndType(inputUri, "image/*");

        File outputImage = new File(activity.getExternalCacheDir(), cropImageName);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        cropOutputUri = Uri.fromFile(outputImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Decodes the cropped image, scales it to at most maxWidth while keeping the aspect ratio, and
     * writes it to savePath as JPEG at quality 80. It returns true only after the stream is
     * flushed and closed. A null Uri, or a failure to open or decode, returns false.
     */
    boolean savePhoto(Uri uri, String savePath) {
        if (uri == null) return false;
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Example: width 2000 and maxWidth 500 give a rate of 0.25, so the image becomes
                // 500 by a quarter of its height. Width 400 gives a scale of 1.0, so the image is
                // not enlarged.
                float rate = maxWidth / width;
                float scale = width > maxWidth ? rate : 1.0F;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Methods callable from page JavaScript once an instance is added to a WebView. Each one hands
     * its arguments to the matching native helper.
     */
    public static class JSInterface {
        @JavascriptInterface
        public void facebookShare(final String strUrl, final String strUrlToShare) {
            FacebookBridge.shareLink(0, strUrl, strUrlToShare);
        }

        @JavascriptInterface
        public void whatsappShare(final String text) {
            shareToPackage("com.whatsapp", text);
        }

        @JavascriptInterface
        public void nativeShare(final String text) {
            nativeShareText(text);
        }

        @JavascriptInterface
        public void closeWebView(final String text) {
            WebPageActivity.finishWithResult(text);
        }

        @JavascriptInterface
        public void appsFlyer_Report(final String event, final String values) throws JSONException {
            AnalyticsApplication.trackCustomEvent(event, values);
        }

        @JavascriptInterface
        public void FBlogEvent(final String event, final String values) {
            FacebookBridge.logEvent(event, values);
        }
    }

    /**
     * Sends plain text through ACTION_SEND to the given package only. If that package cannot
     * handle it, the ActivityNotFoundException is caught and printed.
     */
    public static void shareToPackage(String pkgName,String text){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,text);
        shareIntent.setType("text/plain");
        try {
            shareIntent.setPackage(pkgName);
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws when the package is missing, and the empty catch leaves isInstalled
     * false. The reply's result is a boolean, unlike the numeric result codes used elsewhere.
     */
    public static void checkAppInstalled(final String pkgName, int callbackHandler) {
        boolean isInstalled = false;

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(pkgName, 0);
            if (info == null) {
                Log.i("cocos2d-x", "sina - weibo  not  install!!!");
            } else {
                Log.i("cocos2d-x", "sina - weibo install!!!");
                isInstalled = true;
            }
        } catch (Exception e) {
        }

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("result", isInstalled);
        jsonObj.addProperty("name", pkgName);
        callbackLuaFunc(callbackHandler, jsonObj);
    }

    /**
     * The parameters are stored before the permission check so that openCamera, and later
     * savePhoto, still have them after the permission round trip through
     * onRequestPermissionsResult.
     */
    public static void takePhoto(String savePath, float maxWidth, boolean squareCrop, int callbackHandler) {
        if (photoCallbackHandler > 0){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(photoCallbackHandler);
        }
        photoCallbackHandler = callbackHandler;
        NativeMediaBridge.maxWidth = maxWidth;
        NativeMediaBridge.squareCrop = squareCrop;
        NativeMediaBridge.savePath = savePath;

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA}, 2);
        }else{
            openCamera();
        }
    }

    /**
     * A pending location handler is released and replaced before the lookup starts.
     */
    public static void getLocation(int callbackHandler) {
        if (locationCallbackHandler > 0){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(locationCallbackHandler);
        }
        locationCallbackHandler = callbackHandler;
        requestLocation();
    }
    /**
     * The album path asks for WRITE_EXTERNAL_STORAGE with request code 1. Otherwise it matches
     * takePhoto and shares its handler and parameters.
     */
    public static void pickPhoto(String savePath, float maxWidth, boolean squareCrop, int callbackHandler) {
        if (photoCallbackHandler > 0){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(photoCallbackHandler);
        }
        photoCallbackHandler = callbackHandler;
        NativeMediaBridge.savePath = savePath;
        NativeMediaBridge.maxWidth = maxWidth;
        NativeMediaBridge.squareCrop = squareCrop;

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else{
            openAlbum();
        }
    }

    /**
     * Requests fine and coarse location together when either one is missing (code 3);
     * onRequestPermissionsResult then calls back into this method. Once both are granted, it reads
     * only the last known fix from the best enabled low-power, coarse provider, so no new fix is
     * started. No provider or no cached fix gives result 1.
     */
    private static void requestLocation() {
        List<String> permissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissionList.size() == 0) {
            LocationManager locationManager = (LocationManager)activity.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            Criteria  criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            String providerStr = locationManager.getBestProvider(criteria, true);
            Location location = TextUtils.isEmpty(providerStr) ? null : locationManager.getLastKnownLocation(providerStr);
            JsonObject jsonObj = new JsonObject();
            if (location != null) {
                jsonObj.addProperty("result", 0);
                jsonObj.addProperty("latitude", location.getLatitude());
                jsonObj.addProperty("longitude", location.getLongitude());
            } else {
                jsonObj.addProperty("result", 1);
            }
            callbackLuaFunc(locationCallbackHandler, jsonObj);
            // The handler was released by callbackLuaFunc, so it is cleared to keep getLocation
            // from releasing it again.
            locationCallbackHandler = 0;
        }else{
            ActivityCompat.requestPermissions(activity,permissionList.toArray(new String[permissionList.size()]),3);
        }
    }

    /**
     * Created on the first call and reused afterward. The shared state is all static, so every
     * instance would see the same values.
     */
    public static NativeMediaBridge getInstance() {
        if (instance == null) {
            instance = new NativeMediaBridge();
        }
        return instance;
    }
}
