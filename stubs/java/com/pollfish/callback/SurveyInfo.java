// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here):
// a survey's terms. The stand-in's test survey pays 100 cents (CPA) for a 5-minute survey (LOI) with a
// 100% incidence rate (IR); its reward value is that pay times the reward conversion.
package com.pollfish.callback;

import com.pollfish.builder.RewardInfo;

public class SurveyInfo {
    private final int surveyCPA;
    private final int surveyIR;
    private final int surveyLOI;
    private final String surveyClass;
    private final String rewardName;
    private final Integer rewardValue;
    private final Integer remainingCompletes;

    SurveyInfo(int surveyCPA, int surveyIR, int surveyLOI, String surveyClass, String rewardName,
               Integer rewardValue, Integer remainingCompletes) {
        this.surveyCPA = surveyCPA;
        this.surveyIR = surveyIR;
        this.surveyLOI = surveyLOI;
        this.surveyClass = surveyClass;
        this.rewardName = rewardName;
        this.rewardValue = rewardValue;
        this.remainingCompletes = remainingCompletes;
    }

    public static SurveyInfo testSurvey(RewardInfo reward) {
        int cpa = 100;
        if (reward == null) {
            return new SurveyInfo(cpa, 100, 5, "Test", null, null, 1);
        }
        return new SurveyInfo(cpa, 100, 5, "Test", reward.rewardName,
                (int) Math.round(cpa * reward.rewardConversion), 1);
    }

    public int getSurveyCPA() {
        return surveyCPA;
    }

    public int getSurveyIR() {
        return surveyIR;
    }

    public int getSurveyLOI() {
        return surveyLOI;
    }

    public String getSurveyClass() {
        return surveyClass;
    }

    public String getRewardName() {
        return rewardName;
    }

    public Integer getRewardValue() {
        return rewardValue;
    }

    public Integer getRemainingCompletes() {
        return remainingCompletes;
    }
}
