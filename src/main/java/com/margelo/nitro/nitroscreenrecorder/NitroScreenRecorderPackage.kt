/*
 * Registers the library as a React package that provides no bridge modules. getModule returns null
 * for every name, and the module info map is empty.
 */
package com.margelo.nitro.nitroscreenrecorder

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider

class NitroScreenRecorderPackage : TurboReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? = null

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider { HashMap() }

  /**
   * Runs during the class's static initialisation, so the native library loads as soon as the
   * package class is first used.
   */
  companion object {
    init {
      System.loadLibrary("nitroscreenrecorder")
    }
  }
}
