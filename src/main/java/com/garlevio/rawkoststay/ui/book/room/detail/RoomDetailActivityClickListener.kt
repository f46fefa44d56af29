/*
 * Click listener that holds the room detail activity and six shared reference holders, and
 * forwards each click with the clicked view to RoomDetailActivity.handleClick.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.view.View
import kotlin.jvm.internal.Ref

class RoomDetailActivityClickListener(
        val activity: RoomDetailActivity,
        val ref1: Ref.ObjectRef<*>,
        val ref2: Ref.ObjectRef<*>,
        val ref3: Ref.ObjectRef<*>,
        val ref4: Ref.ObjectRef<*>,
        val ref5: Ref.ObjectRef<*>,
        val ref6: Ref.ObjectRef<*>
) : View.OnClickListener {
    /**
     * The view may be null and is passed on unchanged.
     */
    override fun onClick(view: View?) {
        RoomDetailActivity.handleClick(
                activity,
                ref1,
                ref2,
                ref3,
                ref4,
                ref5,
                ref6,
                view
        )
    }
}
