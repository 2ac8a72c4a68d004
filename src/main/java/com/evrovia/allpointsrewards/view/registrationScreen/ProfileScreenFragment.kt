/*
 * Shows a profile form that works in two modes: sign-up, or editing an existing profile.
 * newInstance stores the mode flag and an optional ProfileData in the arguments, and each
 * lifecycle method reads the flag back. The flag decides the toolbar title and back arrow, the
 * options menu, the sign-up button and the password field. onViewCreated fills the spinners,
 * pre-fills the fields from ProfileData and then passes the fields to the host
 * RegistrationActivity for restricted-content handling and validation. Submitting is left to that
 * activity, and every activity call goes through an as? cast, so with any other host those calls
 * do nothing.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.view.registrationScreen.util.DatePickerFragment
import com.evrovia.allpointsrewards.view.registrationScreen.util.ProfileData
import org.jetbrains.anko.onClick

class ProfileScreenFragment : Fragment() {


    companion object {
        /**
         * With the defaults this creates the edit mode with no data, so onViewCreated skips
         * pre-filling. The key strings written here must match the ones read in every lifecycle
         * method below.
         */
        fun newInstance(isSignUpScreen: Boolean = false, profileData: ProfileData? = null): ProfileScreenFragment {
            return ProfileScreenFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("profileData", profileData)
                    putBoolean("isSignupScreen", isSignUpScreen)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, so the edit mode would have no
        // submit item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (arguments?.getBoolean("isSignupScreen") ?: false).let {
            // In sign-up mode the host toolbar gets a back arrow and the sign-up title. Missing
            // arguments count as not sign-up.
            if (it) {
                (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                (activity as? RegistrationActivity)?.toolbar?.title = getString(com.evrovia.forward.R.string.signup_txt)
            }

        }
        return inflater.inflate(com.evrovia.forward.R.layout.fragment_profile_screen, container, false)
    }

    override fun onDestroyView() {
        (arguments?.getBoolean("isSignupScreen") ?: false).let {
            // Undoes the toolbar changes from onCreateView, putting back the app name and removing
            // the back arrow, so the host looks as it did before this fragment was shown.
            if (it) {
                (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                (activity as? RegistrationActivity)?.toolbar?.title = getString(com.evrovia.bteapi.R.string.app_name)
            }
        }
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        arguments?.getBoolean("isSignupScreen").let {
            // only when arguments are present and this is not the sign-up screen
            if (it == false) {
                inflater?.inflate(com.evrovia.forward.R.menu.menu_profile_screen, menu)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.getItemId()) {
            // Edit-mode submit passes the fragment's root view without the sign-up flag, unlike
            // the sign-up button below.
            R.id.profileSubmit -> {
                (activity as? RegistrationActivity)?.validateProfileAndSubmit(view)
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar belongs to the host's layout, not this fragment's, so it is looked up
        // through the activity and hidden once the form is ready.
        activity!!.findViewById<View>(com.evrovia.forward.R.id.progress_bar)?.visibility = View.GONE
        (arguments?.getBoolean("isSignupScreen") ?: false).let {
            if (it) {
                this.view!!.findViewById<TextInputLayout>(R.id.input_layout_email)?.requestFocus()
            }
        }





        // The gender positions chosen during pre-fill (0, 1, 2) index into gender_array, so
        // reordering that array changes which entry "M" or "F" selects.
        val genderAdapter = ArrayAdapter
                .createFromResource(activity, com.evrovia.forward.R.array.gender_array, com.evrovia.forward.R.layout.spinner_item_text)

        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_gender).setAdapter(genderAdapter)


        val countryAdapter = ArrayAdapter.createFromResource(activity, com.evrovia.forward.R.array.country_array, com.evrovia.forward.R.layout.spinner_item_text)
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_country)?.setAdapter(countryAdapter)


        // set date picker on date of birth edit text
        this.view!!.findViewById<TextInputEditText>(R.id.input_birthday)?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Focus first moves to the profile container and the keyboard is hidden, then the
                // picker opens. Because the field loses focus, a later tap can focus it again and
                // reopen the picker.
                if (hasFocus) {
                    clearProfileFocus()
                    DatePickerFragment().show(activity!!.supportFragmentManager, "datePicker")
                }
            }
        })

        // The sign-up extras appear only in sign-up mode. Inside the click lambda, view is the
        // onViewCreated parameter, and true marks the submit as a sign-up.
        if (arguments?.getBoolean("isSignupScreen") ?: false) {
            this.view!!.findViewById<Button>(R.id.signUpButton)?.visibility = View.VISIBLE
            this.view!!.findViewById<Button>(R.id.signUpButton)?.onClick {
                (activity as? RegistrationActivity)?.validateProfileAndSubmit(view, true)
            }
            this.view!!.findViewById<TextInputLayout>(R.id.input_layout_password)?.visibility = View.VISIBLE
        }

        //Remove spinner focus
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_gender)?.setOnTouchListener (onSpinnerTouch)
        this.view!!.findViewById<AppCompatSpinner>(R.id.spinner_country)?.setOnTouchListener (onSpinnerTouch)

        //load profile data
        val profileData: ProfileData? = arguments?.getParcelable<ProfileData>("profileData")
        // The data@ label lets the nested apply blocks, where this is a spinner or a switch, still
        // reach the ProfileData fields through this@data.
        profileData?.apply data@{

            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_email)?.setText(this.email)
            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_firstname)?.setText(this.firstName)
            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_lastname)?.setText(this.lastName)
            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_birthday)?.setText(this.birthday)
            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_mobile)?.setText(this.mobile)
            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_address)?.setText(this.address)
            this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_zipcode)?.setText(this.zipCode)

            this@ProfileScreenFragment.view!!.findViewById<AppCompatSpinner>(R.id.spinner_gender)?.apply {
                // Maps the stored code to a spinner position. For example, gender "M" selects
                // index 1, "F" selects 2, and any other value, including null, selects 0.
                when (this@data.gender) {
                    "F" -> this.setSelection(2)
                    "M" -> this.setSelection(1)
                    else -> this.setSelection(0)
                }
            }

            this@ProfileScreenFragment.view!!.findViewById<AppCompatSpinner>(R.id.spinner_country)?.apply {
                // This when has no else branch, so a country outside these four leaves the spinner
                // at its current selection, which is normally the first entry.
                when (this@data.country) {
                    "United States" -> this.setSelection(0)
                    "Canada" -> this.setSelection(1)
                    "Guam" -> this.setSelection(2)
                    "Puerto Rico" -> this.setSelection(3)
                }
            }

            this@ProfileScreenFragment.view!!.findViewById<SwitchCompat>(R.id.toggleSwitchAlcohol)?.apply {
                // The three preference switches copy the stored booleans directly.
                this.isChecked = this@data.alcohol
            }

            this@ProfileScreenFragment.view!!.findViewById<SwitchCompat>(R.id.toggleSwitchTobacoo)?.apply {
                this.isChecked = this@data.tobacco
            }

            this@ProfileScreenFragment.view!!.findViewById<SwitchCompat>(R.id.toggleSwitchLottery)?.apply {
                this.isChecked = this@data.lottery
            }

        }


        (activity as? RegistrationActivity)?.apply {
            // This runs after the pre-fill, so it sees the stored birthday when ProfileData was
            // given, and otherwise whatever the field holds. Moving it above the pre-fill block
            // would change what it receives.
            this.showRestrictedContent(
                    this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_birthday)?.text?.toString(),
                    arguments?.getBoolean("isSignupScreen") ?: false
            )
        }

        (activity as? RegistrationActivity)?.validator?.apply {
            // Each field is registered with the host's validator, one call at a time, and nothing
            // happens if the validator is null. The password field is registered even in edit
            // mode, where this fragment never makes it visible.
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_email))
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_password))
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_firstname))
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_lastname))
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            // Birthday is the only field registered with a second argument, false.
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_birthday), false)
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_mobile))
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_address))
        }
        (activity as? RegistrationActivity)?.validator?.apply {
            this.setup(this@ProfileScreenFragment.view!!.findViewById<TextInputEditText>(R.id.input_zipcode))
        }
    }

    /**
     * Moving focus to the profile container takes it away from whichever edit text held it, then
     * the host hides the keyboard. This needs the fragment's view to exist.
     */
    fun clearProfileFocus() {
        view!!.findViewById<LinearLayout>(R.id.profile).requestFocus()
        (activity as? RegistrationActivity)?.hideSoftKeyboard()
    }


    /**
     * Both spinners share this listener, so tapping either one first clears text focus and the
     * keyboard.
     */
    private val onSpinnerTouch = object: View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            clearProfileFocus()
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            return false
        }
    }

}
