/*
 * Drives LivePushConfigModule against loopback server sockets: one that accepts the stream, a port
 * with nothing listening, and a listener whose accept queue is full. Statuses are read in order
 * from the messages logged for the JS side. The tests cover connecting and stopping, each refusal
 * code, a disconnect by the server, a connection timeout and an auth error.
 */
package com.vallabex.expogogamelive

import android.os.Looper
import com.pedro.common.ConnectChecker
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LivePushTest {
  private val activity = Host.start()
  private val push = Host.module("LivePushConfig") as LivePushConfigModule
  private val loopback = InetAddress.getLoopbackAddress()

  /**
   * Answers the consent only while the promise is still open; grant = false leaves the start
   * waiting.
   */
  private fun start(url: String, grant: Boolean = true): Host.JsPromise {
    val promise = Host.JsPromise()
    push.startLivePush(url, 30, true, promise)
    if (grant && promise.outcome == null) Host.answerCapture(activity, granted = true)
    return promise
  }

  private fun stop() = Host.JsPromise().also { push.stopLivePush(it) }.outcome

  /**
   * Takes the text after "status=" up to a comma or closing brace, so "{status=connecting,
   * url=...}" becomes "connecting".
   */
  private fun statuses() = Host.jsEvents().map { it.substringAfter("status=").substringBefore(",").substringBefore("}") }

  @Test
  fun connectsResolvesAndStops() {
    ServerSocket(0, 50, loopback).use { server ->
      val promise = start("rtmp://127.0.0.1:${server.localPort}/live/key")
      // Accepting lets the module's connection complete, which is what resolves the promise.
      val client = server.accept()
      Host.waitFor { promise.outcome != null }
      assertEquals("resolved true", promise.outcome)
      assertEquals(listOf("starting", "connecting", "connected"), statuses())
      // A second start while streaming is refused immediately, with no consent asked for.
      assertEquals("rejected ALREADY_STREAMING", start("rtmp://127.0.0.1:${server.localPort}/live", grant = false).outcome)
      assertEquals("resolved true", stop())
      // A read of -1 means the module closed its side of the socket on stop.
      assertEquals(-1, client.getInputStream().read())
      assertEquals("stopped", statuses().last())
    }
  }

  @Test
  fun refusalsAndFailures() {
    assertEquals("rejected INVALID_RTMP_URL", start("http://127.0.0.1/live").outcome)
    assertEquals("rejected START_FAILED", start("rtmp://[bad/live").outcome)

    // The port is bound and then released, so nothing listens on it and the connection is refused.
    val closedPort = ServerSocket(0, 50, loopback).use { it.localPort }
    val failed = start("rtmp://127.0.0.1:$closedPort/live")
    Host.waitFor { failed.outcome != null }
    assertEquals("rejected CONNECTION_FAILED", failed.outcome)

    // Left waiting for consent, so the next start is refused with IN_PROGRESS and stop rejects
    // this one with STOPPED.
    val pending = start("rtmp://127.0.0.1:$closedPort/live", grant = false)
    assertEquals("rejected IN_PROGRESS", start("rtmp://127.0.0.1:$closedPort/live").outcome)
    assertEquals("resolved true", stop())
    assertEquals("rejected STOPPED", pending.outcome)
    assertEquals(listOf("starting", "failed", "starting", "connecting", "connection_failed", "starting", "stopped"), statuses())

    // Once a newer activity is paused, the module has no current activity to ask for consent.
    Robolectric.buildActivity(MainActivity::class.java).setup().pause()
    assertEquals("rejected NO_ACTIVITY", start("rtmp://127.0.0.1/live").outcome)
  }

  @Test
  fun serverClosingTheConnectionDisconnects() {
    ServerSocket(0, 50, loopback).use { server ->
      val promise = start("rtmp://127.0.0.1:${server.localPort}/live")
      // The server accepts the connection and closes it at once, so the stream is first connected
      // and then disconnected.
      server.accept().close()
      Host.waitFor { "disconnected" in statuses() }
      assertEquals("resolved true", promise.outcome)
    }
  }

  @Test
  fun authErrorAndTimeoutReject() {
    // A server whose accept queue is full never answers, so the connection neither succeeds nor fails.
    ServerSocket(0, 1, loopback).use { server ->
      val queued = generateSequence { Socket() }.takeWhile {
        // Clients are connected until one fails within 200 ms, which leaves the accept queue full.
        runCatching { it.connect(InetSocketAddress(loopback, server.localPort), 200) }.isSuccess
      }.toList()
      val timedOut = start("rtmp://127.0.0.1:${server.localPort}/live")
      // Thirty seconds of looper clock gives the module's connection timeout time to fire.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
      assertEquals("rejected CONNECTION_TIMEOUT", timedOut.outcome)

      val auth = start("rtmp://127.0.0.1:${server.localPort}/live")
      // Reflection reaches the streamer's ConnectChecker, so the auth error can be raised without
      // a server.
      val streamer: Any = ReflectionHelpers.getField(push, "streamer")
      ReflectionHelpers.getField<ConnectChecker>(streamer, "connectChecker").onAuthError()
      Host.waitFor { auth.outcome != null }
      assertEquals("rejected AUTH_ERROR", auth.outcome)
      // Only these two statuses contain an underscore, which separates them from the starting and
      // connecting statuses.
      assertEquals(listOf("connection_timeout", "auth_error"), statuses().filter { it.contains("_") })
      queued.forEach { it.close() }
    }
  }
}
