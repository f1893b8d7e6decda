/*
 * Request body with a single field, the guid identifying an item.
 */
package com.nordetor.tailorcast.data.ws.request

data class ItemRequest(val guid: String)
