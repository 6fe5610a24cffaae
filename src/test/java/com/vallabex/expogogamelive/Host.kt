package com.vallabex.expogogamelive

import android.app.Activity
import android.content.Intent
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Looper
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.margelo.nitro.nitroscreenrecorder.ScreenRecordingService
import java.lang.reflect.Proxy
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the app as Android does, and plays the system's, the user's and the JS side's parts. */
object Host {
  fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  val app get() = RuntimeEnvironment.getApplication() as MainApplication

  fun module(name: String): NativeModule? = app.reactHost.currentReactContext.getNativeModule(name)

  /** What reached the JS side's event emitter. */
  fun jsEvents(): List<String> = ShadowLog.getLogsForTag("ReactNativeJS").map { it.msg }

  /** The system's answer to the screen-capture consent the activity launched last. */
  fun answerCapture(activity: Activity, granted: Boolean) {
    val prompt = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(prompt.intent, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, if (granted) captureGrant() else null)
  }

  private fun captureGrant(): Intent {
    val binder = Binder()
    val projection = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, _ ->
      when (method.name) {
        "asBinder" -> binder
        "canProjectAudio", "canProjectVideo", "isValid" -> true
        "applyVirtualDisplayFlags" -> 0
        "getTaskId" -> -1
        else -> null
      }
    } as IMediaProjection
    binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR)
    return Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder)
  }

  /** Runs the foreground service the app asked for, as Android would. */
  fun runService() {
    val intent = shadowOf(app).nextStartedService
    Robolectric.buildService(ScreenRecordingService::class.java, intent).create().startCommand(0, 1)
  }

  /** Runs the main looper, its clock included, until the condition holds, for up to ten seconds. */
  fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
      if (condition()) return
      Thread.sleep(20)
    }
    throw AssertionError("timed out")
  }

  /** A React Native promise as the JS side sees it. */
  class JsPromise : Promise {
    @Volatile var outcome: String? = null

    override fun resolve(value: Any?) {
      outcome = "resolved $value"
    }

    override fun reject(code: String, message: String?) {
      outcome = "rejected $code"
    }
  }
}
