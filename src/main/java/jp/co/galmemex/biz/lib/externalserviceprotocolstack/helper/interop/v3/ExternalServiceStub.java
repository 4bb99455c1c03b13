/*
 * Sends messages from the service to the host app's Messenger, either as one-way events or as
 * blocking reverse calls. Both kinds build a Bundle and pass it to send, which wraps it in a
 * Message and returns whether the host could be reached. reverseInvoke also attaches a reply
 * Messenger whose handler runs on the main looper and releases a latch. The calling thread then
 * blocks until the host answers, so it must not be the main thread, because that thread is needed
 * to handle the answer.
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;

import org.json.JSONObject;

/**
 * ホストアプリとの通信口.
 * イベントは "event" (名前) と "data" (JSON)、逆呼び出しは "invoke" (名前) と "args" (JSON) を持つ
 * メッセージとしてホストアプリの Messenger へ送る.
 */
public class ExternalServiceStub {

    private final Context mContext;
    private final int mProtocolVersion;
    private final Messenger mHost;

    /**
     * コンストラクタ
     * @param context サービスのコンテキスト
     * @param protocolVersion ホストアプリが使用するプロトコルバージョン
     * @param host ホストアプリの Messenger
     */
    public ExternalServiceStub(Context context, int protocolVersion, Messenger host) {
        mContext = context;
        mProtocolVersion = protocolVersion;
        mHost = host;
    }

    public Context getContext() {
        return mContext;
    }

    public int getUsingProtocolVersion() {
        return mProtocolVersion;
    }

    /**
     * イベントをホストアプリへ通知する.
     * @param event イベント
     */
    public void postEvent(EventInfo event) {
        Bundle data = new Bundle();
        data.putString("event", event.getName());
        data.putString("data", event.getJsonData());
        send(data, null);
    }

    /**
     * イベントをホストアプリへ通知する.
     * @param name イベント名
     * @param map イベントの内容 (JSON オブジェクトとして送る)
     */
    public void postEvent(String name, Map<String, Object> map) {
        // JSONObject(map) serialises the map to one JSON string, which the other overload sends
        // under "data" with the name under "event".
        postEvent(new EventInfo(name, new JSONObject(map).toString()));
    }

    /**
     * ホストアプリの処理を呼び出し、ホストアプリがそのメッセージに応答するまで待つ.
     * 応答はメインスレッドで受けるため、メインスレッド以外から呼び出すこと.
     * @param name 処理名
     * @param args 引数 (JSON オブジェクトとして送る)
     */
    public void reverseInvoke(String name, Map<String, Object> args) {
        CountDownLatch answered = new CountDownLatch(1);
        // The handler ignores what the reply contains, so any message back, even an empty one,
        // counts as the host's answer.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            answered.countDown();
            return true;
        }));
        Bundle data = new Bundle();
        data.putString("invoke", name);
        data.putString("args", new JSONObject(args).toString());
        // If the host cannot be reached, no answer can ever come, so the method returns at once
        // instead of waiting on the latch forever.
        if (!send(data, replyTo)) {
            return;
        }
        try {
            // The wait has no timeout, so the caller stays blocked until the host replies.
            answered.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can see that the wait was cut short; the
            // method then returns without an answer.
            Thread.currentThread().interrupt();
        }
    }

    private boolean send(Bundle data, Messenger replyTo) {
        Message message = Message.obtain();
        message.setData(data);
        // Null for events, which leaves the host nowhere to reply.
        message.replyTo = replyTo;
        try {
            mHost.send(message);
            return true;
        } catch (RemoteException e) {
            // A RemoteException is logged rather than thrown, and the false return tells the
            // caller the message was not delivered.
            Log.w("ExternalServiceStub", "host is gone", e);
            return false;
        }
    }
}
