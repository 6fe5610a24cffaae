/*
 * Exposes to JavaScript a native module that streams the device screen, and optionally the
 * microphone, to an RTMP or RTMPS server, and reports progress as LivePushStatus events. A start
 * prepares the encoder, asks the user for screen-capture consent through an activity result, then
 * starts the stream and arms a 30 second timeout. The start promise settles only when a connection
 * callback, the timeout, a stop or a failure fires. The streamer, pendingStart and timeout fields
 * are shared state, read and written on the main looper.
 */
package com.vallabex.expogogamelive

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.pedro.common.ConnectChecker
import com.pedro.library.rtmp.RtmpDisplay
import kotlin.math.max
import kotlin.math.min

class LivePushConfigModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * Tags the screen-capture request so onActivityResult ignores results for any other request
   * code.
   */
  private val requestCode = 9927
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Time allowed between startStream and onConnectionSuccess before the start is rejected with
   * CONNECTION_TIMEOUT.
   */
  private val connectionTimeoutMs = 30_000L
  private var streamer: RtmpDisplay? = null
  /**
   * Non-null from the moment the consent screen is launched until the start promise is resolved or
   * rejected; while set, a second startLivePush is refused with IN_PROGRESS.
   */
  private var pendingStart: PendingStart? = null
  private var connectionTimeoutRunnable: Runnable? = null

  init {
    // Registering at construction lets the screen-capture consent, which comes back through the
    // hosting activity, reach onActivityResult.
    reactContext.addActivityEventListener(this)
  }

  override fun getName(): String = "LivePushConfig"

  @ReactMethod
  fun startLivePush(rtmpUrl: String, fps: Int, enableMic: Boolean, promise: Promise) {
    // Like stopLivePush, this runs on the main looper, so that a stop and a start keep their order.
    if (!Looper.getMainLooper().isCurrentThread) {
      mainHandler.post { startLivePush(rtmpUrl, fps, enableMic, promise) }
      return
    }
    val activity = reactContext.currentActivity
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "No current activity")
      return
    }

    if (pendingStart != null) {
      promise.reject("IN_PROGRESS", "Live push already starting")
      return
    }

    if (streamer?.isStreaming == true) {
      promise.reject("ALREADY_STREAMING", "Live push already streaming")
      return
    }

    val cleanUrl = rtmpUrl.trim()
    if (!cleanUrl.startsWith("rtmp://", ignoreCase = true) && !cleanUrl.startsWith("rtmps://", ignoreCase = true)) {
      promise.reject("INVALID_RTMP_URL", "Invalid RTMP URL")
      return
    }

    emitStatusEvent("starting")

    val rtmpDisplay = RtmpDisplay(
      activity.applicationContext,
      true,
      createConnectChecker(),
    )
    streamer = rtmpDisplay

    // Clamps the requested rate: 0 becomes 1 and 120 becomes 60.
    val targetFps = fps.coerceIn(1, 60)
    val metrics = currentScreenMetrics(activity)
    // Width takes the longer side and height the shorter, so a 1080 x 2400 portrait window is
    // prepared as 2400 x 1080 whatever the current orientation.
    val prepared = rtmpDisplay.prepareVideo(
      max(metrics.widthPixels, metrics.heightPixels),
      min(metrics.widthPixels, metrics.heightPixels),
      targetFps,
      4_096_000,
      0,
      metrics.densityDpi,
    )
    if (!prepared) {
      streamer = null
      emitStatusEvent("failed", "prepareVideo failed")
      promise.reject("VIDEO_PREPARE_FAILED", "prepareVideo failed")
      return
    }

    if (enableMic) {
      val audioPrepared = rtmpDisplay.prepareAudio(128 * 1024, 44_100, true, false, false)
      if (!audioPrepared) {
        streamer = null
        emitStatusEvent("failed", "prepareAudio failed")
        promise.reject("AUDIO_PREPARE_FAILED", "prepareAudio failed")
        return
      }
    }

    // Saved only after both prepares succeed, so every early return above leaves pendingStart
    // null.
    pendingStart = PendingStart(cleanUrl, promise)
    // The result arrives in onActivityResult under this request code, and the promise stays
    // pending until then.
    activity.startActivityForResult(rtmpDisplay.sendIntent(), requestCode)
  }

  @ReactMethod
  fun stopLivePush(promise: Promise) {
    // JS calls this on the native modules thread. It moves to the main looper, where the connection
    // callbacks and the timeout touch streamer and pendingStart, so that none of them interleave.
    if (!Looper.getMainLooper().isCurrentThread) {
      mainHandler.post { stopLivePush(promise) }
      return
    }
    clearConnectionTimeout()
    // A start still waiting for consent or connection is rejected so its caller is not left
    // pending; the stop promise itself always resolves true.
    pendingStart?.promise?.reject("STOPPED", "Live push stopped before connection completed")
    pendingStart = null
    streamer?.stopStream()
    streamer = null
    emitStatusEvent("stopped")
    promise.resolve(true)
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != this.requestCode) {
      return
    }

    // A result with no pending start, such as one arriving after stopLivePush, is ignored.
    val currentPendingStart = pendingStart ?: return
    val rtmpDisplay = streamer
    if (rtmpDisplay == null) {
      pendingStart = null
      emitStatusEvent("failed", "Missing streamer")
      currentPendingStart.promise.reject("NO_STREAMER", "Missing streamer")
      return
    }

    // A cancelled consent dialog and a missing data intent both count as denial.
    if (resultCode != Activity.RESULT_OK || data == null) {
      pendingStart = null
      streamer = null
      emitStatusEvent("permission_denied", "Screen capture permission denied")
      currentPendingStart.promise.reject("PERMISSION_DENIED", "Screen capture permission denied")
      return
    }

    rtmpDisplay.setIntentResult(resultCode, data)

    // The timeout is armed only after startStream returns, so it measures the connection phase
    // alone; a throw skips it and rejects at once.
    try {
      rtmpDisplay.startStream(currentPendingStart.rtmpUrl)
      scheduleConnectionTimeout()
    } catch (error: Throwable) {
      pendingStart = null
      streamer = null
      val message = error.message ?: "Failed to start RTMP stream"
      emitStatusEvent("failed", message)
      currentPendingStart.promise.reject("START_FAILED", message)
    }
  }

  override fun onNewIntent(intent: Intent) {}

  /**
   * Every callback body is posted to mainHandler, so the shared fields change only on the main
   * looper, in step with stopLivePush and the timeout.
   */
  private fun createConnectChecker(): ConnectChecker {
    return object : ConnectChecker {
      override fun onConnectionStarted(url: String) {
        mainHandler.post {
          emitStatusEvent("connecting")
        }
      }

      override fun onConnectionSuccess() {
        mainHandler.post {
          emitStatusEvent("connected")
          // Resolving also cancels the timeout; if a stop or the timeout already settled the
          // promise, this does nothing.
          resolvePendingStart()
        }
      }

      override fun onConnectionFailed(reason: String) {
        mainHandler.post {
          // A blank reason is replaced, so the event and the rejection always carry a message.
          val message = reason.ifBlank { "RTMP connection failed" }
          emitStatusEvent("connection_failed", message)
          streamer?.stopStream()
          streamer = null
          // Rejects only if a start is still pending; a failure after the connection succeeded
          // just emits the event.
          rejectPendingStart("CONNECTION_FAILED", message)
        }
      }

      override fun onDisconnect() {
        mainHandler.post {
          emitStatusEvent("disconnected")
          streamer = null
        }
      }

      override fun onAuthError() {
        mainHandler.post {
          emitStatusEvent("auth_error", "RTMP authentication failed")
          streamer?.stopStream()
          streamer = null
          rejectPendingStart("AUTH_ERROR", "RTMP authentication failed")
        }
      }

      override fun onAuthSuccess() {
        mainHandler.post {
          emitStatusEvent("auth_success")
        }
      }

      override fun onNewBitrate(bitrate: Long) {}
    }
  }

  private fun currentScreenMetrics(activity: Activity): DisplayMetrics {
    val metrics = DisplayMetrics()
    // On API 30 and later the current window bounds are used with the resource density; older
    // versions read the real display size, which includes system bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val bounds: Rect = activity.windowManager.currentWindowMetrics.bounds
      metrics.widthPixels = bounds.width()
      metrics.heightPixels = bounds.height()
      metrics.densityDpi = activity.resources.displayMetrics.densityDpi
    } else {
      @Suppress("DEPRECATION")
      activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    }
    return metrics
  }

  private fun scheduleConnectionTimeout() {
    // Clears any earlier timer first, so at most one timeout runnable is queued.
    clearConnectionTimeout()
    connectionTimeoutRunnable = Runnable {
      emitStatusEvent("connection_timeout", "RTMP connection timed out")
      streamer?.stopStream()
      streamer = null
      rejectPendingStart("CONNECTION_TIMEOUT", "RTMP connection timed out")
    }
    mainHandler.postDelayed(connectionTimeoutRunnable!!, connectionTimeoutMs)
  }

  private fun clearConnectionTimeout() {
    // removeCallbacks drops the runnable only if it has not run yet.
    connectionTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
    connectionTimeoutRunnable = null
  }

  private fun resolvePendingStart() {
    // Returns with no effect when nothing is pending, which keeps a late success after a stop or
    // timeout from settling a promise twice.
    val currentPendingStart = pendingStart ?: return
    clearConnectionTimeout()
    pendingStart = null
    currentPendingStart.promise.resolve(true)
  }

  private fun rejectPendingStart(code: String, message: String) {
    val currentPendingStart = pendingStart ?: return
    clearConnectionTimeout()
    pendingStart = null
    currentPendingStart.promise.reject(code, message)
  }

  private fun emitStatusEvent(status: String, message: String? = null) {
    val payload = Arguments.createMap().apply {
      putString("status", status)
      // A null or blank message is left out, so emitStatusEvent("stopped") sends only a status of
      // "stopped".
      message?.takeIf { it.isNotBlank() }?.let { putString("message", it) }
    }
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(EVENT_NAME, payload)
  }

  /**
   * JavaScript event emitters call addListener and removeListeners on the module; these keep no
   * count, and events are emitted whether or not any listener exists.
   */
  @ReactMethod
  fun addListener(eventName: String) {}

  @ReactMethod
  fun removeListeners(count: Int) {}

  /**
   * Pairs the cleaned URL with the caller's promise across the trip through the consent activity.
   */
  private data class PendingStart(
    val rtmpUrl: String,
    val promise: Promise,
  )

  companion object {
    private const val EVENT_NAME = "LivePushStatus"
  }
}
