/*
 * Reads the installed state and version of packages through PackageManager and asks a version
 * endpoint whether a newer build of this app exists. isUpdateAvailable calls fetchVersionInfo,
 * which reads the installed version to send as serialNo. isUpdateAvailable then compares the
 * serialNo returned for this package against the installed versionCode. The network path retries
 * and sleeps on the calling thread.
 */
package jp.co.brisatro.mms.tinyar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMSUtil {

    private static final Logger logger = Logger.getLogger(MMSUtil.class.getName());

    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final File productDir = new File(Environment.getExternalStorageDirectory(), "info.projectkyoto.mms/product");

    /**
     * getApplicationInfo throws when the package is absent, and any exception yields -1, so an
     * uninstalled package returns -1.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            int versionCode = packageInfo.versionCode;
            logger.info(packageName+" versionCode = "+versionCode);
            return versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * MMSのアップデートがあるかどうかを調べる
     * @throws JSONException
     */
    public static boolean isUpdateAvailable(Context context) throws JSONException {
        //mms本体のアップデートがあるかどうか調べる
        String versionInfo = fetchVersionInfo(context);
        // A null body means all three fetch attempts failed or the wait was interrupted, and
        // callers see it as a JSONException.
        if (versionInfo == null)
            throw new JSONException("no version info");
        JSONArray arr = new JSONArray(versionInfo);
        int ver = getVersionCode(context,"jp.co.brisatro.mms.tinyar");
        boolean matched = false;
        boolean under = false;
        // Only the first entry naming this package is used; an entry lacking packageName before it
        // throws JSONException.
        for (int i=0; i<arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            String packageName = obj.getString("packageName");
            logger.info("packageName = "+packageName);
            if ("jp.co.brisatro.mms.tinyar".equals(packageName)) {
                matched = true;
                int serialNo = obj.getInt("serialNo");
                logger.info("serialNo = "+serialNo);
                // An update exists when the server serial is higher: serialNo 12 against installed
                // 10 gives true. If the own version can't be read, ver is -1 and any serialNo of 0
                // or more gives true.
                under = serialNo > ver;
                break;
            }
        }
        if (!matched) {
            //情報が得られないため更新の必要なし
            return false;
        }
        return under;
    }

    /**
     * MMSのアップデート情報を取得する
     */
    private static String fetchVersionInfo(Context context) {
        //mms本体のアップデートを調べる
        for (int i=0; i<3; i++) {
            // Up to three attempts. Any status other than 200, or an IOException, falls through to
            // a 3 s sleep, and that sleep also follows the last failure, so the worst case waits
            // about 9 s plus request time.
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                String params = "";
                params += "?"+"packageName"+"="+ Uri.encode("jp.co.brisatro.mms.tinyar");
                params +="&"+"serialNo"+"="+Uri.encode(Integer.toString(getVersionCode(context,"jp.co.brisatro.mms.tinyar")));
                HttpGet request = new HttpGet("https://store.example/version/android"+params);
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String body = EntityUtils.toString(response.getEntity());
                    logger.info("version = "+body);
                    return body;
                }
            } catch (IOException e) {
                //続行
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // An interruption abandons the remaining attempts at once.
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup as getVersionCode, reporting only whether it succeeded.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            int versionCode = packageInfo.versionCode;
            logger.info(packageName+" versionCode = "+versionCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
