// Stand-in for Nitro's core (not served under these names, and its core is C++): the base of hybrid
// objects, a promise for the JS side, and the React Native module that hands hybrid objects the
// app's context.
package com.jalderix.nitro.core

import com.facebook.jni.HybridData
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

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

class NitroModules(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  init {
    applicationContext = reactContext
  }

  override fun getName() = NAME

  companion object {
    const val NAME = "NitroModules"
    var applicationContext: ReactApplicationContext? = null
      private set
  }
}

class NitroModulesPackage : TurboReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
      if (name == NitroModules.NAME) NitroModules(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    mapOf(NitroModules.NAME to ReactModuleInfo(NitroModules.NAME, NitroModules::class.java.name, false, true, false, false))
  }
}
