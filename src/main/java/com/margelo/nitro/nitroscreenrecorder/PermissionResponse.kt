/*
 * Result of a permission request. Native code creates it through fromCpp, which passes every
 * argument to the constructor unchanged.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip

@DoNotStrip
data class PermissionResponse(
  val canAskAgain: Boolean,
  val granted: Boolean,
  val status: PermissionStatus,
  val expiresAt: Double
) {
  companion object {
    /**
     * JvmStatic, so JNI sees fromCpp as a static method.
     */
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(canAskAgain: Boolean, granted: Boolean, status: PermissionStatus, expiresAt: Double): PermissionResponse {
      return PermissionResponse(canAskAgain, granted, status, expiresAt)
    }
  }
}
