package com.octopus.ad;

/**
 * Stand-in for the Octopus SDK's settings, not the SDK: the stand-in answers at once, so the
 * timeout is only kept.
 */
public class Octopus {
    private static int timeout;

    public static void setTimeout(int timeout) {
        Octopus.timeout = timeout;
    }
}
