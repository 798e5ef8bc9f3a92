/*
 * Input buffer owning one SampleHolder, created in the constructor; reset clears the base buffer
 * state first, then the holder's data.
 */
package com.solnolin.video.exoplayer.util.extensions;

import com.solnolin.video.exoplayer.SampleHolder;

public class InputBuffer extends Buffer {

  public final SampleHolder sampleHolder;

  public InputBuffer() {
    sampleHolder = new SampleHolder(SampleHolder.BUFFER_REPLACEMENT_MODE_DIRECT);
  }

  @Override
  public void reset() {
    super.reset();
    sampleHolder.clearData();
  }

}
