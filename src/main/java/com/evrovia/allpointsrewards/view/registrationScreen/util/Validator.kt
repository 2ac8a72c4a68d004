/*
 * Validates registration form input and shows or clears errors on the TextInputLayout around each
 * field. Emails, names, passwords and consumer ids are checked against regexes compiled once per
 * instance; phone numbers and zip codes are checked by counting digits. setup wires a field so
 * that every text change runs checkForValidity, which can only clear an error, and, optionally,
 * losing focus runs checkForError, which can only set one. On submit, check validates the whole
 * form, sets errors on failing fields and returns a layout to point the user at.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.evrovia.allpointsrewards.R
import java.util.regex.Pattern

/**
 * Besides the compiled patterns, each instance holds one focus listener that setup hands to every
 * field it wires.
 */
class Validator {
    private val emailPattern: Pattern = Pattern.compile(EMAIL_PATTERN)
    private val namePattern: Pattern = Pattern.compile(USER_PATTERN)
    private val passwordPattern: Pattern = Pattern.compile(PASSWORD_PATTERN)
    private val consumerIdPattern: Pattern = Pattern.compile(CONSUMER_ID_PATTERN)

    /**
     * A null address gives false; matches() requires the whole string to fit EMAIL_PATTERN, not
     * just a substring.
     */
    fun isEmailValid(address: String?): Boolean = address?.let {
        emailPattern.matcher(it).matches()
    }
            ?: false

    /**
     * Valid when the number contains exactly 10 digits; other characters are ignored.
     */
    fun isPhoneNumberValid(phoneNumber: String?): Boolean {
        // Non-digits are stripped first, so "(555) 123-4567" becomes "5551234567" and passes.
        // Char.isDigit also accepts non-ASCII digits, and isNumeric then rejects those. A plain
        // let is used, so a null input reaches the block and is refused there.
        return phoneNumber?.filter { it.isDigit() }.let {
            it != null && it.length == 10 && isNumeric(it)
        }
    }

    /**
     * Accepts only ASCII 0–9. An empty string returns true because the loop has nothing to reject;
     * null returns false.
     */
    fun isNumeric(digits: String?): Boolean {
        digits?.forEach {
            if (it !in '0'..'9') return false
        }

        return digits != null
    }

    fun isZipValid(zipCode: String?): Boolean {

        zipCode?.let {
            // Splitting on "-" gives one part for "12345" and two for "12345-6789". dropLastWhile
            // removes a trailing empty part, so "12345-" is treated as "12345".
            val temp = it.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()

            if (temp.size == 1)
                return temp[0].length == 5 && isNumeric(temp[0])

            else if (temp.size == 2)
                // The first part must be exactly 5 digits and the second 4 or 5 digits, so
                // "12345-678" fails.
                return when {
                    (temp[0].length != 5 || !isNumeric(temp[0])) -> false
                    (temp[1].length < 4 || temp[1].length > 5 || !isNumeric(temp[1])) -> false
                    else -> true
                }
        }

        // Reached for null input or for any split that yields neither one nor two parts, such as
        // "1-2-3".
        return false
    }

    /**
     * Length is checked before the pattern, so "a b" reports SHORT rather than INVALID. Null maps
     * to NULL.
     */
    fun passwordValidity(password: String?): Password = password?.let {

        when {
            it.length < PASSWORD_LENGTH_MIN -> Password.SHORT
            it.length > PASSWORD_LENGTH_MAX -> Password.LONG
            passwordPattern.matcher(it).matches() -> Password.VALID
            else -> Password.INVALID
        }

    }
            ?: Password.NULL

    fun areConsumerIdsValid(consumerIds: List<String>?): Boolean {
        // A null list counts as valid; an empty list is also true because all() has nothing to
        // test.
        return consumerIds?.all(this::isConsumerIdValid) ?: true
    }

    fun isConsumerIdValid(consumerId: String?): Boolean {
        // With CONSUMER_ID_PATTERN, "c12x34" and "CX" match, while "x1" and "c1x2y" do not.
        return consumerId?.let { consumerIdPattern.matcher(it).matches() } ?: false
    }

