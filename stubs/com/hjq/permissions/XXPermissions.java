/*
 * with(...).permission(...) gathers the names, and request() first sends the user to the all-files
 * settings screen when that is still needed, then asks for the remaining ones at runtime, and last
 * re-checks each named permission with isGranted. The answers of both screens are ignored, so only
 * that final re-check decides what is reported.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the XXPermissions library (not served): asks Android for permissions and reports
 * what its own permission state grants. All-files access (MANAGE_EXTERNAL_STORAGE) is asked for on
 * the system's settings screen; before Android 11 it means WRITE_EXTERNAL_STORAGE.
 */
public final class XXPermissions {
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final AtomicInteger KEYS = new AtomicInteger();
    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Asks for what is not granted yet, then calls back with what is granted. */
    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>();
        boolean manage = false;
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                continue;
            }
            if (allFilesScreen(permission)) {
                manage = true;
            } else {
                runtime.add(runtimeName(permission));
            }
        }
        Runnable askRuntime = () -> {
            if (runtime.isEmpty()) {
                report(callback);
            } else {
                launch(new ActivityResultContracts.RequestMultiplePermissions(),
                        runtime.toArray(new String[0]), result -> report(callback));
            }
        };
        if (manage) {
            launch(new ActivityResultContracts.StartActivityForResult(), settings(activity, MANAGE),
                    result -> askRuntime.run());
        } else {
            askRuntime.run();
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = allFilesScreen(permission)
                    ? Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
                    : ContextCompat.checkSelfPermission(context, runtimeName(permission))
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system screen where the user grants the permissions. */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        activity.startActivity(settings(activity, Arrays.asList(permissions).contains(MANAGE) ? MANAGE : null));
    }

    private void report(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            }
        }
        // This stub has no denial callback and calls onGranted even with an empty list when
        // nothing is granted; XXPermissions' own callback also has onDenied for refused
        // permissions.
        callback.onGranted(granted, granted.size() == permissions.size());
    }

    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> done) {
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("XXPermissions#" + KEYS.incrementAndGet(),
                contract, result -> {
                    launcher.get(0).unregister();
                    done.onActivityResult(result);
                }));
        launcher.get(0).launch(input);
    }

    private static boolean allFilesScreen(String permission) {
        return MANAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private static String runtimeName(String permission) {
        return MANAGE.equals(permission) ? "android.permission.WRITE_EXTERNAL_STORAGE" : permission;
    }

    private static Intent settings(Context context, String permission) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        return allFilesScreen(permission) ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }
}
