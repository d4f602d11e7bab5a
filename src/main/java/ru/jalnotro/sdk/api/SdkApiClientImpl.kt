/*
 * Implements the SDK client on top of the Retrofit NetworkBillingApi, keyed by applicationId on
 * every request. Each query has a Sync form that runs the call on the calling thread and throws,
 * and an Async form that enqueues it and reports a Success or Error SdkRequestResult. Product and
 * subscription queries filter by MarketProductsFilter and map network models to public ones, and
 * subscriptions merge the catalogue with the user's order state. Purchases are handed to
 * PaymentManager with a listener that also feeds the shared PaymentEventsListener. Every query
 * first checks the isClosed flag, which close() sets.
 */
package ru.jalnotro.sdk.api

import java.io.IOException
import java.math.BigDecimal

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.jalnotro.sdk.analytics.AnalyticsManager
import ru.jalnotro.sdk.analytics.RequestMarketProducts
import ru.jalnotro.sdk.analytics.RequestProductPayment
import ru.jalnotro.sdk.analytics.RequestSubscriptionPayment
import ru.jalnotro.sdk.authorization.UserIdProvider
import ru.jalnotro.sdk.exception.ApiException
import ru.jalnotro.sdk.exception.UsingClosedObjectException
import ru.jalnotro.sdk.extension.toOrderInfo
import ru.jalnotro.sdk.extension.toPromotion
import ru.jalnotro.sdk.extension.toSubscriptionToAcknowledge
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.MarketSubscription
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.RemoteMarketProduct
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.SdkRequestResult.Error
import ru.jalnotro.sdk.model.SdkRequestResult.Success
import ru.jalnotro.sdk.model.TrialPeriodInfo
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.model.networkrequest.DonePurchase
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse
import ru.jalnotro.sdk.model.networkrequest.RawSubscription
import ru.jalnotro.sdk.model.networkrequest.SubscriptionStatus
import ru.jalnotro.sdk.model.networkrequest.SubscriptionToAcknowledge
import ru.jalnotro.sdk.network.NetworkBillingApi
import ru.jalnotro.sdk.payment.PaymentEventsListener
import ru.jalnotro.sdk.payment.PaymentManager
import ru.jalnotro.sdk.utlis.toCost

