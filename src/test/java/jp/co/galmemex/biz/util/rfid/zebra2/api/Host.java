/*
 * Plays the host app in tests. It binds a HardwareService created with Robolectric, sends method
 * calls with its protocol version in arg1 and its own Messenger in replyTo, and collects what
 * comes back on the main looper. receive sorts each incoming message into an event, a pending
 * reverse call or a call answer. Every wait goes through await, which idles that looper in a loop
 * and plays the user on permission screens, whether the app started the activity or the service
 * asked through a reverse call. mAnswer holds a single answer, so one call at a time.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.co.galmemex.biz.util.rfid.RequestPermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * ホストアプリの役: HardwareService をバインドし、メソッドを呼び出し、イベントを受け取る.
 * 権限要求の画面にはユーザーとして応答する.
 */
class Host {

    /** 受け取ったイベント (名前, JSON). */
    final List<String[]> events = new CopyOnWriteArrayList<>();
    /** 権限要求の画面を開いた経路: "invoke" (ホストが逆呼び出しで開いた) または "app" (アプリが開いた). */
    final List<String> permissionScreens = new ArrayList<>();
    /** 権限要求にユーザーが許可するか. */
    boolean grantPermissions = true;

    private final int mProtocolVersion;
    /**
     * create() runs onCreate, which starts the service's worker thread; destroy() stops it again.
     */
    private final ServiceController<HardwareService> mService = Robolectric.buildService(HardwareService.class).create();
    /**
     * onBind is called directly, not through bindService, to get the service's Messenger.
     */
    private final Messenger mServiceMessenger = new Messenger(mService.get().onBind(new Intent()));
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::receive));
    private volatile Bundle mAnswer;
    /**
     * Holds the reply Messenger of the latest reverse call until await answers it once.
     */
    private volatile Messenger mPendingInvoke;

    Host(int protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    /** メソッドを呼び出し、"result" を返す. "error" が返った場合は HostError. */
    Object call(String method, Object... args) {
        // Cleared first so that await does not return an answer left over from an earlier call.
        mAnswer = null;
        Message message = Message.obtain();
        message.arg1 = mProtocolVersion;
        message.replyTo = mMessenger;
        message.getData().putString("method", method);
        // Zero arguments send no "args" key, and the service then calls the method with an empty
        // array.
        if (args.length > 0) {
            message.getData().putSerializable("args", args);
        }
        send(mServiceMessenger, message);
        await(() -> mAnswer != null);
        if (mAnswer.containsKey("error")) {
            throw new HostError(mAnswer.getString("error"));
        }
        // Null when the service put no "result", for example for a void method.
        return mAnswer.getSerializable("result");
    }

    /** メソッドを呼び出し、返ったエラーの文言を返す (エラーが無ければ null). */
    String error(String method, Object... args) {
        try {
            call(method, args);
            return null;
        } catch (HostError e) {
            return e.getMessage();
        }
    }

    /** メインスレッドを回しながら、条件が満たされるまで待つ (10 秒まで). */
    void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Fails the test after 10 s instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric only records activities the app starts, so each one for
            // RequestPermissionActivity is created and answered here.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && RequestPermissionActivity.class.getName().equals(started.getComponent().getClassName())) {
                permissionScreens.add("app");
                answerPermissionScreen(started);
            }
            Messenger invoke = mPendingInvoke;
            if (invoke != null) {
                // Cleared before answering, so each reverse call is handled only once.
                mPendingInvoke = null;
                permissionScreens.add("invoke");
                answerPermissionScreen(new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class));
                // An empty message is enough, because the service's reply handler only counts down
                // its latch.
                send(invoke, Message.obtain());
            }
            // Runs the queued main-looper messages, which is where receive and the service's
            // reverse-call reply handler run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the service's worker thread time to run between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** その名前のイベントの内容. */
    List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<>();
        // Iterating a CopyOnWriteArrayList reads a snapshot, so events added during the loop do
        // not break it.
        for (String[] event : events) {
            if (event[0].equals(name)) {
                try {
                    found.add(new JSONObject(event[1]));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return found;
    }

    void destroy() {
        mService.destroy();
    }

    private boolean receive(Message message) {
        Bundle data = message.getData();
        // Event messages are checked first and reverse calls second; anything else is taken as the
        // answer to a call.
        if (data.containsKey("event")) {
            events.add(new String[] {data.getString("event"), data.getString("data")});
        } else if (data.containsKey("invoke")) {
            // Not answered here; await answers it after handling the permission screen.
            mPendingInvoke = message.replyTo;
        } else {
            mAnswer = data;
        }
        return true;
    }

    /** ユーザーとして権限要求の画面に応答する. */
    private void answerPermissionScreen(Intent intent) {
        // setup() runs onCreate, which either requests the denied permissions or finishes at once.
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No request means everything was already granted and the activity has already finished.
        if (request == null) {
            return;
        }
        // A new int array holds all zeros, and 0 is PERMISSION_GRANTED, so after the shadow
        // application grants the permissions the result needs no filling.
        int[] results = new int[request.requestedPermissions.length];
        if (grantPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result is delivered by hand, because Robolectric does not answer permission requests
        // itself; this reaches finishRequest and releases any waiter.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void send(Messenger to, Message message) {
        try {
            to.send(message);
        } catch (RemoteException e) {
            // A failed send fails the test.
            throw new AssertionError(e);
        }
    }

    static class HostError extends RuntimeException {
        HostError(String message) {
            super(message);
        }
    }
}
