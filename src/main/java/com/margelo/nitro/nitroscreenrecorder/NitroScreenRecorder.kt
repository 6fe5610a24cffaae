/*
 * Records the screen into MP4 files with MediaProjection and MediaRecorder, in three steps that
 * must happen in order. startCapture puts a Recording in the single `recording` slot, makes this
 * instance the companion's `capturing` target and launches the system consent screen.
 * handleActivityResult has to be given that activity result; onCaptureAnswer then keeps the grant
 * and starts ScreenRecordingService. The service's onStartCommand goes foreground and calls
 * onServiceForeground, and beginCapture builds the projection, recorder, virtual display and
 * camera preview. stop releases whatever the Recording holds and empties the slot; fail does the
 * same and then reports the error.
 */
package com.margelo.nitro.nitroscreenrecorder

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.GradientDrawable
import android.hardware.Camera
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.margelo.nitro.NitroModules
import com.margelo.nitro.core.Promise
import java.io.File

/**
 * Records the screen through MediaProjection into the module's recordings folder in the cache. On
 * Android the system's screen-capture consent dialog is the broadcast picker, and only this module's
 * own recordings are seen, so ignoreRecordingsInitiatedElsewhere changes nothing.
 */
@Suppress("DEPRECATION")
class NitroScreenRecorder : HybridNitroScreenRecorderSpec() {
  /**
   * Read again from NitroModules on every use, so a call made before NitroModules has a context
   * throws here instead of using a stale value.
   */
  private val context
    get() = NitroModules.applicationContext ?: throw IllegalStateException("NitroModules is not loaded")
  /**
   * The !! assumes the platform always provides the media projection service.
   */
  private val projectionManager
    get() = context.getSystemService(MediaProjectionManager::class.java)!!
  /**
   * Both lists get their ids from the same nextListenerId, so an id never names a listener in both
   * lists.
   */
  private val recordingListeners = mutableListOf<Listener<(ScreenRecordingEvent) -> Unit>>()
  private val pickerListeners = mutableListOf<Listener<(BroadcastPickerPresentationEvent) -> Unit>>()
  /**
   * Incremented before use, so the first id handed out is 1.0.
   */
  private var nextListenerId = 0.0
  /**
   * Non-null from the moment consent is requested until stop. That is what makes a second start
   * fail with AlreadyRecording, even while the first one is still waiting for consent.
   */
  private var recording: Recording? = null

  /** One capture, from the consent prompt until it stops. startedAt is set once it records. */
  private class Recording(
    val type: RecordingEventType,
    val enableMic: Boolean,
    val camera: Pair<RecorderCameraStyle?, CameraDevice>?,
    val onStarted: () -> Unit,
    val onFailed: (RecordingError) -> Unit,
    val onFinished: (ScreenRecordingFile) -> Unit = {},
  ) {
    // The consent's result Intent. Once it is set, onCaptureAnswer ignores any further answer for
    // this capture.
    var grant: Intent? = null
    // projection, display, recorder, preview and file are filled in one by one in beginCapture,
    // and stop releases only the ones that are set, so a failure partway through still releases
    // everything built before it.
    var projection: MediaProjection? = null
    var display: VirtualDisplay? = null
    var recorder: MediaRecorder? = null
    var preview: Pair<Camera, ViewGroup>? = null
    var file: File? = null
    // Stays 0 until recorder.start() returns. running() and stop() both treat 0 as "never began".
    var startedAt = 0L
  }

  override fun getMicrophonePermissionStatus() = permissionStatus(Manifest.permission.RECORD_AUDIO)

  override fun getCameraPermissionStatus() = permissionStatus(Manifest.permission.CAMERA)

  /**
   * This resolves at once, without a prompt, when the permission is already granted.
   */
  override fun requestMicrophonePermission() = requestPermission(Manifest.permission.RECORD_AUDIO)

  override fun requestCameraPermission() = requestPermission(Manifest.permission.CAMERA)

  /**
   * The returned id is what removeScreenRecordingListener takes.
   */
  override fun addScreenRecordingListener(ignoreRecordingsInitiatedElsewhere: Boolean, callback: (event: ScreenRecordingEvent) -> Unit) =
    recordingListeners.register(callback)

  /**
   * An id that was never handed out, or was already removed, matches nothing and changes nothing.
   */
  override fun removeScreenRecordingListener(id: Double) {
    recordingListeners.removeAll { it.id == id }
  }

  override fun addBroadcastPickerListener(callback: (presentationEvent: BroadcastPickerPresentationEvent) -> Unit) =
    pickerListeners.register(callback)

