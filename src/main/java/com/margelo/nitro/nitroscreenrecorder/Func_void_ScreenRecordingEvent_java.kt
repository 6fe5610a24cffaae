package com.margelo.nitro.nitroscreenrecorder

/**
 * Represents the JS function `(event: ScreenRecordingEvent) => void`
 */
class Func_void_ScreenRecordingEvent_java(private val function: (ScreenRecordingEvent) -> Unit): Func_void_ScreenRecordingEvent {
  /**
   * This wraps a Kotlin lambda, and each call runs synchronously on the caller's thread.
   */
  override fun invoke(event: ScreenRecordingEvent) {
    return this.function.invoke(event)
  }
}
