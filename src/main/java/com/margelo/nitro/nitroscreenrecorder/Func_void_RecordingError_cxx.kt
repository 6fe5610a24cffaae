/*
 * Native-backed RecordingError callback. invoke forwards the error through a fast JNI call, and
 * the HybridData field links this object to its native counterpart.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import dalvik.annotation.optimization.FastNative

/**
 * Represents the JS function `(error: RecordingError) => void`
 */
@Keep
@DoNotStrip
class Func_void_RecordingError_cxx: Func_void_RecordingError {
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

  override fun invoke(error: RecordingError): Unit {
    return invoke_cxx(error)
  }
  @FastNative
  private external fun invoke_cxx(error: RecordingError): Unit
}
