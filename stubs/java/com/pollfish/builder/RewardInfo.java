// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here):
// the reward's name and its conversion from the survey's pay in cents.
package com.pollfish.builder;

public class RewardInfo {
    public final String rewardName;
    public final Double rewardConversion;

    public RewardInfo(String rewardName, Double rewardConversion) {
        this.rewardName = rewardName;
        this.rewardConversion = rewardConversion;
    }
}
