// Stand-in for React Native's ReleaseLevel (react-android runs only on Android).
package com.facebook.react.common

enum class ReleaseLevel {
  EXPERIMENTAL,
  CANARY,
  STABLE,
}
