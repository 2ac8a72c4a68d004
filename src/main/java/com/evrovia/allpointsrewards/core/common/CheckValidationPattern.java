package com.evrovia.allpointsrewards.core.common;

import com.evrovia.allpointsrewards.core.helpers.Validator;

import java.util.regex.Pattern;

/**
 * Pattern checks for the sign-up and sign-in forms. A null value never matches.
 */
public class CheckValidationPattern {

    /**
     * Local part of letters, digits and . _ % + -, then "@", a domain and a top-level domain of
     * at least two letters, e.g. "jane.doe@example.com".
     */
    public static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValidateEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Letters with single hyphens, apostrophes, dots and spaces, as in Validator.NAME.
     */
    public static boolean isValidateNamePattern(String name) {
        return name != null && Validator.NAME.matcher(name.trim()).matches();
    }
}
