/*
 * Shows a date picker for the hosting activity's birthday field and caps it at the current moment,
 * so no future date can be picked. The picker starts at the date already in the field, or at today
 * if the field is blank. onCreateDialog reads the field and calls setDateRange, which returns
 * today and also sets maxTime; it must run before the picker's maximum is set. onDateSet writes
 * the chosen date back into the same field. When the host is a RegistrationActivity, it also
 * passes that date on, along with whether the sign-up button is visible.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.DatePicker
import android.widget.EditText

import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity
import com.evrovia.forward.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var maxTime: Long = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Start from the birthday already entered, if any
        val mChangeBirthDateView = activity!!.findViewById<EditText>(R.id.input_birthday)
        val mDate = mChangeBirthDateView.text.toString()
        // This is called even when the field has text, because it is what sets maxTime, used
        // below.
        val currentDate = setDateRange()
        if (mDate.isNotBlank()) {
            // The field's text must match the profile date format resource, or parse throws a
            // ParseException.
            val format = SimpleDateFormat(getString(R.string.profile_date_format), Locale.US)
            val birthDate = format.parse(mDate)
            val birthday = GregorianCalendar()
            birthday.time = birthDate


            year = birthday.get(Calendar.YEAR)
            // Calendar months are zero-based, the same as DatePickerDialog expects, so the value
            // is passed through unchanged.
            month = birthday.get(Calendar.MONTH)
            day = birthday.get(Calendar.DAY_OF_MONTH)
        } else {
            // Use the current date as the default date in the picker
            year = currentDate?.get(Calendar.YEAR) ?: 1900
            month = currentDate?.get(Calendar.MONTH) ?: 0
            day = currentDate?.get(Calendar.DAY_OF_MONTH) ?: 1
        }
        // Create a new instance of DatePickerDialog and return it
        val datePickerDialog = DatePickerDialog(activity!!, this, year, month, day)
        datePickerDialog.datePicker.maxDate = maxTime
        return datePickerDialog
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Show the chosen date in the birthday field
        val mChangeBirthDateView = activity!!.findViewById<EditText>(R.id.input_birthday)
        // For example, year 1990, month 0 and day 5 are shown as "Jan 05, 1990".
        val sdf = SimpleDateFormat("MMM dd',' yyyy", Locale.US)
        val calendar = GregorianCalendar(year, month, day)
        val date = Date(calendar.timeInMillis)
        val birthday = sdf.format(date)

        mChangeBirthDateView.setText(birthday)

        val currentActivity = activity
        if (currentActivity is RegistrationActivity) {
            // The second argument is true only when the sign-up button exists and is visible; if
            // the view is missing, it is false.
            currentActivity.showRestrictedContent(birthday, currentActivity.findViewById<View>(R.id.signUpButton)?.visibility == View.VISIBLE)
        }}

    fun setDateRange(): Calendar {
        val curreMonth = Calendar.getInstance()
        maxTime = curreMonth.timeInMillis
        // On API 23 the max date gets one extra second
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            maxTime=maxTime+1000L
        }

        return curreMonth
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
