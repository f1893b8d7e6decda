/*
 * Maps an STUser back to the API user DTO field by field, turning key into appuserKey.
 */
package com.zenterix.sdk.models

import com.zenterix.api.models.STAppuserDTO

public fun STUser.toDTO(): STAppuserDTO {
    return STAppuserDTO(
        appuserKey = key,
        email = email,
        firstName = firstName,
        lastName = lastName,
        dateOfBirth = dateOfBirth,
        emailSubscription = emailSubscription,
        createdAt = createdAt,
        updatedAt = updatedAt,
    )
}
