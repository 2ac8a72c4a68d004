/*
 * Logs the current user out by clearing ID, email and birth date and saving the record. It refuses
 * when no user is logged in, or when a BLE scan is running on API 21 and later.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

class LogoutProcessor extends CommandProcessor
{
    public LogoutProcessor(ApiInvoker ai, ApiKeyVerifier akv, Context ctx, JSONObject jo)
    {
        super(ai, akv, ctx, jo);
    }

    public void process()
    {
        logText("LogoutProcessor!");

        User user = getUser();
        if (user.isLoggedIn())
        {
            // Below API 21 no scanner is checked, so logout goes ahead directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BleScanner bleScanner = BleScanner.getInstance();
                if (bleScanner != null && bleScanner.isScanning()) {
                    setResult(ResultCode.RC_MUST_STOP_SCAN_FIRST);
                    return;
                }
            }
            user.setUserID(0);
            user.setUserEmail("");
            user.setUserBirthDate("");
            user.save(context);
        } else
            setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
    }
}
