/*
 * Callback type that takes a ScreenRecordingEvent and returns nothing.
 */
package com.margelo.nitro.nitroscreenrecorder

interface Func_void_ScreenRecordingEvent: (ScreenRecordingEvent) -> Unit {
  override fun invoke(event: ScreenRecordingEvent)
}
