package com.margelo.nitro.nitroscreenrecorder

/**
 *  Presentation state of the broadcast picker: shown or dismissed.
 */
enum class BroadcastPickerPresentationEvent(val value: Int) {
  /**
   * Each constant carries an explicit integer value, so reordering the constants does not change
   * that value.
   */
  SHOWING(0),
  DISMISSED(1);

  companion object;
}
