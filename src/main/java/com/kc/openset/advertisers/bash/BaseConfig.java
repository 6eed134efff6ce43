package com.kc.openset.advertisers.bash;

/**
 * Settings the adapters share.
 */
public class BaseConfig {
    /**
     * The price reported to a winner: one below its own, never below 0.
     */
    public static int getSecondPrice(int price) {
        // Example: 100 gives 99; 0 and any negative price give 0.
        return Math.max(price - 1, 0);
    }
}
