/*
 * Returns at once without touching the activity's state.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

suspend fun ChatSocketIOActivity.emptyListHotelTask() {

}
