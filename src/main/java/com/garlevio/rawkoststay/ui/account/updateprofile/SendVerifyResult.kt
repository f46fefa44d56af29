/*
 * Maps a verify response's status code to view dialogs, then hides progress after whichever branch
 * ran.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.sendVerifyResult(response: Response<VerifyPasswordResponse>?){
        // A null response, body or status becomes the string "null" and falls to the else branch.
        when(response?.body()?.status?.statusCode.toString()){
            "000" -> {
                // Only a payload type of "telp" opens the OTP dialog before the success message.
                if (response?.body()?.payload?.type.toString() == "telp"){
                    mView?.openDialogVerifyOTP()
                }
                mView?.dialogSukses(response?.body()?.status?.statusDesc.toString())
            }
            "001" -> {
                mView?.dialogSukses(response?.body()?.status?.statusDesc.toString())
            }
            else -> {
                mView?.dialogError(response?.body()?.status?.statusDesc.toString())
            }
        }
        mView?.hideProgress()
    }