    fun isNameValid(name: String?): Boolean {
        // "Anne-Marie" passes; "Ann3" or any name longer than 20 characters fails.
        return name?.let { namePattern.matcher(it).matches() } ?: false
    }

    /**
     * Runs after every text change. It never sets an error, so one set by checkForError or check
     * stays until the text becomes valid. If the view is not an EditText directly inside a
     * TextInputLayout, the layout is null and nothing changes.
     */
    fun checkForValidity(view: View) {
        val editText = view as? EditText
        val editTextLayout = editText?.parent as? TextInputLayout
        // Trimming means leading and trailing spaces never affect any of the checks below.
        val text = editText?.text?.toString()?.trim()

        when (view.id) {
            R.id.input_email -> {
                if (isEmailValid(text))
                    editTextLayout?.error = null
            }

            R.id.input_password -> {
                if (passwordValidity(text) == Password.VALID)
                    editTextLayout?.error = null
            }

            R.id.input_firstname,
            R.id.input_lastname -> {
                if (isNameValid(text))
                    editTextLayout?.error = null
            }

            // Birthday and address only need some non-blank text for their error to clear.
            R.id.input_birthday -> {
                if (text.isNullOrBlank().not())
                    editTextLayout?.error = null
            }

            R.id.input_mobile -> {
                if (isPhoneNumberValid(text))
                    editTextLayout?.error = null
            }

            R.id.input_address -> {
                if (text.isNullOrBlank().not())
                    editTextLayout?.error = null
            }

            R.id.input_zipcode -> {
                if (isZipValid(text))
                    editTextLayout?.error = null
            }
        }
    }

    /**
     * Sets an error only for non-blank, invalid text, so tabbing past an empty field does not flag
     * it; errors for empty required fields come from check. Birthday and address have no case
     * here.
     */
    fun checkForError(view: View) {
        val editText = view as? EditText
        val editTextLayout = editText?.parent as? TextInputLayout
        val context = view.context
        val text = editText?.text?.toString()?.trim()

        when (view.id) {
            R.id.input_email -> {
                if (text.isNullOrBlank().not() && !isEmailValid(text)) {
                    val error = context.getString(R.string.validation_email_invalid)
                    editTextLayout?.error = error
                }
            }

            R.id.input_password -> {
                if (text.isNullOrBlank().not()){
                    // VALID needs no message, and NULL cannot occur because the text is non-blank
                    // at this point.
                    when (passwordValidity(text)) {
                        Password.INVALID -> {
                            val error = context.getString(R.string.validation_password_invalid)
                            editTextLayout?.error = error
                        }
                        Password.SHORT -> {
                            val error = context.getString(R.string.validation_password_short)
                            editTextLayout?.error = error
                        }
                        Password.LONG -> {
                            val error = context.getString(R.string.validation_password_long)
                            editTextLayout?.error = error
                        }
                        else -> {}
                    }
                }
            }

            R.id.input_firstname -> {
                if (text.isNullOrBlank().not() && !isNameValid(text)) {
                    val error = context.getString(R.string.validation_firstname_invalid)
                    editTextLayout?.error = error
                }
            }

            R.id.input_lastname -> {
                if (text.isNullOrBlank().not() && !isNameValid(text)) {
                    val error = context.getString(R.string.validation_lastname_invalid)
                    editTextLayout?.error = error
                }
            }

            R.id.input_mobile -> {

                if (text.isNullOrBlank().not() && !isPhoneNumberValid(text)) {
                    val error = context.getString(R.string.validation_mobile_invalid)
                    editTextLayout?.error = error
                }
            }

            R.id.input_zipcode -> {
                if (text.isNullOrBlank().not() && !isZipValid(text)) {
                    val error = context.getString(R.string.validation_zipcode_invalid)
                    editTextLayout?.error = error
                }
            }
        }
    }

    /**
     * Runs checkForError only when a field loses focus, not when it gains it.
     */
    private val onRemoveFocus = View.OnFocusChangeListener { view, onFocus ->
        if (onFocus.not()) {
            checkForError(view)
        }
    }


