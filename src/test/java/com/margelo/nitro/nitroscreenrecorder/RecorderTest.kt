/*
 * Exercises NitroScreenRecorder under Robolectric. Host starts the activity, gives the user's
 * consent answer and runs the foreground service as the system would. Every test gets a fresh
 * activity and recorder. The tests cover permission requests, the event order of a global
 * recording, looking up the newest cached file, the layout of the in-app camera preview, and
 * refusals that must leave nothing running.
 */
package com.margelo.nitro.nitroscreenrecorder

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vallabex.expogogamelive.Host
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class RecorderTest {
  /**
   * These fields are built again for each test, so no test shares an activity or recorder with
   * another.
   */
  private val activity = Host.start()
  private val recorder = NitroScreenRecorder()
  private val folder = File(Host.app.cacheDir, "NitroScreenRecorder")

  /**
   * Answers the consent and then runs the service, which drives the capture through to
   * beginCapture.
   */
  private fun grantAndRun() {
    Host.answerCapture(activity, granted = true)
    Host.runService()
  }

  @Test
  fun permissionsAreReadAndAskedThroughTheActivity() {
    // Camera is granted and the microphone is not, so the camera request resolves at once and only
    // the microphone request reaches the activity.
    shadowOf(Host.app).grantPermissions(CAMERA)
    assertEquals(PermissionStatus.DENIED, recorder.getMicrophonePermissionStatus())
    val answers = mutableListOf<PermissionResponse>()
    recorder.requestCameraPermission().then { answers.add(it) }
    recorder.requestMicrophonePermission().then { answers.add(it) }
    val request = shadowOf(activity).lastRequestedPermission
    assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
    // The rationale flag is set before the denial is delivered, so the denied response's first
    // field comes out true.
    shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
    activity.onRequestPermissionsResult(request.requestCode, arrayOf(RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
    // Answers are listed in settle order: the camera, resolved immediately, comes first.
    val never = NitroScreenRecorder.NEVER_EXPIRES
    assertEquals(
      listOf(PermissionResponse(false, true, PermissionStatus.GRANTED, never), PermissionResponse(true, false, PermissionStatus.DENIED, never)),
      answers,
    )
  }

  @Test
  fun globalRecordingRecordsIntoTheCacheUntilStopped() {
    val events = mutableListOf<Any>()
    recorder.addBroadcastPickerListener { events.add(it) }
    recorder.addScreenRecordingListener(false) { events.add(it) }
    recorder.startGlobalRecording(true) { events.add(it) }
    grantAndRun()
    // Idling moves the clock that elapsedRealtime reads, so the recorded duration comes out at
    // exactly 2.0.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    var file: ScreenRecordingFile? = null
    recorder.stopGlobalRecording(500.0).then { file = it }
    // Still null here, because the resolve waits 500 ms on the main looper.
    assertNull(file)
    Host.waitFor { file != null }
    assertEquals(folder, File(file!!.path).parentFile)
    assertEquals(2.0, file!!.duration, 0.0)
    assertEquals(true, file!!.enabledMicrophone)
    assertEquals(
      listOf(BroadcastPickerPresentationEvent.SHOWING, BroadcastPickerPresentationEvent.DISMISSED,
        ScreenRecordingEvent(RecordingEventType.GLOBAL, RecordingEventReason.BEGAN),
        ScreenRecordingEvent(RecordingEventType.GLOBAL, RecordingEventReason.ENDED)),
      events,
    )
    // Stopping the recording must also stop the foreground service.
    assertEquals(ScreenRecordingService::class.java.name, shadowOf(Host.app).nextStoppedService.component!!.className)
  }

  @Test
  fun lastRecordingIsTheNewestFileUntilTheCacheIsCleared() {
    folder.mkdirs()
    // The lastModified values, not the file names, make new.mp4 the newest file. Its size of 5.0
    // is the byte length of "newer".
    File(folder, "old.mp4").apply { writeText("old") }.setLastModified(1_000)
    File(folder, "new.mp4").apply { writeText("newer") }.setLastModified(2_000)
    assertEquals(listOf("new.mp4", "5.0"), recorder.retrieveLastGlobalRecording()!!.run { listOf(name, size.toString()) })
    recorder.clearRecordingCache()
    assertNull(recorder.retrieveLastGlobalRecording())
  }

  @Test
  fun inAppRecordingShowsTheCameraAndHandsOverTheFile() {
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    val finished = mutableListOf<ScreenRecordingFile>()
    var started = false
    // The assertion below expects a frame of 100 by 150 dp at left 20 and top 10.
    val style = RecorderCameraStyle(10.0, 20.0, 100.0, 150.0, 8.0, 2.0)
    recorder.startInAppRecording(false, true, style, CameraDevice.FRONT) { finished.add(it) }.then { started = true }
    grantAndRun()
    // True without any waiting, since beginCapture resolves the start promise synchronously inside
    // runService.
    assertEquals(true, started)
    val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
    // The preview frame is the child most recently added to the content view.
    val preview = content.getChildAt(content.childCount - 1)
    val params = preview.layoutParams as FrameLayout.LayoutParams
    val px = { dp: Int -> (dp * activity.resources.displayMetrics.density).toInt() }
    assertEquals(listOf(px(100), px(150), px(20), px(10)), listOf(params.width, params.height, params.leftMargin, params.topMargin))
    var stopped: ScreenRecordingFile? = null
    recorder.stopInAppRecording().then { stopped = it }
    // onFinished receives the same file that the stop promise resolves with.
    assertEquals(listOf(stopped), finished)
    // Running the looper lets the frame removal that stop posted take effect.
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(preview.parent)
  }

  @Test
  fun refusalsAndErrorsLeaveNothingRunning() {
    val errors = mutableListOf<String?>()
    recorder.stopGlobalRecording(0.0).catch { errors.add(it.message) }
    recorder.cancelInAppRecording().catch { errors.add(it.message) }
    // No BACK camera is registered, so showCamera throws inside beginCapture.
    recorder.startInAppRecording(false, true, null, CameraDevice.BACK) { errors.add("finished") }.catch { errors.add(it.message) }
    grantAndRun()
    recorder.stopInAppRecording().catch { errors.add(it.message) }

    recorder.startInAppRecording(false, false, null, CameraDevice.BACK) { errors.add("finished") }
    grantAndRun()
    recorder.startGlobalRecording(false) { errors.add(it.name) }
    recorder.cancelInAppRecording().then { errors.add("cancelled") }
    assertEquals(
      listOf("No global recording is running", "No in-app recording is running", "RecordingFailed: No BACK camera",
        "No in-app recording is running", "AlreadyRecording", "cancelled"),
      errors,
    )
  }
}
