package com.zenterix.api.infrastructure

/**
 * The server refused the request (4xx): bad or expired token, unknown id, bad body.
 */
class ClientException(message: String, val statusCode: Int) : RuntimeException(message)

/**
 * The server failed to answer the request (5xx).
 */
class ServerException(message: String, val statusCode: Int) : RuntimeException(message)
