package com.teltevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Does around the app what Android does and Robolectric leaves undone: a fresh process (the app's
 * statics), the manifest's content providers, the activities and services that the app starts
 * (one activity stack), Paho's bound MqttService, and the main looper.
 */
public class AppHost implements AutoCloseable {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The activity stack, top last. */
    public final List<ActivityController<?>> stack = new ArrayList<>();
    public final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();
    /** Intents for activities outside the app (share, links, settings). */
    public final List<Intent> external = new ArrayList<>();
    /** Every activity that came up, in order. */
    public final List<Activity> started = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AppHost() throws Exception {
        Constants.GeneralpahoMqttClient = null;
        Constants.mytopic = Constants.SCORE;
        Constants.base_url = null;
        OverlayClass.stop = 0;
        tabbedScoreCard.refresh = tabbedScoreCard.live = tabbedScoreCard.timerStopped = true;
        if (Utils.requestQueue != null) Utils.requestQueue.stop();
        Utils.requestQueue = null;
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
        Intent bind = new Intent(app, MqttService.class);
        ServiceController<MqttService> mqtt = Robolectric.buildService(MqttService.class, bind).create();
        services.put(MqttService.class, mqtt);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqtt.get().onBind(bind));
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public Activity launch() throws Exception {
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run(0);
        return top();
    }

    /** A later start: the sport picked before is saved, as sportAdapter saves it. */
    public Activity launchWith(String shortForm, String topic) throws Exception {
        Utils.saveContent(app, Constants.BASE_URL, shortForm);
        Utils.saveContent(app, Constants.MYTOPIC, topic);
        return launch();
    }

    /** A file of the stand-in's data folder (stubs/data). */
    public static String stub(String path) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data", path)), "UTF-8");
    }

    private final Map<String, String> published = new LinkedHashMap<>();

    /** Publishes a retained message, as the server does; close() publishes the stand-in's own again. */
    public void publish(String topic, String text, String restoreFrom) throws Exception {
        published.putIfAbsent(topic, restoreFrom);
        org.eclipse.paho.client.mqttv3.MqttClient client = new org.eclipse.paho.client.mqttv3.MqttClient(
                Constants.MQTT_BROKER_URL, "test-" + System.nanoTime(), new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        client.connect();
        client.publish(topic, text.getBytes("UTF-8"), 0, true);
        client.disconnect();
        client.close();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, its clock kept with the real one, for ms milliseconds at least. */
    public void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            follow();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the looper until the condition gives a value other than null or false, at most ms. */
    public <T> T until(long ms, Supplier<T> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            run(0);
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + ms + " ms");
            Thread.sleep(50);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void follow() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> controller = services.remove(Class.forName(intent.getComponent().getClassName()));
            if (controller != null) controller.destroy();
        }
        services.values().removeIf(controller -> {
            boolean stopped = shadowOf(controller.get()).isStoppedBySelf();
            if (stopped) controller.destroy();
            return stopped;
        });
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class) Class.forName(intent.getComponent().getClassName());
            ServiceController<?> controller = services.get(cls);
            if (controller == null) services.put(cls, controller = Robolectric.buildService(cls, intent).create());
            controller.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                external.add(intent);
                continue;
            }
            ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) moveTo(below, PAUSED);
            ActivityController<?> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            state.put(controller, RESUMED);
            if (below != null) moveTo(below, STOPPED);
            stack.add(controller);
            started.add(controller.get());
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = stack.get(i);
            if (!controller.get().isFinishing()) continue;
            moveTo(controller, DESTROYED);
            stack.remove(i);
            if (i == stack.size() && i > 0) moveTo(stack.get(i - 1), RESUMED);
        }
    }

    private static final int DESTROYED = 0, STOPPED = 1, PAUSED = 2, RESUMED = 3;
    private final Map<ActivityController<?>, Integer> state = new java.util.HashMap<>();

    /** Moves an activity through its lifecycle, one step at a time, as Android does. */
    private void moveTo(ActivityController<?> controller, int target) {
        int now = state.get(controller);
        if (now == RESUMED && target < RESUMED) controller.pause();
        if (now >= PAUSED && target <= STOPPED) controller.stop();
        if (now >= STOPPED && target == DESTROYED) controller.destroy();
        if (now == STOPPED && target == RESUMED) controller.restart().resume();
        if (now == PAUSED && target == RESUMED) controller.resume();
        state.put(controller, now == DESTROYED ? DESTROYED : target);
    }

    /** Taps the view that shows this text, or its nearest ancestor that takes taps. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (!((TextView) view).getText().toString().equals(text)) continue;
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap shows " + text + " in " + texts(root));
    }

    /** Lays a list out on a phone-sized area, as a frame does once it asks for a layout. */
    public static void layout(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The laid-out view of a list's item. */
    public static View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts that a view and its children show. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Override
    public void close() throws Exception {
        Map<String, String> restore = new LinkedHashMap<>(published);
        for (Map.Entry<String, String> entry : restore.entrySet()) publish(entry.getKey(), stub(entry.getValue()), null);
        for (int i = stack.size() - 1; i >= 0; i--) moveTo(stack.get(i), DESTROYED);
        org.eclipse.paho.android.service.MqttAndroidClient client = Constants.GeneralpahoMqttClient;
        if (client != null) {
            // the process ends and so does its connection, whose client id the next test shares
            client.setCallback(null);
            try {
                until(10000, client::isConnected);
                org.eclipse.paho.client.mqttv3.IMqttToken token = client.disconnect();
                until(5000, token::isComplete);
            } catch (Throwable e) {
                System.err.println("AppHost: the MQTT connection did not close: " + e);
            }
        }
        for (ServiceController<?> controller : services.values()) controller.destroy();
    }
}
