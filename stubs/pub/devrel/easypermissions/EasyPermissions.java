// Stand-in for EasyPermissions built on the support library (the served 3.0.0 needs AndroidX): only
// the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests and the sorting of a request's results into granted and
 * denied for the callbacks.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /** True when every permission is granted (and for none). */
    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // The short names callers use: with a Context, hasPermissions; with an Activity,
    // somePermissionDenied; with one permission, permissionPermanentlyDenied; with a list,
    // somePermissionPermanentlyDenied.

    public static boolean a(Context context, @NonNull String... perms) {
        return hasPermissions(context, perms);
    }

    public static boolean a(@NonNull Activity activity, @NonNull String... perms) {
        return somePermissionDenied(activity, perms);
    }

    public static boolean a(@NonNull Activity activity, @NonNull String perm) {
        return permissionPermanentlyDenied(activity, perm);
    }

    public static boolean a(@NonNull Activity activity, @NonNull List<String> perms) {
        return somePermissionPermanentlyDenied(activity, perms);
    }

    public static void requestPermissions(@NonNull Activity activity, String rationale, int requestCode,
                                          @NonNull String... perms) {
        if (hasPermissions(activity, perms)) {
            notifyAlreadyHasPermissions(activity, requestCode, perms);
            return;
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void requestPermissions(@NonNull Fragment fragment, String rationale, int requestCode,
                                          @NonNull String... perms) {
        if (fragment.getContext() != null && hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyHasPermissions(fragment, requestCode, perms);
            return;
        }
        fragment.requestPermissions(perms, requestCode);
    }

    private static void notifyAlreadyHasPermissions(Object receiver, int requestCode, String[] perms) {
        int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(requestCode, perms, grantResults, receiver);
    }

    /** Hands the granted and the denied permissions to each receiver that is a PermissionCallbacks. */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /** The same as {@link #onRequestPermissionsResult}. */
    public static void a(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                         @NonNull Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /** Denied with "don't ask again": the system shows no rationale for it any more. */
    public static boolean permissionPermanentlyDenied(@NonNull Activity activity, @NonNull String perm) {
        return ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public static boolean permissionPermanentlyDenied(@NonNull Fragment fragment, @NonNull String perm) {
        return fragment.getActivity() != null && permissionPermanentlyDenied(fragment.getActivity(), perm);
    }

    public static boolean somePermissionPermanentlyDenied(@NonNull Activity activity, @NonNull List<String> perms) {
        for (String perm : perms) {
            if (permissionPermanentlyDenied(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment fragment, @NonNull List<String> perms) {
        return fragment.getActivity() != null && somePermissionPermanentlyDenied(fragment.getActivity(), perms);
    }

    /** Some permission was denied before (the system would show a rationale for it). */
    public static boolean somePermissionDenied(@NonNull Activity activity, @NonNull String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionDenied(@NonNull Fragment fragment, @NonNull String... perms) {
        for (String perm : perms) {
            if (fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
