package com.landelor.cyberfm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.dataMng.WalletApiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.AudioDevice;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a phone would, under Robolectric: the backend stand-in on a free port with the
 * app's backend setting pointed at it, the host stand-ins, the manifest's launcher activity, and
 * every activity and service of the app that it starts, while the main looper and the clock run.
 */
public class Phone {

    public final BackendServer backend;
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    /** What the app asked other apps to do: links, shares, e-mails. */
    public final List<Intent> external = new ArrayList<>();
    /** The actions the app's services were started with. */
    public final List<String> serviceActions = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    public Phone() throws Exception {
        // a new process starts with nothing kept from the last one
        com.landelor.cyberfm.dataMng.DataCacheManager.getInstance(app).releaseData();
        unnamed.PlayerManager.getInstance().release();
        host.FusedLocation.setLocation(null);
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 8, 0);
        backend = BackendServer.start(0);
        CyberFMApi.baseUrl = backend.getBaseUrl();
        WalletApiHelper.itunesUrl = backend.getBaseUrl() + "itunes/";
        AudioDevice.install();
    }

    /** Opens the launcher activity, with the link the user tapped when there is one. */
    public Activity launch(String link) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(link));
        }
        return start(intent);
    }

    /**
     * Opens the wallet gate as a test may: the purchase flag that nothing in the app sets, and a
     * wallet signed in on the backend stand-in.
     */
    public void openWalletGate(String wallet) {
        unnamed.AppPrefs.setCryptoEnabled(app, true);
        unnamed.AppPrefs.saveUser(app, CyberFMApi.signInUser(app, wallet, "", "input", 0, 1).blockingFirst().firstModel());
        unnamed.AppPrefs.setWalletTypeId(app, 1);
    }

    /** A user who agreed to the terms before opens the app and reaches the main screen. */
    public CyberFMMainActivity openMain() {
        unnamed.AppPrefs.setAgreeTerm(app, true);
        launch(null);
        runUntil(() -> current instanceof CyberFMMainActivity && describe().contains("[Pop Hits FM]") && tabsLoaded(), 20_000);
        return (CyberFMMainActivity) current;
    }

    /** Every tab's list has shown its first page (the tabs load at once, each on its own request). */
    private boolean tabsLoaded() {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.landelor.cyberfm.fragment.CyberFMNewListFragment && !(boolean) org.robolectric.util.ReflectionHelpers.getField(f, "loaded")) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent)
                    .create().start().postCreate(null).resume();
            // a phone's window gets its focus as the activity resumes, before later work is handled
            controller.get().onWindowFocusChanged(true);
            controller.visible().windowFocusChanged(true);
            activities.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app run for a while of its own time, starting what it asks for. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs until the condition holds or the app's time is up; tells whether it holds. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
            followStarts();
        }
        shadowOf(Looper.getMainLooper()).idle();
        followStarts();
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private void followStarts() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith(app.getPackageName())) {
                start(next);
            } else {
                external.add(next);
            }
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, next).create();
                    services.put(type, controller);
                }
                serviceActions.add(next.getAction());
                controller.withIntent(next).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                entry.getValue().destroy();
                services.remove(entry.getKey());
            }
        }
    }

    /** The device's network comes and goes. */
    public void setOnline(boolean online) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The list the main screen shows for a content type (20 top channels, 23 favourites, 21 podcasts ...). */
    public com.landelor.cyberfm.fragment.CyberFMNewListFragment<?> list(int type) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.landelor.cyberfm.fragment.CyberFMNewListFragment
                    && ((com.landelor.cyberfm.fragment.CyberFMNewListFragment<?>) f).mScreenType == type) {
                return (com.landelor.cyberfm.fragment.CyberFMNewListFragment<?>) f;
            }
        }
        return null;
    }

    /** The user presses back. */
    public void back() {
        current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        current.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        run(300);
    }

    /** The user allows what the system's permission dialog asks for. */
    public void allowPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        run(300);
    }

    /** The last started activity of that kind still open under the current one. */
    public Activity previous(Class<? extends Activity> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i).get()) && !activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return null;
    }

    public Service service(Class<?> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller != null ? controller.get() : null;
    }

    /** The dialog on top of the screen, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the screen shows: the activity, its title, and the texts of its views and dialog. */
    public String describe() {
        StringBuilder out = new StringBuilder(current.getClass().getSimpleName());
        CharSequence title = current instanceof AppCompatActivity && ((AppCompatActivity) current).getSupportActionBar() != null
                ? ((AppCompatActivity) current).getSupportActionBar().getTitle() : current.getTitle();
        out.append(" \"").append(title).append("\":");
        texts(current.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the screen, with its dialog over it, into a PNG file. */
    public File screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void close() {
        backend.stop();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
