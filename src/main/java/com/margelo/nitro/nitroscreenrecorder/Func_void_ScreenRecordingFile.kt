/*
 * Callback type that takes a ScreenRecordingFile and returns nothing.
 */
package com.margelo.nitro.nitroscreenrecorder

interface Func_void_ScreenRecordingFile: (ScreenRecordingFile) -> Unit {
  override fun invoke(file: ScreenRecordingFile)
}
