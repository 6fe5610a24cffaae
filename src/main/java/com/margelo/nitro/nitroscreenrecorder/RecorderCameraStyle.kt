/*
 * Holds six nullable numbers for a camera's position, size, border radius and border width, plus a
 * private static factory that forwards them unchanged.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import kotlin.jvm.JvmStatic

@Keep
@DoNotStrip
data class RecorderCameraStyle
@DoNotStrip
@Keep
constructor(
    val top: Double?,
    val left: Double?,
    val width: Double?,
    val height: Double?,
    val borderRadius: Double?,
    val borderWidth: Double?)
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
      private fun fromCpp(top: Double?, left: Double?, width: Double?, height: Double?, borderRadius: Double?, borderWidth: Double?): RecorderCameraStyle {
        return RecorderCameraStyle(top, left, width, height, borderRadius, borderWidth)
      }
    }
}
