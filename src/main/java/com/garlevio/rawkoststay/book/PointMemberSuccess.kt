/*
 * Copies poinMember from the response body into pointMember, leaving it unchanged if any link in
 * the chain is null.
 */
package com.garlevio.rawkoststay.book

import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun BookFragment.applyPointMember(response: Ref.ObjectRef<Response<RoomResponse>?>) {
    response.element?.body()?.payload?.poinMember?.let { pointMember = it }
}
