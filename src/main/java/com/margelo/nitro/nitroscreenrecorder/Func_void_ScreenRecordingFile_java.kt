package com.margelo.nitro.nitroscreenrecorder

/**
 * Represents the JS function `(file: ScreenRecordingFile) => void`
 */
class Func_void_ScreenRecordingFile_java(private val function: (ScreenRecordingFile) -> Unit): Func_void_ScreenRecordingFile {
  /**
   * This wraps a Kotlin lambda, and each call runs synchronously on the caller's thread.
   */
  override fun invoke(file: ScreenRecordingFile) {
    return this.function.invoke(file)
  }
}
