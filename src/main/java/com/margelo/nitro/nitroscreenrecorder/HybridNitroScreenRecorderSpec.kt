package com.margelo.nitro.nitroscreenrecorder

import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.facebook.proguard.annotations.DoNotStrip
import com.margelo.nitro.core.HybridObject
import com.margelo.nitro.core.Promise

/**
 * A Kotlin class representing the NitroScreenRecorder HybridObject.
 * Implement this abstract class to create Kotlin-based instances of NitroScreenRecorder.
 */
@DoNotStrip
@Keep
@Suppress("KotlinJniMissingFunction", "PropertyName", "RedundantSuppression", "RedundantUnitReturnType", "unused")
abstract class HybridNitroScreenRecorderSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridNitroScreenRecorderSpec"
  }

  /**
   * initHybrid runs as part of the base constructor, before any subclass property or constructor
   * body, so subclasses must not rely on their own state during it.
   */
  @DoNotStrip
  private var mHybridData: HybridData = initHybrid()

  /**
   * The property initializer above runs first, so the field is already set when it is registered
   * here.
   */
  init {
    super.updateNative(mHybridData)
  }
  /**
   * This keeps this class's field and the base HybridObject pointing at the same native data
   * whenever it is replaced.
   */
  override fun updateNative(hybridData: HybridData) {
    mHybridData = hybridData
    super.updateNative(hybridData)
  }

  override fun toString(): String {
    return "[HybridObject NitroScreenRecorder]"
  }

  // Methods
  /**
   * Checks the permission status of the microphone.
   */
  abstract fun getMicrophonePermissionStatus(): PermissionStatus
  /**
   * Checks the permission status of the camera.
   */
  abstract fun getCameraPermissionStatus(): PermissionStatus
  /**
   * Requests microphone permission.
   */
  abstract fun requestMicrophonePermission(): Promise<PermissionResponse>
  /**
   * Requests camera permission.
   */
  abstract fun requestCameraPermission(): Promise<PermissionResponse>
  /**
   * Adds a listener for screen recording events.
   */
  abstract fun addScreenRecordingListener(ignoreRecordingsInitiatedElsewhere: Boolean, callback: (event: ScreenRecordingEvent) -> Unit): Double
  /**
   * This takes the id returned by addScreenRecordingListener.
   */
  abstract fun removeScreenRecordingListener(id: Double): Unit
  /**
   * Adds a listener for broadcast picker presentation events.
   */
  abstract fun addBroadcastPickerListener(callback: (presentationEvent: BroadcastPickerPresentationEvent) -> Unit): Double
  /**
   * This takes the id returned by addBroadcastPickerListener.
   */
  abstract fun removeBroadcastPickerListener(id: Double): Unit
  /**
   * Start an In-App screen recording. 
   * 
   * @param {boolean} enableMic Enables the microphone.
   * @param {boolean} enableCamera Enables the camera.
   * @param {RecorderCameraStyle | undefined} cameraPreviewStyle Style of the camera preview.
   * @param {CameraDevice} cameraDevice The camera to record from.
   * @param {(file: ScreenRecordingFile) => void} onRecordingFinished Called with the file when the recording has finished.
   */
  abstract fun startInAppRecording(enableMic: Boolean, enableCamera: Boolean, cameraPreviewStyle: RecorderCameraStyle?, cameraDevice: CameraDevice, onRecordingFinished: (file: ScreenRecordingFile) -> Unit): Promise<Unit>
  /**
   * Stop the currently active In-App screen recording. 
   */
  abstract fun stopInAppRecording(): Promise<ScreenRecordingFile>
  /**
   * Cancels the currently active In-App screen recording without returning 
   * any result.
   */
  abstract fun cancelInAppRecording(): Promise<Unit>
  /**
   * Start a Global screen recording.
   * 
   * @param {boolean} enableMic Enables the microphone.
   * @param {(error: RecordingError) => void} onRecordingError Called when an error occurs while recording.
   */
  abstract fun startGlobalRecording(enableMic: Boolean, onRecordingError: (error: RecordingError) -> Unit): Unit
  /**
   * Stops the Global recording taking place on the device.
   * 
   * @param {number} settledTimeMs Time in milliseconds to wait after the Global recording has ended.
   */
  abstract fun stopGlobalRecording(settledTimeMs: Double): Promise<ScreenRecordingFile>
  /**
   * Gets the most recently available Global recording, if any.
   */
  abstract fun retrieveLastGlobalRecording(): ScreenRecordingFile?
  /**
   * Clears the module-specific cache from previous Screen Recordings.
   */
  abstract fun clearRecordingCache(): Unit

  /**
   * The _cxx entry points are private and reached only from native code. Each native callback
   * wrapper is itself a Kotlin function type, so it is handed to the public method unchanged.
   */
  private fun addScreenRecordingListener_cxx(ignoreRecordingsInitiatedElsewhere: Boolean, callback: Func_void_ScreenRecordingEvent): Double {
    return this.addScreenRecordingListener(ignoreRecordingsInitiatedElsewhere, callback)
  }

  private fun addBroadcastPickerListener_cxx(callback: Func_void_BroadcastPickerPresentationEvent): Double {
    return this.addBroadcastPickerListener(callback)
  }

  /**
   * The native wrapper is passed through unchanged as the onRecordingFinished lambda, and a null
   * cameraPreviewStyle is forwarded as is.
   */
  private fun startInAppRecording_cxx(enableMic: Boolean, enableCamera: Boolean, cameraPreviewStyle: RecorderCameraStyle?, cameraDevice: CameraDevice, onRecordingFinished: Func_void_ScreenRecordingFile): Promise<Unit> {
    return this.startInAppRecording(enableMic, enableCamera, cameraPreviewStyle, cameraDevice, onRecordingFinished)
  }

  /**
   * The native error wrapper is passed through unchanged as the onRecordingError lambda.
   */
  private fun startGlobalRecording_cxx(enableMic: Boolean, onRecordingError: Func_void_RecordingError): Unit {
    return this.startGlobalRecording(enableMic, onRecordingError)
  }

  /**
   * This is implemented natively. The library must be loaded before any instance is constructed,
   * or construction throws UnsatisfiedLinkError.
   */
  private external fun initHybrid(): HybridData
}
