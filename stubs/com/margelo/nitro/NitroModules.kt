// Stand-in for Nitro's React Native module (not served on Maven): it hands hybrid objects the app's
// context.
package com.margelo.nitro

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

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
