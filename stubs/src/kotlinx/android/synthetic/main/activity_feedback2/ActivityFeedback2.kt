// Stands in for the synthetic view properties that the Kotlin Android Extensions plugin generated
// for layout activity_feedback2 (the plugin does not run under Maven): each property looks its view
// up by id with findViewById.
package kotlinx.android.synthetic.main.activity_feedback2

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView

val Activity.toolbar: Toolbar get() = findViewById(com.evrovia.forward.R.id.toolbar)
val Activity.ratingBarTitle: TextView get() = findViewById(com.evrovia.forward.R.id.ratingBarTitle)
val Activity.subjectSpinner: Spinner get() = findViewById(com.evrovia.forward.R.id.subjectSpinner)
val Activity.ratingBar: RatingBar get() = findViewById(com.evrovia.forward.R.id.ratingBar)
val Activity.commentsEditText: EditText get() = findViewById(com.evrovia.forward.R.id.commentsEditText)
val Activity.submitButton: Button get() = findViewById(com.evrovia.forward.R.id.submitButton)
