package com.nordetor.tailorcast.data.ws.response

/***
 * Abstract class that models a basic API response.
 * Contains an abstract method to map an data network class into an domain class.
 * @param T The Domain entity
 */
abstract class ApiResponse<T> {
    /**
     * Called after Gson parsing to build the domain entity.
     */
    abstract fun map(): T
}
