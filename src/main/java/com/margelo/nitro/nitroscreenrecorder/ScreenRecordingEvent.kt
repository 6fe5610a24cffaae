/*
 * Combines a required event type and reason into one value, which can also be built through a
 * private static factory taking both.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import kotlin.jvm.JvmStatic

@Keep
@DoNotStrip
data class ScreenRecordingEvent
@DoNotStrip
@Keep
constructor(
    val type: RecordingEventType,
    val reason: RecordingEventReason)
{
    @DoNotStrip
    @Keep
    private companion object {
      /**
       * Being private and static, it is callable only through reflection or native lookup.
       */
      @JvmStatic
      @DoNotStrip
      @Keep
      private fun fromCpp(type: RecordingEventType, reason: RecordingEventReason): ScreenRecordingEvent {
        return ScreenRecordingEvent(type, reason)
      }
    }
}
