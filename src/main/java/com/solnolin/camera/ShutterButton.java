package com.solnolin.camera;

/**
 * The states the shutter shows: ready to shoot, or recording a video.
 */
public class ShutterButton {

    public enum State {
        DEFAULT,
        RECORDING
    }
}
