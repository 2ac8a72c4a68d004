/*
 * Shows the password-reset form inside a RegistrationActivity, pre-filling the email field with
 * the address passed to newInstance. When the view is created the toolbar gets the reset title,
 * and when it is destroyed the title goes back to the login text. Checking and sending the form is
 * left to the activity: the button calls validateForgotPasswordAndSubmit, and the email field is
 * registered with the activity's validator.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evrovia.allpointsrewards.R
import org.jetbrains.anko.onClick

class ForgotPasswordFragment : Fragment() {

    /**
     * The safe cast means the title is simply not set when the host is not a RegistrationActivity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? RegistrationActivity)?.toolbar?.title = getString(com.evrovia.forward.R.string.reset_pass_title)

        return inflater.inflate(com.evrovia.forward.R.layout.fragment_forgot_password_screen, container, false)
    }

    override fun onDestroyView() {
        (activity as? RegistrationActivity)?.toolbar?.title = getString(com.evrovia.forward.R.string.loginin_txt)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextInputEditText>(R.id.input_email)?.requestFocus()

        // Reads the "validEmail" key that newInstance writes, so both must use the same key.
        this.view!!.findViewById<TextInputEditText>(R.id.input_email)?.setText(arguments?.getString("validEmail"))

        // The fragment's root view is passed so the activity can find the fields to check.
        this.view!!.findViewById<Button>(R.id.forgotPasswordButton)?.onClick {
            (activity as? RegistrationActivity)?.validateForgotPasswordAndSubmit(view)
        }

        (activity as? RegistrationActivity)?.validator?.setup(this.view!!.findViewById(R.id.input_email))
    }

    companion object {
        /**
         * The email may be null; onViewCreated then passes null to setText.
         */
        fun newInstance(email: String?) : ForgotPasswordFragment {
            val args = Bundle().apply {
                putString("validEmail", email)
            }
            return ForgotPasswordFragment().apply { arguments = args }
        }
    }
}
