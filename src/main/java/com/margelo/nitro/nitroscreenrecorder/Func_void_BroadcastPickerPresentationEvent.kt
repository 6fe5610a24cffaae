/*
 * Callback type that takes a broadcast picker presentation event and returns nothing.
 */
package com.margelo.nitro.nitroscreenrecorder

interface Func_void_BroadcastPickerPresentationEvent: (BroadcastPickerPresentationEvent) -> Unit {
  override fun invoke(event: BroadcastPickerPresentationEvent)
}
