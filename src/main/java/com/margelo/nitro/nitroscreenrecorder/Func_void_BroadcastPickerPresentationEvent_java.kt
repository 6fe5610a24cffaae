/*
 * Adapts a plain Kotlin lambda to the callback interface. invoke simply runs the stored lambda
 * with the event.
 */
package com.margelo.nitro.nitroscreenrecorder

/**
 * Represents the JS function `(event: BroadcastPickerPresentationEvent) => void`
 */
class Func_void_BroadcastPickerPresentationEvent_java(private val function: (BroadcastPickerPresentationEvent) -> Unit): Func_void_BroadcastPickerPresentationEvent {
  override fun invoke(event: BroadcastPickerPresentationEvent) {
    return this.function.invoke(event)
  }
}