    /**
     * Validates every non-null field, sets errors on the matching layouts and
     * returns the layout of the last failing field checked, or null if all pass.
     */
    fun check( view: View?, email: String? = null,
               password: String? = null,
               firstName: String? = null,
               lastName: String? = null,
               birthday: String? = null,
               mobile: String? = null,
               address: String? = null,
               zipcode: String? = null): View? {

        // ref is overwritten by each failure in this order: zipcode, address, mobile, birthday,
        // last name, first name, password, email. If both zipcode and email fail, the email layout
        // is returned. Errors already showing on fields that now pass are not cleared here.
        var ref: View? = null
        // With a null view, every layout lookup yields null, so no errors are shown and the method
        // returns null even when fields fail.
        val context = view?.context

        if (zipcode != null) {
            val zipcodeInputLayout = view?.findViewById<View>(R.id.input_layout_zipcode) as? TextInputLayout
            // Zipcode and address are required only together: when both are blank, neither gets an
            // error.
            if (zipcode.isBlank() && address.isNullOrBlank().not()) { // execute only if address is filled
                ref = zipcodeInputLayout
                zipcodeInputLayout?.error = context?.getString(R.string.validation_zipcode_empty)
            } else if (zipcode.isBlank().not() && !isZipValid(zipcode)) {
                ref = zipcodeInputLayout
                zipcodeInputLayout?.error = context?.getString(R.string.validation_zipcode_invalid)
            }
        }

        if (address != null) {
            val addressInputLayout = view?.findViewById<View>(R.id.input_layout_address) as? TextInputLayout
            if (address.isBlank() && zipcode.isNullOrBlank().not()) { // execute only if zipcode is filled
                ref = addressInputLayout
                addressInputLayout?.error = context?.getString(R.string.validation_address_empty)
            }
        }

        if (mobile != null) {
            val mobileInputLayout = view?.findViewById<View>(R.id.input_layout_mobile) as? TextInputLayout
            when {
                // A blank mobile number is accepted, so the field is optional; only non-blank,
                // invalid text is flagged.
                mobile.isBlank().not() -> when {
                    !isPhoneNumberValid(mobile) -> {
                        ref = mobileInputLayout
                        mobileInputLayout?.error = context?.getString(R.string.validation_mobile_invalid)
                    }
                }
            }
        }

        if (birthday != null) {
            val dateInput = view?.findViewById<View>(R.id.input_layout_birthday) as? TextInputLayout
            when {
                birthday.isBlank() -> {
                    ref = dateInput
                    dateInput?.error = context?.getString(R.string.validation_birthday_empty)
                }
            }
        }

        if (lastName != null) {
            val lastNameInputLayout = view?.findViewById<View>(R.id.input_layout_lastname) as? TextInputLayout
            when {
                lastName.isBlank() -> {
                    ref = lastNameInputLayout
                    lastNameInputLayout?.error = context?.getString(R.string.validation_lastname_empty)
                }
                !isNameValid(lastName) -> {
                    ref = lastNameInputLayout
                    lastNameInputLayout?.error = context?.getString(R.string.validation_lastname_invalid)
                }
            }
        }

        if (firstName != null) {
            val firstNameInputLayout = view?.findViewById<View>(R.id.input_layout_firstname) as? TextInputLayout
            when {
                firstName.isBlank() -> {
                    ref = firstNameInputLayout
                    firstNameInputLayout?.error = context?.getString(R.string.validation_firstname_empty)
                }
                !isNameValid(firstName) -> {
                    ref = firstNameInputLayout
                    firstNameInputLayout?.error = context?.getString(R.string.validation_firstname_invalid)
                }
            }
        }

        if (password != null) {
            val passwordInputLayout = view?.findViewById<View>(R.id.input_layout_password) as? TextInputLayout
            when {
                // The blank check comes first, so "   " gets the empty message instead of SHORT. A
                // non-null password can never map to NULL, so the branches below cover every
                // failure.
                password.isBlank() -> {
                    ref = passwordInputLayout
                    passwordInputLayout?.error = context?.getString(R.string.validation_password_empty)
                }
                passwordValidity(password) == Password.INVALID -> {
                    ref = passwordInputLayout
                    passwordInputLayout?.error = context?.getString(R.string.validation_password_invalid)
                }
                passwordValidity(password) == Password.SHORT -> {
                    ref = passwordInputLayout
                    passwordInputLayout?.error = context?.getString(R.string.validation_password_short)
                }
                passwordValidity(password) == Password.LONG -> {
                    ref = passwordInputLayout
                    passwordInputLayout?.error = context?.getString(R.string.validation_password_long)
                }
            }
        }

        if (email != null) {
            val emailInputLayout = view?.findViewById<View>(R.id.input_layout_email) as? TextInputLayout
            when {
                email.isBlank() -> {
                    ref = emailInputLayout
                    emailInputLayout?.error = context?.getString(R.string.validation_email_empty)
                }
                !isEmailValid(email) -> {
                    ref = emailInputLayout
                    emailInputLayout?.error = context?.getString(R.string.validation_email_invalid)
                }
            }
        }

        return ref
    }

