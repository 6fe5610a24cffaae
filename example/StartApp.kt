// The start (README): the app runs as Android starts it, and this plays the JS side and the user.
package com.vallabex.expogogamelive

import android.os.Looper
import com.margelo.nitro.nitroscreenrecorder.NitroScreenRecorder
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
  /**
   * Counts the JS events already printed; jsEvents returns the whole log each time, so printEvents
   * drops this many and prints only the new ones.
   */
  private var printed = 0

  private fun printEvents() = Host.jsEvents().drop(printed).forEach { printed++; println("JS event: $it") }

  @Test
  fun run() {
    val activity = Host.start()
    val push = Host.module("LivePushConfig") as LivePushConfigModule
    val started = Host.JsPromise()
    // The URL comes from the system property "url" when it is set, and otherwise points at port
    // 1935 on the local machine.
    push.startLivePush(System.getProperty("url", "rtmp://127.0.0.1:1935/live"), 30, false, started)
    // Answers the capture consent only if the promise is still unsettled, granting the activity's
    // most recently started for-result request.
    if (started.outcome == null) Host.answerCapture(activity, granted = true)
    // Idles the main looper until the promise settles, printing events as they arrive;
    // Host.waitFor throws after ten seconds.
    Host.waitFor { printEvents(); started.outcome != null }
    println("startLivePush: ${started.outcome}")
    val stopped = Host.JsPromise()
    push.stopLivePush(stopped)
    printEvents()
    println("stopLivePush: ${stopped.outcome}")

    val recorder = NitroScreenRecorder()
    println("microphone: ${recorder.getMicrophonePermissionStatus()}, camera: ${recorder.getCameraPermissionStatus()}")
    recorder.addBroadcastPickerListener { println("consent dialog: $it") }
    recorder.addScreenRecordingListener(false) { println("recording: ${it.type} ${it.reason}") }
    recorder.startGlobalRecording(false) { println("recording error: $it") }
    // The consent must be granted before runService, which builds the service the app has asked to
    // start.
    Host.answerCapture(activity, granted = true)
    Host.runService()
    // Advances the main looper's clock by three seconds so the recording can run before it is
    // stopped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    // Either then or catch sets done, so the wait ends whether the stop resolves or rejects.
    var done = false
    recorder.stopGlobalRecording(500.0)
      .then { println("recorded: $it").also { done = true } }
      .catch { println("stop failed: $it").also { done = true } }
    Host.waitFor { done }
  }
}
