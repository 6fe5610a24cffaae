/*
 * Maps two event types to fixed integers, GLOBAL to 0 and WITHINAPP to 1.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

@Keep
@DoNotStrip
enum class RecordingEventType
@Keep
@DoNotStrip
constructor(@DoNotStrip @Keep val value: Int) {
  GLOBAL(0),
  WITHINAPP(1);

  companion object
}
