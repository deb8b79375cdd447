package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): the reward of a watched ad; the tool reads none of it.
 */
public class RewardItem {
}
