/*
 * Lists the other installed apps that have a launcher entry, and starts an app by its package
 * name.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PackageInfoManager {

    /**
     * 已安装且可从桌面启动的应用（不含本应用）
     */
    public static List<PackageInfo> getAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities appears once per activity in the query, so
        // the ordered set keeps each package once, in query order.
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        packages.remove(context.getPackageName());
        List<PackageInfo> apps = new ArrayList<>();
        for (String pkg : packages) {
            // A package removed between the two queries throws NameNotFoundException and is left
            // out of the list.
            try {
                apps.add(pm.getPackageInfo(pkg, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    public static void startThridApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package without a launch intent is ignored without any message.
        if (intent == null) {
            return;
        }
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