    /**
     * Each call adds another text watcher, so calling it twice on a field runs the checks twice.
     * When validateOnDefocus is true, the shared listener replaces any focus listener already on
     * the field.
     */
    fun setup(
            textInput: TextInputEditText,
            validateOnDefocus: Boolean = true) {

        (textInput.parent as? TextInputLayout)?.isErrorEnabled = true
        (textInput.parent as? TextInputLayout)?.isHintAnimationEnabled = true

        if(textInput.id == R.id.input_mobile) {
            // For the mobile field, the "US" formatting watcher reformats the number as it is
            // typed. super runs first, so the validity check sees the formatted text.
            textInput.addTextChangedListener(object : PhoneNumberFormattingTextWatcher("US") {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    checkForValidity(textInput)
                }
            })
        } else {
            textInput.addTextChangedListener(object : TextWatcher {
                // Only the after-change callback is needed, so the other two do nothing.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) = checkForValidity(textInput)

            })
        }

        if (validateOnDefocus) {
            textInput.onFocusChangeListener = onRemoveFocus
        }
    }

    /**
     * Result of passwordValidity. NULL means the input was null, not that it was empty.
     */
    enum class Password{
        SHORT, LONG, VALID, INVALID, NULL
    }

    companion object {

        /**
         * Both bounds are inclusive in passwordValidity: lengths 4 and 128 are accepted.
         */
        val PASSWORD_LENGTH_MIN: Int = 4
        val PASSWORD_LENGTH_MAX: Int = 128
        private val EMAIL_PATTERN = "^[\\p{Alnum}]["+
                "\\p{Alnum}" + // letters, numbers
                ",!#\\$%&'\\*\\+=\\?\\^_`\\{\\|}~" + // other chars
                "-]+" +
                "(\\.["+
                "\\p{Alnum}" +
                ",!#\\$%&'\\*\\+=\\?\\^_`\\{\\|}~" +
                "-]+)*" +
                "@[\\p{Alnum}]" +
                "[\\p{Alnum}" +
                "-]+" +
                "(\\.[" +
                "\\p{Alnum}" +
                "-]+)*" +
                "\\.([" +
                "\\p{Alpha}" +
                "]" +
                "{2,4})$"

        /**
         * A negated class with 1 to 20 repetitions: any character outside the listed symbols and
         * digits is allowed, including letters, spaces, hyphens and apostrophes.
         */
        private val USER_PATTERN =
                "^[" +
                        "^±!@£\$%^&*_+§¡€#¢¶•ªº«\\\\/<>?:;|=.," + // not allowed chars
                        "\\p{Digit}" + // no digits
                        "]{1,20}$"

        /**
         * Only ASCII letters, digits and the listed symbols are allowed, so a space or an accented
         * letter makes the password INVALID.
         */
        private val PASSWORD_PATTERN = "^[A-Za-z0-9!@#$&*()_-]+$"

        /**
         * A c or C, optional digits, a single x or X, then optional digits. There is no end
         * anchor, but matches() still requires the whole string to fit.
         */
        private val CONSUMER_ID_PATTERN =
                "^([cC])"+ // first char is c or C
                "[0-9]*"+
                "[xX]"+
                "[0-9]*"
    }
}
