package com.solnolin.video.exoplayer.util.extensions;

/**
 * Base of the decoder's input and output buffers.
 */
public abstract class Buffer {

  /** Makes the buffer ready for reuse. */
  public void reset() {
  }

}
