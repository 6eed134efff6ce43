package com.tanx.monitor.model;

/**
 * Stand-in for the Tanx monitor's types, not the SDK: one instance each, reached through
 * Companion.
 */
public final class TanxMonitorType {
    public static final Companion Companion = new Companion();
    private static final TanxMonitorType CLICK = new TanxMonitorType("CLICK");
    private static final TanxMonitorType EXPOSE = new TanxMonitorType("EXPOSE");
    private final String name;

    private TanxMonitorType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class Companion {
        public TanxMonitorType getCLICK() {
            return CLICK;
        }

        public TanxMonitorType getEXPOSE() {
            return EXPOSE;
        }
    }
}
