package com.margelo.nitro.nitroscreenrecorder

/**
 * Represents the JS function `(error: RecordingError) => void`
 */
class Func_void_RecordingError_java(private val function: (RecordingError) -> Unit): Func_void_RecordingError {
  /**
   * This wraps a Kotlin lambda, and each call runs synchronously on the caller's thread.
   */
  override fun invoke(error: RecordingError) {
    return this.function.invoke(error)
  }
}
