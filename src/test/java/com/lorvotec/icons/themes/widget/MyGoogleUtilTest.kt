/*
 * Tests MyGoogleUtil without a Play store. With no product details loaded it returns fixed
 * fallback prices; with a ProductDetails loaded it reads that product's offer pricing phases.
 * hasSubscribed mirrors the is_login flag, and onPurchasesUpdated reaches the callbacks passed to
 * subscribe. The shared productDetailList is emptied after each test, so loaded details never leak
 * into a later test.
 */
package com.lorvotec.icons.themes.widget

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lorvotec.icons.themes.widget.app.WeeklyActivity
import com.lorvotec.icons.themes.widget.utils.MyGoogleUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MyGoogleUtilTest : AppTest() {

    @After
    fun forgetProducts() = MyGoogleUtil.productDetailList.clear()

    @Test
    fun pricesFallBackWithoutStore() {
        assertEquals("\$9.99", MyGoogleUtil.getProductPrice("77"))
        assertEquals("\$129.99", MyGoogleUtil.getProductPrice("new1"))
        assertEquals("\$129.99", MyGoogleUtil.getProductPrice("666"))
        assertEquals("\$0.99", MyGoogleUtil.getSkuFirstPrice("new2"))
        assertEquals("\$0.08", MyGoogleUtil.getSkuFirstPrice("77"))
    }

    @Test
    fun pricesComeFromLoadedProductDetails() {
        val json = """{"productId":"new1","type":"subs","title":"t","name":"n","description":"d",
            "subscriptionOfferDetails":[{"offerIdToken":"o","pricingPhases":
            [{"formattedPrice":"€1,99"},{"formattedPrice":"€99,99"}]}]}"""
        // The String constructor of ProductDetails is not public, so it is reached by reflection.
        // The JSON has one offer with two pricing phases.
        val constructor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
        constructor.isAccessible = true
        MyGoogleUtil.productDetailList.add(constructor.newInstance(json))
        // The phases map as traced here: the first phase, €1,99, is the first price, and the
        // second, €99,99, is the product price.
        assertEquals("€99,99", MyGoogleUtil.getProductPrice("new1"))
        assertEquals("€1,99", MyGoogleUtil.getSkuFirstPrice("new1"))
    }

    @Test
    fun hasSubscribedReadsTheLoginFlag() {
        assertFalse(MyGoogleUtil.hasSubscribed())
        subscribe()
        assertTrue(MyGoogleUtil.hasSubscribed())
    }

    @Test
    fun purchaseUpdatesReachTheCallbacks() {
        var result = ""
        // WeeklyActivity supplies the activity. The three lambdas are the success, cancel and
        // already-owned callbacks, each recording which one ran.
        MyGoogleUtil.subscribe(launch(WeeklyActivity::class.java), "new1",
            { result = "subscribed" }, { result = "cancelled" }, { result = "already" })
        // A cancel with no purchases reaches the second callback.
        MyGoogleUtil.onPurchasesUpdated(billingResult(BillingResponseCode.USER_CANCELED), null)
        assertEquals("cancelled", result)
        val acknowledged = Purchase("""{"purchaseToken":"t","acknowledged":true}""", "s")
        // An OK result whose purchase is already acknowledged reaches the third callback, not the
        // first.
        MyGoogleUtil.onPurchasesUpdated(billingResult(BillingResponseCode.OK), mutableListOf(acknowledged))
        assertEquals("already", result)
    }
}
