package flavor;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

/**
 * The device's storage encryption, which the settings screen offers to switch on: the system's
 * encryption screen does the work; it is switched off in the system settings.
 */
public class FileEncryptionHelper {

    public static boolean isEncryptionActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null) {
            return false;
        }
        int status = dpm.getStorageEncryptionStatus();
        return status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY;
    }

    /** Opens the system's encryption screen; nothing happens where the system has none. */
    public static void activateEncryption(Activity activity) {
        try {
            activity.startActivity(new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
