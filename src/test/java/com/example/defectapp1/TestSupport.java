package com.example.defectapp1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.DefectServer;

/** Shared test set-up: the server replacement, the main looper and the stored login. */
final class TestSupport {

    private static DefectServer server;
    private static boolean picassoReady;

    private TestSupport() {
    }

    /** (Re)starts the server replacement with its seed; the host's part for Picasso as well. */
    static void startServer() {
        stopServer();
        try {
            server = DefectServer.start(8765);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!picassoReady) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picassoReady = true;
        }
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper in 20 ms steps until cond holds; fails after 10 s. */
    static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Stores a login the way MainActivity does after the server accepted it. */
    static void loginAs(Context ctx, String userId, String origin) {
        DatabaseLogin databaseLogin = new DatabaseLogin(ctx);
        databaseLogin.addDid(Integer.parseInt(userId));
        databaseLogin.updateLogin(1, Integer.parseInt(userId));
        new UserOriginDatabase(ctx).addAll(userId, origin, "");
        new SharedPrefConfig(ctx).login_status(true);
    }

    /** Mobile and Wi-Fi both connected, or both disconnected. */
    static void setOnline(Context ctx, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_MOBILE, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** A Wi-Fi-only device: Wi-Fi connected and no mobile network at all. */
    static void setWifiOnly(Context ctx) {
        setOnline(ctx, true);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }
}
