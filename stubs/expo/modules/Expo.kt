// Stand-in for Expo's Android modules (not served on Maven): the host factory makes React Native's
// host from the package list, and the delegate wrapper hands every call on to the delegate it wraps.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object ExpoReactHostFactory {
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost = ReactHost(context, packageList)
}

object ApplicationLifecycleDispatcher {
  @JvmStatic fun onApplicationCreate(application: Application) {}

  @JvmStatic fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}

class ReactActivityDelegateWrapper(
    activity: ReactActivity,
    isNewArchitectureEnabled: Boolean,
    private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, null) {
  override val mainComponentName: String?
    get() = delegate.mainComponentName

  override val reactHost: ReactHost
    get() = delegate.reactHost

  override fun onResume() = delegate.onResume()

  override fun onPause() = delegate.onPause()

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
      delegate.onActivityResult(requestCode, resultCode, data)
}
