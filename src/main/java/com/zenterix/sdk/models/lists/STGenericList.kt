package com.zenterix.sdk.models.lists

import com.zenterix.api.models.STAppuserListDTO
import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.http.STHttpCallback

/**
 * Local copy of a server list. addItems and deleteItems change listItems only after the server
 * reports success.
 */
open class STGenericList<T : STGenericListItem<*>>(
    var id: Int? = null,
    var name: String? = null,
    var imgSrc: String? = null,
    var type: String? = null,
    var linkedContentType: String? = null,
    var numberOfItems: Int? = null,
    var itemsLimit: Int? = null,
    var itemsLimitOffset: Int? = null,
    open var listItems: MutableList<T> = mutableListOf(),
    var createdAt: String? = null,
    var updatedAt: String? = null,
) {
    companion object {
        internal fun fromDTO(dto: STAppuserListDTO): STGenericList<*> {
            // Only the content linked type gives a content list; every other value, including
            // null, gives a track list.
            return when (dto.linkedContentType) {
                STAppuserListDTO.LinkedContentType.content -> {
                    STContentList.fromDTO(dto)
                }
                else -> {
                    STTrackList.fromDTO(dto)
                }
            }
        }
    }

    /**
     * Any linkedContentType string other than the content value, including null, is sent as
     * element. listItems are not included.
     */
    internal fun toDTO() : STAppuserListDTO {
        return STAppuserListDTO(
            id = id,
            name = name,
            type = type,
            imgSrc = imgSrc,
            linkedContentType = if (linkedContentType == STAppuserListDTO.LinkedContentType.content.value) { STAppuserListDTO.LinkedContentType.content } else { STAppuserListDTO.LinkedContentType.element },
            numberOfItems = numberOfItems,
            itemsLimit = itemsLimit,
            itemsLimitOffset = itemsLimitOffset
        )
    }

    /**
     * Example:
     *
     * val trackListItem = STTrackListItem()
     * trackListItem.key = "<key>"
     * trackList.addItem(
     *      trackListItem,
     *      callback = object : STHttpCallback<List<STTrackListItem>> {
     *          override fun onSuccess(data: List<STTrackListItem>) {
     *              println("added $data")
     *          }
     *
     *          override fun onError(error: Throwable) {
     *              error.printStackTrace()
     *          }
     *      }
     * )
     */
    fun addItem(item: T, callback: STHttpCallback<List<T>>) {
        addItems(listOf(item), callback)
    }

    /**
     * Example:
     *
     *val items = listOf(trackListItem)
     *trackList1.addItems(
     *      items,
     *      callback = object : STHttpCallback<List<STTrackListItem>> {
     *          override fun onSuccess(data: List<STTrackListItem>) {
     *             println("added $data")
     *         }
     *
     *         override fun onError(error: Throwable) {
     *             error.printStackTrace()
     *         }
     *      }
     *)
     */
    fun addItems(items: List<T>, callback: STHttpCallback<List<T>>) {
        // id!! throws before any request is made. When STLists has no instance, the callback is
        // never called.
        STLists.instance?.addItems(id!!, items, object : STHttpCallback<List<T>> {
            override fun onSuccess(data: List<T>) {
                // Adds the items the server returned, not the ones passed in, and only on success;
                // on error listItems stays unchanged.
                listItems.addAll(data)
                callback.onSuccess(data)
            }

            override fun onError(t: Throwable) {
                callback.onError(t)
            }
        })
    }

    /**
     * Example:
     *
     * trackList.deleteItem(
     *       trackListItem,
     *       callback = object : STHttpCallback<Int> {
     *           override fun onSuccess(data: Int) {
     *               println("removed $data items")
     *           }
     *
     *           override fun onError(error: Throwable) {
     *               error.printStackTrace()
     *           }
     *      }

    )
     */
    fun deleteItem(item: T, callback: STHttpCallback<Int>) {
        deleteItems(listOf(item), callback)
    }

    /**
     * Example:
     *
     *val items = listOf(trackListItem)
     * trackList.deleteItems(
     *     items,
     *     callback = object : STHttpCallback<Int> {
     *         override fun onSuccess(data: Int) {
     *             println("removed $data items")
     *         }
     *
     *         override fun onError(error: Throwable) {
     *             error.printStackTrace()
     *         }
     *      }

    )
     */
    fun deleteItems(items: List<T>, callback: STHttpCallback<Int>) {
        STLists.instance?.deleteItems(id!!, items, object : STHttpCallback<Int> {
            override fun onSuccess(data: Int) {
                // Matches by key, not by identity, so items whose key is null also remove every
                // local item with a null key.
                listItems.removeAll { item -> items.find { it.key == item.key } != null }
                callback.onSuccess(data)
            }

            override fun onError(t: Throwable) {
                callback.onError(t)
            }
        })
    }

    /**
     * Example:
     *
     * trackList.syncItems(
     *       callback = object : STHttpCallback<List<STGenericListItem<*>>> {
     *       override fun onSuccess(data: List<STGenericListItem<*>>) {
     *           data.forEach { println("added $it") }
     *       }
     *
     *       override fun onError(error: Throwable) {
     *           error.printStackTrace()
     *       }
     *   }
     *)
    */
    fun syncItems(
        callback: STHttpCallback<List<STGenericListItem<*>>>
    ) {
        // A list without an id is sent as 0 here instead of throwing.
        STLists.instance?.syncItems(id ?: 0, this.listItems, callback)
    }

    /**
     * Example:
     *
     * trackList.delete(
     *       callback = object : STHttpCallback<Int> {
     *           override fun onSuccess(code: Int) {
     *               println("removed")
     *           }
     *
     *           override fun onError(error: Throwable) {
     *               error.printStackTrace()
     *           }
     *      }

    )
    */
    fun delete(
        callback: STHttpCallback<Int>
    ) {
        // As in syncItems, a missing id becomes 0.
        STLists.instance?.delete(id ?: 0, callback)
    }
}
