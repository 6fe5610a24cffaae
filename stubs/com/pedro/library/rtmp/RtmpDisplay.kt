// Stand-in for RootEncoder's RtmpDisplay (RootEncoder is not served on Maven, and its encoders and
// RTMP publisher would outgrow their one caller). It checks its settings, keeps the capture grant
// and holds a TCP connection to the RTMP server, but sends no video and fires no auth callback.
package com.pedro.library.rtmp

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import com.pedro.common.ConnectChecker
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlin.concurrent.thread

class RtmpDisplay(private val context: Context, useOpengl: Boolean, private val connectChecker: ConnectChecker) {
  private var intentResult: Pair<Int, Intent>? = null
  @Volatile private var socket: Socket? = null
  @Volatile var isStreaming = false
    private set

  fun prepareVideo(width: Int, height: Int, fps: Int, bitrate: Int, rotation: Int, dpi: Int): Boolean =
      width > 0 && height > 0 && fps > 0 && bitrate > 0

  fun prepareAudio(bitrate: Int, sampleRate: Int, isStereo: Boolean, echoCanceler: Boolean, noiseSuppressor: Boolean): Boolean =
      bitrate > 0 && sampleRate > 0

  fun sendIntent(): Intent =
      context.getSystemService(MediaProjectionManager::class.java)!!.createScreenCaptureIntent()

  fun setIntentResult(resultCode: Int, data: Intent) {
    intentResult = resultCode to data
  }

  fun startStream(url: String) {
    val uri = URI(url)
    val host = uri.host ?: throw IllegalArgumentException("Invalid RTMP URL: $url")
    val port = if (uri.port == -1) 1935 else uri.port
    val connection = Socket()
    socket = connection
    thread {
      connectChecker.onConnectionStarted(url)
      try {
        connection.connect(InetSocketAddress(host, port))
      } catch (e: IOException) {
        if (socket === connection) connectChecker.onConnectionFailed(e.message ?: "")
        return@thread
      }
      isStreaming = true
      connectChecker.onConnectionSuccess()
      try {
        while (connection.getInputStream().read() >= 0) {}
      } catch (e: IOException) {
        return@thread
      }
      if (socket === connection) connectChecker.onDisconnect()
    }
  }

  fun stopStream() {
    isStreaming = false
    socket.also { socket = null }?.close()
  }
}
