package com.jd.ad.sdk.dl.model;

/**
 * Stand-in for the JD ad SDK's slot, not the SDK.
 */
public class JADSlot {
    private final String slotID;

    private JADSlot(String slotID) {
        this.slotID = slotID;
    }

    public String getSlotID() {
        return slotID;
    }

    public static class Builder {
        private String slotID;

        public Builder setSlotID(String slotID) {
            this.slotID = slotID;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            return this;
        }

        public Builder setAdType(int adType) {
            return this;
        }

        public JADSlot build() {
            return new JADSlot(slotID);
        }
    }
}
