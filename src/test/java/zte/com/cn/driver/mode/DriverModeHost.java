package zte.com.cn.driver.mode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.ViewAnimator;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.server.ContentServer;
import com.talletia.halo.engine.console.ConsoleAsrEngine;

import standin.baidumap.BaiduMapApp;
import standin.contacts.ContactsProvider;
import standin.media.MediaProvider;
import standin.servers.StandInServers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zte.com.cn.driver.mode.service.ListenMicroMsgService;
import zte.com.cn.driverMode.guide.DMStartActivity;

/**
 * The program's host under Robolectric (not a test): it does what Android and the phone would do.
 * It launches DMStartActivity as the launcher does, opens each screen (in a back stack: the screen in front
 * gets the user's input) and starts each service that the app asks for, binds the Halo speech service,
 * grants the install-time permissions and runs the main looper. Each line of standard input is what the
 * microphone heard (handed to the stand-in recogniser), or what the user or the phone does ("#tap ID",
 * "#back", "#call NUMBER"...: the README's "Start" lists them). It prints each screen opened, each intent
 * and broadcast sent to another app, each SMS sent, each toast, the media volume the app sets and what the
 * phone's player plays; the stand-in synthesiser prints each text spoken. Start options (environment): MAP=baidu (the phone's map app is the
 * Baidu map app, standin.baidumap, instead of Amap), CLOCK=HH:MM (the time of day on the phone's clock),
 * DATA=DIR (the phone keeps the app's data, its shared preferences, in DIR from one run to the next),
 * APP=closed (the phone is on and the app not opened).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DriverModeHost.PhoneWithSim.class, DriverModeHost.PhoneSms.class, DriverModeHost.PhoneGeocoder.class,
        DriverModeHost.PhonePlayer.class, DriverModeHost.PhoneCalls.class,
        DriverModeHost.PhoneAudio.class, DriverModeHost.PhoneActivity.class, DriverModeHost.PhoneContext.class,
        DriverModeHost.PhoneTabHost.class, DriverModeHost.PhoneTabSpec.class, DriverModeHost.PhoneViewAnimator.class})
public class DriverModeHost {

    // The app's package. Intents, services and broadcasts for another package count as going to
    // another app, and the view ids in a row are looked up in it.
    private static final String PKG = "talletia.com.cn.driverMode";

    private PrintStream out = System.out;
    private Application app;
    private ContentServer contentServer;
    private int servicesStarted;
    private final List<Screen> screens = new ArrayList<>();
    private boolean background;
    private Intent launcher;
    private boolean dataConnected;
    private boolean processEnded;
    private String ringing;
    private ListenMicroMsgService chatListener;
    private final Set<BluetoothDevice> paired = new HashSet<>();
    private int broadcastsSeen;
    private int toastsSeen;
    // Identity, not equals: Intent has no value equality, and each broadcast the host sends is
    // matched once, by the very object in the broadcast record.
    private final Set<Intent> systemBroadcasts = Collections.newSetFromMap(new IdentityHashMap<>());
    private int contentServed;
    private ShadowSmsManager.TextSmsParams lastSms;
    /** The phone's map app: Amap, or the Baidu map app (start option MAP=baidu; a test sets it before start). */
    String map = System.getenv("MAP");
    private BaiduMapApp baiduMap;
    /** The time of day the phone's clock shows, HH:MM (start option CLOCK=HH:MM), else this machine's. */
    String clock = System.getenv("CLOCK");
    /** Where the phone keeps the app's data between runs (start option DATA=DIR), else nowhere: each run starts fresh. */
    String data = System.getenv("DATA");
    /** "closed" (start option APP=closed): the phone is on and the app not opened, until "#launch" or a car kit opens it. */
    String appState = System.getenv("APP");

    /** Where the host prints what the program does (standard output by default). */
    public void printTo(PrintStream out) {
        this.out = out;
    }

    // Runs the host as a program. The exit status is 0 when the run ended without an exception,
    // else 1 after the stack traces.
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(DriverModeHost.class, "runFromStandardInput"));
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void runFromStandardInput() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Standard input is read on its own thread, so the main looper keeps running while no line
        // has come. End of input or a read error becomes "#end".
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("#end");
        });
        // A daemon, so a reader still blocked on input doesn't keep the JVM from exiting.
        reader.setDaemon(true);
        start();
        reader.start();
        while (true) {
            // No line yet: the program still runs, 50 ms at a time.
            String next = lines.poll();
            if (next == null) {
                run(50);
                continue;
            }
            // Once the process has ended, the lines still queued are dropped.
            if ("#end".equals(next) || ended()) {
                break;
            }
            feed(next);
            // Each line gets 3 s of program time before the next line is fed.
            run(3000);
        }
        // After the last line the program runs 3 s more; then its preferences are kept and the
        // servers stop.
        run(3000);
        keepData();
        stopServers();
    }

    /** Starts the program as a user does: the launcher activity, with what a phone has at install. */
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's data kept from an earlier run: its preference files, read again as after another process wrote them
        File[] kept = data == null ? null : new File(data).listFiles((dir, name) -> name.endsWith(".xml"));
        for (File file : kept == null ? new File[0] : kept) {
            // A kept file settings.xml becomes the preferences named settings.
            String name = file.getName().replaceFirst("\\.xml$", "");
            // The preferences folder may not exist yet in a fresh run.
            app.getSharedPreferencesPath(name).getParentFile().mkdirs();
            Files.copy(file.toPath(), app.getSharedPreferencesPath(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            app.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }
        if (clock != null) {
            // the phone's time zone is the one in which it is now that time of day
            long shown = (Integer.parseInt(clock.split(":")[0]) * 60L + Integer.parseInt(clock.split(":")[1])) * 60000L;
            // The gap to now, folded into [-12 h, +12 h) and counted in minutes. The epoch starts
            // at a UTC midnight, so only now's UTC time of day counts. At 23:00 UTC, CLOCK=08:00
            // gives 8 h - 23 h = -15 h, folded to +9 h: GMT+09:00.
            long offset = (Math.floorMod(shown - System.currentTimeMillis() + 43200000L, 86400000L) - 43200000L) / 60000;
            // A negative offset prints its sign, then its absolute hours and minutes: -90 gives
            // GMT-01:30.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        }
        // Every permission the manifest requests is granted, as at install, so a permission check
        // answers granted for each.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // bindService for this action returns false.
        shadowOf(app).declareActionUnbindable("org.zx.AuthComp.IMyService");
        // Port 0 lets the server take any free port; the API host in the app's metadata points the
        // app at it.
        contentServer = ContentServer.start(0);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.daldatec.net.api.host", contentServer.url());
        StandInServers.start(app);
        // the phone book (the phone's contacts provider), filled by "#contact"
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // the media store (the songs on the phone), filled by "#song"
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // the phone's device id (IMEI), which the content server's login and the update check send
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // mobile data is on
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        // the phone has free storage: 8 GB, 2 GB of it free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 524288, 524288);
        // With 4096-byte blocks, 2,097,152 blocks are 8 GiB and 524,288 free and available blocks
        // are 2 GiB. External storage and the data folder get the same figures.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2097152, 524288, 524288);
        // the phone knows where it is (the network location provider has a fix)
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The first fix is at the one place the geocoder knows, so an address lookup succeeds from
        // the start.
        move(PhoneGeocoder.LATITUDE, PhoneGeocoder.LONGITUDE);
        // the phone has a map app (Amap, or the Baidu map app with MAP=baidu) with a launcher entry, which the app sends its navigation intents (Baidu: requests) to
        ComponentName mapApp = "baidu".equals(map) ? new ComponentName(BaiduMapApp.PACKAGE, BaiduMapApp.PACKAGE + ".Launcher")
                : new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.Launcher");
        // The map app is installed with a version and a launcher entry, so package and intent
        // queries find it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapApp);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(mapApp.getPackageName()).setLongVersionCode(1000);
        baiduMap = "baidu".equals(map) ? new BaiduMapApp(app, out) : null;
        IntentFilter launcherEntry = new IntentFilter(Intent.ACTION_MAIN);
        launcherEntry.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapApp, launcherEntry);
        // the phone's touch screen is in touch mode: a screen that opens gives no view focus unless the app asks (targetSdk 28 on)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // bindService creates the bound service and hands on its binder, as Android does (the Halo speech service, DMService)
        System.setProperty("robolectric.bindRealServices", "true");
        // the user has enabled the app's accessibility service (chat messages read aloud): the system runs it
        chatListener = Robolectric.buildService(ListenMicroMsgService.class).create().get();
        // The system calls this after it creates an accessibility service; this one is created by
        // hand, so the host calls it.
        chatListener.onServiceConnected();
        // Broadcasts sent while the host set up the phone are not printed: printing starts from
        // here.
        broadcastsSeen = shadowOf(app).getBroadcastIntents().size();
        launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, DMStartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("closed".equals(appState)) {
            // the phone is on, the app not opened: the phone's launcher is in front
            background = true;
            setTopTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        } else {
            open(launcher, -1);
        }
        // Lets the first screen, or nothing when the app starts closed, settle before any input.
        run(3000);
    }

    /** The phone keeps the app's preference files in DATA (start option) for the next run. */
    private void keepData() {
        if (data == null) {
            return;
        }
        // The folder of the app's preferences, reached through any name. If it holds no files,
        // nothing is copied.
        File[] files = app.getSharedPreferencesPath("any").getParentFile().listFiles((dir, name) -> name.endsWith(".xml"));
        try {
            Files.createDirectories(new File(data).toPath());
            for (File file : files == null ? new File[0] : files) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One line of input: what was heard, or a phone event. */
    public void feed(String line) {
        // At most three words, and the third keeps its spaces: "#sms 555 see you soon" gives #sms,
        // 555 and "see you soon".
        String[] word = line.trim().split(" ", 3);
        // Branches match by prefix on the untrimmed line, so a longer word with the same start
        // also matches; order matters only for the final "#" and speech branches.
        if (line.startsWith("#call ")) {
            // Kept so that answering can put the line off hook with this number.
            ringing = word[1];
            shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, word[1]);
        } else if (line.startsWith("#hangup")) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        } else if (line.startsWith("#sms ")) {
            Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
            // A missing text is an empty message.
            sms.putExtra("pdus", new Object[] {deliverPdu(word[1], word.length > 2 ? word[2] : "")});
            sms.putExtra("format", "3gpp");
            // Sent through broadcast(), so it isn't printed as a broadcast of the app.
            broadcast(sms);
        } else if (line.startsWith("#contact ")) {
            // the user adds a contact's number in the phone's contacts app (TYPE as Phone.TYPE: 1 home, 2 mobile, 3 work)
            String[] contact = line.substring(9).trim().split("\\|");
            // "#contact NAME|NUMBER|TYPE": TYPE defaults to 2, mobile, and a line with fewer than
            // two fields throws.
            ContentValues phone = new ContentValues();
            phone.put("display_name", contact[0]);
            phone.put("data1", contact[1]);
            phone.put("data2", contact.length > 2 ? contact[2] : "2");
            app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        } else if (line.startsWith("#data ")) {
            // the user switches mobile data in the phone's settings
            shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(word[1].trim().equals("on"));
        } else if (line.startsWith("#wechat ")) {
            // the chat app posts a notification ("NAME: TEXT"); the system hands the event to the accessibility service
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setPackageName("com.tencent.mm");
            event.setClassName(Notification.class.getName());
            // Everything after "#wechat " is one text.
            event.getText().add(line.substring(8).trim());
            chatListener.onAccessibilityEvent(event);
        } else if (line.startsWith("#key ")) {
            // a media button (headset, steering wheel) pressed and released: the system sends it to the registered receiver
            ComponentName receiver = PhoneAudio.mediaButtonReceiver;
            // With no receiver registered, the key goes nowhere.
            out.println(receiver == null ? "NO MEDIA BUTTON RECEIVER" : "KEY: " + word[1]);
            // ACTION_DOWN is 0 and ACTION_UP is 1, so this is one press and one release, each its
            // own broadcast. The number is a KeyEvent key code: "#key 85" is
            // KEYCODE_MEDIA_PLAY_PAUSE.
            for (int action = KeyEvent.ACTION_DOWN; receiver != null && action <= KeyEvent.ACTION_UP; action++) {
                broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiver)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, Integer.parseInt(word[1].trim()))));
            }
        } else if (line.startsWith("#home")) {
            // the home key: the system closes its dialogs and the launcher comes in front of the app's screens
            broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            // Only a screen in front leaves. With the launcher already in front, home only sends
            // the broadcast again.
            if (!screens.isEmpty() && !background) {
                // The user-leave hint comes before the screen stops, in Android's order.
                screens.get(screens.size() - 1).controller.userLeaving();
                stop(screens.get(screens.size() - 1));
            }
            // Input finds no screen of the app until a screen opens or "#launch" brings one back.
            background = true;
            setTopTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        } else if (line.startsWith("#launch")) {
            // the user taps the app's icon: its task comes back in front, or the launcher activity starts anew
            if (screens.isEmpty()) {
                // The stack is empty after the last screen finished, so the launcher activity
                // starts anew with the same intent.
                open(launcher, -1);
            } else {
                bringToFront(screens.get(screens.size() - 1));
            }
        } else if (line.startsWith("#notice ")) {
            notice(Integer.parseInt(word[1].trim()));
        } else if (line.startsWith("#song ")) {
            song(line.substring(6).trim().split("\\|"));
        } else if (line.startsWith("#move ")) {
            // "#move LAT LON", split on any run of spaces.
            String[] place = line.substring(6).trim().split("\\s+");
            move(Double.parseDouble(place[0]), Double.parseDouble(place[1]));
        } else if (line.startsWith("#tap ")) {
            // A missing id prints NO VIEW (in view()) and taps nothing.
            View view = view(word[1]);
            if (view != null && hidden(view)) {
                out.println("NOT SHOWN: " + word[1]); // a finger can't tap a hidden view
            } else if (view != null) {
                out.println("TAP: " + word[1]);
                view.performClick();
            }
        } else if (line.startsWith("#item ")) {
            // row N of a list or grid, or tab N of a tab host; with a VIEW, that view of the row
            View view = view(word[1]);
            // A tab host's rows are its tabs; for any other view, the first list found inside it.
            TabWidget tabs = view instanceof TabHost ? ((TabHost) view).getTabWidget() : null;
            AdapterView<?> list = tabs == null ? adapterView(view) : null;
            // A view that is neither has 0 rows, so every position prints NO ITEM.
            int rows = tabs != null ? tabs.getTabCount() : list != null ? list.getCount() : 0;
            String[] item = word[2].trim().split("\\s+");
            int position = Integer.parseInt(item[0]);
            // A position past the end gives no row, which prints NO ITEM.
            View row = position >= rows ? null : tabs != null ? tabs.getChildTabViewAt(position) : row(list, position);
            // The view id within the row is looked up in PKG.
            View target = row == null || item.length < 2 ? row : row.findViewById(app.getResources().getIdentifier(item[1], "id", PKG));
            if (row != null && target == null) {
                out.println("NO VIEW: " + item[1] + " in row " + position + " of " + word[1]);
            } else if (target != null && hidden(target)) {
                out.println("NOT SHOWN: " + word[1] + " " + word[2].trim());
            } else if (target != null) {
                out.println("ITEM: " + word[1] + " " + word[2].trim());
                // a row that is clickable itself (its own listener) takes the touch; the list's item click runs only for the others
                if (target != row || row.isClickable()) {
                    target.performClick();
                } else {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
            } else if (view != null) {
                out.println("NO ITEM: " + word[1] + " has " + rows + " rows");
            }
        } else if (line.startsWith("#text ")) {
            View field = view(word[1]);
            if (field instanceof TextView) {
                // the field takes focus, the user types, then presses the keyboard's action key
                out.println("TEXT: " + word[1] + " " + (word.length > 2 ? word[2] : ""));
                field.requestFocus();
                ((TextView) field).setText(word.length > 2 ? word[2] : "");
                // The action key named by the field's IME options; if none is named, it counts as
                // Done.
                int action = ((TextView) field).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((TextView) field).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
            }
        } else if (line.startsWith("#back")) {
            if (!screens.isEmpty() && !background) {
                // Down, then up, to the screen in front only. With the launcher in front, "#back"
                // does nothing.
                front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (line.startsWith("#bt ")) {
            // a car kit that the phone has paired with (a bonded car audio device) connects, with Bluetooth on
            String name = line.substring(4).trim();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The address comes from the name's hash, so the same name is the same device each
            // time and stays one paired entry. Names whose hash codes share their low 16 bits
            // share an address.
            BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:%02X:%02X", name.hashCode() >> 8 & 0xFF, name.hashCode() & 0xFF));
            shadowOf(device).setName(name);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(device).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
            // Paired devices add up over the run: each newly named kit joins the bonded set.
            paired.add(device);
            shadowOf(adapter).setBondedDevices(paired);
            shadowOf(adapter).setEnabled(true);
            // Sent after bonding, so a receiver that looks at the bonded devices finds this one.
            broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        } else if (line.startsWith("#asr-error")) {
            ConsoleAsrEngine.fail();
        } else if (line.startsWith("#")) {
            out.println("UNKNOWN LINE: " + line);
        } else {
            // Any line that doesn't start with # is what the microphone heard.
            ConsoleAsrEngine.hear(line);
        }
    }

    /**
     * A view that no finger can tap: gone or invisible, itself or through a parent, 0 px tall, or not on the screen's
     * window.
     */
    private static boolean hidden(View view) {
        return !view.isShown() || view.getHeight() == 0;
    }

    /** Row N of a list as on the screen, scrolled into view first as a finger does; null if it can't be. */
    private static View row(AdapterView<?> list, int position) {
        // A row outside the shown ones: the list selects it and lays itself out again at its
        // present size, so the row gets a child view.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Children are numbered from the first shown row: position 12 with row 10 first is child
        // 2. A row still off the screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The view with this id on the screen in front, or null (with a line saying so). */
    private View view(String id) {
        // 0 is the answer for an unknown id name, and no search follows.
        int viewId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        // With the launcher in front, nothing is found, even while screens remain in the task.
        View view = screens.isEmpty() || background || viewId == 0 ? null : front().findViewById(viewId);
        if (view == null) {
            out.println("NO VIEW: " + id + " on " + (screens.isEmpty() || background ? "no screen of the app" : front().getClass().getSimpleName()));
        }
        return view;
    }

    /** The phone is at this place: the network location provider reports a fix there. */
    private void move(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped now, so it is a fresh one.
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /** The phone holds a song (TITLE, ARTIST, ALBUM): a 70 s WAV file in its music folder, which the media scanner adds. */
    private void song(String[] song) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), song[0] + ".wav");
        file.getParentFile().mkdirs();
        int rate = 16000;
        // 16 kHz, 16-bit mono is 32,000 bytes a second, so 70 s is 2,240,000 bytes.
        int bytes = rate * 2 * 70;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte RIFF header, little-endian: chunk size 36 + data bytes, PCM format
        // 1, 1 channel, the rate, byte rate 32,000, block align 2, 16 bits, then the data size.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytes).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            // Silence: every sample is zero.
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.TITLE, song[0]);
        // A missing artist or album gets the media store's unknown string.
        row.put(MediaStore.Audio.Media.ARTIST, song.length > 1 ? song[1] : MediaStore.UNKNOWN_STRING);
        row.put(MediaStore.Audio.Media.ALBUM, song.length > 2 ? song[2] : MediaStore.UNKNOWN_STRING);
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        // Matches the file: 70,000 ms.
        row.put(MediaStore.Audio.Media.DURATION, 70000);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The user taps button N (from 0, in layout order) of the notification the app posted last: its PendingIntent is sent. */
    private void notice(int n) {
        // Only the last notification posted is looked at, and only its custom layout; one without
        // a layout has no buttons.
        List<Notification> notices = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        List<View> buttons = new ArrayList<>();
        if (!notices.isEmpty() && notices.get(notices.size() - 1).contentView != null) {
            // The RemoteViews are inflated here, so the listeners found are the ones that send its
            // PendingIntents.
            buttons(notices.get(notices.size() - 1).contentView.apply(app, null), buttons);
        }
        // Buttons are numbered from 0, depth-first in layout order. A number past the last prints
        // NO NOTICE BUTTON.
        if (n < buttons.size()) {
            out.println("NOTICE: " + app.getResources().getResourceEntryName(buttons.get(n).getId()));
            buttons.get(n).performClick();
        } else {
            out.println("NO NOTICE BUTTON: " + n + " of " + buttons.size());
        }
    }

    private static void buttons(View view, List<View> buttons) {
        // Any view with a click listener counts, whatever its kind, and a parent comes before its
        // children.
        if (view.hasOnClickListeners()) {
            buttons.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), buttons);
        }
    }

    /** The list or grid that this view is or holds (a pull-to-refresh list holds one). */
    private static AdapterView<?> adapterView(View view) {
        // Depth-first: the first list found wins.
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = adapterView(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Lets the program run for about this long, doing the host's part after each step. */
    public void run(long millis) {
        // 50 ms steps. A length that isn't a multiple of 50 rounds up: run(120) is three steps,
        // 150 ms.
        for (long waited = 0; waited < millis; waited += 50) {
            if (ended()) {
                // the app's process is gone: nothing of it runs any more
                if (!processEnded) {
                    out.println("PROCESS: ended");
                    keepData();
                }
                processEnded = true;
                return;
            }
            // Program time moves 50 ms on the main looper; then the host plays its part.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            host();
            try {
                // A little real time each step for threads outside the looper, such as the servers
                // and the input reader.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends this run early.
                return;
            }
        }
    }

    /** Whether the app's process was killed (Process.killProcess): then the program has ended. */
    public boolean ended() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private void host() {
        // Prints what earlier steps sent before opening screens can add more.
        printBroadcasts();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // a screen started while another opened (its looper ran) opens too before a finished one leaves, in Android's order
        do {
            started.clear();
            for (ShadowActivity.IntentForResult start; (start = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                // The shadow hands back the newest start first; adding each at the front restores
                // the order they were started in.
                started.add(0, start);
            }
            shadowOf(app).clearNextStartedActivities();
            // Opening a screen runs its setup, which may start more screens; the loop repeats
            // until a pass finds none.
            for (ShadowActivity.IntentForResult start : started) {
                open(start.intent, start.requestCode);
            }
        } while (!started.isEmpty());
        // before a screen that finished at once leaves (and drops its receivers)
        printBroadcasts();
        closeFinishedScreens();
        // dataConnected starts false, so the first step after start, with data on, connects and
        // sends the broadcasts. "#data" only flips the switch, and the change is followed here.
        if (app.getSystemService(TelephonyManager.class).isDataEnabled() != dataConnected) {
            connectMobileData(!dataConnected);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
        try {
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
                stopService(intent.getComponent());
            }
            // A copy, because stopService removes entries from the map while it is walked.
            for (Object record : new ArrayList<>(services().values())) {
                Service service = (Service) field(record, "service");
                // stopSelf alone leaves the service in place; the host then stops it as it would
                // for stopService.
                if (service != null && shadowOf(service).isStoppedBySelf()) {
                    stopService((ComponentName) field(record, "component"));
                }
            }
            // the running services, as ActivityManager.getRunningServices lists them to the app
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            // Refreshed each step, so the running-services list follows starts and stops.
            for (ComponentName component : services().keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = component;
                running.add(info);
            }
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The app asked to answer and the phone still rings, so the line goes off hook with the
        // caller's number.
        if (PhoneCalls.asked == TelephonyManager.CALL_STATE_OFFHOOK && telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            out.println("CALL: answered");
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, ringing);
        } else if (PhoneCalls.asked == TelephonyManager.CALL_STATE_IDLE && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            out.println("CALL: ended");
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        }
        // Each request acts once: the next step sees none unless the app asks again.
        PhoneCalls.asked = -1;
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Only toasts shown since the last step are printed.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("TOAST: " + toastText(toasts.get(toastsSeen)));
        }
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Compared by identity with the last one printed, so only the last text sent before this
        // step is printed.
        if (sms != null && sms != lastSms) {
            lastSms = sms;
            out.println("SMS: to " + sms.getDestinationAddress() + ": " + sms.getText());
        }
        List<String> served = contentServer.getRequestLog();
        for (; contentServed < served.size(); contentServed++) {
            // Of the content server's requests, only audio ones are printed.
            if (served.get(contentServed).contains("/audio/")) {
                out.println("SERVER: " + served.get(contentServed));
            }
        }
    }

    private void printBroadcasts() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            Intent intent = broadcasts.get(broadcastsSeen);
            // An explicit target is the intent's package, else its component's package. An
            // implicit broadcast is printed unless the host sent it (that match is dropped from
            // the set), its action starts with the package name in any case, or a receiver in the
            // app or its manifest takes it.
            String target = intent.getPackage() != null ? intent.getPackage()
                    : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
            // to another app: addressed to it, or implicit, outside the app's own actions and with no receiver in the app
            if (target != null ? !PKG.equals(target) : !systemBroadcasts.remove(intent)
                    && !intent.getAction().toLowerCase(Locale.ROOT).startsWith(PKG.toLowerCase(Locale.ROOT))
                    && !shadowOf(app).hasReceiverForIntent(intent) && app.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                out.println("BROADCAST: " + describe(intent));
            }
        }
    }

    /** A broadcast of the system or the phone (not printed as one the app sends). */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The record holds PhoneContext's copy, not this object, so the copy is what is
        // remembered. This takes the send to be the last one recorded.
        systemBroadcasts.add(sent.get(sent.size() - 1));
    }

    /** A toast's text: the one it was made with, or that of the first text view of its own layout. */
    private static CharSequence toastText(Toast toast) {
        try {
            // The text the toast was made with; null for a toast given its own view.
            Object text = field(Shadow.extract(toast), "text");
            // A toast with neither prints "null".
            return String.valueOf(text != null ? text : firstText(toast.getView()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static CharSequence firstText(View view) {
        // Depth-first: the first TextView wins, even an empty one.
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The modem follows the mobile data switch: the telephony data state and the connectivity state change together. */
    private void connectMobileData(boolean on) {
        // Recorded first, so the next step sees the switch and the state agree.
        dataConnected = on;
        shadowOf(app.getSystemService(TelephonyManager.class))
                .setDataState(on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // With data off there is no active network.
        connectivity.setActiveNetworkInfo(on ? mobile : null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Both broadcasts go through broadcast(), so neither is printed as one of the app's.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        broadcast(new Intent("android.intent.action.ANY_DATA_STATE").putExtra("state", on ? "CONNECTED" : "DISCONNECTED"));
    }

    /** Opens a screen as Android does: on top of the task, the one below paused (and stopped when covered). */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        // No component, or another package: the intent goes to another app and is printed, not
        // run.
        if (component == null || !PKG.equals(component.getPackageName())) {
            out.println("INTENT: " + describe(intent));
            // The number comes from the tel: URI, so tel:555 calls 555. A call intent without data
            // throws here.
            if (Intent.ACTION_CALL.equals(intent.getAction())) {
                // the phone places the call: the line is off hook until "#hangup"
                shadowOf(app.getSystemService(TelephonyManager.class))
                        .setCallState(TelephonyManager.CALL_STATE_OFFHOOK, intent.getData().getSchemeSpecificPart());
            }
            return;
        }
        // The screen in front before this one opens.
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        Screen same = null;
        // The last match wins: the topmost instance of the class.
        for (Screen screen : screens) {
            same = screen.controller.get().getClass().getName().equals(component.getClassName()) ? screen : same;
        }
        // the manifest's launch mode, as Android honours it: singleTask takes the task's instance back (the screens above it
        // finish), singleTop the one in front
        int mode = launchMode(component);
        // singleTask acts as clear-top plus single-top, and singleTop as single-top. The intent's
        // own flags add to these.
        int flags = intent.getFlags() | (mode == ActivityInfo.LAUNCH_SINGLE_TASK ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                : mode == ActivityInfo.LAUNCH_SINGLE_TOP ? Intent.FLAG_ACTIVITY_SINGLE_TOP : 0);
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // With clear-top, the screens above the existing instance finish, and so does the instance
        // unless single-top keeps it. In A B C, clear-top to B finishes C only with single-top,
        // and B and C without.
        for (int i = same == null || !clearTop ? screens.size() : screens.indexOf(same) + (singleTop ? 1 : 0); i < screens.size(); i++) {
            screens.get(i).controller.get().finish();
        }
        // The instance is kept for single-top when it is in front, for clear-top with single-top,
        // or for reorder-to-front without clear-top. Otherwise a new instance opens.
        if (same != null && (singleTop && (same == below || clearTop) || !clearTop && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)) {
            // the instance already in the task takes the intent (the screens above it have finished, or it moves to the front)
            out.println("SCREEN: " + same.controller.get().getClass().getSimpleName());
            pause(below);
            // On reorder the screen moves to the top and may hide the one that was in front.
            if (same != below && !clearTop) {
                cover(below, same);
                screens.remove(same);
                screens.add(same);
            }
            // The kept instance receives the intent through onNewIntent.
            same.controller.newIntent(intent);
            // With clear-top, a kept instance under finishing screens comes back in
            // closeFinishedScreens once they leave.
            if (same == below || !clearTop) {
                bringToFront(same);
            }
            return;
        }
        Screen screen = null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            out.println("SCREEN: " + type.getSimpleName());
            // A request code of 0 or more makes the screen below wait for the result; -1 means no
            // result is wanted.
            screen = new Screen(Robolectric.buildActivity(type, intent), requestCode >= 0 ? below : null, requestCode);
            if (below != null) {
                // The screen below pauses before the new one is created and resumed, as on
                // Android.
                pause(below);
            }
            screens.add(screen);
            background = false;
            // The task's top names the new screen before its setup runs, so while it starts it
            // sees itself in front.
            setTopTask(component);
            // Created, started, resumed and shown, then given window focus.
            screen.controller.setup().windowFocusChanged(true);
            if (below != null) {
                // After setup, so the new screen's theme decides whether the one below stops.
                cover(below, screen);
            }
        } catch (Exception e) {
            out.println("SCREEN FAILED: " + component.getClassName() + ": " + e);
            e.printStackTrace();
            // A screen that failed in setup leaves the task, and the one below comes back. remove
            // fails when the class itself couldn't load.
            if (screens.remove(screen) && below != null) {
                bringToFront(below);
            }
        }
    }

    /** The launch mode that the manifest gives a screen (standard if it has no entry). */
    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // A screen with no manifest entry opens as standard.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The screen below is stopped when the one on top hides it (a dialog or translucent one doesn't). */
    private void cover(Screen below, Screen top) {
        // A floating or translucent window leaves the screen below visible, so that screen is only
        // paused.
        TypedArray window = top.controller.get().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        if (!window.getBoolean(0, false) && !window.getBoolean(1, false)) {
            stop(below);
        }
        window.recycle();
        // A no-history screen finishes as soon as another screen covers it.
        if ((below.controller.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            below.controller.get().finish();
        }
    }

    private static void pause(Screen screen) {
        // Paused at most once until it resumes.
        if (!screen.paused) {
            screen.controller.windowFocusChanged(false).pause();
            screen.paused = true;
        }
    }

    private static void stop(Screen screen) {
        // A screen always pauses before it stops.
        pause(screen);
        if (!screen.stopped) {
            screen.controller.stop();
            screen.stopped = true;
        }
    }

    private void bringToFront(Screen screen) {
        background = false;
        setTopTask(screen.controller.get().getComponentName());
        // A stopped screen restarts before it resumes; a screen that is only paused just resumes.
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        if (screen.paused) {
            screen.controller.resume().topActivityResumed(true).windowFocusChanged(true);
            screen.paused = false;
        }
    }

    /** The screens that finished leave the task: each result goes to the screen that asked for it, the one below comes back. */
    private void closeFinishedScreens() {
        // finishActivity requests: the screen that this activity started with this request code
        // finishes.
        for (Object[] request; (request = PhoneActivity.finishRequests.poll()) != null; ) {
            for (Screen screen : screens) {
                if (screen.resultTo != null && screen.resultTo.controller.get() == request[0] && screen.requestCode == (int) request[1]) {
                    screen.controller.get().finish();
                }
            }
        }
        List<Screen> finished = new ArrayList<>();
        for (Screen screen : screens) {
            if (screen.controller.get().isFinishing()) {
                finished.add(screen);
            }
        }
        if (finished.isEmpty()) {
            return;
        }
        // Taken before removal: whether the front screen finished decides whether another comes
        // back.
        Screen front = screens.get(screens.size() - 1);
        screens.removeAll(finished);
        if (finished.contains(front)) {
            // The front screen that leaves pauses first.
            pause(front);
        }
        for (Screen screen : finished) {
            // Results go only to a waiting screen still in the task, before the new front resumes:
            // onActivityResult comes before onResume.
            if (screens.contains(screen.resultTo)) {
                ShadowActivity result = shadowOf(screen.controller.get());
                shadowOf(screen.resultTo.controller.get()).callOnActivityResult(screen.requestCode, result.getResultCode(), result.getResultIntent());
            }
        }
        // No screen comes back while the launcher is in front.
        if (finished.contains(front) && !screens.isEmpty() && !background) {
            bringToFront(screens.get(screens.size() - 1));
        }
        // The finished screens stop and are destroyed only after the new front has resumed.
        for (Screen screen : finished) {
            stop(screen);
            destroy(screen);
        }
    }

    /** Destroys a screen; one that runs in a process of its own (android:process) ends only that process if it exits. */
    private void destroy(Screen screen) {
        String process;
        try {
            process = app.getPackageManager().getActivityInfo(screen.controller.get().getComponentName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A screen without a process of its own is destroyed plainly.
        if (process == null || process.equals(PKG)) {
            screen.controller.destroy();
            return;
        }
        boolean[] exited = new boolean[1];
        // While the screen is destroyed, System.exit in its process is caught: checkExit throws
        // instead of exiting.
        System.setSecurityManager(new SecurityManager() {
            // Every other check passes, including the one that removes this manager afterwards.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("process " + process + " ended");
            }
        });
        try {
            screen.controller.destroy();
        } catch (RuntimeException e) {
            // Any exception other than the caught exit propagates.
            if (!exited[0]) {
                throw e;
            }
            out.println("PROCESS: " + process + " ended");
        } finally {
            // Removed in every case, so a later exit anywhere else ends the JVM as usual.
            System.setSecurityManager(null);
        }
    }

    private void setTopTask(ComponentName component) {
        // The running tasks show one task, with this component as both its base and its top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        task.baseActivity = component;
        task.numActivities = 1;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** The screen in front. */
    private Activity front() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** A screen of the task, with the screen that waits for its result, if any. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen resultTo;
        final int requestCode;
        /**
         * Kept by the host, so pause, stop and resume each happen once per change.
         */
        boolean paused;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Screen resultTo, int requestCode) {
            this.controller = controller;
            // null when nothing waits for a result.
            this.resultTo = resultTo;
            this.requestCode = requestCode;
        }
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !PKG.equals(component.getPackageName())) {
            out.println("SERVICE INTENT: " + describe(intent));
            if (baiduMap != null && BaiduMapApp.PACKAGE.equals(intent.getPackage())) {
                baiduMap.onReceive(app, intent);
            }
            return;
        }
        try {
            // startId counts from 1 across all services. A failing start prints SERVICE FAILED and
            // the host goes on.
            runningService(component).onStartCommand(intent, 0, ++servicesStarted);
        } catch (Exception e) {
            out.println("SERVICE FAILED: " + component.getClassName() + ": " + e);
        }
    }

    /**
     * The running instance of a service (the one that a bindService call created, else a new one), held as started:
     * as on Android, a started service stays when its last client unbinds.
     */
    @SuppressWarnings("unchecked")
    private static Service runningService(ComponentName component) throws ReflectiveOperationException {
        // A record made by bindService is reused; otherwise a new one is created as a bound
        // service would be.
        Object record = services().get(component);
        if (record == null) {
            Constructor<?> newRecord = Class.forName(RECORD).getDeclaredConstructor(ComponentName.class);
            newRecord.setAccessible(true);
            record = newRecord.newInstance(component);
            call(record, "create");
            services().put(component, record);
        }
        ((Set<Object>) field(record, "connections")).add("started");
        // The "started" marker counts as a connection, so the record outlives its last client's
        // unbind.
        return (Service) field(record, "service");
    }

    /** stopService or stopSelf: the service is destroyed unless a client is still bound to it. */
    @SuppressWarnings("unchecked")
    private static void stopService(ComponentName component) throws ReflectiveOperationException {
        Object record = services().get(component);
        Set<Object> connections = record == null ? null : (Set<Object>) field(record, "connections");
        // Destroyed only when the started marker was there and no client remains; a second stop
        // does nothing.
        if (connections != null && connections.remove("started") && connections.isEmpty()) {
            services().remove(component);
            call(record, "unbindAndDestroy");
        }
    }

    // Robolectric's private record class, reached by name. If its fields or methods differ, the
    // reflection calls throw.
    private static final String RECORD = "org.robolectric.shadows.RealBoundServices$ServiceRecord";

    /** The services that run, by component (Robolectric's record of the bound services, which the host shares). */
    @SuppressWarnings("unchecked")
    private static Map<ComponentName, Object> services() throws ReflectiveOperationException {
        // Started services live in the same map as Robolectric's bound ones, so binding and
        // starting share one instance.
        return (Map<ComponentName, Object>) field(field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
    }

    private static Object field(Object object, String name) throws ReflectiveOperationException {
        // Only fields declared by the object's own class, not by its superclasses.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static void call(Object object, String name) throws ReflectiveOperationException {
        // A no-argument method declared by the object's own class.
        Method method = object.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(object);
    }

    /** finishActivity(requestCode) finishes the screen that this one started with that request code, as Android does. */
    @Implements(Activity.class)
    public static class PhoneActivity extends ShadowActivity {
        static final Queue<Object[]> finishRequests = new ConcurrentLinkedQueue<>();
        @RealObject
        private Activity activity;

        @Implementation
        protected void finishActivity(int requestCode) {
            // Queued, not done here: the host finishes the matching screen on its next step.
            finishRequests.add(new Object[] {activity, requestCode});
        }

        /** The view that has focus in the screen's window, as Android gives it (Robolectric's only what a test set). */
        @Implementation
        protected View getCurrentFocus() {
            return activity.getWindow().getCurrentFocus();
        }
    }

    /**
     * A broadcast goes out as its Intent is when sent, as Android parcels it (Robolectric's hands on the object): a later
     * change to the object reaches neither its receivers nor what the host prints.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class PhoneContext extends ShadowContextImpl {
        @Implementation
        protected void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }
    }

    /**
     * The phone's tab host is the platform's own, with its tab bar (Robolectric's keeps the tabs in a list, with no tab
     * in the bar and the content of every tab shown): a tab is tapped in the bar, and shows its content alone.
     */
    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    /**
     * The phone's view switchers, the platform's own: Robolectric's keeps the shown child apart from the field that
     * ViewSwitcher.getNextView reads, so a switcher shown once answered the wrong next view from then on.
     */
    @Implements(ViewAnimator.class)
    public static class PhoneViewAnimator extends ShadowViewGroup {
    }

    /** A tab of the phone's tab host, the platform's own (see PhoneTabHost). */
    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    /** The phone has a SIM card (Robolectric's TelephonyManager reports none). */
    @Implements(TelephonyManager.class)
    public static class PhoneWithSim extends ShadowTelephonyManager {
        @Implementation
        protected boolean hasIccCard() {
            return true;
        }

        /** Switches mobile data for an app that holds MODIFY_PHONE_STATE (a system app), as the phone does. */
        @Implementation
        protected void setDataEnabled(int subId, boolean enable) {
            // Without MODIFY_PHONE_STATE the switch stays as it is and a SecurityException is
            // thrown.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.MODIFY_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("setDataEnabled needs " + Manifest.permission.MODIFY_PHONE_STATE);
            }
            setDataEnabled(enable);
        }
    }

    /** The phone's telecom service: the app answers or ends a call; the host changes the line's state. */
    @Implements(TelecomManager.class)
    public static class PhoneCalls extends ShadowTelecomManager {
        /**
         * -1 means no request; the host reads it and resets it each step.
         */
        static volatile int asked = -1;

        @Implementation
        protected void acceptRingingCall() {
            asked = TelephonyManager.CALL_STATE_OFFHOOK;
        }

        @Override
        @Implementation
        public boolean endCall() {
            asked = TelephonyManager.CALL_STATE_IDLE;
            // Whether a call was on to end.
            return RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class).getCallState()
                    != TelephonyManager.CALL_STATE_IDLE;
        }
    }

    /**
     * The phone's audio service keeps the media button receiver that the app registers last (it gets the buttons), and
     * shows the media volume when the app sets or adjusts it (printed as VOLUME: music N/MAX).
     */
    @Implements(AudioManager.class)
    public static class PhoneAudio extends ShadowAudioManager {
        static volatile ComponentName mediaButtonReceiver;

        @Implementation
        protected void setStreamVolume(int streamType, int index, int flags) {
            super.setStreamVolume(streamType, index, flags);
            shown(streamType);
        }

        @Implementation
        protected void adjustStreamVolume(int streamType, int direction, int flags) {
            super.adjustStreamVolume(streamType, direction, flags);
            shown(streamType);
        }

        private void shown(int streamType) {
            if (streamType == AudioManager.STREAM_MUSIC) {
                // Printed to System.out, not to the stream set with printTo; other streams print
                // nothing.
                System.out.println("VOLUME: music " + getStreamVolume(streamType) + "/" + getStreamMaxVolume(streamType));
            }
        }

        @Implementation
        protected void registerMediaButtonEventReceiver(ComponentName receiver) {
            // The last receiver registered wins.
            mediaButtonReceiver = receiver;
        }

        @Implementation
        protected void unregisterMediaButtonEventReceiver(ComponentName receiver) {
            // Unregistering a different receiver leaves the current one.
            if (receiver.equals(mediaButtonReceiver)) {
                mediaButtonReceiver = null;
            }
        }
    }

    /** The phone splits a text into SMS parts itself (Robolectric's SmsManager asks a messaging service it lacks). */
    @Implements(SmsManager.class)
    public static class PhoneSms extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            return SmsMessage.fragmentText(text);
        }
    }

    /** The phone's geocoder knows one place, where the phone starts (Robolectric's knows none): other coordinates get no address. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static final double LATITUDE = 39.902830;
        static final double LONGITUDE = 116.427287;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            float[] metres = new float[1];
            Location.distanceBetween(latitude, longitude, LATITUDE, LONGITUDE, metres);
            // More than 1000 m from the known place gives no address.
            if (metres[0] > 1000) {
                return Collections.emptyList();
            }
            Address place = new Address(Locale.CHINA);
            place.setAdminArea("北京市");
            place.setLocality("北京市");
            place.setSubLocality("东城区");
            place.setAddressLine(0, "北京市东城区毛家湾胡同甲13号");
            place.setLatitude(LATITUDE);
            place.setLongitude(LONGITUDE);
            return Collections.singletonList(place);
        }
    }

    /**
     * The phone's media player reads a WAV stream's or an MP3 file's length from its header, from a URL or a local file
     * (printed as PLAYER: NAME) (Robolectric's plays no source it isn't told of).
     */
    @Implements(MediaPlayer.class)
    public static class PhonePlayer extends ShadowMediaPlayer {
        /** What the user hears when the player starts: the path of the URL, or the name of the file, it was given. */
        private String playing = "stream";

        @Implementation
        protected void start() {
            super.start();
            // Printed on every start, including a start after a pause.
            System.out.println("PLAYER: " + playing);
        }

        @Implementation
        protected void _pause() {
            super._pause();
            System.out.println("PLAYER: paused");
        }

        @Implementation
        protected void _stop() {
            // Printed before the state changes, while the player is still started or paused.
            stopped();
            super._stop();
        }

        @Implementation
        protected void _reset() {
            stopped();
            super._reset();
        }

        @Implementation
        protected void _release() {
            stopped();
            super._release();
        }

        private void stopped() {
            // Only a player that was playing or paused prints stopped.
            if (getState() == State.STARTED || getState() == State.PAUSED) {
                System.out.println("PLAYER: stopped");
            }
        }

        @Implementation
        protected void setDataSource(String path) throws IOException {
            playing = path.contains("://") ? Uri.parse(path).getPath() : new File(path).getName();
            try (InputStream stream = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                byte[] header = new byte[44];
                // The first 44 bytes, read as a WAV header; a shorter source throws EOFException.
                new DataInputStream(stream).readFully(header);
                addMediaInfo(DataSource.toDataSource(path), wavInfo(header));
            }
            // The length is registered before the source is set, so the shadow already knows it.
            super.setDataSource(path);
        }

        @Implementation
        protected void setDataSource(MediaDataSource source) throws IOException {
            playing = "stream";
            byte[] header = new byte[44];
            // readAt may return fewer bytes than asked, so reading goes on until the header is
            // full.
            for (int read = 0; read < header.length; ) {
                read += Math.max(0, source.readAt(read, header, read, header.length - read));
            }
            addMediaInfo(DataSource.toDataSource(source), wavInfo(header));
            super.setDataSource(source);
        }

        /** With no source yet (idle), the platform's player reports the wrong state (error -38) and a duration of 0. */
        @Implementation
        protected int getDuration() {
            if (getMediaInfo() == null) {
                // Posted, so the error listener runs on the main looper after the call returns,
                // not inside it.
                new Handler(Looper.getMainLooper()).post(() -> invokeErrorListener(-38, 0));
                return 0;
            }
            return super.getDuration();
        }

        /** An MP3 file (the app's own asset): its length from the first frame's bit rate (MPEG-1 Layer III). */
        @Implementation
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            ByteBuffer frame = ByteBuffer.allocate(4);
            // The frame header must be at the offset, with nothing before it.
            new FileInputStream(fd).getChannel().read(frame, offset);
            // The bit-rate index is the high four bits of the header's third byte; & 0xF drops the
            // sign extension.
            int kbps = new int[] {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}[(frame.get(2) >> 4) & 0xF];
            // kbps is bits per ms, so bytes × 8 / kbps is ms: 480,000 bytes at 128 kbps give
            // 30,000 ms. Index 0 or 15 gives 0, and the division is then by 1.
            addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo((int) (length * 8 / Math.max(kbps, 1)), 0));
            super.setDataSource(fd, offset, length);
        }

        private static MediaInfo wavInfo(byte[] header) {
            ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // Data size (offset 40) × 1000 / byte rate (offset 28): 2,240,000 × 1000 / 32,000 =
            // 70,000 ms.
            return new MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
        }
    }

    public void stopServers() {
        contentServer.stop();
        StandInServers.stop();
    }

    private static String describe(Intent intent) {
        // The action, then the data, package, short component and each extra as key=value.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        Uri data = intent.getData();
        if (data != null) {
            text.append(' ').append(data);
        }
        if (intent.getPackage() != null) {
            text.append(" package=").append(intent.getPackage());
        }
        if (intent.getComponent() != null) {
            text.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.toString();
    }

    /** A GSM SMS-DELIVER PDU from this number with this text (UCS-2), as the radio hands it to the phone. */
    private static byte[] deliverPdu(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = number.replace("+", "");
        // No service-centre address: its length is 0.
        pdu.write(0x00);
        // The first octet of an SMS-DELIVER.
        pdu.write(0x04);
        // The sender's length counts digits, not octets.
        pdu.write(digits.length());
        // Address type: international with a leading +, otherwise not.
        pdu.write(number.startsWith("+") ? 0x91 : 0x81);
        // Semi-octets, swapped in each pair, with F padding an odd count: 12345 gives 21 43 F5.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        // Protocol id 0, then data coding 8, UCS-2.
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x31, 0x21, 0x43, 0x65, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is in octets and takes one octet, so the text must fit 140 octets,
        // 70 UTF-16 units.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
