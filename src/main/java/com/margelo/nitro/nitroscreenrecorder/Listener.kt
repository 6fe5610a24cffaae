package com.margelo.nitro.nitroscreenrecorder

/**
 *  Holds a listener callback together with its id.
 */
data class Listener<T>(
  val id: Double,
  val callback: T
)
