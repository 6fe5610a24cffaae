package com.facebook.react

import android.app.Application
import com.margelo.nitro.NitroModulesPackage
import com.margelo.nitro.nitroscreenrecorder.NitroScreenRecorderPackage

/**
 * The packages of the app's native libraries, as React Native's autolinking lists them.
 */
class PackageList(private val application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(NitroModulesPackage(), NitroScreenRecorderPackage())
}
