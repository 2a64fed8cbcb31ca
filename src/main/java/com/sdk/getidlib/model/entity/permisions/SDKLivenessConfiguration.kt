package com.sdk.getidlib.model.entity.permisions

/**
 * Description:
 *
 * Configuration for liveness; nothing reads its fields yet
 */
class SDKLivenessConfiguration
