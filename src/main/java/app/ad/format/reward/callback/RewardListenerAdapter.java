/*
 * Binds an event report to one reward ad. The adapter holds the ad itself rather than its
 * listener, and the ad's listener field stays assignable. onReward and onRewardFailed are the two
 * outcomes.
 */
package app.ad.format.reward.callback;

import app.cache.upload.EventReporter;

/**
 * The reward ad's callback for EventReporter.reportEventWithExtras: RewardCallback tells the
 * ad's listener whether the reward was granted.
 */
public class RewardListenerAdapter implements EventReporter.Callback {
    public final RewardAd ad;

    public RewardListenerAdapter(RewardAd ad) {
        this.ad = ad;
    }

    /**
     * The reward ad as the adapter sees it: the listener that hears the verdict.
     */
    public static class RewardAd {
        /**
         * Public and not final, so it can be set or replaced after the adapter is built.
         */
        public RewardListener listener;
    }

    public interface RewardListener {
        void onReward();

        void onRewardFailed();
    }
}
