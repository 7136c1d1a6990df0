// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here):
// the init parameters. The stand-in uses the release mode, the reward info and the listeners for the
// events it raises; it accepts the rest and has no server to send them to.
package com.pollfish.builder;

import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;

public class Params {
    public boolean releaseMode;
    public RewardInfo rewardInfo;
    public PollfishSurveyReceivedListener surveyReceivedListener;
    public PollfishSurveyNotAvailableListener surveyNotAvailableListener;
    public PollfishOpenedListener openedListener;
    public PollfishClosedListener closedListener;

    public static class Builder {
        private final Params params = new Params();

        public Builder(String apiKey) {
        }

        public Builder releaseMode(boolean releaseMode) {
            params.releaseMode = releaseMode;
            return this;
        }

        public Builder rewardInfo(RewardInfo rewardInfo) {
            params.rewardInfo = rewardInfo;
            return this;
        }

        public Builder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            params.surveyReceivedListener = listener;
            return this;
        }

        public Builder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) {
            params.surveyNotAvailableListener = listener;
            return this;
        }

        public Builder pollfishOpenedListener(PollfishOpenedListener listener) {
            params.openedListener = listener;
            return this;
        }

        public Builder pollfishClosedListener(PollfishClosedListener listener) {
            params.closedListener = listener;
            return this;
        }

        public Builder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
            return this;
        }

        public Builder pollfishUserRejectedSurveyListener(PollfishUserRejectedSurveyListener listener) {
            return this;
        }

        public Builder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) {
            return this;
        }

        public Builder indicatorPosition(Position position) {
            return this;
        }

        public Builder indicatorPadding(int padding) {
            return this;
        }

        public Builder rewardMode(boolean rewardMode) {
            return this;
        }

        public Builder offerwallMode(boolean offerwallMode) {
            return this;
        }

        public Builder platform(Platform platform) {
            return this;
        }

        public Builder requestUUID(String requestUUID) {
            return this;
        }

        public Builder userProperties(UserProperties userProperties) {
            return this;
        }

        public Builder clickId(String clickId) {
            return this;
        }

        public Builder userId(String userId) {
            return this;
        }

        public Builder signature(String signature) {
            return this;
        }

        public Params build() {
            return params;
        }
    }
}
