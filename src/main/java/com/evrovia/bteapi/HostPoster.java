/*
 * Sends one HTTP POST and returns its body as a string, blocking the caller while the request runs
 * on a separate thread. A caller sets the target with the two-argument constructor or
 * setSvcBusQueueAuthKey. It sets credentials with setAuthKey, setEmail or the SAS setter, fills
 * the body with addParam, setParams or setJsonData, then calls post(). post() starts an executor
 * thread that runs executePost and hands back the result through the shared response and waiting
 * fields. getErrorMsg then gives the HTTP status message from that request.
 */
package com.evrovia.bteapi;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class HostPoster
{
    /**
     * Full target URL; the no-argument constructor leaves it null until setSvcBusQueueAuthKey
     * assigns it.
     */
    private String requestURL;
    /**
     * Request body exactly as written to the stream; it is sent only when non-empty.
     */
    private String params = "";
    private String email = "";
    private String authKey = "";
    private String sasKey = "";
    private String response = "";
    private String errorMsg = "";
    /**
     * The worker thread sets this false once response holds the result. It is volatile so the
     * polling loop in post() sees the change, and since response is written first, the loop also
     * sees that value.
     */
    private volatile boolean waiting = true;

    public HostPoster()
    {
    }

    public HostPoster(ApiKeyVerifier apiKeyVerifier, String requestURL)
    {
        // The path is appended to the verifier's prefix with no separator added, so the path
        // carries its own leading '/'.
        this.requestURL = apiKeyVerifier.getDbPrefix() + requestURL;
    }

    public void setAuthKey(String email, String pwd)
    {
        // Stored as "email:pwd" and Base64-encoded into a Basic Authorization header only when the
        // request is sent.
        authKey = email + ":" + pwd;
    }

    public void setEmail(String userEmail) { email = userEmail; }

    public void setSvcBusQueueAuthKey(String queueURL, String keyName, String keyValue)
    {
        String trimmedURL = queueURL;
        if (trimmedURL.substring(trimmedURL.length()-1).contentEquals("/"))
            trimmedURL = trimmedURL.substring(0,trimmedURL.length()-1);
        requestURL = trimmedURL + "/messages";

        // getSASToken returns null if signing throws; executePost checks for null and then sends
        // no SAS header.
        sasKey = getSASToken(trimmedURL, keyName, keyValue);
    }

    public boolean addParam(String name, String value)
    {
        boolean result = false;
        try
        {
            // Appends form-encoded pairs, e.g. addParam("a","x y") then addParam("b","1") gives
            // "a=x+y&b=1"; returns false only if encoding throws.
            if (!params.isEmpty()) params += "&";
            params += URLEncoder.encode(name, "UTF-8");
            params += "=";
            params += URLEncoder.encode(value, "UTF-8");
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public boolean setParams(String paramsArg)
    {
        boolean result = false;
        try {
            // Replaces any pairs already added; the whole argument is URL-encoded as one string,
            // so '=' and '&' inside it are escaped as well.
            params = URLEncoder.encode(paramsArg, "UTF-8");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean setJsonData(JSONObject data)
    {
        boolean result = false;
        try {
            // Replaces the body with the JSON text; a later addParam would append "&name=value"
            // after it.
            params = data.toString();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String post()
    {
        // The worker thread runs executePost so the network I/O happens off the calling thread,
        // while this method still blocks until it is done.
        Thread t = new Thread(new executor());
        t.start();

        // Polls every 50 ms; an interrupt is printed and the wait goes on, so post() returns only
        // after the worker has finished.
        while(waiting)
        {
            try
            {
                Thread.sleep(50);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return response;
    }

    public String getErrorMsg(){
        return errorMsg;
    }

    /**
     * Returns the joined body for a 2xx status, or the status message when a 2xx body is empty.
     * For any other status it returns an empty string and leaves the message in errorMsg. If
     * anything throws, it returns ResultCode's exception result.
     */
    private String executePost()
    {
        String postResponse = "";
        HttpURLConnection conn = null;

        try
        {
            URL url = new URL(requestURL);
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            boolean contentTypeSet = false;
            // If a SAS token is also set, the block below sets the same header name again and
            // replaces this Basic value.
            if (!authKey.isEmpty()) {
                conn.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(authKey.getBytes(), Base64.NO_WRAP));
                contentTypeSet = true;
            }
            if (sasKey != null && !sasKey.isEmpty()) {
                conn.setRequestProperty("Authorization", sasKey);
                conn.setRequestProperty("Content-Type", "application/json");
                contentTypeSet = true;
            }
            // JSON content type is the default when neither credential block ran.
            if (!contentTypeSet)
                conn.setRequestProperty("Content-Type", "application/json");
            if (!email.isEmpty())
                conn.setRequestProperty("email", email);
            conn.setRequestProperty("X-Device-OS", "Android");

            // The output stream is opened only when there is a body, so an empty-body POST goes
            // straight to reading the status.
            if (!params.isEmpty()) {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                try {
                    writer.write(params);

                    writer.flush();
                } finally {
                    writer.close();
                    os.close();
                }
            }

            int responseCode=conn.getResponseCode();
            errorMsg = conn.getResponseMessage();

            // HTTP_OK is 200, so the body is read for any status from 200 through 299.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= 299) {
                BufferedReader br= new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                try {
                    while ((line = br.readLine()) != null) {
                        // readLine drops line terminators, so a multi-line body comes back joined
                        // with no newlines.
                        postResponse += line;
                    }
                } finally {
                    br.close();
                }

                // An empty 2xx body is replaced by the status message (e.g. "OK") and errorMsg is
                // cleared, so callers can read an empty return as failure.
                if (postResponse.isEmpty()){
                    postResponse = errorMsg;
                    errorMsg = "";
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            postResponse = ResultCode.getExceptionResult(e);
        }
        finally
        {
            if (conn != null) conn.disconnect();
        }

        return postResponse;
    }

    private String getSASToken(String resourceUri, String keyName, String key)
    {
        // The token expires one day (86400 s) after now in Unix seconds, e.g. now 1700000000 gives
        // se=1700086400.
        long epoch = System.currentTimeMillis() / 1000L;
        int day = 86400;
        String expiry = Long.toString(epoch + day);
        String sasToken = null;

        try {
            String encodedUri = URLEncoder.encode(resourceUri, "UTF-8");
            // Signs the URL-encoded resource URI and the expiry, joined by a newline, with
            // HMAC-SHA256 keyed by the key's bytes. The Base64 signature is URL-encoded again
            // inside the token, while keyName goes in unencoded.
            String stringToSign = encodedUri + "\n" + expiry;
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            String signature = Base64.encodeToString(
                    sha256_HMAC.doFinal(stringToSign.getBytes("UTF-8")) , Base64.NO_WRAP);

            sasToken = "SharedAccessSignature sig="
                    + URLEncoder.encode(signature, "UTF-8")
                    + "&se=" + expiry + "&skn=" + keyName + "&sr=" + encodedUri;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sasToken;
    }

    /**
     * Runnable used by post(); it writes response before clearing waiting, so the polling thread
     * reads a complete result.
     */
    private class executor implements Runnable
    {
        public void run()
        {
            response = executePost();
            waiting = false;
        }
    }

}
