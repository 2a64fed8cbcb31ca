/*
 * Runs a liveness check over a WebSocket: startDetecting tries each configured server in order,
 * keeps the first connection that opens, and asks for artifacts and a task. Server messages are
 * logged as events, parsed, and routed to the DetectListener, while artifact signatures and file
 * ids go into the shared AppLivenessState for the getters. Callers set the servers and the
 * DetectListener before init, stream frames with sendFrame, and call dispose to close the socket
 * and stop pending task requests.
 */
package com.sdk.getidlib.model.data.repository.liveness

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.AppLivenessState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

internal class LivenessRepositoryImpl(
    val appLivenessState: AppLivenessState,
    val eventsRepository: EventsRepository,
    private val preferences: AppPreferences
) : LivenessRepository {

    /**
     * Assigned once per server attempt in startDetecting; giveTask and sendFrame throw if they are
     * called before that first assignment.
     */
    private lateinit var mWebSocketClient: WebSocketClient
    private var livenessConfig: LivenessConfig? = null
    /**
     * Cleared by dispose; the delayed task request checks it to tell whether the session is still
     * wanted.
     */
    private var eventListener: EventsListener? = null
    private var detectListener: DetectListener? = null
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

    override fun configLivenessState(config: LivenessConfig) {
        livenessConfig = config
    }

    override fun init(listener: EventsListener) {
        eventListener = listener
        // The listener is stored first because startDetecting reports a failed connection through
        // it.
        startDetecting()
    }

    override fun dispose() {
        // Covers the case where no connection was ever attempted, such as an empty server list.
        if (this::mWebSocketClient.isInitialized) {
            mWebSocketClient.close()
        }
        eventListener = null
    }

    override fun setLivenessServers(servers: List<String>?) {
        appLivenessState.servers = servers
    }

    /**
     * Returns the first server, or the empty string when the list is null or empty.
     */
    override fun getLivenessServers(): String =
        appLivenessState.servers?.takeIf { it.isNotEmpty() }?.get(0) ?: String.empty

    override fun startDetecting() {
        // The same path, made of a fixed prefix and the stored JWT, is appended to each server
        // base.
        val relativePath = Const.LIVENESS_URL + preferences.livenessJwt
        val servers = appLivenessState.servers
        // With no servers nothing connects and no error screen is shown.
        if (!servers.isNullOrEmpty()) {
            // Try each server in turn until a connection opens
            servers.forEach { server ->
                val url = server + relativePath
                val uri = URI(url)
                // Each attempt replaces the field, so after a loop where every server fails it
                // holds the last server's client.
                mWebSocketClient = object : WebSocketClient(uri) {
                    override fun onOpen(handshakedata: ServerHandshake) {}

                    override fun onSetSSLParameters(sslParameters: SSLParameters?) {
                        // From API 24, setting the algorithm to HTTPS makes the TLS handshake
                        // check that the certificate matches the server host name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && sslParameters != null) {
                            sslParameters.endpointIdentificationAlgorithm = "HTTPS"
                        }
                    }

                    override fun onMessage(message: String) {
                        // Every raw message is logged before parsing, including types the when
                        // below ignores.
                        eventsRepository.sendLivenessEvents(
                            EventScreen(
                                EventScreenType.LIVENESS,
                                clientTimestamp = sdf.format(Date(System.currentTimeMillis())),
                                livenessServerMessage = message
                            )
                        )
                        val serverResponse =
                            Gson().fromJson(
                                message,
                                LivenessResponse.LivenessDataResponse::class.java
                            )
                        // Message types not listed here are ignored.
                        when (serverResponse.messageType) {
                            "success" -> {
                                // These !! calls need setupDetectListener to have run before the
                                // server sends results.
                                detectListener!!.success()
                            }
                            "failure" -> {
                                // A failure without an error type is dropped.
                                serverResponse.errorType?.let(::handleFailure)
                            }
                            "warning" -> {
                                serverResponse.warning?.let(::handleWarning)
                            }
                            "task" -> {
                                detectListener!!.startTask(serverResponse.task)
                            }
                            "taskComplete" -> {
                                detectListener!!.taskComplete()
                                // Waits one second after a completed task before asking for the
                                // next one, unless the session was released meanwhile.
                                GlobalScope.launch(Dispatchers.Main) {
                                    delay(1000)
                                    if (eventListener != null) giveTask()
                                }
                            }
                            "artifactInfo" -> {
                                serverResponse.artifactInfo?.let {
                                    // Only the video and fullFace kinds are kept; each overwrites
                                    // the earlier signature and id of its kind.
                                    if (it.kind == "video") {
                                        appLivenessState.videoLivenessSignature = it.signature
                                        appLivenessState.videoLivenessId = it.fileId
                                    } else if (it.kind == "fullFace") {
                                        appLivenessState.fullFaceSignature = it.signature
                                        appLivenessState.fullFaceId = it.fileId
                                    }
                                }
                            }
                        }
                    }

                    override fun onClose(code: Int, reason: String, remote: Boolean) {
                        // Only a close reason that contains 401 produces the invalid-token screen;
                        // other closes pass silently.
                        if (reason.contains("401")) {
                            eventListener!!.showFatalErrorScreen(GetIDError.INVALID_LIVENESS_TOKEN)
                        }
                    }

                    // Asks for a task again while the connection is open. This runs on the
                    // socket's own thread, which cannot reconnect it.
                    override fun onError(ex: Exception) {
                        if (isOpen) giveTask()
                        Log.i("Websocket", "Error " + ex.message)
                    }
                }
                // Blocks until the handshake succeeds or fails; its result is not used, and the
                // open state is checked instead.
                mWebSocketClient.connectBlocking()
                mWebSocketClient.connection.takeIf { it.isOpen }?.apply {
                    mWebSocketClient.send("needArtifacts")
                    giveTask()
                    // This return leaves startDetecting itself, since forEach and apply are
                    // inline, so later servers are never tried.
                    return
                }
                // The error screen appears only after the last server fails: with servers a and b,
                // failing on a gives index 0, not 1, so the loop moves on, and failing on b gives
                // 1, which ends with the error.
                if (servers.indexOf(server) == servers.size - 1) {
                    eventListener!!.showFatalErrorScreen(
                        GetIDError.UNSUPPORTED_LIVENESS_VERSION
                    )
                }
            }
        }
    }

    private fun handleFailure(failure: String) {
        detectListener!!.failure(failure)
    }

    private fun handleWarning(warning: LivenessResponse.LivenessWarning) {
        detectListener!!.warning(warning)
    }

    /**
     * On a closed connection, reconnects and asks for artifacts again before the task, the same
     * way a fresh connection does. When the reconnect fails, nothing is sent.
     */
    override fun giveTask() {
        val taskRequest = "giveMeTask"
        // Needs startDetecting to have assigned the client at least once.
        if (mWebSocketClient.connection.isOpen) {
            mWebSocketClient.send(taskRequest)
        } else if (mWebSocketClient.reconnectBlocking()) {
            mWebSocketClient.send("needArtifacts")
            mWebSocketClient.send(taskRequest)
        }
    }

    /**
     * Each getter stays null until an artifactInfo message of that kind arrives.
     */
    override fun getLivenessFullFaceSignature(): String? = appLivenessState.fullFaceSignature
    override fun getLivenessVideoSignature(): String? = appLivenessState.videoLivenessSignature
    override fun getFullFaceId(): String? = appLivenessState.fullFaceId
    override fun getLivenessVideoId(): String? = appLivenessState.videoLivenessId
    override fun setupDetectListener(listener: DetectListener) {
        detectListener = listener
    }

    override fun sendFrame(data: ByteArray) {
        // Frames go out as binary messages on whichever client startDetecting assigned last.
        mWebSocketClient.send(data)
    }
}
