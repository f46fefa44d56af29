/*
 * Builds the join and sign-in screen from the fragment_auth_trips layout, and each button opens
 * its own activity. Every time the view is created, the "authLoginBooking" preferences are
 * emptied. The "colorPrimary" value from the "mobileConfig" preferences then decides whether both
 * buttons are recolored. Both listeners only start an activity, and no result comes back to this
 * fragment.
 */
package com.garlevio.rawkoststay.auth

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.register.RegisterActivity
import com.garlevio.rawkoststay.signin.SignInActivity
import com.garlevio.rawkoststay.util.SessionManager

class AuthFragmentTrips : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(com.garlevio.rawkoststay.R.layout.fragment_auth_trips, container, false)
        var btnJoin: Button = view.findViewById(R.id.btnJoin)
        var btnSignIn: Button = view.findViewById(R.id.btnSignIn)

        // Requires an attached context, or !! throws. clear() followed by commit() removes all
        // keys in that file synchronously, before either button can be tapped.
        val session: SessionManager = SessionManager(context!!, "authLoginBooking")
        val editor: SharedPreferences.Editor = session.sharedPreferences().edit()
        editor.clear()
        editor.commit()

        btnJoin.setOnClickListener { view -> goToJoin() }

        btnSignIn.setOnClickListener { view -> goToSignIn() }

        val sessionMobileConfig: SessionManager = SessionManager(context!!, "mobileConfig")
        val preferences: SharedPreferences = sessionMobileConfig.sharedPreferences()

        // The default returned for a missing key is the same literal the check below compares
        // against, so a missing key leaves the buttons unchanged.
        val colorPrimary = preferences.getString("colorPrimary", "FF40C4FF")
        val colorAccent = preferences.getString("colorAccent", "FF40C4FF")
        // Given a stored "FF112233", sign-in gets a "#FF112233" background. Join gets white with a
        // 5-pixel "#FF112233" stroke and matching text. A malformed hex string makes parseColor
        // throw here.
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
        // run executes only while an activity is attached, and uses it as the Intent's context.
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
            AuthFragmentTrips().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
