/*
 * Wraps the Play Billing client in one shared object that loads subscription product details,
 * prices them, launches purchases and acknowledges completed ones. init stores the product ids and
 * builds the client, and connect starts the service connection. A successful setup triggers the
 * purchase and product-detail queries that fill productDetailList. subscribe records the caller's
 * callbacks in shared fields, and the purchase-update callback later acknowledges purchases and
 * fires them. Prices and subscribe read the detail list, so they fall back to fixed strings or a
 * toast until the asynchronous detail query has returned.
 */
package com.lorvotec.icons.themes.widget.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.blankj.utilcode.util.SPUtils
import com.kochava.base.Tracker

/**
 * The object registers itself as the client's purchase listener in init, so every purchase result
 * for the app arrives in onPurchasesUpdated below.
 */
object MyGoogleUtil : PurchasesUpdatedListener {

    private val TAG: String = "MyGoogleUtil"
    /**
     * Set only by init, and every other method reads it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBillingClient: BillingClient
    /**
     * Main-looper handler that schedules reconnection attempts after the service drops.
     */
    internal val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val productIdList: MutableList<String> by lazy {
        arrayListOf<String>()
    }
    /**
     * Filled by queryProductDetails and read by getProductDetails; nothing here clears it, it is
     * only appended to.
     */
    internal val productDetailList: MutableList<ProductDetails> by lazy {
        arrayListOf<ProductDetails>()
    }
    /**
     * Posted by the disconnect callback; it logs and calls connect again.
     */
    private val reConnectTask: () -> Unit = {
        Log.i(TAG, "Billing service disconnected.")
        connect()
    }
    /**
     * Callbacks from the latest subscribe call; a new call replaces them, and the purchase and
     * acknowledgement callbacks invoke them.
     */
    private var onSubscribed: (() -> Unit)? = null
    private var isSubscribeLaunched = false
    private var onCancel: (() -> Unit)? = null
    private var onAlready: (() -> Unit)? = null
    /**
     * Set true only after an OK setup and false on disconnect; connect and hasSubscribed read it.
     */
    var isBillingConnected = false


    /**
     * Replaces any earlier id list rather than merging, then builds a client with pending
     * purchases enabled and connects.
     */
    fun init(context: Context, productIdList: List<String>) {
        this.productIdList.clear()
        this.productIdList.addAll(productIdList)
        mBillingClient =
            BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        connect()
    }

    /**
     * Connect to billing service
     */
    internal fun connect() {
        // Skips a new connection attempt while the client is ready or a setup has already
        // succeeded.
        if (!mBillingClient.isReady && !isBillingConnected) {
            mBillingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only an OK setup sets the flag and runs the queries; other setup results are
                    // not acted on here.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        isBillingConnected = true
                        queryPurchases()
                        queryProductDetails()
                    }
                }

