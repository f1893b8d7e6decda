/*
 * Holds the user's content and track transactions in LiveData lists and keeps them in line with
 * the API. getTransactions replaces both lists from the server, and create sends one new
 * transaction and appends the server's reply to the matching list. enoughCredit and isContentFree
 * are suspend checks used before paying. isContentFree reads the catalog through
 * STCatalogInternal, so it may trigger a catalog fetch. enoughCredit asks STWallets for the
 * wallets only when the content is not free. clear empties both lists.
 */
package com.zenterix.core.features

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.features.STWallets
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STCatalogItem
import com.zenterix.sdk.models.STContentTransaction
import com.zenterix.sdk.models.STTrackTransaction
import com.zenterix.sdk.models.STTransaction
import com.zenterix.sdk.models.STWallet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val DEFAULT_CREDIT_PRICE = 1
private const val FREE_CREDIT_PRICE = 0
private const val FREE_CREDIT_PRICE_STRING = "0.0"

private const val PAYMENT_TYPE_LIZZIE_CREDIT = "lizzie_credit"

internal object STTransactionsInternal {
    private const val TAG = "STTransactionsI"
    /**
     * The lists are mutable ArrayLists because create appends to them in place before reposting.
     */
    var contents: MutableLiveData<ArrayList<STContentTransaction>> =
        MutableLiveData<ArrayList<STContentTransaction>>(ArrayList())
    var tracks: MutableLiveData<ArrayList<STTrackTransaction>> =
        MutableLiveData<ArrayList<STTrackTransaction>>(ArrayList())

    fun clear() {
        contents.postValue(ArrayList())
        tracks.postValue(ArrayList())
    }

    /**
     * Runs the API call on GlobalScope's default dispatcher, then switches to main to post both
     * lists and notify the callback.
     */
    fun getTransactions(httpCallback: STHttpCallback<Unit>?) {
        GlobalScope.launch {
            try {
                val response = STCoreApi.api.listTransactions()

                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // Any entry with a non-empty contentKey becomes a content transaction, so an
                    // entry that has both keys lands in both lists.
                    contents.postValue(
                        ArrayList(
                            response
                                .filter { !it.contentKey.isNullOrEmpty() }
                                .map { STContentTransaction.fromDTO(it) })
                    )
                    tracks.postValue(
                        ArrayList(
                            response
                                .filter { !it.elementKey.isNullOrEmpty() }
                                .map { STTrackTransaction.fromDTO(it) })
                    )
                    httpCallback?.onSuccess(Unit)
                }
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(e)
                }
            }
        }
    }

    /**
     * The server's response is parsed back rather than reusing the argument, so the appended item
     * reflects what the server stored.
     */
    fun <T> create(transaction: STTransaction<T>, httpCallback: STHttpCallback<Unit>?) {
        GlobalScope.launch {
            try {
                val response = STCoreApi.api.createTransaction(transaction.toDTO())
                val transaction = STTransaction.fromDTO(response)
                // A reply that is neither a track nor a content transaction changes no list but
                // still reports success.
                if (transaction is STTrackTransaction) {
                    val list = tracks.value
                    // Mutates the current list object and reposts the same reference. If no value
                    // is set, list is null and null is posted.
                    list?.add(transaction)
                    tracks.postValue(list)
                } else if (transaction is STContentTransaction) {
                    val list = contents.value
                    list?.add(transaction)
                    contents.postValue(list)
                }
                httpCallback?.onSuccess(Unit)
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(e)
                }
            }
        }
    }

    /**
     * Returns true without any wallet call when the catalog marks the content as free.
     */
    suspend fun enoughCredit(contentKey: String): Boolean {
        // If the content is free, you don't need to have credit
        if (isContentFree(contentKey)) {
            return true
        }

        // Bridges the callback-based wallet request into this suspend function, and every callback
        // branch resumes exactly once with a Boolean.
        return withContext(Dispatchers.Default) {
            suspendCoroutine { cont ->
                STWallets.getInstance().getWallets(object : STHttpCallback<List<STWallet>> {
                    override fun onSuccess(data: List<STWallet>) {
                        if (data.isEmpty()) {
                            Log.e(TAG, "No wallets available")
                            cont.resume(false)
                        } else {
                            // One wallet with a positive amount is enough. For example, amounts
                            // 0.0 and 2.5 give true, while all zeros give false.
                            val s: STWallet? = data.firstOrNull { it.amount > 0.0f }
                            if (s != null) {
                                cont.resume(true)
                            } else {
                                Log.e(TAG, "No wallet with amount available")
                                cont.resume(false)
                            }
                        }
                    }

                    override fun onError(t: Throwable) {
                        Log.e(TAG, "Error getting wallets : ", t)
                        // A failed wallet request is treated as not enough credit instead of being
                        // thrown.
                        cont.resume(false)
                    }
                })
            }
        }
    }

    /**
     * Resolves a price of 0 (free) or 1 (not free) inside a coroutine and compares it with 0. Only
     * content catalog entries are searched, and track entries are ignored.
     */
    suspend fun isContentFree(contentKey: String?): Boolean {
        // Get price to see if it's 0
        val price = GlobalScope.async(Dispatchers.IO) {
            suspendCoroutine { cont ->
                STCatalogInternal.get(object :
                    STHttpCallback<Pair<List<STCatalogItem>, List<STCatalogItem>>> {
                    override fun onSuccess(data: Pair<List<STCatalogItem>, List<STCatalogItem>>) {
                        // Looked up only for the debug log, and the decision below does not use
                        // it.
                        val amount =
                            data.first.find { it.contentKey == contentKey }
                        Log.d(
                            TAG,
                            "Amount of the book $contentKey" +
                                    " / paymentType : ${amount?.paymentType} " +
                                    "/ amount : ${amount?.amount}"
                        )
                        // Check if there is at least one lizzie paymentType AND it also has a 0 amount
                        val free = data.first.any { x ->
                            x.contentKey == contentKey
                                    && x.paymentType == "lizzie_credit"
                                    && x.amount == "0.0"
                        }
                        // Free only if some entry has this content key, the credit payment type
                        // and an amount string exactly equal to "0.0", so an amount written "0"
                        // counts as not free.
                        cont.resume(if (free) 0 else 1)
                    }

                    override fun onError(t: Throwable) {
                        Log.e(TAG, "Error getting catalog : ", t)
                        // A catalog failure yields 1, so errors make the content count as paid.
                        cont.resume(1)
                    }
                })
            }
        }.await()
        return price == 0
    }
}
