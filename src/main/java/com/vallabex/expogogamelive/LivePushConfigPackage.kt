/*
 * Hands LivePushConfigModule to React Native: each call to createNativeModules returns one new
 * module for the given React context.
 */
package com.vallabex.expogogamelive

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class LivePushConfigPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(LivePushConfigModule(reactContext))
}
