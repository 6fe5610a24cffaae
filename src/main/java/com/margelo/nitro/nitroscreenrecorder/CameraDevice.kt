package com.margelo.nitro.nitroscreenrecorder

/**
 *  Enum representing the camera device to use when recording.
 */
enum class CameraDevice(val value: Int) {
  /**
   * The integer values are explicit, so they stay fixed if constants are reordered or added.
   */
  FRONT(0),
  BACK(1);

  companion object;
}
