package com.pollfish.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PollfishPluginTest {
    @Before
    public void startTheGame() {
        Host.start();
    }

    private static void init(boolean releaseMode, String rewardName, Object rewardConversion) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("car", "coupe");
        HashMap<String, Object> rewardInfo = new HashMap<>();
        rewardInfo.put("rewardName", rewardName);
        rewardInfo.put("rewardConversion", rewardConversion);
        PollfishPlugin.init("api-key", 1, 8, " ", releaseMode, true, attributes, false, "", null, null, rewardInfo);
    }

    @Test
    public void surveyEventsReachTheNamedUnityObject() {
        PollfishPlugin.setEventObjectPollfish("Surveys");

        init(false, "Coins", 1.5);
        assertTrue(PollfishPlugin.isPollfishPresent());
        PollfishPlugin.show();
        assertTrue(PollfishPlugin.isPollfishPanelOpen());
        PollfishPlugin.hide();

        assertFalse(PollfishPlugin.isPollfishPanelOpen());
        assertEquals(Arrays.asList("Surveys.surveyReceived(100,100,5,Test,Coins,150,1)", "Surveys.surveyOpened()",
                "Surveys.surveyClosed()"), Host.unityMessages());
    }

    @Test
    public void aNullObjectKeepsTheLastOneRewardNeedsADoubleAndReleaseModeHasNoSurvey() {
        PollfishPlugin.setEventObjectPollfish("Surveys");
        PollfishPlugin.setEventObjectPollfish(null);

        init(false, "Coins", 1);
        init(true, "Coins", 1.5);
        PollfishPlugin.show();

        assertFalse(PollfishPlugin.isPollfishPresent());
        assertEquals(Arrays.asList("Surveys.surveyReceived(100,100,5,Test,null,null,1)", "Surveys.surveyNotAvailable()"),
                Host.unityMessages());
    }
}
