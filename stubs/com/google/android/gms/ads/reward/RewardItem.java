// Stand-in for the ad service's reward of a watched video (com.google.android.gms.ads.reward.RewardItem).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