  override fun removeBroadcastPickerListener(id: Double) {
    pickerListeners.removeAll { it.id == id }
  }

  /**
   * The promise resolves when beginCapture finishes. Every RecordingError rejects it with the text
   * "name: message", for example "RecordingFailed: No BACK camera". The camera pair is built only
   * when enableCamera is true.
   */
  override fun startInAppRecording(enableMic: Boolean, enableCamera: Boolean, cameraPreviewStyle: RecorderCameraStyle?, cameraDevice: CameraDevice, onRecordingFinished: (file: ScreenRecordingFile) -> Unit): Promise<Unit> {
    val promise = Promise<Unit>()
    startCapture(Recording(
      RecordingEventType.WITHINAPP,
      enableMic,
      if (enableCamera) cameraPreviewStyle to cameraDevice else null,
      onStarted = { promise.resolve(Unit) },
      onFailed = { promise.reject(Exception("${it.name}: ${it.message}")) },
      onFinished = onRecordingFinished,
    ))
    return promise
  }

  /**
   * Only an in-app recording that has actually begun counts here; one still waiting for consent is
   * rejected as not running.
   */
  override fun stopInAppRecording(): Promise<ScreenRecordingFile> {
    val current = running(RecordingEventType.WITHINAPP) ?: return rejected("No in-app recording is running")
    // running() guarantees startedAt > 0, so stop returns a file and the !! holds. onFinished gets
    // the file before the promise resolves.
    val file = stop(current)!!
    current.onFinished(file)
    return Promise<ScreenRecordingFile>().apply { resolve(file) }
  }

  /**
   * stop still emits ENDED to listeners. The file is deleted only after the recorder has been
   * released.
   */
  override fun cancelInAppRecording(): Promise<Unit> {
    val current = running(RecordingEventType.WITHINAPP) ?: return rejected("No in-app recording is running")
    stop(current)
    current.file?.delete()
    return Promise<Unit>().apply { resolve(Unit) }
  }

  /**
   * A successful start is announced only by the BEGAN event; failures go only to onRecordingError.
   */
  override fun startGlobalRecording(enableMic: Boolean, onRecordingError: (error: RecordingError) -> Unit) =
    startCapture(Recording(RecordingEventType.GLOBAL, enableMic, null, onStarted = {}, onFailed = onRecordingError))

  /**
   * Resolves after settledTimeMs on the main looper. toLong truncates fractions, so 500.9 becomes
   * a 500 ms delay.
   */
  override fun stopGlobalRecording(settledTimeMs: Double): Promise<ScreenRecordingFile> {
    val current = running(RecordingEventType.GLOBAL) ?: return rejected("No global recording is running")
    val promise = Promise<ScreenRecordingFile>()
    // The duration in this file is measured now, at stop. Only the size is replaced when the delay
    // ends.
    val file = stop(current)!!
    // The file is measured again once the settle time has passed.
    Handler(Looper.getMainLooper()).postDelayed(
      { promise.resolve(file.copy(size = File(file.path).length().toDouble())) },
      settledTimeMs.toLong(),
    )
    return promise
  }

  override fun retrieveLastGlobalRecording(): ScreenRecordingFile? {
    // "Newest" means the latest lastModified. A missing folder makes listFiles return null and an
    // empty folder gives no maximum; both lead to null.
    val newest = recordingsFolder().listFiles()?.maxByOrNull { it.lastModified() } ?: return null
    // The retriever is released in the finally block on both the success and the failure path.
    val metadata = MediaMetadataRetriever()
    return try {
      metadata.setDataSource(newest.absolutePath)
      // The duration metadata is in milliseconds, so "2500" becomes 2.5 seconds; a missing or
      // non-numeric value becomes 0.
      recordingFile(
        newest,
        (metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0) / 1000.0,
        metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes",
      )
    } catch (e: RuntimeException) {
      // A file that cannot be read as media is still the last recording, with nothing known of it.
      recordingFile(newest, 0.0, false)
    } finally {
      metadata.release()
    }
  }

  override fun clearRecordingCache() {
    // Deletes the files but keeps the folder. A missing folder does nothing.
    recordingsFolder().listFiles()?.forEach { it.delete() }
  }

  /**
   * Adds the listener with the next shared id and returns that same id.
   */
  private fun <T> MutableList<Listener<(T) -> Unit>>.register(callback: (T) -> Unit): Double {
    add(Listener(++nextListenerId, callback))
    return nextListenerId
  }

  /**
   * Iterates over a copy, so a callback can add or remove listeners while an event is being
   * delivered.
   */
  private fun <T> List<Listener<(T) -> Unit>>.emit(event: T) = toList().forEach { it.callback(event) }

