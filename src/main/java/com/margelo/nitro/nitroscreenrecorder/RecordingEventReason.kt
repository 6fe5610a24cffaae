/*
 * Maps two event reasons to fixed integers, BEGAN to 0 and ENDED to 1.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

@Keep
@DoNotStrip
enum class RecordingEventReason
@Keep
@DoNotStrip
constructor(@DoNotStrip @Keep val value: Int) {
  BEGAN(0),
  ENDED(1);

  companion object
}
