// Stand-in for React Native's host side (react-android loads Hermes and JNI libraries built for
// Android only): the host makes one context and the native modules of every package it is given.
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.module.model.ReactModuleInfoProvider

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

abstract class TurboReactPackage : ReactPackage {
  abstract fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule?

  abstract fun getReactModuleInfoProvider(): ReactModuleInfoProvider

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      getReactModuleInfoProvider().getReactModuleInfos().keys.mapNotNull { getModule(it, reactContext) }
}

class ReactHost(context: Context, packages: List<ReactPackage>) {
  private val reactContext = ReactApplicationContext(context)
  val currentReactContext: ReactContext = reactContext

  init {
    packages.flatMap { it.createNativeModules(reactContext) }.forEach(reactContext::registerNativeModule)
  }

  fun onHostResume(activity: Activity) = reactContext.onHostResume(activity)

  fun onHostPause(activity: Activity) = reactContext.onHostPause()

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
      reactContext.onActivityResult(activity, requestCode, resultCode, data)
}

open class ReactActivityDelegate(private val activity: Activity, open val mainComponentName: String?) {
  open val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  open fun onResume() = reactHost.onHostResume(activity)

  open fun onPause() = reactHost.onHostPause(activity)

  open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
      reactHost.onActivityResult(activity, requestCode, resultCode, data)
}

object ReactNativeApplicationEntryPoint {
  /**
   * This stub does nothing here, whereas React Native loads and sets up its native libraries in
   * this call.
   */
  @JvmStatic fun loadReactNative(context: Context) {}
}
