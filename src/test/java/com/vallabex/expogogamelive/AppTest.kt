/*
 * Checks how the app starts: a stable release level, the LivePushConfig module registered, and
 * "main" as the main component. It also checks that back behaves differently by SDK level, and
 * that a refused screen-capture consent reaches both the live-push module and the screen recorder
 * through the activity's result.
 */
package com.vallabex.expogogamelive

import android.app.Activity
import android.os.Build
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.margelo.nitro.nitroscreenrecorder.NitroScreenRecorder
import com.margelo.nitro.nitroscreenrecorder.RecordingError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppTest {
  @Test
  fun startsStableWithTheLivePushModuleAndTheMainComponent() {
    val activity = Host.start()
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    assertTrue(Host.module("LivePushConfig") is LivePushConfigModule)
    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
  }

  @Test
  fun backMovesTheTaskBackOnApi30AndFinishesLater() {
    // SDK_INT is changed by reflection before each activity is started, so every activity sees the
    // level it was built under.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
    val old = Host.start()
    old.onBackPressed()
    assertFalse(old.isFinishing)
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    val current = Host.start()
    current.onBackPressed()
    assertTrue(current.isFinishing)
  }

  @Test
  fun activityResultsReachTheLivePushModuleAndTheRecorder() {
    val activity = Host.start()
    val push = Host.module("LivePushConfig") as LivePushConfigModule
    val promise = Host.JsPromise()
    push.startLivePush("rtmp://localhost/live", 30, false, promise)
    // Refusing the consent rejects the live-push promise with the code PERMISSION_DENIED.
    Host.answerCapture(activity, granted = false)
    assertEquals("rejected PERMISSION_DENIED", promise.outcome)

    val errors = mutableListOf<RecordingError>()
    NitroScreenRecorder().startGlobalRecording(false) { errors.add(it) }
    // The same activity-result path reaches the recorder, which reports the refusal through its
    // error callback.
    Host.answerCapture(activity, granted = false)
    assertEquals(listOf("PermissionDenied"), errors.map { it.name })
  }
}
