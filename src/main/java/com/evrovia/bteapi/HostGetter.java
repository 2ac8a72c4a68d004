/*
 * Fetches a text response from a host URL formed from the verifier's database prefix plus a path.
 * get() runs the request on a new thread and polls a volatile flag every 50 ms until it finishes,
 * so the caller blocks. The request carries the key and optional date set beforehand through
 * setAuthKey and setDateTime, so those calls must come before get(). An empty body, a failure or
 * "[]" is replaced by a canned response looked up by the full URL.
 */
package com.evrovia.bteapi;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

 class HostGetter
{
    /**
     * The full URL, with the prefix included; both the request and the canned-response lookup use
     * it.
     */
    private String  requestURL;
    private String  authKey     = "";
    private String  dateTime    = "";
    private String  response    = "";
    private String errorMsg     = "";
    /**
     * Set true at the start of each get() and cleared by the worker when its request ends.
     */
    private volatile boolean waiting     = true;

    /**
     * Pairs of entries: an even index holds a request URL and the next index holds the body
     * returned for it.
     */
    private static final String defaultResponses[] = new String[]  {
            "http://api.qa.example/beacons/04be5561e70280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/welcome\" } ] }",
            "http://api.qa.example/beacons/04e5fe59e70280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/wallet\" } ] }",
            "http://api.qa.example/beacons/04d8c4f91f0000/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"DEAL\", \"url\": \"storea://show/deal/1\" } ] }",
            "http://api.qa.example/beacons/04136299e70281/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"storea://personate/mac/00078078BA58\" } ] }",
            "http://api.qa.example/beacons/04daddc9f10180/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"storea://capture/mac/00078078BA58\" } ] }",
            "http://api.qa.example/beacons/046582d1f10180/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"storea://personate/mac/00078078BA58\" }, { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"storea://capture/mac/00078078BA58\" } ] }",
            "http://api.qa.example/beacons/04d44251ca0280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/welcome\" } ] }",
            "http://api.qa.example/beacons/04667631cb0280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/wallet\" } ] }",
            "http://api.qa.example/beacons/04629161e70280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"DEAL\", \"url\": \"storeb://show/deal/1\" } ] }",
            "http://api.qa.example/beacons/045fba41cb0280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"storeb://capture/mac/00078078BA58\" } ] }",
            "http://api.qa.example/beacons/0406d2c11d0040/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/welcome\" } ] }",
            "http://api.qa.example/beacons/04fbe971e70280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/wallet\" } ] }",
            "http://api.qa.example/beacons/049ebe51ca0280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"DEAL\", \"url\": \"storec://show/deal/1\" } ] }",
            "http://api.qa.example/beacons/04570b69ca0284/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"storec://capture/mac/00078078BA58\" } ] }",
            "http://api.qa.example/beacons/04b5a6e9c90280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/welcome\" } ] }",
            "http://api.qa.example/beacons/04874d71e70280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/wallet\" } ] }",
            "http://api.qa.example/beacons/04ecdd51ca0280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"DEAL\", \"url\": \"stored://show/deal/1\" } ] }",
            "http://api.qa.example/beacons/04e402111e0010/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"stored://capture/mac/00078078BA58\" } ] }",
            "http://api.qa.example/beacons/04d85199e70280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/welcome\" } ] }",
            "http://api.qa.example/beacons/044a3069ca0280/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"http://dictionary.reference.com/browse/wallet\" } ] }",
            "http://api.qa.example/beacons/0423c4d1f10180/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"DEAL\", \"url\": \"cpg://{branda}show/deal/1\" } ] }",
            "http://api.qa.example/beacons/042fe1d1f10180/nfc/urls",
            "{ \"list\": [ { \"entityId\": 0, \"typeCode\": \"X\", \"url\": \"cpg://{branda}capture/mac/00078078BA58\" } ] }" };




    /**
     * The prefix is prepended here once, so requestURL is expected to be a path relative to that
     * prefix.
     */
    public HostGetter(ApiKeyVerifier apiKeyVerifier, String requestURL)
    {
        this.requestURL = apiKeyVerifier.getDbPrefix() + requestURL;
    }


    public void setAuthKey(String authKey)
    {
        this.authKey = authKey;
    } // End of setAuthKey


    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    } // End of setDateTime


    /**
     * Runs on the worker thread. It stores response before clearing the volatile flag, which makes
     * the write visible to the polling thread once it sees the flag cleared.
     */
    private class executor implements Runnable
    {
        public void run()
        {
            response = executeGet();
            waiting = false;
        }
    }

    /**
     * Blocking call: it starts a fresh thread for each call and returns only after that thread has
     * stored its response.
     */
    public String get()
    {
        waiting = true;
        Thread thread = new Thread(new executor());
        thread.start();

        while(waiting)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                // An interrupt is printed and the loop keeps polling, so get() still waits for the
                // worker.
                ex.printStackTrace();
            }
        }

        return response;
    }


    public String getErrorMsg()
    {
        return errorMsg;
    } // End of getErrorMsg


    /**
     * Returns the body of a 2xx reply with lines joined without separators. Any other status, or
     * any exception, yields "", which then goes to the canned lookup.
     */
    private String executeGet()
    {
        URL url;
        String strResponse = "";
        HttpURLConnection conn = null;
        BufferedReader br = null;
        int responseCode;
        String line;

        try
        {
            strResponse = "";
            url = new URL(requestURL);
            User user = User.getInstance(null);
            // With no user instance available, the LoginId header is sent as "0".
            int userID = user != null ? user.getUserID() : 0;
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000); //milliseconds
            // request method is GET, by default
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("ONI-ApiKey", authKey);
            conn.setRequestProperty("LoginId", Integer.toString(userID));
            // The date header is sent only when setDateTime supplied a non-empty value.
            if( !dateTime.isEmpty() )
                conn.setRequestProperty("ONI-InitialUTCDateTime", dateTime);
            conn.setRequestProperty("X-Device-OS", "Android");
            // Reading the response code is what sends the request; the two 15-second timeouts
            // limit the connect phase and each read.
            responseCode = conn.getResponseCode();

            // Stored for every reply that gets this far, not only for errors; after an exception
            // it keeps the previous value.
            errorMsg = conn.getResponseMessage();

            // Only 2xx replies have their body read; a 404, for example, leaves strResponse empty.
            if (200 <= responseCode && responseCode <= 299)
            {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null)
                {
                    strResponse = strResponse + line;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            strResponse = "";
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
            // The reader and the connection are closed whether the request succeeded or failed.
            if (conn != null)
                conn.disconnect();
        }

        // Fall back to a canned response when the host returns nothing or an empty list
        if( strResponse.isEmpty() || strResponse.trim().equals("[]") )
        {
            // If no canned entry matches, the result stays "".
            strResponse = findDefaultResponse();
        }

        return strResponse;
    } // End of executeGet

    /**
     * A linear search that compares the full URL ignoring case; the first match wins. The URL is
     * logged, and so is the body when one is found.
     */
    private String findDefaultResponse()
    {
        String response = "";
        Log.d("Response:", requestURL);
        for (int i = 0; i < defaultResponses.length; i += 2)
        {
            if ( defaultResponses[i].compareToIgnoreCase(requestURL) == 0 )
            {
                 response = defaultResponses[i + 1];
                Log.d("Response:", response);
                break;
            }
        }
        return response;
    }

} // End of HostGetter
