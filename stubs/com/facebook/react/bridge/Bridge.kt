// Stand-in for React Native's bridge classes (react-android runs only on Android). What a module
// emits to the JS side is written to the log under ReactNativeJS, where React Native's JS output goes.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.Log
import java.lang.reflect.Proxy

open class ReactContext(base: Context) : ContextWrapper(base) {
  private val nativeModules = LinkedHashMap<String, NativeModule>()
  private val activityEventListeners = mutableListOf<ActivityEventListener>()
  var currentActivity: Activity? = null
    private set

  internal fun registerNativeModule(module: NativeModule) {
    nativeModules[module.getName()] = module
  }

  fun getNativeModule(moduleName: String): NativeModule? = nativeModules[moduleName]

  /**
   * The proxy sends nothing to JS; each call on it is written to the log, with its arguments
   * joined by spaces.
   */
  fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
      jsInterface.cast(
          Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, _, args ->
            Log.i("ReactNativeJS", args.orEmpty().joinToString(" "))
          })

  fun addActivityEventListener(listener: ActivityEventListener) {
    activityEventListeners.add(listener)
  }

  fun onHostResume(activity: Activity) {
    currentActivity = activity
  }

  fun onHostPause() {
    // This stub clears the current activity on pause; in React Native it stays set until the host
    // is destroyed.
    currentActivity = null
  }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    activityEventListeners.toList().forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
  }
}

class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext)

interface NativeModule {
  fun getName(): String
}

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

interface ActivityEventListener {
  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

  fun onNewIntent(intent: Intent)
}

interface JavaScriptModule

interface WritableMap {
  fun putString(key: String, value: String?)
}

object Arguments {
  @JvmStatic
  fun createMap(): WritableMap =
      object : LinkedHashMap<String, Any?>(), WritableMap {
        override fun putString(key: String, value: String?) {
          put(key, value)
        }
      }
}

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?)
}

@Target(AnnotationTarget.FUNCTION) annotation class ReactMethod
