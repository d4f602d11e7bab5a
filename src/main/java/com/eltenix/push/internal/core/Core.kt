package com.eltenix.push.internal.core

/**
 * Holds the push module's shared parts.
 */
object Core {
    val systemPushLogic = SystemPushLogic()
}
