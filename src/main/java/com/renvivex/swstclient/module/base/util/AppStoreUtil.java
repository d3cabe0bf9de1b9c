/*
 * Compares dotted version strings and opens this app's details page in an app store.
 * compareVersions weighs the first three segments in base 100 through parseVersionScore and
 * compares the last segment only when those scores tie. openAppInStore tries the market scheme
 * first and falls back to the store web URL.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用商店工具类，提供打开应用商店和版本号比较的功能。
 */
public class AppStoreUtil {

    // 版本号分段数量。
    private static final int VERSION_SEGMENT_COUNT = 3;

    /**
     * 标准的应用商店 URL 格式，配合应用包名使用。
     */
    public static final String MARKET_URL_FORMAT = "market://details?id=%s";

    /**
     * Google Play 商店 URL 格式，配合应用包名使用。
     */
    public static final String PLAY_STORE_URL_FORMAT = "https://play.google.com/store/apps/details?id=%s";
    
    private AppStoreUtil() {
    }

    /**
     * 按照约定的版本号规则比较两个版本号。
     *
     * @param localVersion  当前的版本号。
     * @param remoteVersion 远程的版本号。
     * @return localVersion - remoteVersion 产生的差值。
     */
    public static int compareVersions(String localVersion, String remoteVersion) {
        // A null or empty string on either side makes the versions count as equal.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(remoteVersion)) {
            return 0;
        }
        // 以约定规则比较版本号前三段的差值。
        int score = parseVersionScore(localVersion) - parseVersionScore(remoteVersion);
        if (score == 0) {
            // 版本号前三段相同时，比较最后一段的差值。
            try {
                // A last segment that is not an integer throws here, and the empty catch leaves
                // score at 0.
                int localSegment = Integer.parseInt(localVersion.substring(localVersion.lastIndexOf(".") + 1));
                int remoteSegment = Integer.parseInt(remoteVersion.substring(remoteVersion.lastIndexOf(".") + 1));
                score = localSegment - remoteSegment;
            } catch (Exception ignored) {
            }
        }
        return score;
    }

    /**
     * 获取版本号前三段的得分，每段按 100 进制加权，第一段权重最高。
     */
    private static int parseVersionScore(String version) {
        String[] segment = version.split("\\.");
        if (segment.length < VERSION_SEGMENT_COUNT) {
            return 0;
        }
        int score = 0;
        try {
            for (int i = 0; i < VERSION_SEGMENT_COUNT; i++) {
                // The weights are 100^2, 100 and 1, so "1.2.3" gives 10000 + 200 + 3 = 10203. The
                // compound assignment narrows the double product back to int. A non-numeric value
                // in any of the first three segments makes the whole score 0.
                score += Integer.parseInt(segment[i]) * Math.pow(100d, VERSION_SEGMENT_COUNT - 1 - i);
            }
        } catch (NumberFormatException ignored) {
            return 0;
        }
        return score;
    }

    /**
     * 判断版本号是否不低于 63。
     *
     * @param versionCode 当前应用的版本号。
     * @return true  表示版本号不低于 63，否则为 false。
     */
    public static boolean isVersionCodeSupported(int versionCode) {
        return versionCode >= 63;
    }

    /**
     * 跳转到商店中应用的详情页。
     */
    public static void openAppInStore(Context context) {
        Context applicationContext = context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        try {
            // Only ActivityNotFoundException triggers the web fallback. If nothing handles the web
            // URL either, the second startActivity throws to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(MARKET_URL_FORMAT, packageName))));
        } catch (ActivityNotFoundException ignored) {
            // 未找到应用商店时，使用浏览器访问商店网页
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(PLAY_STORE_URL_FORMAT, packageName))));
        }
    }
}
