package com.solnolin.video.exoplayer;

import java.nio.ByteBuffer;

/**
 * Holds one sample's data for an input buffer.
 */
public final class SampleHolder {

  /** The data buffer is replaced by a direct buffer when it is too small. */
  public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;

  /** The sample data; null until one is set. */
  public ByteBuffer data;

  public SampleHolder(int bufferReplacementMode) {
  }

  /** Empties the data buffer, if there is one. */
  public void clearData() {
    if (data != null) {
      data.clear();
    }
  }

}
