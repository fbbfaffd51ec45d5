package com.norrevex.simplechurch.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's &lt;meta-data&gt; entries from AndroidManifest.xml: "hostname" (the
 * domain the church subdomains live under), "subdomain" (a fixed church site, optional) and
 * "brand" (the product name shown to the user).
 */
public class MetaData {
    public static final String HOSTNAME = "hostname";
    public static final String SUBDOMAIN = "subdomain";
    public static final String BRAND = "brand";

    public static String getHostname(Context context) {
        return get(context, HOSTNAME);
    }

    /**
     * Null when the manifest names no subdomain.
     */
    public static String getSubdomain(Context context) {
        return get(context, SUBDOMAIN);
    }

    public static String getBrand(Context context) {
        return get(context, BRAND);
    }

    private static String get(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
