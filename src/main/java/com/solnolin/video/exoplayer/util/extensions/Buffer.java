package com.solnolin.video.exoplayer.util.extensions;

/**
 * Base of the decoder's input and output buffers.
 */
public abstract class Buffer {

  /** Flags of the buffer's content; cleared by {@link #reset()}. */
  public int flags;

  /** Makes the buffer ready for reuse. */
  public void reset() {
    flags = 0;
  }

}
