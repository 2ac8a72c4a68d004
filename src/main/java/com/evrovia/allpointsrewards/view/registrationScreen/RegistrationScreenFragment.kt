package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The landing page of RegistrationActivity: sign up, log in, terms and conditions, skip. Its
 * buttons call RegistrationActivity.onClick through android:onClick in the layout.
 */
class RegistrationScreenFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.evrovia.forward.R.layout.fragment_registration_screen, container, false)
    }

    companion object {
        fun newInstance() = RegistrationScreenFragment()
    }
}
