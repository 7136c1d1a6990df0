/*
 * Bridges Unity to the Pollfish survey SDK: Unity calls these static methods, and SDK events come
 * back as UnitySendMessage calls to the game object named by setEventObjectPollfish. init turns
 * Unity-side arguments into a Params object by normalizing blank strings to null, building
 * optional user attributes and reward info, and registering seven listeners that forward survey
 * lifecycle events. show and hide run on the activity's UI thread, while the two presence queries
 * run on the calling thread. The event object name is shared static state read at the moment each
 * event fires.
 */
package com.pollfish.unity;

import android.util.Log;

import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.builder.Platform;
import com.pollfish.builder.Position;
import com.pollfish.builder.RewardInfo;
import com.pollfish.builder.UserProperties;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;
import com.pollfish.callback.SurveyInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PollfishPlugin {
    private static final String TAG = "PollfishPlugin";
    /**
     * Listeners read this when an event fires, so a later setEventObjectPollfish call redirects
     * events from listeners init already registered.
     */
    private static String gameObj = "";

    public static void setEventObjectPollfish(String eventsObjectName) {
        // A null name is ignored and the previous target stays in place.
        if (eventsObjectName != null) {
            gameObj = eventsObjectName;
        }
    }

    private static void UnitySendMessage(String obj, String method, String param) {
        // Exceptions are logged and swallowed so a failed delivery never propagates back into the
        // SDK's callback.
        try {
            UnityPlayer.UnitySendMessage(obj, method, param);
        } catch (Exception e) {
            Log.e(TAG, "UnitySendMessage error: " + e.getMessage());
        }

    }

    private static Position getPositionFromInt(int pos) {
        // Codes 1 to 5 pick a position; 0 and any other value fall back to TOP_LEFT.
        switch (pos) {
            case 1:
                return Position.TOP_RIGHT;
            case 2:
                return Position.MIDDLE_LEFT;
            case 3:
                return Position.MIDDLE_RIGHT;
            case 4:
                return Position.BOTTOM_LEFT;
            case 5:
                return Position.BOTTOM_RIGHT;
            default:
                return Position.TOP_LEFT;
        }
    }

    public static void init(String apiKey, int indicatorPosition, int indicatorPadding, String requestUUID,
                            boolean releaseMode, boolean rewardMode, HashMap<String, String> attributes,
                            final boolean offerwallMode, String clickId, String userId, String signature,
                            HashMap<String, Object> rewardInfoObj) {
        // Blank or whitespace-only strings become null, so the optional builder calls below skip
        // them; e.g. "  " for clickId means no clickId is set.
        if (requestUUID != null && requestUUID.trim().length() == 0) requestUUID = null;
        if (clickId != null && clickId.trim().length() == 0) clickId = null;
        if (userId != null && userId.trim().length() == 0) userId = null;
        if (signature != null && signature.trim().length() == 0) signature = null;

        Params.Builder paramsBuilder;
        UserProperties.Builder userPropertiesBuilder;
        RewardInfo rewardInfo;

        PollfishSurveyReceivedListener surveyReceivedListener = new PollfishSurveyReceivedListener() {
            @Override
            public void onPollfishSurveyReceived(SurveyInfo surveyInfo) {
                if (surveyInfo != null) {
                    // Seven comma-separated fields in fixed order: CPA, IR, LOI, class, reward
                    // name, reward value, remaining completes.
                    UnitySendMessage(gameObj, "surveyReceived",
                            surveyInfo.getSurveyCPA() + ","
                                    + surveyInfo.getSurveyIR() + ","
                                    + surveyInfo.getSurveyLOI() + ","
                                    + surveyInfo.getSurveyClass() + ","
                                    + surveyInfo.getRewardName() + ","
                                    + surveyInfo.getRewardValue() + ","
                                    + surveyInfo.getRemainingCompletes());
                } else {
                    // Null survey info is still reported, with an empty payload, so Unity learns
                    // that a survey arrived.
                    UnitySendMessage(gameObj, "surveyReceived", "");
                }
            }
        };
        PollfishSurveyCompletedListener surveyCompletedListener = new PollfishSurveyCompletedListener() {
            @Override
            public void onPollfishSurveyCompleted(SurveyInfo surveyInfo) {
                // Same seven-field payload and order as surveyReceived.
                UnitySendMessage(gameObj, "surveyCompleted",
                        surveyInfo.getSurveyCPA() + ","
                                + surveyInfo.getSurveyIR() + ","
                                + surveyInfo.getSurveyLOI() + ","
                                + surveyInfo.getSurveyClass() + ","
                                + surveyInfo.getRewardName() + ","
                                + surveyInfo.getRewardValue() + ","
                                + surveyInfo.getRemainingCompletes());
            }
        };
        PollfishOpenedListener openedListener = new PollfishOpenedListener() {
            @Override
            public void onPollfishOpened() {
                UnitySendMessage(gameObj, "surveyOpened", "");
            }
        };
        PollfishClosedListener closedListener = new PollfishClosedListener() {
            @Override
            public void onPollfishClosed() {
                UnitySendMessage(gameObj, "surveyClosed", "");
            }
        };
        PollfishSurveyNotAvailableListener surveyNotAvailableListener = new PollfishSurveyNotAvailableListener() {
            @Override
            public void onPollfishSurveyNotAvailable() {
                UnitySendMessage(gameObj, "surveyNotAvailable", "");
            }
        };
        PollfishUserNotEligibleListener userNotEligibleListener = new PollfishUserNotEligibleListener() {
            @Override
            public void onUserNotEligible() {
                UnitySendMessage(gameObj, "userNotEligible", "");
            }
        };
        PollfishUserRejectedSurveyListener userRejectedSurveyListener = new PollfishUserRejectedSurveyListener() {
            @Override
            public void onUserRejectedSurvey() {
                UnitySendMessage(gameObj, "userRejectedSurvey", "");
            }
        };

        // Stays null for a null or empty map, so no user properties are passed to Params.
        userPropertiesBuilder = null;
        if (attributes != null) {
            try {
                if (attributes.size() > 0) {
                    userPropertiesBuilder = new UserProperties.Builder();
                    Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pair = it.next();
                        // Entries with a null key are skipped; null values are passed through as
                        // they are.
                        if (pair.getKey() != null)
                            userPropertiesBuilder.customAttribute(pair.getKey(), pair.getValue());
                    }
                }
            } catch (Exception e) {
                // A failure while copying attributes is only logged; the builder keeps any
                // attributes added before it and is still used below.
                Log.e(TAG, "userProperties error: " + e);
            }
        }

        rewardInfo = null;
        try {
            if (rewardInfoObj != null) {
                if (rewardInfoObj.size() > 0) {
                    // The map must hold a String under rewardName and a Double under
                    // rewardConversion; a value of another type, such as integer 2 instead of 2.0,
                    // throws ClassCastException, which is logged below and leaves rewardInfo null.
                    String rewardName = (String)rewardInfoObj.get("rewardName");
                    Double rewardConversion = (Double)rewardInfoObj.get("rewardConversion");
                    // Both entries are required; if either is missing, no reward info is set.
                    if (rewardName != null && rewardConversion != null)
                        rewardInfo = new RewardInfo(rewardName, rewardConversion);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "rewardInfo error: " + e);
        }

        // Required settings and all seven listeners are set unconditionally, and the platform is
        // marked as Unity.
        paramsBuilder = new Params.Builder(apiKey).indicatorPosition(getPositionFromInt(indicatorPosition)).indicatorPadding(indicatorPadding).pollfishSurveyReceivedListener(surveyReceivedListener)
                .pollfishSurveyCompletedListener(surveyCompletedListener).pollfishSurveyNotAvailableListener(surveyNotAvailableListener)
                .pollfishUserRejectedSurveyListener(userRejectedSurveyListener).pollfishUserNotEligibleListener(userNotEligibleListener)
                .pollfishOpenedListener(openedListener).pollfishClosedListener(closedListener)
                .releaseMode(releaseMode).rewardMode(rewardMode).offerwallMode(offerwallMode).platform(Platform.UNITY);

        // Optional values are added only when present, relying on the blank-to-null normalization
        // and the checks above.
        if (requestUUID != null) paramsBuilder.requestUUID(requestUUID);
        if (userPropertiesBuilder != null) paramsBuilder.userProperties(userPropertiesBuilder.build());
        if (clickId != null) paramsBuilder.clickId(clickId);
        if (userId != null) paramsBuilder.userId(userId);
        if (signature != null) paramsBuilder.signature(signature);
        if (rewardInfo != null) paramsBuilder.rewardInfo(rewardInfo);

        // Initializes the SDK against the Activity that Unity currently holds.
        Pollfish.initWith(UnityPlayer.currentActivity, paramsBuilder.build());
    }

    public static void show() {
        // The SDK call is posted to the UI thread, so this returns before the panel is shown.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Pollfish.show();
            }
        });
    }

    public static void hide() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Pollfish.hide();
            }
        });
    }

    public static boolean isPollfishPresent() {
        // Runs directly on the caller's thread, unlike show and hide.
        return Pollfish.isPollfishPresent();
    }

    public static boolean isPollfishPanelOpen() {
        return Pollfish.isPollfishPanelOpen();
    }
}
