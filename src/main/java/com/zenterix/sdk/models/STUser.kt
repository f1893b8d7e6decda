/*
 * Read-only entry point for user data: an STUser can be built only from the API user DTO.
 */
package com.zenterix.sdk.models

import com.zenterix.api.models.STAppuserDTO

/**
 * With the constructor private, fromDTO is the only way to create one, though every field stays
 * mutable.
 */
public class STUser private constructor(
    public var key: String? = "",
    public var createdAt: String? = "",
    public var dateOfBirth: String? = "",
    public var email: String? = "",
    public var emailSubscription: Boolean = false,
    public var firstName: String? = "",
    public var lastName: String? = "",
    public var updatedAt: String? = "",
) {
    companion object {
        internal fun fromDTO(dto: STAppuserDTO): STUser {
            // The arguments follow the constructor order. A null emailSubscription becomes false,
            // while other nulls pass through in place of the empty-string defaults.
            return STUser(
                dto.appuserKey,
                dto.createdAt,
                dto.dateOfBirth,
                dto.email,
                dto.emailSubscription ?: false,
                dto.firstName,
                dto.lastName,
                dto.updatedAt,
            )
        }
    }
}
