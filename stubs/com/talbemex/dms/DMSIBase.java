// Stand-in for the reading engine's media source base (com.talbemex.dms): the detection profiles and
// the start/stop the engine calls on the image and audio sources it is given.
package com.talbemex.dms;

public interface DMSIBase {

    enum DMS_PROFILES { IDLE, LOW, MEDIUM, HIGH }

    /** Starts feeding the source's data; false when the device part could not be started. */
    boolean start();

    void stop();
}
