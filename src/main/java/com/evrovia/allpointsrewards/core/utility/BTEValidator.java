package com.evrovia.allpointsrewards.core.utility;

import java.util.regex.Pattern;

/**
 * Checks the two forms of reward (loyalty) id a user may enter: the new form, a C, a number, an X
 * and a number (for example "C123X45"), and the BTE form, a full 10-digit number. The loose
 * patterns in core.helpers.Validator pick the form; these checks decide whether the id is whole.
 */
public class BTEValidator {

    /**
     * Unlike Validator.NEW_REWARD_ID, both numbers must be present, so "CX" or "C12X" fail.
     */
    private static final Pattern REWARD_ID = Pattern.compile("^[cC][0-9]+[xX][0-9]+$");

    /**
     * Exactly ten digits, nothing else.
     */
    private static final Pattern FULL_NUMBER = Pattern.compile("^[0-9]{10}$");

    public boolean isValidRewardId(String rewardId) {
        return rewardId != null && REWARD_ID.matcher(rewardId.trim()).matches();
    }

    public boolean isFormFullNumber(String number) {
        return number != null && FULL_NUMBER.matcher(number.trim()).matches();
    }
}
