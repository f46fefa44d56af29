package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.detailresto.DetailRestoResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * A created multiple order empties the carts and opens its payment page, as createOrder does for a
 * single one. A success status without a webview opens nothing.
 */
internal fun DetailOrderRestaurantActivity.onOrderMultipleSuccess(
    response: Ref.ObjectRef<Response<DetailRestoResponse?>?>,
    activity: DetailOrderRestaurantActivity
) {
    activity.clearCart()
    response.element?.body()?.payload?.webview?.let { activity.goToPayNow(it) }
}
