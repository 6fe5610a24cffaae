/*
 * Callback type that takes a RecordingError and returns nothing.
 */
package com.margelo.nitro.nitroscreenrecorder

interface Func_void_RecordingError: (RecordingError) -> Unit {
  override fun invoke(error: RecordingError)
}
