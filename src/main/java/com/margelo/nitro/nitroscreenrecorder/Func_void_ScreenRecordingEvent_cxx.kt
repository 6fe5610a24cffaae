/*
 * Native-backed ScreenRecordingEvent callback. invoke forwards each event through a fast JNI call,
 * and the HybridData field links this object to its native counterpart.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import dalvik.annotation.optimization.FastNative

/**
 * Represents the JS function `(event: ScreenRecordingEvent) => void`
 */
@Keep
@DoNotStrip
class Func_void_ScreenRecordingEvent_cxx: Func_void_ScreenRecordingEvent {
  @DoNotStrip
  private val mHybridData: HybridData
  /**
   * Private and kept from stripping, so instances come from JNI.
   */
  @Keep
  @DoNotStrip
  private constructor(hybridData: HybridData) {
    mHybridData = hybridData
  }

  override fun invoke(event: ScreenRecordingEvent): Unit {
    return invoke_cxx(event)
  }
  @FastNative
  private external fun invoke_cxx(event: ScreenRecordingEvent): Unit
}
