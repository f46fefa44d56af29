/*
 * Shows an entry screen with a join button and a sign-in button, each of which opens its own
 * activity through the host activity. Building the view first erases every entry in the
 * "authLoginBooking" preferences. It then reads "colorPrimary" from the "mobileConfig" preferences
 * and, if that value differs from the default, restyles both buttons in that color.
 */
package com.garlevio.rawkoststay.auth

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.register.RegisterActivity
import com.garlevio.rawkoststay.signin.SignInActivity
import com.garlevio.rawkoststay.util.SessionManager

class AuthFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(com.garlevio.rawkoststay.R.layout.fragment_auth, container, false)
        var btnJoin: Button = view.findViewById(R.id.btnJoin)
        var btnSignIn: Button = view.findViewById(R.id.btnSignIn)

        // context!! throws unless the fragment is attached, which holds during onCreateView.
        // commit() writes the cleared preferences synchronously, so any read after this view is
        // built finds them empty.
        val session: SessionManager = SessionManager(context!!, "authLoginBooking")
        val editor: SharedPreferences.Editor = session.sharedPreferences().edit()
        editor.clear()
        editor.commit()

        btnJoin.setOnClickListener { view -> goToJoin() }

        btnSignIn.setOnClickListener { view -> goToSignIn() }

        val sessionMobileConfig: SessionManager = SessionManager(context!!, "mobileConfig")

        // The stored value is hex with no "#" prefix, so "FF112233" becomes "#FF112233" below.
        // Color.parseColor throws IllegalArgumentException on a malformed string.
        val colorPrimary = sessionMobileConfig.sharedPreferences().getString("colorPrimary", "FF40C4FF")
        Log.e("TAG", "colorPrimary : " + colorPrimary)

        // Only a value other than the default triggers restyling. Sign-in gets a solid fill in
        // that color, and join gets that text color with a white fill and a 5-pixel outline in it.
        // Otherwise the layout's own styling stays.
        if(!colorPrimary.equals("FF40C4FF")) {
            btnSignIn.setBackgroundColor(Color.parseColor("#" + colorPrimary));
            btnJoin.setTextColor(Color.parseColor("#" + colorPrimary));
            val colorConfigured = GradientDrawable()
            colorConfigured.setColor(Color.parseColor("#FFFFFFFF"))
            colorConfigured.setStroke(5, Color.parseColor("#" + colorPrimary))
            btnJoin.background = colorConfigured
        }

        return view
    }

    fun goToJoin(){
        // activity is null once the fragment is detached, and then the click starts nothing.
        activity?.run {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    fun goToSignIn(){
        activity?.run {
            startActivity(Intent(this, SignInActivity::class.java))
        }
    }


    companion object {
        fun newInstance(param1: String, param2: String) =
            AuthFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
