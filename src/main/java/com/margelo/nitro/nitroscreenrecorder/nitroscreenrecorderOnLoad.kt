package com.margelo.nitro.nitroscreenrecorder

import android.util.Log

class nitroscreenrecorderOnLoad {
  companion object {
    private const val TAG = "nitroscreenrecorderOnLoad"
    private var didLoad = false
    /**
     * Initializes the native part of "nitroscreenrecorder".
     * This method is idempotent and can be called more than once.
     */
    @JvmStatic
    fun initializeNative() {
      if (didLoad) return
      try {
        Log.i(TAG, "Loading nitroscreenrecorder C++ library...")
        System.loadLibrary("nitroscreenrecorder")
        Log.i(TAG, "Successfully loaded nitroscreenrecorder C++ library!")
        // Set only after loadLibrary returns, so a failed load leaves this false and a later call
        // retries.
        didLoad = true
      } catch (e: Error) {
        Log.e(TAG, "Failed to load nitroscreenrecorder C++ library! Is it properly installed and linked? " +
              "Is the name correct? (see `CMakeLists.txt`, at `add_library(...)`)", e)
        // Rethrown after logging so the caller still sees the failure.
        throw e
      }
    }
  }
}
