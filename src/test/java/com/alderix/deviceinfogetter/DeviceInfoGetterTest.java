/*
 * Checks that GetInfo returns a JSON array of 16 entries, and checks some positions against the
 * running app and device. Host.start runs before GetInfo, as in the other Host-based tests.
 */
package com.alderix.deviceinfogetter;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoGetterTest {
    @Test
    public void infoCarriesTheAppAndDeviceFieldsInOrder() throws Exception {
        Host.start();

        JSONArray info = new JSONArray(DeviceInfoGetter.GetInfo());

        assertEquals("a2", info.getString(0));
        assertEquals("com.alderix.and.top_speed_racing", info.getString(1));
        // These are the same version code and name that the version-checker test expects from the
        // installed APK.
        assertEquals(755014402, info.getInt(2));
        assertEquals("1.44.02", info.getString(3));
        assertEquals("NoCarrier", info.getString(8));
        // Index 12 follows the processor count of the machine running the test, so it is compared
        // with the runtime's value rather than with a constant.
        assertEquals(Runtime.getRuntime().availableProcessors(), info.getInt(12));
        assertEquals(16, info.length());
    }
}
