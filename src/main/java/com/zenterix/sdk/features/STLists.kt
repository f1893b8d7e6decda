package com.zenterix.sdk.features

import com.zenterix.api.models.STAppuserListDTO
import com.zenterix.core.STCore
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.lists.STGenericList
import com.zenterix.sdk.models.lists.STGenericListItem
import com.zenterix.sdk.models.lists.STListType
import com.zenterix.sdk.models.lists.STTrackList
import com.zenterix.sdk.models.lists.fromDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** STLists is the class exposing all the functionalities related to ZenteRix Lists.
 */
class STLists private constructor() {
    companion object {
        private var shared: STLists? = null

        /** The form most callers use; creates the instance as getInstance() does. */
        val instance: STLists?
            @JvmName("instance") get() = getInstance()
        fun getInstance() : STLists {
            // The feature check runs on every call, even once an instance exists, so access can be
            // refused later by throwing STFeatureNotAvailable.
            if (!STCore.getInstance().canUseFeature(STLists::class.java)) {
                throw STFeatureNotAvailable()
            }
            // Created lazily on the first permitted call, then the same instance is returned each
            // time after.
            if (shared == null) shared = STLists()
            return shared!!
        }
    }

    /** Returns all the Lists.
     *
     * @param httpCallback a STHttpCallback<List<STGenericList>> triggered when the call is completed
     */
    fun getLists(httpCallback : STHttpCallback<List<STGenericList<*>>>) {
        // The request runs on the IO dispatcher. Both outcomes are handed to the callback through
        // a separate launch on Dispatchers.Main, so callbacks always run on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val listDTOS = STCoreApi.api.listAppuserLists()
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(listDTOS.fromDTO())
                }
            }catch (e:Exception) {
                // Only getLists prints the stack trace before reporting the error.
                e.printStackTrace()
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /** Returns a List by its ID.
     *
     * @param id the ID of the list
     *
     * @param httpCallback a STHttpCallback<STGenericList> triggered when the call is completed
     */
    fun <T: STGenericList<*>> getList(id:Int, httpCallback : STHttpCallback<T>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val res = STCoreApi.api.getAppuserList(id,true,null,null)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(STGenericList.fromDTO(res) as T)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /** Returns a List by its name and type or create a new one if it doesn't exist.
     *
     * @param name name of the list
     * @param type type of the list
     *
     * @param httpCallback a STHttpCallback<STGenericList> triggered when the call is completed
     */
    fun <T: STGenericList<*>> getOrCreate(name: String, type: STListType, httpCallback: STHttpCallback<T>) {
        this.getLists(object : STHttpCallback<List<STGenericList<*>>> {
            override fun onSuccess(data: List<STGenericList<*>>) {
                // Both the name and the type value must match. If several lists match, the first
                // one returned by the server is used.
                val list = data.firstOrNull(){ it.name == name && it.type == type.value }
                if (list != null) {
                    // The full list is fetched again by id, so an existing list costs two requests
                    // in total.
                    this@STLists.getList(list.id?:0, httpCallback)
                } else {
                    // When nothing matches, the list is created, and its result (or error) reaches
                    // the same callback.
                    this@STLists.create(name,type, httpCallback)
                }
            }

            // Only a failure of the initial lookup arrives here. Errors from getList or create go
            // straight to httpCallback.
            override fun onError(t: Throwable) {
                httpCallback.onError(t)
            }

        })
    }

    /** Creates a new List. Set a name and a type to the new list.
     *
     * @param name name of the list
     * @param type type of the list
     *
     * @param httpCallback a STHttpCallback<STGenericList> triggered when the call is completed
     */
    fun <T: STGenericList<*>> create(name: String, type: STListType, httpCallback: STHttpCallback<T>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val listDTO = STAppuserListDTO(null,name,type.value)
                val createdDTO = STCoreApi.api.createAppuserList(listDTO)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // A track list reaches the callback only after the follow-up update. If that
                    // update fails, onError is called even though the list was already created.
                    val list = STGenericList.fromDTO(createdDTO) as T
                    // Track lists are linked to elements through a follow-up update
                    if (STGenericList.fromDTO(createdDTO) is STTrackList) {
                        list.linkedContentType = STAppuserListDTO.LinkedContentType.element.value
                        this@STLists.update(list, httpCallback)
                    } else {
                        httpCallback.onSuccess(list)
                    }
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /** Updates the data of an existing list
     *
     * @param list the updated list
     *
     * @param httpCallback a STHttpCallback<STGenericList> triggered when the call is completed
     */
    fun <T: STGenericList<*>> update(list: T, httpCallback: STHttpCallback<T>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val listDTO = STCoreApi.api.updateAppuserList(list.id ?: 0,list.toDTO())
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // The callback gets a new object built from the server response, not the
                    // instance that was passed in.
                    val list = STGenericList.fromDTO(listDTO) as T
                    httpCallback.onSuccess(list)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }


    /** Deletes a List.
     *
     * @param id id of the List to delete
     * @param httpCallback a STHttpCallback<Int> triggered when the call is completed. The `data` property contains the number of deleted rows
     */
    fun delete(id: Int, httpCallback: STHttpCallback<Int>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val deleted = STCoreApi.api.deleteAppuserList(id)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // A missing deletedRows count is reported as 0.
                    httpCallback.onSuccess(deleted.deletedRows ?: 0)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                   httpCallback.onError(e)
                }
            }
        }
    }

    /** Adds an item to the list
     *
     * @param listId ID of the list
     * @param item item to add to the list
     *
     * @param httpCallback a STHttpCallback<List<STGenericListItem>> triggered when the call is completed, and returns the added list items in the `data` property
     */
    fun <T: STGenericListItem<*>> addItem(listId: Int, item: T, httpCallback: STHttpCallback<List<T>>) {
       // This wraps the item in a one-element list, so the request and the result shape are the
       // same as for the batch call.
       addItems(listId, listOf(item),httpCallback)
    }

    /** Updates a list item
     *
     * @param listId ID of the list
     * @param item item to update
     *
     * @param httpCallback a STHttpCallback<List<STGenericListItem>> triggered when the call is completed, and returns the updated list items in the `data` property
     */
    fun <T: STGenericListItem<*>> updateItem(listId: Int, item: T, httpCallback: STHttpCallback<List<T>>) {
        // This delegates to updateItems with a one-element list. The callback still receives a
        // list.
        updateItems(listId, listOf(item),httpCallback)
    }

    /** Deletes an item from the list
     *
     * @param listId ID of the list
     * @param item item to delete from the list
     *
     * @param httpCallback a STHttpCallback<Int> triggered when the call is completed. The `data` property contains the number of deleted items
     */
    fun <T: STGenericListItem<*>> deleteItem(listId: Int, item: T, httpCallback: STHttpCallback<Int>) {
        // This delegates to deleteItems with a one-element list. The reported count comes from the
        // server.
        deleteItems(listId, listOf(item),httpCallback)
    }

    /** Adds items to a list
     *
     * @param listId ID of the list
     * @param items items to add to the list
     *
     * @param httpCallback a STHttpCallback<List<STGenericListItem>> triggered when the call is completed, and returns the added list items in the `data` property
     */
    fun <T: STGenericListItem<*>> addItems(listId: Int, items: List<T>, httpCallback: STHttpCallback<List<T>>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Items are converted in the caller's order. An empty list is still sent as a
                // request.
                val dtoArray = items.map{ it.toDTO() }.toTypedArray()
                val listItemDTOS = STCoreApi.api.addAppuserListItems(listId,dtoArray)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // The returned items are rebuilt from the server's DTOs, so they carry
                    // server-assigned fields instead of the caller's objects.
                    val listItems = listItemDTOS.fromDTO() as List<T>
                    httpCallback.onSuccess(listItems)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /** Updates a list items
     *
     * @param listId ID of the list
     * @param items items to update
     *
     * @param httpCallback a STHttpCallback<List<STGenericListItem>> triggered when the call is completed, and returns the updated list items in the `data` property
     */
    fun <T: STGenericListItem<*>> updateItems(listId: Int, items: List<T>, httpCallback: STHttpCallback<List<T>>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dtoArray = items.map{ it.toDTO() }.toTypedArray()
                val listItemDTOS = STCoreApi.api.updateAppuserListItems(listId,dtoArray)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    val listItems = listItemDTOS.fromDTO() as List<T>
                    httpCallback.onSuccess(listItems)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /** Deletes some items from the list
     *
     * @param listId ID of the list
     * @param items items to delete from the list
     *
     * @param httpCallback a STHttpCallback<Int> triggered when the call is completed. The `data` property contains the number of deleted items
     */
    fun <T: STGenericListItem<*>> deleteItems(listId: Int, items: List<T>, httpCallback: STHttpCallback<Int>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val dtoArray = items.map{ it.toDTO() }.toTypedArray()
                // The result carries a deletedRows count. A null count is reported as 0.
                val deleted = STCoreApi.api.deleteAppuserListItems(listId,dtoArray)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(deleted.deletedRows ?: 0)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }

    /** Syncs items of a list.
     *
     * @param listId ID of the list
     * @param items items to set on your list
     *
     * @param httpCallback a STHttpCallback<List<STGenericListItem>> triggered when the call is completed, and returns the synced list items in the `data` property
     */
    fun <T: STGenericListItem<*>> syncItems(listId: Int, items: List<T>, httpCallback: STHttpCallback<List<T>>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The whole list of items given here is sent in one request, and the callback
                // receives the items the server returns after syncing.
                val dtoArray = items.map{ it.toDTO() }.toTypedArray()
                val listItemDTOS = STCoreApi.api.syncAppuserListItems(listId,dtoArray)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    val listItems = listItemDTOS.fromDTO() as List<T>
                    httpCallback.onSuccess(listItems)
                }
            }catch (e:Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback.onError(e)
                }
            }
        }
    }
}