                override fun onBillingServiceDisconnected() {
                    isBillingConnected = false
                    // Retries after 3500 ms on the main thread; because the flag is now false,
                    // connect's guard lets a new connection start.
                    mHandler.postDelayed(reConnectTask, 3500)
                }
            })
        }
    }


    internal fun queryProductDetails() {

        // Requests every stored id as a subscription product in a single query.
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(
                productIdList.map { productId ->
                    QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS).build()
                }
            )

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams.build()) { billingResult, prodDetailsList ->

            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // Appends results without clearing, so after a reconnect a product can appear
                    // twice; getProductDetails then returns the first match.
                    productDetailList.addAll(prodDetailsList)
                }

                else -> {
                }
            }
        }
    }

    private fun getProductDetails(productId: String): ProductDetails? {
        return productDetailList.find { it.productId == productId }
    }

    /**
     * Get the formatted price with currency from google play
     */
    fun getProductPrice(productId: String): String {
        // Fixed fallback, returned when no details are loaded and the id is neither "77" nor
        // "new1"/"new2".
        var productPrice = "$129.99"
        val productDetails = getProductDetails(productId)

        if (null != productDetails && null != productDetails.subscriptionOfferDetails) {
            // Takes the first offer's last pricing phase, so an offer with an introductory phase
            // followed by a recurring one yields the recurring price.
            productPrice =
                productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.last().formattedPrice
        } else { // 保底价格
            // Fallback only; these returns bypass productPrice.
            when (productId) {
                "77" -> return "$9.99"
                "new1", "new2" -> return "$129.99"
            }
        }
        return productPrice
    }

    fun getSkuFirstPrice(productId: String): String {
        // Starts from the product's price so that the fallback branch below can derive a figure
        // from it.
        var firstPrice = getProductPrice(productId)
        val productDetails = getProductDetails(productId)
        if (null != productDetails && null != productDetails.subscriptionOfferDetails) {
            // Uses the first pricing phase of the first offer, the counterpart of the last phase
            // used in getProductPrice.
            firstPrice =
                productDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.first().formattedPrice
        } else {
            // Split the currency prefix from the number and scale the fallback price
            var index = 0
            for (i in firstPrice.indices) {
                if (Character.isDigit(firstPrice[i])) {
                    index = i
                    break
                }
            }

            val currencyPrefix = firstPrice.subSequence(0, index)
            val monthPrice = firstPrice.substring(index).replace(",", "").toDouble()
            // Scales the fallback by 0.99/129.99. For example, "$129.99" gives prefix "$" and
            // 129.99, hence "$0.99". For id "77", "$9.99" gives about 0.0761, which formats as
            // "$0.08".
            val weekPrice = monthPrice / 129.99 * 0.99
            firstPrice = "$currencyPrefix${String.format("%.2f", weekPrice)}"
        }
        return firstPrice
    }

    /**
     * Process purchase, call launch billing flow
     */
    fun subscribe(
        activity: Activity,
        productId: String,
        onSubscribe: () -> Unit,
        onCancel: () -> Unit,
        onAlready: () -> Unit = {}
    ) {

        // Stored before launching so that onPurchasesUpdated and the acknowledgement callback can
        // reach the caller's handlers.
        MyGoogleUtil.onSubscribed = onSubscribe
        MyGoogleUtil.onCancel = onCancel
        MyGoogleUtil.onAlready = onAlready

        val productDetails = getProductDetails(productId)
        if (null != productDetails) {

            // Uses the first offer's token, and sets it below only when it is non-blank.
            val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
            val productDetailsParamsList =
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .apply {
                            if (!offerToken.isNullOrBlank()) {
                                setOfferToken(offerToken)
                            }
                        }.build()
                )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Launch the billing flow
            mBillingClient.launchBillingFlow(activity, billingFlowParams)
        } else {
            // Shown whenever details for the id are absent, which includes the period before
            // queryProductDetails has returned.
            Toast.makeText(
                activity, "Billing service did not connected.",
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Query subscription purchases for the user
     */
    internal fun queryPurchases() {
        // Only logs when the client is not ready; the query below is still issued.
        if (!mBillingClient.isReady) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
        }

        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS).build()

        // The callback only logs non-OK results; the purchases it returns are not used here.
        mBillingClient.queryPurchasesAsync(
            queryPurchasesParams
        ) { billingResult, _ ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, billingResult.debugMessage)
            }
        }

    }

    fun hasSubscribed(productId: String? = null): Boolean {
        try {
            // A stored "is_login" flag set to true returns true before any billing check.
            if (SPUtils.getInstance().getBoolean("is_login", false)) return true
            var hasSub = false
            if (isBillingConnected) {
                if (mBillingClient.isReady) {
                    mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        object : PurchasesResponseListener {
                            override fun onQueryPurchasesResponse(
                                billingResult: BillingResult,
                                purchaseList: MutableList<Purchase>
                            ) {
                                when (billingResult.responseCode) {
                                    BillingClient.BillingResponseCode.OK -> {
                                        if (purchaseList.isNotEmpty()) {
                                            // With a productId, a purchase counts only if it lists
                                            // that id and is acknowledged; without one, any
                                            // acknowledged subscription counts.
                                            hasSub = purchaseList.any {
                                                if (!productId.isNullOrBlank()) it.products.contains(
                                                    productId
                                                ) && it.isAcknowledged else it.isAcknowledged
                                            }
                                        }
                                    }

                                    else -> {
                                        Log.e(TAG, billingResult.debugMessage)
                                    }
                                }
                            }
                        })
                } else {
                    Log.e(TAG, "queryPurchases: BillingClient is not ready")
                }
            } else {
                Log.e(TAG, "queryPurchases: BillingClient is not ready")
            }
            return hasSub
        } catch (e: Exception) {
        }
        // Reached when the body throws, so any exception yields false.
        return false
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Handles only an OK result with a list or a user cancellation; other codes call no
        // callback.
        when {
            // Check for OK response from the server
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                for (purchase in purchases) {
                    // Acknowledges each purchase separately, so a multi-item result can fire the
                    // callbacks more than once.
                    acknowledgePurchases(purchase)
                }
            }
            // response for user-cancelled
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.e(TAG, "User has cancelled")
                onCancel?.invoke()
            }
        }
    }

    /**
     * If there was a purchase and has not been acknowledged then acknowledge via server
     */
    private fun acknowledgePurchases(purchase: Purchase?) {
        // A null purchase does nothing, and purchases in any other state, such as pending, are
        // skipped entirely.
        purchase?.takeIf { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.let {
            // Acknowledge only if not yet acknowledged
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()
                // Only an OK acknowledgement invokes onSubscribed and sends the tracking event.
                mBillingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    object : AcknowledgePurchaseResponseListener {
                        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                // Grant entitlement to the user.
                                isSubscribeLaunched = true
                                onSubscribed?.invoke()
                                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                                    logSubscribeEvent(purchase, true)
                                } else {
                                    logSubscribeEvent(purchase, false)
                                }
                            }
                        }

                    })
            } else {
                // A purchase that was already acknowledged reports through onAlready instead of
                // onSubscribed.
                onAlready?.invoke()
            }
            isSubscribeLaunched = true
        }
    }

    fun terminateBillingConnection() {
        Log.i(TAG, "Terminating connection")
        // Ends the client connection; connect checks the client's readiness before it reconnects.
        mBillingClient.endConnection()
    }

    fun logSubscribeEvent(purchase: Purchase, trial: Boolean) {
        // Sends an event carrying the purchase JSON and signature as a receipt, priced 0.00 when
        // trial is true and 129.90 USD otherwise.
        Tracker.sendEvent(
            Tracker.Event(19).setPrice(if (trial) 0.00 else 129.90)
                .setName("Icon").setCurrency("usd")
                .setGooglePlayReceipt(purchase.originalJson, purchase.signature)
        )
        // A trial also sends a second event of another type at the 129.90 price.
        if (trial) Tracker.sendEvent(
            Tracker.Event(6).setPrice(129.90)
                .setName("Icon").setCurrency("usd")
                .setGooglePlayReceipt(purchase.originalJson, purchase.signature)
        )
    }

}
