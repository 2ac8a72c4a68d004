/*
 * Keeps the current user's ID, email and birth date, plus a per-install phone ID, in one
 * process-wide instance backed by the private shared preferences file "BTEAPI". getInstance
 * creates and loads that instance on the first call that has a non-null context. The setters
 * change the fields only in memory until save is called. isLoggedIn and getAge read the loaded
 * fields, and isOldEnough uses getAge.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

class User {
    private static User instance = null;

    private int userID;
    private String userEmail;
    private String userBirthDate = "";
    private String phoneID = "";
    private boolean mustRegisterPhone = true;

    private User() {
    }

    /**
     * Returns null until a call with a non-null context has been made; after that the context is
     * ignored, and synchronized stops two threads from each creating an instance.
     */
    public synchronized static User getInstance(Context context) {
        if ((instance == null) && (context != null)) {
            instance = new User();
            instance.load(context);
        }
        return instance;
    }

    public int getUserID() {
        return this.userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getEmail() {
        return this.userEmail;
    }

    public void setUserEmail(String email) {
        this.userEmail = email;
    }

    public void setUserBirthDate(String birthDate) {
        this.userBirthDate = birthDate;
    }

    public boolean isLoggedIn() {
        // All three fields must be set; the defaults that load reads, 0 and "", count as logged
        // out.
        return ((this.userID != 0) && (this.userBirthDate.isEmpty() == false) && (this.userEmail.isEmpty() == false));
    }

    public void load(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("BTEAPI", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                this.userID = sharedPreferences.getInt("userID", 0);
                this.userEmail = sharedPreferences.getString("email", "");
                this.userBirthDate = sharedPreferences.getString("birthDate", "");
                this.phoneID = sharedPreferences.getString("phoneID", "");

                // The phone ID is created once as a random UUID and stored straight away, so later
                // loads read the same value; mustRegisterPhone stays true only in the process that
                // created it.
                if (this.phoneID.isEmpty()) {
                    UUID uuid = UUID.randomUUID();  //Generates random UUID string
                    this.phoneID = uuid.toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("phoneID", phoneID);
                    editor.commit();
                } else {
                    this.mustRegisterPhone = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("BTEAPI", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("userID", this.userID);
                editor.putString("email", this.userEmail);
                editor.putString("birthDate", this.userBirthDate);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Return the number of years this user is, based on their birthdate.
    public int getAge() {
        int age = 0;
        // The birth date is read as year/month/day; any other number of parts gives age 0, and a
        // non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] dateParts = this.userBirthDate.split("/");
        if (dateParts.length == 3) {
            int birthMonth = Integer.parseInt(dateParts[1]);
            int birthDay = Integer.parseInt(dateParts[2]);
            int birthYear = Integer.parseInt(dateParts[0]);
            Calendar c = new GregorianCalendar();
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-based birth month.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int year = c.get(Calendar.YEAR);
            age = year - birthYear;
            // Example: born in month 6 on day 15 and checked in month 6 on day 14, 21 years later,
            // this gives 21 - 1 = 20; checked a day later, it gives 21.
            if ((month < birthMonth) || ((month == birthMonth) && (day < birthDay))) {
                age -= 1;
            }
        }
        return age;
    }

    public boolean isOldEnough() {
        return (getAge() >= 21);
    }

    public String getPhoneID() {
        return this.phoneID;
    }
}
