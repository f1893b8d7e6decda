package com.zenterix.core.features

private const val DEFAULT_CREDIT_PRICE = 1
private const val FREE_CREDIT_PRICE = 0
/**
 * Text form of the zero price, written with one decimal place.
 */
private const val FREE_CREDIT_PRICE_STRING = "0.0"

private const val PAYMENT_TYPE_LIZZIE_CREDIT = "lizzie_credit"
