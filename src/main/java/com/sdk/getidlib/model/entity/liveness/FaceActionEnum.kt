/*
 * Each constant pairs a face gesture with its camelCase string in action.
 */
package com.sdk.getidlib.model.entity.liveness

enum class FaceActionEnum(val action: String) {
    SMILE("smile"),
    CLOSE_EYES("closeEyes"),
    TURN_RIGHT("turnRight"),
    TURN_LEFT("turnLeft"),
    TILT_LEFT("tiltLeft"),
    TILT_RIGHT("tiltRight");
}