internal class SdkApiClientImpl(
    private val applicationId: String,
    private val networkBillingApi: NetworkBillingApi,
    private val analyticsManager: AnalyticsManager,
    private val logsManager: LogsManager,
    private val paymentManager: PaymentManager,
    private val paymentEventsListener: PaymentEventsListener,
    private val userIdProvider: UserIdProvider,
    private val subscriptionsLoadedListener: SubscriptionsLoadedListener
) : SdkApiClient {

    /**
     * Set only by close(), so every later query reports UsingClosedObjectException instead of
     * reaching the network.
     */
    private var isClosed: Boolean = false

    private val closeListeners = arrayListOf<() -> Unit>()

    /**
     * The returned disposer removes this exact lambda instance, so a listener registered twice
     * needs two disposals.
     */
    override fun registerOnCloseListener(listener: () -> Unit): ListenerDisposer {
        closeListeners.add(listener)
        return FunctionListenerDisposer { closeListeners.remove(listener) }
    }

    /**
     * Blocks on the network; failures arrive as exceptions from getCallResultSync. An empty
     * productIds keeps every product, otherwise only matching ids survive: ids [a] against remote
     * [a, b] yields only a.
     */
    override fun getMarketProductsSync(filter: MarketProductsFilter): Array<MarketProduct> {
        assertIsNotClosed()
        analyticsManager.record(RequestMarketProducts())
        return getCallResultSync(networkBillingApi.getProducts(applicationId))
            .filter { filter.productIds.isEmpty() || filter.productIds.contains(it.id) }
            .map(::mapProduct)
            .toTypedArray()
    }

    /**
     * Uses the mapping overload so filtering and mapping run inside the response callback before
     * the caller sees the array.
     */
    override fun getMarketProductsAsync(
        filter: MarketProductsFilter,
        callback: (SdkRequestResult<Array<MarketProduct>>) -> Unit
    ) {
        if (!assertIsNotClosedWithCallback(callback)) return
        analyticsManager.record(RequestMarketProducts())
        getCallResultAsync(
            networkBillingApi.getProducts(applicationId),
            { products: Array<RemoteMarketProduct> ->
                products
                    .filter { filter.productIds.isEmpty() || filter.productIds.contains(it.id) }
                    .map(::mapProduct)
                    .toTypedArray()
            },
            callback
        )
    }

    /**
     * The two literal booleans are fixed for every product built from a remote record, and a null
     * promotion stays null.
     */
    internal fun mapProduct(remoteMarketProduct: RemoteMarketProduct): MarketProduct {
        return MarketProduct(
            remoteMarketProduct.guid,
            remoteMarketProduct.id,
            remoteMarketProduct.name,
            remoteMarketProduct.description,
            remoteMarketProduct.price.toCost(),
            remoteMarketProduct.isActive,
            true,
            false,
            remoteMarketProduct.promotion?.toPromotion()
        )
    }

    override fun getActivePurchasesSync(): Array<ActivePurchase> {
        assertIsNotClosed()
        return getCallResultSync(networkBillingApi.getActivePurchases(applicationId))
    }

    override fun getActivePurchasesAsync(
        callback: (SdkRequestResult<Array<ActivePurchase>>) -> Unit
    ) {
        if (!assertIsNotClosedWithCallback(callback)) return
        getCallResultAsync(networkBillingApi.getActivePurchases(applicationId), callback)
    }

    override fun getPurchasesHistorySync(): Array<DonePurchase> {
        assertIsNotClosed()
        return getCallResultSync(networkBillingApi.getPurchasesHistory(applicationId))
    }

    override fun getPurchasesHistoryAsync(
        callback: (SdkRequestResult<Array<DonePurchase>>) -> Unit
    ) {
        if (!assertIsNotClosedWithCallback(callback)) return
        getCallResultAsync(networkBillingApi.getPurchasesHistory(applicationId), callback)
    }

    /**
     * The catalogue request runs first and the user subscription request second; if either throws,
     * the merge and subscriptionsLoadedListener are skipped.
     */
    override fun getSubscriptionsSync(filter: MarketProductsFilter): Array<MarketSubscription> {
        assertIsNotClosed()
        return getActualSubscriptions(
            filter,
            getCallResultSync(networkBillingApi.getSubscriptions(applicationId)),
            getCallResultSync(networkBillingApi.getActiveUserSubscriptions(applicationId))
        )
    }

    /**
     * Both requests are chained, so the catalogue request is issued only after the user request
     * completes, whatever its outcome, and onSubscriptionsResult receives both results.
     */
    override fun getSubscriptionsAsync(
        filter: MarketProductsFilter,
        callback: (SdkRequestResult<Array<MarketSubscription>>) -> Unit
    ) {
        if (!assertIsNotClosedWithCallback(callback)) return
        // User subscriptions are loaded first, then the subscription catalogue
        getCallResultAsync(networkBillingApi.getActiveUserSubscriptions(applicationId)) { subscriptions ->
            getCallResultAsync(
                networkBillingApi.getSubscriptions(applicationId),
                { onSubscriptionsResult(filter, callback, it, subscriptions) }
            )
        }
    }

    /**
     * If either result is an Error, its throwable is dropped and the caller gets an UnknownError
     * instead. The merge runs only when both succeeded.
     */
    internal fun onSubscriptionsResult(
        filter: MarketProductsFilter,
        callback: (SdkRequestResult<Array<MarketSubscription>>) -> Unit,
        subscriptionsResult: SdkRequestResult<Array<RawSubscription>>,
        orderSubscriptionsResponse: SdkRequestResult<Array<OrderSubscriptionResponse>>
    ) {
        if (subscriptionsResult !is Success || orderSubscriptionsResponse !is Success) {
            callback(Error(UnknownError("Unexpected client state")))
        } else {
            callback(
                Success(
                    getActualSubscriptions(
                        filter,
                        subscriptionsResult.value,
                        orderSubscriptionsResponse.value
                    )
                )
            )
        }
    }

    /**
     * Each acknowledgement comes from an OrderSubscriptionResponse through
     * toSubscriptionToAcknowledge, one per response, in server order.
     */
    override fun getSubscriptionsToAcknowledgeSync(): Array<SubscriptionToAcknowledge> {
        assertIsNotClosed()
        return getCallResultSync(
            networkBillingApi.getSubscriptionsToAcknowledge(applicationId)
        ).map { it.toSubscriptionToAcknowledge() }.toTypedArray()
    }

    override fun getSubscriptionsToAcknowledgeAsync(
        callback: (SdkRequestResult<Array<SubscriptionToAcknowledge>>) -> Unit
    ) {
        if (!assertIsNotClosedWithCallback(callback)) return
        getCallResultAsync(
            networkBillingApi.getSubscriptionsToAcknowledge(applicationId),
            { responses: Array<OrderSubscriptionResponse> ->
                responses.map { it.toSubscriptionToAcknowledge() }.toTypedArray()
            },
            callback
        )
    }

    /**
     * The analytics event is recorded before PaymentManager starts the payment flow, and results
     * arrive through the wrapped listener.
     */
    override fun startBuyingProductActivityForResult(
        product: MarketProduct,
        onError: ((error: Throwable) -> Unit)?
    ) {
        assertIsNotClosed(onError)
        analyticsManager.record(RequestProductPayment(product))
        paymentManager.startPayment(product, getPaymentEventsListener(onError))
    }

    /**
     * Follows the same sequence as the product purchase, with the subscription as the payment
     * target.
     */
    override fun startBuyingSubscriptionActivityForResult(
        subscription: MarketSubscription,
        onError: ((error: Throwable) -> Unit)?
    ) {
        assertIsNotClosed(onError)
        analyticsManager.record(RequestSubscriptionPayment(subscription))
        paymentManager.startPayment(subscription, getPaymentEventsListener(onError))
    }

    /**
     * A new wrapper is made per purchase so each call keeps its own onError. The shared listener
     * always hears the event first, and onError fires only for NewPurchaseResult.Error.
     */
    private fun getPaymentEventsListener(onError: ((error: Throwable) -> Unit)?) =
        object : PaymentEventsListener {
            override fun onPaymentSucceeded() {
                paymentEventsListener.onPaymentSucceeded()
            }

            override fun onNewPurchaseResult(purchase: NewPurchaseResult) {
                paymentEventsListener.onNewPurchaseResult(purchase)
                if (purchase is NewPurchaseResult.Error && onError != null) {
                    onError(purchase.throwable)
                }
            }
        }

    /**
     * The flag is set before the listeners run, so a listener that calls back into the client is
     * already rejected. Listeners run in registration order.
     */
    override fun close() {
        logsManager.d("Client closed")
        isClosed = true
        closeListeners.forEach { it() }
    }

    /**
     * Hands the callback straight to UserIdProvider, and the returned Cancellable comes from it.
     */
    override fun getUserId(callback: (SdkRequestResult<String?>) -> Unit): Cancellable {
        return userIdProvider.getUserId(callback)
    }

    // Reports use after close through onError, or throws when no handler is given
    private fun assertIsNotClosed(
        onError: (((error: Throwable) -> Unit))? = null
    ) {
        // With onError present the error goes to it. Without one the exception is thrown to the
        // caller.
        if (isClosed) {
            logsManager.w("Client call after it was closed")
            val error = UsingClosedObjectException()
            if (onError != null) {
                onError(error)
            } else {
                throw error
            }
        }
    }

    /**
     * Used by async methods; when closed it delivers the Error through the callback and returns
     * false, so the caller must return at once.
     */
    private fun <T> assertIsNotClosedWithCallback(
        callback: (SdkRequestResult<T>) -> Unit
    ): Boolean {
        if (isClosed) {
            logsManager.w("Client call after it was closed")
            callback(Error(UsingClosedObjectException()))
            return false
        }
        return true
    }

    /**
     * call.execute() blocks and can throw IOException itself. A 2xx response with no body throws
     * IOException. A non-2xx response throws ApiException carrying the raw error body text, or
     * "Unknown error" when there is none.
     */
    private fun <T> getCallResultSync(call: Call<T>): T {
        val response = call.execute()
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                logsManager.e("Empty body on successful client response")
                throw IOException("Empty body on successful response")
            }
            logsManager.d("Client call result: ${getResultString(body)}")
            return body
        }
        val error = response.errorBody()?.string() ?: "Unknown error"
        logsManager.d("Client call error: $error")
        throw ApiException(error)
    }

    /**
     * Identity mapping, so T and R are the same type.
     */
    private fun <T> getCallResultAsync(call: Call<T>, callback: (SdkRequestResult<T>) -> Unit) {
        getCallResultAsync(call, { it }, callback)
    }

    private fun <T, R> getCallResultAsync(
        call: Call<T>,
        resultMapper: (T) -> R,
        callback: (SdkRequestResult<R>) -> Unit
    ) {
        // isSuccessful is not checked here. Retrofit leaves body() null for non-2xx responses, so
        // those reach the empty-body branch and become an IOException Error. Transport failures go
        // to onFailure.
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (body == null) {
                    logsManager.e("Empty body on successful client response")
                    callback(Error(IOException("Empty body on successful response")))
                } else {
                    logsManager.d("Client call result: ${getResultString(body)}")
                    // The mapper runs inside onResponse, so filtering and mapping happen on
                    // whatever thread Retrofit uses for callbacks.
                    callback(Success(resultMapper(body)))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                logsManager.d("Client call error: $t")
                callback(Error(t))
            }
        })
    }

    /**
     * Arrays need joinToString because Array.toString prints only a type and hash, so logs would
     * lose the elements.
     */
    private fun getResultString(result: Any): String {
        return when (result) {
            is List<*> -> result.joinToString(prefix = "[", postfix = "]")
            is Array<*> -> result.joinToString(prefix = "[", postfix = "]")
            else -> result.toString()
        }
    }

    /**
     * Shared by the sync and async paths. It filters the catalogue by id and enriches each entry
     * with the user's order data matched by guid.
     */
    private fun getActualSubscriptions(
        filter: MarketProductsFilter,
        rawSubscriptions: Array<RawSubscription>,
        orderSubscriptionResponses: Array<OrderSubscriptionResponse>,
    ): Array<MarketSubscription> {
        // The filter is applied to catalogue ids, and the order responses are searched unfiltered,
        // one linear scan per kept subscription.
        val actualSubscriptions = rawSubscriptions.filter { filter.productIds.isEmpty() || filter.productIds.contains(it.id) }.map { subscription ->
            val orderSubscriptionResponse = orderSubscriptionResponses.firstOrNull {
                it.subscription.guid == subscription.guid
            }
            MarketSubscription(
                subscription.id,
                subscription.guid,
                subscription.name,
                subscription.price.toCost(),
                orderSubscriptionResponse?.status ?: SubscriptionStatus.DEFAULT,
                orderSubscriptionResponse?.nextPaymentDate,
                subscription.isAvailable,
                subscription.promotion?.toPromotion(),
                subscription.trialPeriodDays?.let {
                    // Trial info exists only when trialPeriodDays is non-null. A missing trial
                    // price becomes zero: 7 days with no price gives TrialPeriodInfo(7, cost of
                    // 0).
                    TrialPeriodInfo(
                        it,
                        (subscription.trialPeriodPrice ?: BigDecimal.ZERO).toCost()
                    )
                },
                subscription.comment,
                subscription.advantages,
                orderSubscriptionResponse?.order?.toOrderInfo()
            )
        }.toTypedArray()
        // Runs on every successful merge, sync or async, before the result reaches the caller, and
        // receives the same filtered array the caller gets.
        subscriptionsLoadedListener.onSubscriptionsLoaded(actualSubscriptions)
        return actualSubscriptions
    }
}
