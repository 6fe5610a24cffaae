package com.vallabex.expogogamelive

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.margelo.nitro.nitroscreenrecorder.NitroScreenRecorder
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // Register the splash screen before the activity is created.
    SplashScreenManager.registerOnActivity(this)
    // Null is passed so saved instance state is never restored on recreation.
    super.onCreate(null)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled,
          ) {})

  override fun invokeDefaultOnBackPressed() {
      // On API 30 and below, back sends the task to the background instead of finishing the root
      // activity.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          if (!moveTaskToBack(false)) {
              // For non-root activities, use the default implementation to finish them.
              super.invokeDefaultOnBackPressed()
          }
          return
      }

      // Use the default back button implementation on Android S and later.
      super.invokeDefaultOnBackPressed()
  }
  
  // Forward activity results to the screen recorder.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // super runs first so ReactActivity forwards the result to module listeners, including
      // LivePushConfigModule, which filters by its own request code.
      super.onActivityResult(requestCode, resultCode, data)
      Log.d("MainActivity", "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
      
      try {
          // Every result also goes to NitroScreenRecorder, whatever the code. Its exceptions are
          // logged rather than crashing the activity.
          NitroScreenRecorder.handleActivityResult(requestCode, resultCode, data)
      } catch (e: Exception) {
          Log.e("MainActivity", "Error handling activity result: ${e.message}")
          e.printStackTrace()
      }
  }
}
