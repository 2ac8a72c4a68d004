/*
 * Shows the sign-in form inside a RegistrationActivity and sets up its toolbar while the view
 * exists. Creating the view turns on the up arrow and sets the login title, and destroying it
 * turns the arrow off and sets the app name as the title. The sign-in button and the password
 * field's keyboard action both call validateSignInAndSubmit. Both fields are registered with the
 * activity's validator.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.evrovia.allpointsrewards.R
import org.jetbrains.anko.onClick

class LoginScreenFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? RegistrationActivity)?.toolbar?.title = getString(com.evrovia.forward.R.string.loginin_txt)

        return inflater.inflate(com.evrovia.forward.R.layout.fragment_login_screen, container, false)
    }

    /**
     * Undoes both toolbar changes made in onCreateView.
     */
    override fun onDestroyView() {
        (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as? RegistrationActivity)?.toolbar?.title = getString(com.evrovia.bteapi.R.string.app_name)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The email field takes focus before the activity is asked to show the soft keyboard.
        this.view!!.findViewById<TextInputEditText>(R.id.input_email)?.requestFocus()
        (activity as? RegistrationActivity)?.showSoftKeyboard()

        this.view!!.findViewById<Button>(R.id.signInButton)?.onClick {
            (activity as? RegistrationActivity)?.validateSignInAndSubmit(view)
        }

        // Submits only for the custom login action id or IME_NULL, which a hardware Enter key
        // sends. Returning true consumes the event. Any other action returns false, so the default
        // handling still runs.
        this.view!!.findViewById<TextInputEditText>(R.id.input_password)?.setOnEditorActionListener { _, id, _ ->
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                (activity as? RegistrationActivity)?.validateSignInAndSubmit(view)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false

        }

        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById(R.id.input_email))
        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById(R.id.input_password))
    }

    companion object {
        /**
         * No arguments are needed, unlike ForgotPasswordFragment.
         */
        fun newInstance() = LoginScreenFragment()
    }
}
