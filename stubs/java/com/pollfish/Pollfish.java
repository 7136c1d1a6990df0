// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here).
// No survey server is reached: in developer mode (releaseMode false) it holds a test survey, in
// release mode none. Completion, rejection and eligibility come only from a person answering a
// survey, which the stand-in does not play.
package com.pollfish;

import android.app.Activity;

import com.pollfish.builder.Params;
import com.pollfish.callback.SurveyInfo;

public class Pollfish {
    private static Params params;
    private static SurveyInfo survey;
    private static boolean panelOpen;

    public static void initWith(Activity activity, Params params) {
        Pollfish.params = params;
        panelOpen = false;
        if (params.releaseMode) {
            survey = null;
            params.surveyNotAvailableListener.onPollfishSurveyNotAvailable();
        } else {
            survey = SurveyInfo.testSurvey(params.rewardInfo);
            params.surveyReceivedListener.onPollfishSurveyReceived(survey);
        }
    }

    public static void show() {
        if (survey != null && !panelOpen) {
            panelOpen = true;
            params.openedListener.onPollfishOpened();
        }
    }

    public static void hide() {
        if (panelOpen) {
            panelOpen = false;
            params.closedListener.onPollfishClosed();
        }
    }

    public static boolean isPollfishPresent() {
        return survey != null;
    }

    public static boolean isPollfishPanelOpen() {
        return panelOpen;
    }
}
