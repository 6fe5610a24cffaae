// Stand-in for Nitro's core (not served on Maven, and its core is C++): the base of hybrid objects
// and a promise for the JS side.
package com.margelo.nitro.core

import com.facebook.jni.HybridData

abstract class HybridObject {
  private var hybridData: HybridData? = null

  open fun updateNative(hybridData: HybridData) {
    this.hybridData = hybridData
  }
}

/** Settles once; then and catch run at once when it has already settled. */
class Promise<T> {
  private var result: Result<T>? = null
  private val listeners = mutableListOf<(Result<T>) -> Unit>()

  fun resolve(value: T) = settle(Result.success(value))

  fun reject(error: Throwable) = settle(Result.failure(error))

  fun then(listener: (T) -> Unit): Promise<T> = onSettled { it.onSuccess(listener) }

  fun catch(listener: (Throwable) -> Unit): Promise<T> = onSettled { it.onFailure(listener) }

  @Synchronized
  private fun settle(outcome: Result<T>) {
    if (result != null) return
    result = outcome
    listeners.forEach { it(outcome) }
  }

  @Synchronized
  private fun onSettled(listener: (Result<T>) -> Unit): Promise<T> {
    result?.let(listener) ?: listeners.add(listener)
    return this
  }
}