  private fun recordingsFolder() = File(context.cacheDir, "NitroScreenRecorder")

  /**
   * The size is read from disk at the moment of the call; a file that does not exist reads as 0.
   */
  private fun recordingFile(file: File, durationSeconds: Double, enabledMicrophone: Boolean) =
    ScreenRecordingFile(file.absolutePath, file.name, file.length().toDouble(), durationSeconds, enabledMicrophone)

  /**
   * Returns the recording only if it has the requested type and has begun. A capture that is still
   * waiting for consent or for the service is not returned.
   */
  private fun running(type: RecordingEventType) = recording?.takeIf { it.type == type && it.startedAt > 0 }

  /**
   * The promise comes back already rejected, so callers can return it directly.
   */
  private fun <T> rejected(message: String) = Promise<T>().apply { reject(IllegalStateException(message)) }

  private fun permissionStatus(permission: String) =
    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) PermissionStatus.GRANTED
    else PermissionStatus.DENIED

  /**
   * There are three outcomes. An already granted permission resolves at once. Without a
   * PermissionAwareActivity the promise is rejected. Otherwise the activity asks the user, and the
   * answer resolves the promise.
   */
  private fun requestPermission(permission: String): Promise<PermissionResponse> {
    val promise = Promise<PermissionResponse>()
    // The activity is also used when answering, to read shouldShowRequestPermissionRationale,
    // which becomes the first field of the response.
    val activity = context.currentActivity
    fun answer(status: PermissionStatus) = promise.resolve(PermissionResponse(
      activity?.shouldShowRequestPermissionRationale(permission) == true,
      status == PermissionStatus.GRANTED,
      status,
      NEVER_EXPIRES,
    ))
    when {
      permissionStatus(permission) == PermissionStatus.GRANTED -> answer(PermissionStatus.GRANTED)
      activity !is PermissionAwareActivity -> promise.reject(IllegalStateException("No current activity to ask for $permission"))
      else -> activity.requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CODE, object : PermissionListener {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
          // Results for other request codes are left to other listeners: returning false does not
          // consume them.
          if (requestCode != PERMISSION_REQUEST_CODE) return false
          // Only the first result counts. An empty grantResults, as happens when the request is
          // cancelled, is treated as denied.
          answer(if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) PermissionStatus.GRANTED else PermissionStatus.DENIED)
          return true
        }
      })
    }
    return promise
  }

  /** Shows the consent; its answer comes back through handleActivityResult. */
  private fun startCapture(capture: Recording) {
    val activity = context.currentActivity
    when {
      // The busy check comes before the activity check, so a second start fails with
      // AlreadyRecording even when there is no activity.
      recording != null -> capture.onFailed(RecordingError("AlreadyRecording", "A recording is already running"))
      activity == null -> capture.onFailed(RecordingError("NoActivity", "No current activity"))
      else -> {
        // The slot is taken before the consent screen opens, which blocks any other start while
        // the user decides.
        recording = capture
        // The companion only holds a static reference, so the activity result is routed back to
        // the instance that asked.
        capturing = this
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), CAPTURE_REQUEST_CODE)
        // SHOWING is emitted after the launch call has returned, not once the dialog is actually
        // visible.
        pickerListeners.emit(BroadcastPickerPresentationEvent.SHOWING)
      }
    }
  }

  /** On a grant, the foreground service starts, and the capture begins once it is in the foreground. */
  private fun onCaptureAnswer(resultCode: Int, data: Intent?) {
    // DISMISSED is sent for every capture result, even one that no waiting capture will take.
    pickerListeners.emit(BroadcastPickerPresentationEvent.DISMISSED)
    // Only a capture that has no grant yet takes the answer, so a repeated or late answer is
    // dropped.
    val capture = recording?.takeIf { it.grant == null } ?: return
    if (resultCode != Activity.RESULT_OK || data == null) {
      // A refusal or missing data releases the capture and frees the slot before onFailed reports
      // PermissionDenied.
      return fail(capture, RecordingError("PermissionDenied", "Screen capture permission denied"))
    }
    // The grant is stored before the service starts, because beginCapture reads it when the
    // service calls back.
    capture.grant = data
    // If the service cannot start, the capture fails with ServiceFailed instead of staying stuck
    // in the slot.
    try {
      context.startForegroundService(Intent(context, ScreenRecordingService::class.java))
    } catch (e: RuntimeException) {
      fail(capture, RecordingError("ServiceFailed", e.message ?: e.toString()))
    }
  }

  private fun beginCapture() {
    // A service start with no capture waiting, or one whose consent has not been granted yet, does
    // nothing.
    val capture = recording ?: return
    val grant = capture.grant ?: return
    try {
      val metrics = context.resources.displayMetrics
      // RESULT_OK can be passed here because a grant is only ever stored for an OK answer.
      val projection = projectionManager.getMediaProjection(Activity.RESULT_OK, grant)
      capture.projection = projection
      // Registered before recording starts, so if the system ends the projection early the capture
      // is still stopped.
      projection.registerCallback(object : MediaProjection.Callback() {
        // The system ended the projection: the recording ends with it.
        override fun onStop() {
          // stop empties the slot first. If this callback fires because stop itself called
          // projection.stop(), or after a newer capture has started, the identity check skips it.
          if (recording === capture) stop(capture)
        }
      }, Handler(Looper.getMainLooper()))
      // Named after the type and the current millis, for example global_<millis>.mp4. mkdirs runs
      // every time so that a cleared cache folder is created again.
      val file = File(recordingsFolder().apply { mkdirs() }, "${capture.type.name.lowercase()}_${System.currentTimeMillis()}.mp4")
      capture.file = file
      // The Context constructor exists from API 31 (S). Older versions use the deprecated
      // no-argument one.
      val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
      capture.recorder = recorder
      // MediaRecorder needs this order: sources first, then the output format, then the encoders
      // and video settings, with prepare last. Audio is configured only when the microphone is
      // enabled.
      recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
      if (capture.enableMic) recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
      recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
      if (capture.enableMic) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
      // The video size equals the screen size in pixels, the same size the virtual display is
      // given below, so the frame is filled one to one.
      recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels)
      recorder.setVideoFrameRate(30)
      recorder.setVideoEncodingBitRate(8_000_000)
      recorder.setOutputFile(file.absolutePath)
      // recorder.surface only exists after prepare, so the virtual display has to be created after
      // this call.
      recorder.prepare()
      // The virtual display renders the mirrored screen straight into the recorder's input
      // surface.
      capture.display = projection.createVirtualDisplay(
        "NitroScreenRecorder", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null,
      )
      // The camera view is added before recording starts, so it shows up in the recording from its
      // first frame. A missing camera throws and ends in RecordingFailed.
      capture.camera?.let { (style, device) -> showCamera(capture, style, device) }
      // If anything earlier throws, startedAt stays 0, so stop returns no file and emits no ENDED.
      recorder.start()
      capture.startedAt = SystemClock.elapsedRealtime()
    } catch (e: Exception) {
      // fail releases whatever was already built and frees the slot.
      return fail(capture, RecordingError("RecordingFailed", e.message ?: e.toString()))
    }
    // BEGAN reaches listeners before onStarted resolves the start promise.
    recordingListeners.emit(ScreenRecordingEvent(capture.type, RecordingEventReason.BEGAN))
    capture.onStarted()
  }

  /** The camera's preview over the app's window, placed and sized in dp, so that it is recorded too. */
  private fun showCamera(capture: Recording, style: RecorderCameraStyle?, device: CameraDevice) {
    // The preview is placed in the current activity's window, so without an activity the whole
    // capture fails.
    val activity = context.currentActivity ?: throw IllegalStateException("No current activity")
    val facing = if (device == CameraDevice.FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
    // Uses the first camera id whose facing matches the requested device; the camera count is read
    // once.
    val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
      Camera.CameraInfo().apply { Camera.getCameraInfo(it, this) }.facing == facing
    } ?: throw IllegalStateException("No $device camera")
    // The Camera is kept in capture.preview so that stop can release it.
    val camera = Camera.open(id)
    val density = activity.resources.displayMetrics.density
    // Converts dp to whole pixels, using the default when the value is null. At density 2.0, a
    // null width gives 120 dp, which is 240 px.
    fun px(dp: Double?, default: Double) = ((dp ?: default) * density).toInt()
    // A null style or borderWidth means no border at all.
    val border = px(style?.borderWidth, 0.0)
    val preview = TextureView(activity)
    // The preview starts only once the texture exists. Returning true from
    // onSurfaceTextureDestroyed lets the TextureView release the SurfaceTexture.
    preview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
      override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        camera.setPreviewTexture(surface)
        camera.startPreview()
      }
      override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
      // Returning true here means the view releases the surface texture itself.
      override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
      override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }
    // The frame draws the rounded border. clipToOutline clips the preview to the frame's rounded
    // outline.
    val frame = FrameLayout(activity)
    frame.background = GradientDrawable().apply {
      cornerRadius = px(style?.borderRadius, 0.0).toFloat()
      // The stroke is as wide as the padding set below, so the preview sits inside the border
      // instead of under it.
      setStroke(border, Color.WHITE)
    }
    frame.clipToOutline = true
    // The padding equals the border width, so the preview is inset exactly by the stroke.
    frame.setPadding(border, border, border, border)
    frame.addView(preview)
    // Without a style the frame is 120×160 dp at the top left. The margins place it relative to
    // the window's content area.
    activity.addContentView(frame, FrameLayout.LayoutParams(px(style?.width, 120.0), px(style?.height, 160.0)).apply {
      leftMargin = px(style?.left, 0.0)
      topMargin = px(style?.top, 0.0)
    })
    // Kept so that stop can release the camera and remove the frame.
    capture.preview = camera to frame
  }

  /**
   * Stops and releases everything the capture holds. When it had begun, listeners hear ENDED and the
   * recorded file is returned.
   */
  private fun stop(capture: Recording): ScreenRecordingFile? {
    // The slot is emptied first, so the projection's onStop callback, which projection.stop()
    // below can trigger, does not call stop a second time.
    recording = null
    capture.recorder?.let {
      // MediaRecorder.stop() throws when nothing was recorded or the recorder never started, so it
      // is run under runCatching to make sure release still happens.
      runCatching { it.stop() }
      it.release()
    }
    capture.display?.release()
    capture.projection?.stop()
    capture.preview?.let { (camera, frame) ->
      camera.release()
      // The frame is removed by a post, so it leaves the window only when its queue next runs.
      frame.post { (frame.parent as? ViewGroup)?.removeView(frame) }
    }
    // Called even when the service was never started.
    context.stopService(Intent(context, ScreenRecordingService::class.java))
    // A capture that never began gives no file and no ENDED event.
    if (capture.startedAt == 0L) return null
    recordingListeners.emit(ScreenRecordingEvent(capture.type, RecordingEventReason.ENDED))
    // The duration is the elapsed realtime since the start, in seconds: started at 10_000 ms and
    // stopped at 12_000 ms gives 2.0. enabledMicrophone reflects what was requested.
    return recordingFile(capture.file!!, (SystemClock.elapsedRealtime() - capture.startedAt) / 1000.0, capture.enableMic)
  }

  private fun fail(capture: Recording, error: RecordingError) {
    // Stopping first frees the slot, so onFailed could start a new capture right away.
    stop(capture)
    // The error is reported only after every resource has been released.
    capture.onFailed(error)
  }

  companion object {
    /** Differs from LivePushConfigModule's 9927, so each takes only its own consent's answer. */
    private const val CAPTURE_REQUEST_CODE = 4711
    /**
     * A request code of its own, so permission results and capture results never get mixed up.
     */
    private const val PERMISSION_REQUEST_CODE = 4712

    /** PermissionResponse.expiresAt of an Android permission, which never expires. */
    const val NEVER_EXPIRES = -1.0

    /** The recorder whose capture waits for the consent's answer or for the service. */
    private var capturing: NitroScreenRecorder? = null

    /**
     * Only results with the capture request code go on; a result that arrives after the answer was
     * taken is dropped by the grant check in onCaptureAnswer.
     */
    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // stop does not clear `capturing`, so it keeps pointing at the last instance that started a
      // capture.
      if (requestCode == CAPTURE_REQUEST_CODE) capturing?.onCaptureAnswer(resultCode, data)
    }

    /**
     * Called by the service once it is in the foreground, the point at which beginCapture may
     * create the projection.
     */
    internal fun onServiceForeground() {
      capturing?.beginCapture()
    }
  }
}

/** The foreground service of type mediaProjection that Android requires while the screen is captured. */
class ScreenRecordingService : Service() {
  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Runs on every start command. Creating a channel that already exists does not create a second
    // one.
    val channel = NotificationChannel("screen_recording", "Screen recording", NotificationManager.IMPORTANCE_LOW)
    getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    val notification = Notification.Builder(this, channel.id)
      .setContentTitle("Recording the screen")
      .setSmallIcon(android.R.drawable.presence_video_online)
      .build()
    // The typed startForeground overload, with the mediaProjection type, is used from API 29 (Q)
    // on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
    } else {
      startForeground(1, notification)
    }
    // This is called after startForeground, so the projection is created while the service is
    // already in the foreground.
    NitroScreenRecorder.onServiceForeground()
    // If the system kills the service, it is not restarted.
    return START_NOT_STICKY
  }
}
