/*
 * Tests that the connectivity receiver tells Unity of a changed connection only after a delay, and
 * only when the state differs from Connectivity.lastConnectionState. networkChanges sets or clears
 * the active network, broadcasts CONNECTIVITY_ACTION and idles the main looper.
 * waitForTheReceiversCheck then sleeps so that the delayed check has reported before the
 * assertions run.
 */
package com.alderix.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.unity3d.player.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void networkChanges(boolean connected) {
        NetworkInfo network = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForTheReceiversCheck() throws InterruptedException {
        // The assertions after this wait expect the report to have arrived, so the sleep has to be
        // longer than the receiver's delay.
        Thread.sleep(4000);
    }

    @Test
    public void aChangedStateReachesUnityAfterTheWait() throws Exception {
        // lastConnectionState is static, so each test sets it first rather than inherit a value
        // from an earlier test.
        Connectivity.lastConnectionState = false;

        networkChanges(true);
        // Right after the broadcast, nothing has reached Unity yet; the report comes only after
        // the wait.
        assertEquals(Collections.emptyList(), Host.unityMessages());
        waitForTheReceiversCheck();

        assertEquals(Arrays.asList("NetworkStateReceiver.NetworkStateChange(1)"), Host.unityMessages());
        assertTrue(Connectivity.lastConnectionState);
    }

    @Test
    public void aBurstGivesOneMessageAndAnUnchangedStateNone() throws Exception {
        Connectivity.lastConnectionState = true;

        // Three changes in quick succession end in "down". Starting from true, one
        // NetworkStateChange(0) is expected, not one message per broadcast.
        networkChanges(true);
        networkChanges(false);
        networkChanges(false);
        waitForTheReceiversCheck();
        assertEquals(Arrays.asList("NetworkStateReceiver.NetworkStateChange(0)"), Host.unityMessages());

        // Down again matches lastConnectionState, so no new message is expected and there is still
        // one in all.
        networkChanges(false);
        waitForTheReceiversCheck();
        assertEquals(1, Host.unityMessages().size());
    }
}
