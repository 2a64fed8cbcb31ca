package com.sdk.stubs.server

import com.google.gson.JsonObject
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * The liveness socket of the STAND-IN verification server, at /0.4/liveness/<jwt>. It can't detect
 * faces: on "giveMeTask" it sends the next task of the flow's list; after [FRAMES_PER_TASK] binary
 * frames that are images it sends "taskComplete", and a frame that is not an image gets a "noFace"
 * failure. After the last task it stores the last frame as the full-face file and the frames, one
 * after another (a motion JPEG), as the video file, sends both "artifactInfo" messages, then
 * "success". A jwt it did not issue closes the socket, with a 401 reason, when it asks for a task.
 */
internal class LivenessSocket(private val server: StubServer, port: Int) :
    WebSocketServer(InetSocketAddress("127.0.0.1", port)) {

    private class Session(val tasks: List<String>, val refused: Boolean = false) {
        var next = 0
        var active = false
        val frames = mutableListOf<ByteArray>()
        val taskFrames get() = frames.size - next * FRAMES_PER_TASK
    }

    private val startLatch = CountDownLatch(1)
    var started = false
        private set

    init {
        isReuseAddr = true
    }

    fun awaitStart() = startLatch.await()

    override fun onStart() {
        started = true
        startLatch.countDown()
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val jwt = handshake.resourceDescriptor.substringAfter("/0.4/liveness/", "")
        val step = server.livenessStep(jwt)
        conn.setAttachment(Session(step?.getAsJsonArray("tasks")?.map { it.asString } ?: listOf("smile"), refused = step == null))
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val session = conn.getAttachment<Session>() ?: return
        // An unknown token is refused when it asks for a task.
        if (session.refused && message == "giveMeTask") {
            conn.close(4001, "401 Unauthorized: unknown liveness token")
            return
        }
        // A task still under way is sent again, as the client asks again after a dialog or error.
        if (message == "giveMeTask" && session.next < session.tasks.size) {
            session.active = true
            send(conn, "task") { addProperty("task", session.tasks[session.next]) }
        }
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer) {
        val session = conn.getAttachment<Session>() ?: return
        if (session.refused || !session.active) return
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        if (!server.isImage(bytes)) {
            send(conn, "failure") {
                addProperty("errorType", "noFace")
                add("failure", JsonObject().apply {
                    addProperty("errorType", "noFace")
                    addProperty("faceDetectionError", "the frame is not an image")
                })
            }
            return
        }
        session.frames += bytes
        if (session.taskFrames < FRAMES_PER_TASK) return
        session.active = false
        session.next++
        if (session.next < session.tasks.size) {
            send(conn, "taskComplete") {}
            return
        }
        artifact(conn, "fullFace", server.store(bytes, "jpg"))
        artifact(conn, "video", server.store(session.frames.reduce { all, frame -> all + frame }, "mjpeg"))
        send(conn, "success") {}
    }

    private fun artifact(conn: WebSocket, kind: String, fileId: String) = send(conn, "artifactInfo") {
        add("artifactInfo", JsonObject().apply {
            addProperty("kind", kind)
            addProperty("signature", server.signature(fileId))
            addProperty("fileId", fileId)
        })
    }

    private fun send(conn: WebSocket, type: String, fill: JsonObject.() -> Unit) =
        conn.send(JsonObject().apply { addProperty("messageType", type); fill() }.toString())

    override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}

    override fun onError(conn: WebSocket?, ex: Exception) {}

    companion object {
        const val FRAMES_PER_TASK = 3
    }
}
