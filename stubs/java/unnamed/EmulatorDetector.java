package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Replacement for the android-emulator-detector library (not served): tells an emulator by the
 * device's build values, by packages that only emulators install and, when asked, by the
 * telephony operator emulators report.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    private final ArrayList<String> packages = new ArrayList<>();
    private boolean checkTelephony;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean check) {
        checkTelephony = check;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        packages.add(packageName);
        return this;
    }

    /**
     * The flag is ignored in this stub, unlike the library, which logs its checks when debug is
     * on.
     */
    public EmulatorDetector setDebug(boolean debug) {
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        new Thread(() -> listener.onResult(isEmulator())).start();
    }

    /**
     * This stub tests only build values, added packages and the operator name. The library also
     * checks built-in emulator packages, emulator files and the telephony phone number, device id
     * and subscriber id.
     */
    private boolean isEmulator() {
        String fingerprint = Build.FINGERPRINT.toLowerCase(Locale.US);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.equals("vbox86p")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
            return true;
        }
        PackageManager manager = context.getPackageManager();
        for (String name : packages) {
            try {
                manager.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        if (checkTelephony) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony != null && "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
        }
        return false;
    }
}
