/*
 * A bound service that turns each host message into a reflective method call and sends the outcome
 * back to the sender. Calls run one at a time on a dedicated HandlerThread. The first message
 * creates the HardwareController, with an ExternalServiceStub built from that message's arg1 and
 * replyTo, and later messages reuse it, so a later protocol version or reply Messenger does not
 * change the stub. Serializable results go under "result" and failures become an "error" string.
 * The reply copies the request's what.
 */
package jp.co.galmemex.biz.util.rfid.zebra2.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v3.ExternalServiceStub;

/**
 * ホストアプリがバインドする外部サービス.
 * ホストのメッセージは replyTo にホストの Messenger、arg1 にプロトコルバージョン、
 * data に "method" (メソッド名) と "args" (Object[]、引数なしの場合は省略) を持つ.
 * 呼び出しは名前と引数の数で {@link HardwareController}、無ければそのリーダーコネクションへ渡し、
 * 結果を "result"、例外のメッセージを "error" としてホストへ返す.
 */
public class HardwareService extends Service {

    /** 呼び出しを処理するスレッド (connect は権限要求を待つためメインスレッドでは実行できない). */
    private HandlerThread mThread;
    private Messenger mMessenger;
    private HardwareController mController;

    @Override
    public void onCreate() {
        super.onCreate();
        // handleCall runs on this worker looper, off the main thread, so a call can block on the
        // permission latch while the main thread keeps handling messages.
        mThread = new HandlerThread("HardwareService");
        mThread.start();
        mMessenger = new Messenger(new Handler(mThread.getLooper(), this::handleCall));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if (mController != null) {
            mController.dispose();
        }
        // quitSafely lets calls already in the queue finish before the looper stops.
        mThread.quitSafely();
        super.onDestroy();
    }

    private boolean handleCall(Message msg) {
        Bundle data = msg.getData();
        String method = data.getString("method");
        Log.d("Method:handleCall", "Start " + method);
        // Created lazily, so the stub keeps the protocol version and reply Messenger of whichever
        // message arrives first.
        if (mController == null) {
            mController = new HardwareController(new ExternalServiceStub(this, msg.arg1, msg.replyTo));
        }
        Bundle answer = new Bundle();
        try {
            // A missing "args" means a call with no arguments; a value that is not an Object[]
            // makes the cast throw ClassCastException, which the RuntimeException branch reports.
            Object[] args = (Object[]) data.getSerializable("args");
            Object result = invoke(method, args == null ? new Object[0] : args);
            // Non-Serializable results, including the null returned by void methods, are dropped,
            // so the host gets an answer with neither key.
            if (result instanceof Serializable) {
                answer.putSerializable("result", (Serializable) result);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the invoked method, so the host receives that
            // exception's own message.
            answer.putString("error", e.getCause().getMessage());
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Covers NoSuchMethodException, whose message is the method name, and also argument
            // mismatches and bad casts.
            answer.putString("error", e.getMessage());
        }
        // Each call gets one reply, even on error, and the reply's what copies the request's what.
        Message reply = Message.obtain(null, msg.what);
        reply.setData(answer);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.w("HardwareService", "host is gone", e);
        }
        return true;
    }

    /** 名前と引数の数が一致する public メソッドを HardwareController、次にリーダーコネクションで呼び出す. */
    private Object invoke(String name, Object[] args) throws ReflectiveOperationException {
        // The controller is searched first, so a name it declares hides a method of the same name
        // on the connection; a null connection is skipped.
        for (Object target : new Object[] {mController, mController.getReaderConnection()}) {
            if (target == null) {
                continue;
            }
            for (Method method : target.getClass().getMethods()) {
                // Only the name and the parameter count are matched, and getMethods also lists
                // inherited public methods such as toString; among overloads with the same count,
                // the first one listed wins.
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
