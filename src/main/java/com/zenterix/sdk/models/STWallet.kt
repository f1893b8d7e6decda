package com.zenterix.sdk.models

/**
 * A user's wallet, read from the wallet DTO by JSON field names.
 */
class STWallet {
    var amount: Float = 0f
}
