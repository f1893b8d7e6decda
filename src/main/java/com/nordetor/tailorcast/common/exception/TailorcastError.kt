/*
 * Turns a TailorcastErrorCode into a BaseError whose code is the constant's name.
 */
package com.nordetor.tailorcast.common.exception

import com.nordetor.tailorcast.common.base.BaseError

class TailorcastError(code: TailorcastErrorCode): BaseError(code.name)
