package com.evrovia.allpointsrewards.core.helpers;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The purpose of this class is to provide all pattern check validations
 *
 */
public class Validator {

    /**
     * Inside the class, "+-=" is a range from '+' to '=', which also covers '/', '<' and digits.
     * With matches(), the whole comment must fit, and an empty one fails.
     */
    public static final Pattern USER_COMMENT = Pattern.compile("[A-Za-z0-9!@#$%^&*()_+-={}\\\\:\";'?,.'\\s^$]+");
    public static final Pattern NAME = Pattern.compile(
            "^(?!.*[-'][a-zA-Z][-'][a-zA-Z][-'])(?!.*[-'][a-zA-Z][.][.])" +
                    "[a-zA-Z]+(?:[-'][a-zA-Z]+)*" +
                    "(?:(?:[.]+[ ]*|[ ]+)[a-zA-Z]+(?:[-'][a-zA-Z]+)*)*[.]*[ ]*$");
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("[A-Za-z0-9!@#$&*()_-]+");
    /**
     * c or C, digits, x or X, digits. Both digit runs may be empty, so "cx" matches.
     */
    public static final Pattern NEW_REWARD_ID = Pattern.compile("^([cC])[0-9]*[xX][0-9]*");
    /**
     * One or two digits, then optionally one or two decimals: "3.49" matches, "123" does not.
     */
    public static final Pattern FUEL_PRICE_PATTERN = Pattern.compile("^([0-9]{1,2}+(?:\\.\\d{1,2})?)");
    /**
     * Used with matches(), so the whole ID must be exactly 10 digits.
     */
    public static final Pattern BTE_VALIDATOR = Pattern.compile("^[0-9]{10}");

    /**
     * Will validates user comment pattern
     */
    public static boolean isValidPatternForUserComment (String userComment) {
        // A null comment throws NullPointerException from Pattern.matcher.
        return USER_COMMENT.matcher(userComment).matches();
    }

    /**
     * will check the rewardId matches the pattern of new reward or not
     */
    public static boolean isNewRewardIdPatternMatch (String rewardId) {
        return NEW_REWARD_ID.matcher(rewardId).matches();
    }

    /**
     * will check the rewardId matches with bte reward id pattern or not
     */
    public static boolean isValidBTERewardIdPattern (String rewardId) {
        return BTE_VALIDATOR.matcher(rewardId).matches();
    }

    /**
     * Will Validate Password: 1 blank, 2 invalid length, 5 disallowed characters, 3 valid
     */
    public static int validatePassword(final String userPassword) {
        // Checks run in order: blank (whitespace-only too) gives 1, then length outside 4..128
        // gives 2, then a disallowed character gives 5.
        int error = 3;
        if (StringUtils.isBlank(userPassword)) {
            error = 1;
        } else if (userPassword.length() < 4 || userPassword.length() > 128) {
            error = 2;
        } else {
            boolean isValid = isPasswordContainSpecialCharacter(userPassword);
            if (!isValid) {
                error = 5;
            } else {
                error = 3;
            }
        }
        return error;
    }

    /** Checks that the password only consists of allowed characters */
    public static boolean isPasswordContainSpecialCharacter(String userPassword) {
        return PASSWORD_PATTERN.matcher(userPassword).matches();
    }

}
