/*
 * Pairs a required error name with its message; a private static factory, kept from shrinking,
 * passes both straight to the constructor.
 */
package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import kotlin.jvm.JvmStatic

@Keep
@DoNotStrip
data class RecordingError
@DoNotStrip
@Keep
constructor(
    val name: String,
    val message: String)
{
    @DoNotStrip
    @Keep
    private companion object {
      @JvmStatic
      @DoNotStrip
      @Keep
      private fun fromCpp(name: String, message: String): RecordingError {
        return RecordingError(name, message)
      }
    }
}
