/*
 * Permission state, where each constant carries a fixed integer code in value.
 */
package com.margelo.nitro.nitroscreenrecorder

enum class PermissionStatus(val value: Int) {
  DENIED(0),
  GRANTED(1),
  UNDETERMINED(2);

  companion object;
}
