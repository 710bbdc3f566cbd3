/*
 * Three calls control that sound: start it, stop it with or without a fade, and release it.
 */
package com.ralrenex.lorvinex.induce;

/**
 * Sound played while an induce search runs.
 */
public interface SoundController {

    void start();

    /**
     * @param fade true to lower the volume before stopping
     */
    void stop(boolean fade);

    void release();
}
