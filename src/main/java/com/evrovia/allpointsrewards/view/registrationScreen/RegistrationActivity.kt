/*
 * Hosts the sign-up, sign-in, forgot-password and profile-edit screens in one activity and sends
 * each form to the server. onCreate reads the intent extras and picks the first fragment. If no
 * mode flag is set, it fetches the profile first and hands it to the profile fragment. The public
 * validate…AndSubmit methods read fields from the view they are given and check them with the
 * shared Validator. They then fill a request, post it through a ConsumerService built from the
 * injected Retrofit, and store the login on success. Only one network Subscription is held at a
 * time. Each submit cancels the previous one before starting its own, and onDestroy releases
 * whatever is left.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.TextInputLayout
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner

import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler
import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.model.ConsumerRequest
import com.evrovia.allpointsrewards.model.RestrictedCategories
import com.evrovia.allpointsrewards.model.RestrictedCategoryResponse
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.getRetailerValue
import com.evrovia.allpointsrewards.view.withConnectivity
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.launcher.InformationScreen
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen
import com.evrovia.allpointsrewards.view.parentDeal.MakeAlert
import com.evrovia.allpointsrewards.view.registrationScreen.util.BasicAuthenticationPreferences
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService
import com.evrovia.allpointsrewards.view.registrationScreen.util.ProfileData
import com.evrovia.allpointsrewards.view.registrationScreen.util.Validator
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity
import com.evrovia.forward.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import javax.inject.Inject

import retrofit2.Retrofit

import rx.Observable
import rx.Subscription

class RegistrationActivity : AppCompatActivity() {

    /**
     * Class name of the activity to open after a successful login or sign-up, taken from the
     * "ActivityName" extra; when null, startNextActivity only finishes this activity.
     */
    var activityNavigation: String? = null
        private set

    /**
     * Set once in onCreate; it decides the toolbar title, whether the up arrow is shown, and
     * whether onBackPressed plays the fade exit animation.
     */
    private var isRegistrationScreen = false

    /**
     * Filled by networkComponent.inject in onCreate; as a lateinit it throws if any submit or
     * getProfile runs before that injection.
     */
    @Inject
    lateinit var retrofit: Retrofit

    /**
     * The single in-flight request: every submit unsubscribes the old value before storing a new
     * one, which also dismisses that request's progress dialog through doOnUnsubscribe.
     */
    var subscription: Subscription? = null

    /**
     * Resolved on first access, which must come after setContentView; lazy caches the result, so
     * an earlier access would keep null for good.
     */
    val toolbar :Toolbar? by lazy {
        findViewById(R.id.toolbar) as Toolbar?
    }
    val validator = Validator()

    companion object {

        private val REGISTRATION_SCREEN_KEY = "isRegistrationScreen"
        private val SIGN_UP_SCREEN_KEY = "isSignUpScreen"
        private val LOGIN_SCREEN_KEY = "isLoginScreen"

        // JvmOverloads gives Java callers a one-argument form whose destination defaults to the
        // dashboard's class name, later resolved by Class.forName in startNextActivity.
        @JvmStatic
        @JvmOverloads
        fun showRegistrationScreen(activity: Activity, activityNavigation: String = MyDashboardScreen::class.java.name) {
            activity.startActivity(Intent(activity, RegistrationActivity::class.java)
                    .putExtra(REGISTRATION_SCREEN_KEY, true)
                    .putExtra("ActivityName",activityNavigation))
        }

        // Sends no mode extras, so onCreate falls through to its last branch and loads the profile
        // from the server.
        @JvmStatic
        fun showProfileScreen(activity: Activity) {
            activity.startActivity(Intent(activity, RegistrationActivity::class.java))
        }

        @JvmStatic
        fun showLoginScreen(activity: Activity) {
            activity.startActivity(Intent(activity, RegistrationActivity::class.java)
                    .putExtra(LOGIN_SCREEN_KEY, true))
        }

        @JvmStatic
        fun showSignUpScreen(activity: Activity) {
            activity.startActivity(Intent(activity, RegistrationActivity::class.java)
                    .putExtra(SIGN_UP_SCREEN_KEY, true))
        }
    }

    /**
     * If several mode flags are set, the first matching branch wins: registration, then sign-up,
     * then login, otherwise the profile fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_screen)
        (application as AllPointRewardsApplication).networkComponent.inject(this)
        // getBoolean returns false for a missing key, and a null extras bundle also falls back to
        // false, so a plain intent means profile mode.
        isRegistrationScreen = intent?.extras?.getBoolean(REGISTRATION_SCREEN_KEY) ?: false
        val isSignUpScreen = intent?.extras?.getBoolean(SIGN_UP_SCREEN_KEY) ?: false
        val isLoginScreen = intent?.extras?.getBoolean(LOGIN_SCREEN_KEY) ?: false
        activityNavigation = intent?.extras?.getString("ActivityName")

        if (isRegistrationScreen) {
            toolbar?.title = getString(com.evrovia.bteapi.R.string.app_name)
        } else {
            toolbar?.title = getString(R.string.profile_txt)
        }

        // Icon and title are set on the toolbar before setSupportActionBar so the action bar picks
        // them up.
        toolbar?.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp))
        setSupportActionBar(toolbar)

        if (isRegistrationScreen) {
            // The registration entry screen hides the up arrow; the other modes keep the default.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            // replace rather than add, and no back stack entry, so this fragment is the base that
            // the onClick transactions stack on.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, RegistrationScreenFragment.newInstance())
                    .commit()
        } else if (isSignUpScreen) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, ProfileScreenFragment.newInstance(true))
                    .commit()
        } else if (isLoginScreen) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, LoginScreenFragment.newInstance())
                    .commit()
        } else {
            // Shows the progress bar when the fetch starts, swaps in the filled profile fragment
            // with a fade on success, and on a connectivity error runs the given lambda, which
            // closes the activity.
            subscription = getProfile().doOnSubscribe {
                (findViewById(R.id.progress_bar) as ProgressBar?)?.visibility = View.VISIBLE
            }.subscribe({ profileData ->
                supportFragmentManager
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.fragmentContainer, ProfileScreenFragment.newInstance(false, profileData))
                        .commit()
            }, connectivityErrorHandler {
                finish()
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Calls super.onBackPressed directly, so the up arrow never goes through this class's
        // override and never plays its exit animation.
        return if (item?.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    override fun onDestroy() {
        // Cancelling here stops callbacks from touching fragments or dialogs of a destroyed
        // activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }


    /**
     * Click handler shared by several layouts, dispatched on view id; the fragment transactions
     * here use add with a back stack name, so Back returns to the fragment underneath.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.signup_Button -> {
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragmentContainer, ProfileScreenFragment.newInstance(true))
                        .addToBackStack("signUp")
                        .commit()
            }
            R.id.loginButton -> {
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragmentContainer, LoginScreenFragment.newInstance())
                        .addToBackStack("signIn")
                        .commit()
            }

            R.id.info_btn -> {
                MakeAlert(view.context, getString(R.string.mailing_info_message))
                        .putPositiveButton(getString(R.string.mailing_info_positive_button), null)
                        .show()
            }

            // Clears the password and its error before leaving the login form. The email is passed
            // to ForgotPasswordFragment only if the validator accepts it, otherwise null. If the
            // email field is missing, text.toString() on null gives the literal "null", not a null
            // value.
            R.id.forgotPassword -> {
                val password = findViewById(R.id.input_password) as? EditText
                password?.text?.clear()
                val passwordLayout = findViewById(R.id.input_layout_password) as? TextInputLayout
                passwordLayout?.error = null
                val emailText = (findViewById(R.id.input_email) as? EditText)?.text.toString()
                supportFragmentManager.beginTransaction()
                        .add(R.id.fragmentContainer, ForgotPasswordFragment.newInstance(if (validator.isEmailValid(emailText)) emailText else null))
                        .addToBackStack("forgotPassword")
                        .commit()
            }

            R.id.termsAndConditions -> {
                // Opens the information screen in HTML mode with the terms text; the extra keys
                // are spelled exactly as the receiving screen reads them.
                val intent = Intent(this, InformationScreen::class.java)
                intent.putExtra("isAboutUs", true)
                intent.putExtra("ContenType", "HTML")
                intent.putExtra("InfoValue", getString(R.string.terms_and_conditions))
                startActivity(intent)

            }
            R.id.skip -> {
                // Leaves without an account: opens the dashboard and finishes, so Back does not
                // return here.
                val intent = Intent(this, MyDashboardScreen::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Returns whether the birthday makes the user 21 or older, and shows or hides the
     * age-restricted switches to match. Blank input returns false and leaves visibility untouched.
     * With signUpScreen true, reaching 21 also runs the one-off alcohol default.
     */
    fun showRestrictedContent(birthdayInput: String?, signUpScreen: Boolean = true): Boolean {
        if(birthdayInput.isNullOrBlank()){
            return false
        }
        // The input must match the profile_date_format resource; otherwise parse throws
        // ParseException, which is not caught here.
        val birthDate: Date = SimpleDateFormat(getString(R.string.profile_date_format), Locale.US).parse(birthdayInput)
        val birthday = GregorianCalendar()
        birthday.time = birthDate
        val today = GregorianCalendar()
        // True when today's month and day fall before the birthday's month and day, meaning this
        // year's birthday is still to come.
        val hasBirthdayOccurredThisYet = (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))

        // Example: a year difference of 21 with the birthday in month 5 day 20 and today month 5
        // day 10 gives 21 - 1 = 20, so the content stays hidden.
        var age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)
        if (hasBirthdayOccurredThisYet) {
            age -= 1
        }

        // 21 is inclusive: someone turning 21 today counts, because the same month and day do not
        // trigger the decrement.
        return if (age >= 21) {
            (findViewById(R.id.ageRestrictedContent) as LinearLayout?)?.visibility = View.VISIBLE
            if (signUpScreen) {
                oneOffDefaultToggle()
            }
            true
        } else {
            (findViewById(R.id.ageRestrictedContent) as LinearLayout?)?.visibility = View.GONE
            false
        }
    }

    // Turns the alcohol switch on the first time only, then replaces itself with a no-op
    var oneOffDefaultToggle: () -> Unit = {
        (findViewById(R.id.toggleSwitchAlcohol) as SwitchCompat?)?.isChecked = true
        oneOffDefaultToggle = {}
    }

    /**
     * Reads every profile field from the given view and validates them, then posts either a new
     * account (isSignUp) or an update. The password is read and sent only on sign-up. A null view
     * makes every field null, leaving the outcome to the validator.
     */
    fun validateProfileAndSubmit(view: View?, isSignUp: Boolean = false) {

        // Each field becomes its trimmed text, or null if the view is missing or is not an
        // EditText.
        val emailId = view?.findViewById<View>(R.id.input_email)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val password = if (isSignUp) {
            view?.findViewById<View>(R.id.input_password)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        } else {
            null
        }
        val firstName = view?.findViewById<View>(R.id.input_firstname)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val lastName = view?.findViewById<View>(R.id.input_lastname)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val birthday = view?.findViewById<View>(R.id.input_birthday)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val mobile = view?.findViewById<View>(R.id.input_mobile)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val address = view?.findViewById<View>(R.id.input_address)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val zipcode = view?.findViewById<View>(R.id.input_zipcode)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }

        // A non-null result is the field to focus, and nothing is sent; null means every field
        // passed.
        val result = validator.check(view, emailId, password, firstName, lastName, birthday, mobile, address, zipcode)
        if (result != null) {
            result.apply {
                clearFocus()
                requestFocus()
            }
        } else {
            // Starts from the shared base request and overwrites only the profile fields below.
            val request: ConsumerRequest = ConsumerRequestHandler.getCommonConsumerRequest()
            // Maps the spinner text: "Male" to "M", "Female" to "F", and anything else to "U".
            // That includes a null selection, whose toString() is "null".
            val sex =
            when((view?.findViewById(R.id.spinner_gender) as? Spinner)?.selectedItem.toString()){
                "Male" -> "M"
                "Female" -> "F"
                else -> "U"
            }

            request.sex = sex

            request.emailId = emailId
            if (isSignUp) {
                request.loginPassword = password
            }
            request.firstName = firstName
            request.lastName = lastName

            // Keeps digits only, so "(555) 123-4567" is sent as "5551234567".
            request.cellNumber = mobile?.filter{ it.isDigit() }
            request.adderssLine1 = address
            request.postalCode = zipcode
            request.country = (view?.findViewById(R.id.spinner_country) as? Spinner)?.selectedItem?.toString()

            // Reparses the birthday from the profile display format and sends it as
            // year/month/day, with the slashes quoted as literal characters.
            request.consumerBirthDate = SimpleDateFormat("yyyy'/'MM'/'dd", Locale.US).format(SimpleDateFormat(getString(R.string.profile_date_format), Locale.US).parse(birthday))

            request.deviceToken = "0"
            // Shared by the lambdas below: created when the request subscribes, dismissed on
            // completion, on error, or on cancellation.
            var dialog: ProgressDialog? = null
            val service = retrofit.create(ConsumerService::class.java)

            // Cancels any earlier request first, so two submits never race to update the UI.
            subscription?.unsubscribe()
            // Order matters: on sign-up this call may switch alcohol on through
            // oneOffDefaultToggle before the switches are read below. When the user is under 21,
            // the request carries no restricted-category data at all.
            if(showRestrictedContent(birthday, isSignUp)) {
                val restrictedCategoryResponse = RestrictedCategoryResponse()
                restrictedCategoryResponse.restrictedCategoryList = arrayListOf()
                RestrictedCategories().let {
                    // Ids 1 to 3 are sent with names that getProfile's findRestrictions later
                    // matches on, so the names must stay as written in both places.
                    it.categoryId = 1
                    it.categoryName = "Alcohol"
                    // Hard casts: the three switches must exist in the activity's layout whenever
                    // the age check passes, or this throws.
                    it.isCategoryRestricted = (findViewById(R.id.toggleSwitchAlcohol) as SwitchCompat).isChecked
                    restrictedCategoryResponse.restrictedCategoryList.add(it)
                }
                RestrictedCategories().let {
                    it.categoryId = 2
                    it.categoryName = "Tobacco"
                    it.isCategoryRestricted = (findViewById(R.id.toggleSwitchTobacoo) as SwitchCompat).isChecked
                    restrictedCategoryResponse.restrictedCategoryList.add(it)
                }
                RestrictedCategories().let {
                    it.categoryId = 3
                    it.categoryName = "Lottery"
                    it.isCategoryRestricted = (findViewById(R.id.toggleSwitchLottery) as SwitchCompat).isChecked
                    restrictedCategoryResponse.restrictedCategoryList.add(it)
                }
                request.restrictedCategoryResponse = restrictedCategoryResponse
            }


            if (isSignUp) {
                // Sign-up path: the dialog covers the call; on success the login is stored and the
                // user moves on; otherwise the server's message is shown.
                subscription = service.postConsumer(request)
                        .compose(withConnectivity(this))
                        .doOnSubscribe {
                            dialog = ProgressDialog.show(this, "", "Creating account...", true)
                        }.doOnTerminate {
                            dialog?.dismiss()
                        }.doOnUnsubscribe {
                            dialog?.dismiss()
                        }
                        .subscribe({ response ->
                            if (response.success.equals("true")) {

                                // Stores the session with the password as typed; the Basic-auth
                                // preferences below get an empty string if the password is null.
                                PreferencesManager.storeDataToSharedPreference(true, password, response.loginId, response.consumerId,
                                        response.emailId, response.role, response.dateOfBirth, this)
                                PreferencesManager.setUserInfo(this,response.firstName,"login_user_name")
                                Utility.sendNotificationTokenServiceCall(applicationContext)

                                BasicAuthenticationPreferences.save(this, response.emailId, password ?: "")
                                // Accounts with a loyalty program first go to the rewards tag
                                // screen, which receives the same destination; all others go
                                // straight to startNextActivity.
                                if(response.isLoyaltyProgramPresent){
                                    RewardsTagActivity.show(this, activityNavigation, true)
                                    finish()
                                }else{
                                    startNextActivity()
                                }
                            } else {
                                AlertDialog.Builder(this).setMessage(response.message)
                                        .setPositiveButton("OK", null)
                                        .show()
                            }
                        }, connectivityErrorHandler() )
            } else {
                // Update path: success shows a confirmation whose OK button runs onBackPressed,
                // leaving the profile screen; failure shows the server's message.
                subscription = service.updateConsumer(request)
                        .compose(withConnectivity(this))
                        .doOnSubscribe {
                            dialog = ProgressDialog.show(this, "", "Updating account...", true)
                        }
                        .doOnTerminate {
                            dialog?.dismiss()
                        }
                        .doOnUnsubscribe {
                            dialog?.dismiss()
                        }
                        .subscribe({ response ->
                            if (response.success.equals("true")) {
                                AlertDialog.Builder(this)
                                        .setMessage(getString(R.string.userProfileUpdate))
                                        .setPositiveButton("OK") { _, _ -> onBackPressed() }
                                        .show()
                            } else {
                                AlertDialog.Builder(this).setMessage(response.message)
                                        .setPositiveButton("OK", null)
                                        .show()
                            }
                        }, connectivityErrorHandler())
            }
        }
    }

    /**
     * Validates email and password, then checks the login with the server. On success it stores
     * the session and credentials and continues to the saved destination. A rejected login shows a
     * generic invalid-user alert rather than the server's message.
     */
    fun validateSignInAndSubmit(view: View?) {

        val emailId = view?.findViewById<View>(R.id.input_email)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val pass = view?.findViewById<View>(R.id.input_password)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val result = validator.check(view, emailId, pass)
        if (result != null) {
            result.apply {
                clearFocus()
                requestFocus()
            }
        } else {
            // The request builder's result is handled as nullable, and the safe calls skip the two
            // extra fields if it is null.
            val request = ConsumerRequestHandler.getCheckLoginRequest(emailId, pass)
            request?.deviceToken = "0"
            request?.retailerId = getRetailerValue(this)

            val service = retrofit.create(ConsumerService::class.java)
            var dialog: ProgressDialog? = null

            subscription?.unsubscribe()
            subscription = service
                    .checkLogin(request)
                    .compose(withConnectivity(this))
                    .doOnSubscribe { dialog = ProgressDialog.show(this, "", "Signing In...", true) }
                    .doOnTerminate { dialog?.dismiss() }
                    .doOnUnsubscribe { dialog?.dismiss() }
                    .subscribe({ response ->
                        if (java.lang.Boolean.parseBoolean(response.loginStatus)) {
                            // Same storage call as sign-up, but fed from this response's field
                            // names (loginID, email).
                            PreferencesManager.storeDataToSharedPreference(true, pass, response.loginID, response.consumerId, response.email, response.role, response.dateOfBirth, this@RegistrationActivity)
                            PreferencesManager.setUserInfo(this@RegistrationActivity, response.firstName, "login_user_name")

                            // Set local notification send date to 0 when user is logged in
                            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this@RegistrationActivity)
                            sharedPreferences.edit().putLong(getString(R.string.drop_send_notification_until), 0).apply()

                            // Marks the app-wide logged-in state before the sidebar globals are
                            // reset and the next activity opens.
                            Globals.hasUserLoggedIn = true

                            Utility.resetGlobalsForSidebar()

                            // Falls back to an empty password if it was null.
                            BasicAuthenticationPreferences.save(this, response.email, pass ?: "")
                            startNextActivity()
                        } else {
                            AlertDialog.Builder(this@RegistrationActivity)
                                    .setMessage(getString(R.string.invalid_user))
                                    .setPositiveButton("OK", null)
                                    .show()

                        }

                    }, connectivityErrorHandler())
        }
    }

    /**
     * Validates only the email, then asks the server to send a password. On success it shows the
     * server's message and, once the alert is dismissed, pops the back stack.
     */
    fun validateForgotPasswordAndSubmit(view: View?) {
        val emailId = view?.findViewById<View>(R.id.input_email)?.let { editText -> (editText as? EditText)?.text?.toString()?.trim()?.toString() }
        val result = validator.check(view, emailId)
        if (result != null) {
            result.apply {
                clearFocus()
                requestFocus()
            }
        } else {
            var dialog: ProgressDialog? = null

            val params = ConsumerRequestHandler.getForgotPasswordRequest(emailId)
            val service = retrofit.create(ConsumerService::class.java)
            subscription?.unsubscribe()
            subscription = service.requestPassword(params)
                    .compose(withConnectivity(this))
                    .doOnSubscribe { dialog = ProgressDialog.show(this, "", "Sending Password...", true) }
                    .doOnTerminate { dialog?.dismiss() }
                    .doOnUnsubscribe { dialog?.dismiss() }
                    .subscribe({ response ->
                        if (java.lang.Boolean.parseBoolean(response.success)) {
                            // Uses the server's message if there is one, otherwise the stock
                            // success text. Dismissing the alert pops the ForgotPasswordFragment
                            // that onClick added.
                            AlertDialog.Builder(this)
                                    .setMessage(response.message ?: getString(R.string.requestPasswordSuccessful))
                                    .setPositiveButton("OK",null)
                                    .setOnDismissListener {
                                        supportFragmentManager?.popBackStack()
                                    }
                                    .show()

                        } else {
                            // The failure text is a format string filled with the entered email.
                            AlertDialog
                                    .Builder(this)
                                    .setMessage(String.format(getString(R.string.requestPasswordUnsuccessful), emailId))
                                    .setPositiveButton("OK", null)
                                    .show()
                        }
                    }, connectivityErrorHandler())
        }
    }

    /**
     * Builds the profile request and returns the observable without subscribing; the caller
     * subscribes and owns the Subscription, as onCreate does.
     */
    fun getProfile(): Observable<ProfileData> {
        val request = ConsumerRequestHandler.getProfileDetailsRequest(getRetailerValue(this))
        val service = retrofit.create(ConsumerService::class.java)
        return service.getProfile(request)
                .compose(withConnectivity(this))
                .map { response ->
                    val detailList = response?.profileDetailList
                    val restrictionList = response?.restrictedCategoryResponse?.restrictedCategoryList

                    // Looks up a field by its label: a missing label or a null value both give "",
                    // so every ProfileData string is non-null.
                    fun find(field: String): String = detailList?.find { it.fieldLabel == field }?.let { it.fieldValue ?: "" } ?: ""

                    // A category that is missing, or a null list, reads as not restricted.
                    fun findRestrictions(field: String): Boolean =restrictionList?.find { it.categoryName == field }?.isCategoryRestricted ?: false

                    ProfileData(
                            email = find("Email"),
                            firstName = find("First Name"),
                            lastName = find("Last Name"),
                            mobile = find("Mobile #"),
                            birthday = find("Birthday"),
                            gender = find("Gender"),
                            address = find("Street"),
                            zipCode = find("Zip Code"),
                            country = find("Country"),
                            alcohol = findRestrictions("Alcohol"),
                            tobacco = findRestrictions("Tobacco"),
                            lottery = findRestrictions("Lottery")
                    )
                }
    }

    /**
     * Opens the class named in activityNavigation with the feedback flag set to 0, then always
     * finishes. A name that no class matches makes Class.forName throw.
     */
    fun startNextActivity() {
        if (activityNavigation != null) {
            val intent = Intent(this, Class.forName(activityNavigation)).putExtra("IsAppFeedbackSaved", 0)
            startActivity(intent)
        }
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (isRegistrationScreen) {
            // Only registration mode swaps in the fade exit animation; it must run right after
            // super.onBackPressed to apply to this transition.
            overridePendingTransition(R.anim.fade_in, R.anim.check_in_exit)
        }
    }

    fun showSoftKeyboard(){
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0)
    }

    fun hideSoftKeyboard(){
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this.currentFocus?.windowToken,0)
    }

}
