/*
 * Holds Position, the ad count and position id that go into a report's position object.
 */
package com.tencent.klevin.protocol.sspservice.nano;

public final class Sspservice {

    /**
     * The ad position that a report is about.
     */
    public static final class Position {

        public int adCount;
        public long posId;
    }
}
