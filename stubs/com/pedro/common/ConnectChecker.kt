// Stand-in for RootEncoder's ConnectChecker (RootEncoder is not served on Maven).
package com.pedro.common

interface ConnectChecker {
  fun onConnectionStarted(url: String)

  fun onConnectionSuccess()

  fun onConnectionFailed(reason: String)

  fun onNewBitrate(bitrate: Long)

  fun onDisconnect()

  fun onAuthError()

  fun onAuthSuccess()
}
