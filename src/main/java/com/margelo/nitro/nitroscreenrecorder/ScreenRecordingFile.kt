/*
 * Describes a recording file by path, name, numeric size and duration, and whether the microphone
 * was enabled; a private static factory forwards all five to the constructor.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import kotlin.jvm.JvmStatic

@Keep
@DoNotStrip
data class ScreenRecordingFile
@DoNotStrip
@Keep
constructor(
    val path: String,
    val name: String,
    val size: Double,
    val duration: Double,
    val enabledMicrophone: Boolean)
{
    @DoNotStrip
    @Keep
    private companion object {
      /**
       * The argument order matches the constructor exactly.
       */
      @JvmStatic
      @DoNotStrip
      @Keep
      private fun fromCpp(path: String, name: String, size: Double, duration: Double, enabledMicrophone: Boolean): ScreenRecordingFile {
        return ScreenRecordingFile(path, name, size, duration, enabledMicrophone)
      }
    }
}
