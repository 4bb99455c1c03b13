/*
 * Asks the user for the Bluetooth scan and connect runtime permissions through a short-lived
 * activity, and lets a background thread wait until that activity closes. startPermissionRequest
 * replaces the shared latch with a new one of count one and starts the activity in a new task.
 * waitForPermissionRequested blocks on the latch. The activity counts it down in finishRequest,
 * either at once when nothing is denied or after the permission result arrives. The latch starts
 * at count zero, so a wait with no request started returns immediately.
 */
package jp.co.galmemex.biz.util.rfid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * リーダーの利用に必要な実行時権限を要求する透過アクティビティ.
 * 未許可の権限を要求し、応答を受けたら終了する.
 */
public class RequestPermissionActivity extends Activity {

    /** リーダーの利用に必要な実行時権限. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
    };

    private static final int REQUEST_CODE_PERMISSIONS = 1;

    /** {@link #startPermissionRequest(Context)} で起動した要求の終了を待つためのラッチ. */
    private static volatile CountDownLatch sFinished = new CountDownLatch(0);

    /**
     * 権限要求のアクティビティを起動する.
     * @param context コンテキスト
     */
    public static void startPermissionRequest(Context context) {
        // Set before startActivity so that a thread calling waitForPermissionRequested right after
        // this returns waits on the new latch and not on an already open one.
        sFinished = new CountDownLatch(1);
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        // Needed because the context may be a service, which has no task of its own to start the
        // activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 起動した権限要求のアクティビティが終了するまで待つ.
     * メインスレッド以外から呼び出すこと.
     * @param context コンテキスト
     */
    public static void waitForPermissionRequested(Context context) {
        try {
            // Only signals that the screen has closed, not whether anything was granted;
            // isAllPermissionGranted reports that.
            sFinished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 必要な権限が全て許可されているかを確認する.
     * @param context コンテキスト
     * @return true:全て許可済み
     */
    public static boolean isAllPermissionGranted(Context context) {
        return getDeniedPermissions(context).length == 0;
    }

    /**
     * Keeps the order of PERMISSIONS; an empty array means every permission is granted.
     */
    private static String[] getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] denied = getDeniedPermissions(this);
        if (denied.length == 0) {
            // There is nothing to ask, so the activity closes and releases the waiter without
            // showing a dialog.
            finishRequest();
            return;
        }
        requestPermissions(denied, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whatever the user chose, ignoring requestCode and grantResults; the grant state
        // is read again through isAllPermissionGranted.
        finishRequest();
    }

    private void finishRequest() {
        finish();
        // Counted down right after finish(), so the waiting thread resumes while the activity
        // closes; countDown on a latch already at zero does nothing.
        sFinished.countDown();
    }
}
