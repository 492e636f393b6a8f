/*
 * Tests RequestGenerator's two request paths through a listener that only records what reaches it.
 * A POST addressed to an outside host must be answered by the server AppTestBase started. A GET to
 * a port with nothing listening must end in onError and close the progress dialog. Each test idles
 * the main looper through waitFor until the Recorder holds a body or an error, then checks that
 * the callback ran on the main thread.
 */
package com.rentarel.Services;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.rentarel.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RequestGeneratorTest extends AppTestBase {

    /** Records what reaches the listener and whether it came on the main thread. */
    static class Recorder implements ResponseListener {
        /**
         * Each field stays null or false until a callback sets it, so waitFor can poll body !=
         * null || error != null.
         */
        String body;
        VolleyError error;
        boolean onMainThread;

        @Override
        public void onError(VolleyError error) {
            this.error = error;
            // Compares loopers rather than thread objects: this is true only when the callback
            // runs on a thread whose looper is the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(String response) {
            body = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void postGoesToTheBackendSettingAndTheBodyComesBackOnTheMainThread() throws Exception {
        final Recorder recorder = new Recorder();
        JSONObject params = new JSONObject().put("email", "demo@rentarel.example").put("password", "secret1");
        // The URL names an outside host, yet the asserts expect the reply the local backend gives,
        // with userId 1. They can hold only if the request reaches the server that the
        // rentarel.backend property points to.
        RequestGenerator.makePostRequest(app, "https://www.app-backend.example/appservice4.8.0/login.php?servicename=login",
                params, false, recorder);
        waitFor("reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.body != null || recorder.error != null;
            }
        });
        assertNotNull(recorder.body);
        assertTrue(recorder.onMainThread);
        JSONObject reply = new JSONObject(recorder.body);
        assertEquals("success", reply.getString("status"));
        assertEquals("1", reply.getString("userId"));
    }

    @Test
    public void unreachableBackendCallsOnErrorAndClosesTheProgressDialog() throws Exception {
        // Binding to port 0 lets the system choose a free port. Closing the socket before the
        // request leaves nothing listening on that port, so the connection fails.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("rentarel.backend", "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Recorder recorder = new Recorder();
        RequestGenerator.makeGetRequest(activity, "https://www.app-backend.example/appservice4.8.0/profile.php?servicename=profile",
                true, recorder);
        // With the progress flag true, the dialog is already showing before any reply. It is
        // captured here so its state can be checked after the error.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.body != null || recorder.error != null;
            }
        });
        assertNotNull(recorder.error);
        assertTrue(recorder.onMainThread);
        // The error path must dismiss the same dialog that the request opened.
        assertFalse(progress.isShowing());
    }
}
