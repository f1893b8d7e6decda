/*
 * An unchecked exception that carries no message or cause of its own.
 */
package com.zenterix.sdk.exceptions

/**
 * Unchecked, so callers need not declare or catch it.
 */
class STFeatureNotAvailable : RuntimeException()
