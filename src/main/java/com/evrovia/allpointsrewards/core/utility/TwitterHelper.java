/*
 * Lets a user compose a tweet in a dialog, attach a cached copy of an image, post it through
 * twitter4j on background tasks, and then report the share to the app's server. createTweetDialog
 * builds the dialog, loads the preview with Volley and writes it to the external cache as
 * imageFile; the post button starts ImageSender, which uploads that file with the text or posts
 * the text alone. On success setSMOAcknowledgement sends the share record through WebCallManager.
 * When built with a context, the helper also listens on the default EventBus for one
 * CheckInPlaceResponse and reposts it as a ShareResponse. If Twitter rejects the text as over 140
 * characters, the message is split and posted by TweetWithImageSender and TweetSender.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.twitter.common.TwitterConstants;
import com.evrovia.allpointsrewards.core.twitter.twitterutil.TwitterSession;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.manager.WebCallManager;
import com.evrovia.allpointsrewards.model.CheckInPlaceResponse;
import com.evrovia.allpointsrewards.model.ShareResponse;
import com.evrovia.allpointsrewards.model.SmoAcknowledgementRequest;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class TwitterHelper {

    /**
     * Shared between the dialog's image callback, which writes it, and ImageSender, which uploads
     * it, deletes it and sets it back to null; getImageFilePath also reassigns it.
     */
    private File imageFile;
    /**
     * Image URL for the current tweet; it names the cache file and decides, in
     * divideTwitterMsgAndPost and TweetWithImageSender, whether an image part is posted.
     */
    private String pictureUrl;
    private Context context;
    /**
     * Set only by setSMOAcknowledgement and read by onEvent, so it stays null until that method
     * has run.
     */
    private String socialType;
    private ImageLoader imageLoader;
    private EditText userComment;
    private TextView commentCount;
    private Dialog dialog;
    /**
     * Character limit passed to createTweetDialog, used both by the input filter and by the
     * remaining-count text watcher.
     */
    private int twitterMessageCount;

    /**
     * Leaves context null and does not register with EventBus, so the dialog, the posting tasks
     * and onEvent need the other constructor.
     */
    public TwitterHelper() {
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
    }

    public TwitterHelper(final Context ctx) {
        this.context = ctx;
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();

        // The check keeps a second registration of the same helper from reaching EventBus; onEvent
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void handleResponseOnSuccess(CheckInPlaceResponse result) {

        // A response whose redirection screen is 3 is dropped; any other value is wrapped in a
        // ShareResponse and posted for other subscribers.
        if (result.getRedirectionScreen() != 3) {
            ShareResponse shareResponse = new ShareResponse();
            shareResponse.setCheckInPlaceResponse(result);
            EventBus.getDefault().post(shareResponse);
        }
    }

    public void onEvent(CheckInPlaceResponse result) {
        // Unregisters on the first CheckInPlaceResponse it receives, so one helper reacts to one
        // response only; results for the "Email" social type are not forwarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (result != null && !socialType.equals("Email")) {
            handleResponseOnSuccess(result);
        }
    }

    /**
     * Sends a social media share acknowledgement to the server.
     */
    public void setSMOAcknowledgement(final String socialType,
                                      final String shareType, final String dealRewardPlaceId,
                                      final String placeId) {
        // Stored so that onEvent can later tell which social type the server response belongs to.
        this.socialType = socialType;
        SmoAcknowledgementRequest acknowledgementRequest = new SmoAcknowledgementRequest();
        acknowledgementRequest.setDealRewardPlaceId(dealRewardPlaceId);
        acknowledgementRequest.setPlaceId(placeId);
        acknowledgementRequest.setShareFeatureType(shareType);
        acknowledgementRequest.setSocialMediaType(socialType);
        acknowledgementRequest.setLoginId(Utility.getLoginId(context));
        final UserLocation userLocation = UserLocation.getUserLocationObject();
        final Location currLocation = userLocation
                .getCurrentApplicationLocation();
        if (currLocation != null) {

            // The location accuracy is scaled by 3.28F and sent as text, so an accuracy of 10
            // becomes about "32.8"; with no current location the field is left unset.
            String accuracy = String.valueOf(currLocation.getAccuracy() * 3.28F);

            acknowledgementRequest.setAccuracy(accuracy);
        }

        // Without a connection the acknowledgement is dropped rather than queued.
        if (Utility.isInternetAvailable(context)) {
            WebCallManager webMgr = new WebCallManager();
            webMgr.downloadSmoAcknowledgement(acknowledgementRequest);
        }
    }

    public File getDownloadedImageFile(final String pictureUrl, Bitmap loadedImage) {
        // Records the URL first because the private overload takes the cache file name from
        // pictureUrl.
        this.pictureUrl = pictureUrl;
        return getDownloadedImageFile(loadedImage);
    }

    /**
     * Writes the bitmap as PNG into the external cache under a name derived from pictureUrl and
     * returns that File; a null bitmap yields the path without writing anything, and an exception
     * yields null.
     */
    private File getDownloadedImageFile(Bitmap loadedImage) {

        OutputStream out = null;
        try {
            final File cacheDir = AllPointRewardsApplication.getInstance()
                    .getExternalCacheDir();
            // With no external cache directory the empty prefix leaves a path that starts directly
            // at "/".
            imageFile = new File((cacheDir != null ? cacheDir.getPath() : "") + "/"
                    + Utility.getImageNameFromUrl(pictureUrl));
            float compressRatio = 100;
            if (loadedImage != null) {
                out = new FileOutputStream(imageFile);
                // Android ignores the quality argument for lossless PNG, so the 100 has no effect
                // on the output.
                loadedImage.compress(Bitmap.CompressFormat.PNG, (int) compressRatio, out);
            }
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whether compress succeeded or threw, and a close failure
            // is only printed.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the cache path for imageUrl, downloading and writing the image only when no
     * non-empty file is already there; download and write failures are printed and the path is
     * still returned, while a failure closing the stream leaves as the declared exception.
     */
    private String getImageFilePath(String imageUrl) throws Exception {
        final Bitmap[] bitmapHolder = new Bitmap[1];
        final File cacheDir = AllPointRewardsApplication.getInstance().getExternalCacheDir();
        String filePath = (cacheDir != null ? cacheDir.getPath() : "") + "/"
                + Utility.getImageNameFromUrl(imageUrl);
        imageFile = new File(filePath);

        if (!imageFile.exists() || imageFile.length() <= 0) {
            // Spaces are percent-encoded before the request, so "a b.png" is fetched as
            // "a%20b.png".
            imageUrl = StringUtils.replace(imageUrl, " ", "%20");
            // This runs on a worker thread, where the ImageLoader may not be used and would answer
            // too late, so the image is requested directly and waited for. A failed load leaves
            // the holder empty.
            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            AllPointRewardsApplication.getInstance().addToRequestQueue(
                    new ImageRequest(imageUrl, future, 0, 0, Bitmap.Config.ARGB_8888, future));
            try {
                // future.get() has no timeout here, so the calling task waits as long as the
                // request queue takes to answer.
                bitmapHolder[0] = future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OutputStream out = null;
            try {
                float compressRatio = 100;
                if (bitmapHolder[0] != null) {
                    out = new FileOutputStream(imageFile);
                    bitmapHolder[0].compress(Bitmap.CompressFormat.PNG, (int) compressRatio, out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        // The same path comes back even when nothing was written; callers check the file
        // themselves.
        return filePath;

    }

    /**
     * Must run on the UI thread with a context from the one-argument constructor; it replaces the
     * shared dialog, pictureUrl and limit fields for this tweet.
     */
    public void createTweetDialog(final String tweetComment, final String tweetDialogImageUri,
                                  final int tweetMessageCount) {
        twitterMessageCount = tweetMessageCount;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.twitter_dialog);
        dialog.setCanceledOnTouchOutside(false);
        pictureUrl = tweetDialogImageUri;

        commentCount = (TextView) dialog.findViewById(com.evrovia.allpointsrewards.R.id.tweetCount);
        commentCount.setText(String.valueOf(tweetMessageCount));
        userComment = (EditText) dialog.findViewById(com.evrovia.allpointsrewards.R.id.tweetDescription);
        // TextView applies its filters to setText as well, so the prefilled text is also cut to
        // tweetMessageCount characters.
        userComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tweetMessageCount)});
        // The watcher is attached before the prefilled text is set, so the counter already shows
        // what remains after that text.
        userComment.addTextChangedListener(textWatcher);
        userComment.setText(ShareItDialog.getTwicPicImageText());
        userComment.setSelection(userComment.getText().length());

        final ImageView imageView = (ImageView) dialog.findViewById(com.evrovia.allpointsrewards.R.id.tweetImage);
        if (StringUtils.isNotBlank(tweetDialogImageUri)) {
            // Volley may call onResponse first with a null bitmap and again when the image
            // arrives; each call rewrites the cache file, the null one only fixing the path, and
            // an error writes nothing.
            imageLoader.get(tweetDialogImageUri, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer imageContainer,
                                       final boolean isImmediate) {
                    final Bitmap loadedImage = imageContainer.getBitmap();
                    imageView.setImageBitmap(loadedImage);
                    getDownloadedImageFile(imageContainer.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });

        }

        final TextView cancelButton = (TextView) dialog
                .findViewById(com.evrovia.allpointsrewards.R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView postButton = (TextView) dialog
                .findViewById(com.evrovia.allpointsrewards.R.id.postButton);
        postButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {

                // From API 11 AsyncTask runs tasks one at a time by default, so the thread pool
                // executor lets the upload start without waiting behind other tasks.
                if (Build.VERSION.SDK_INT >= 11)
                    new ImageSender().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new ImageSender().execute();
                // Dismissing right after execute is fine because ImageSender reads the comment
                // text in onPreExecute, which runs synchronously inside that call.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // remaining characters up to twitterMessageCount
            int changedCount = twitterMessageCount - (s.length());
            // With a limit of 140 and 100 typed characters the counter shows 40.
            commentCount.setText(String.valueOf(changedCount));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Only reached when Twitter reports the text as over 140 characters. With an image URL and
     * more than 80 characters, the first 80 go out with the image and the rest as a plain tweet,
     * so a 200-character message becomes parts of 80 and 120; otherwise the whole text is retried
     * alone.
     */
    private void divideTwitterMsgAndPost() {
        // split an over-long message into two tweets
        String mMsg = userComment.getText().toString().trim();
        if (pictureUrl != null && mMsg.length() > 80) {
            postTweetWithImage(mMsg.substring(0, 80));
            postTweet(mMsg.substring(80, mMsg.length()));
        } else {
            postTweet(mMsg);
        }
    }

    private void postTweet(String mMsg) {
        new TweetSender().execute(mMsg);
    }

    private void postTweetWithImage(String mMsg) {
        new TweetWithImageSender().execute(mMsg);
    }

    /**
     * Posts a text-only status and only logs the result; the user sees no toast and no
     * acknowledgement is sent.
     */
    private class TweetSender extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(String... msg) {
            twitter4j.Status response = null;
            String resp = null;
            // The session and token are read before the try, so only exceptions from the status
            // update are caught and printed.
            final TwitterSession twitterSession = new TwitterSession(context);
            AccessToken accessToken = twitterSession.getAccessToken();
            final Configuration conf = new ConfigurationBuilder()
                    .setOAuthConsumerKey(TwitterConstants.CONSUMER_KEY)
                    .setOAuthConsumerSecret(TwitterConstants.CONSUMER_SECRET)
                    .setOAuthAccessToken(accessToken.getToken())
                    .setOAuthAccessTokenSecret(accessToken.getTokenSecret())
                    .build();
            Twitter twitter = new TwitterFactory(conf).getInstance();

            try {
                response = twitter.updateStatus(msg[0]);
                Log.e("Twitter Response--->>>", (response != null?"" + response:null));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the status's text form on success and null otherwise, since resp is never
            // assigned in this task.
            return (response != null && StringUtils.isNotBlank("" + response))?""+response:resp;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(final String result) {
            Log.d("TweetSender",""+result);
        }
    }

    /**
     * Posts the first part of a split message; it fetches the image itself through
     * getImageFilePath because ImageSender has already deleted imageFile.
     */
    private class TweetWithImageSender extends AsyncTask<String, Integer, String> {

        String error;

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(String... msg) {
            twitter4j.Status response = null;
            String resp = null;
            final TwitterSession twitterSession = new TwitterSession(context);
            AccessToken accessToken = twitterSession.getAccessToken();
            final Configuration conf = new ConfigurationBuilder()
                    .setOAuthConsumerKey(TwitterConstants.CONSUMER_KEY)
                    .setOAuthConsumerSecret(TwitterConstants.CONSUMER_SECRET)
                    .setOAuthAccessToken(accessToken.getToken())
                    .setOAuthAccessTokenSecret(accessToken.getTokenSecret())
                    .build();
            ImageUploadFactory imageUploadFactory = new ImageUploadFactory(conf);
            ImageUpload upload = imageUploadFactory.getInstance();
            Twitter twitter = new TwitterFactory(conf).getInstance();

            try {
                // With a null pictureUrl nothing is posted and the task returns null, which shows
                // no toast.
                if (pictureUrl != null) {
                    // May download the image and write the cache file before returning the path.
                    String imageString = getImageFilePath(pictureUrl);
                    if (imageString != null) {
                        File imagefile = new File(imageString);
                        // The cache file is uploaded together with the text; when it is absent,
                        // the text goes out alone through updateStatus.
                        if (imagefile.exists() || imagefile.length() > 0) {
                            resp = upload.upload(imagefile, msg[0]);
                        } else {
                            response = twitter.updateStatus(msg[0]);
                            Log.e("Twitter Response--->>>", "" + response);
                        }
                    } else {

                        response = twitter.updateStatus(msg[0]);
                        Log.e("Twitter Response--->>>", "" + response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
            }
            // An upload result takes precedence; only when it is blank does the status text, or
            // null, become the result.
            if (!StringUtils.isNotBlank(resp)) {
                return (response != null && StringUtils.isNotBlank("" + response)) ? "" + response : null;
            }
            return resp;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Success shows a toast and sends the acknowledgement; a length error stays silent here,
         * so a split part that is still too long is not split again.
         */
        protected void onPostExecute(final String result) {
            if (StringUtils.isNotBlank(result)) {
                Toast.makeText(context,
                        context.getString(R.string.twitter_tweet_posted),
                        Toast.LENGTH_SHORT).show();
                setSMOAcknowledgement("Twitter", Globals.shareType, Globals.dealRewardPlaceId, Globals.placeId);

            } else if (StringUtils.isNotBlank(error)) {
                if (error.contains("Status is a duplicate")) {
                    Toast.makeText(context,
                            context.getString(R.string.twitter_tweet_duplicate),
                            Toast.LENGTH_SHORT).show();
                } else if (!error.contains("Status is over 140 characters.")) {
                    Toast.makeText(context,
                            context.getString(R.string.twitter_tweet_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the dialog's text with imageFile attached when one was written, and starts the split
     * flow when Twitter rejects the length.
     */
    private class ImageSender extends AsyncTask<URL, Integer, String> {

        String error;
        String uploadString;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the dialog is dismissed, since doInBackground must not
            // touch views.
            uploadString = userComment.getText().toString().trim();
        }

        protected String doInBackground(URL... urls) {
            twitter4j.Status response = null;
            String resp = null;
            final TwitterSession twitterSession = new TwitterSession(context);
            AccessToken accessToken = twitterSession.getAccessToken();
            final Configuration conf = new ConfigurationBuilder()
                    .setOAuthConsumerKey(TwitterConstants.CONSUMER_KEY)
                    .setOAuthConsumerSecret(TwitterConstants.CONSUMER_SECRET)
                    .setOAuthAccessToken(accessToken.getToken())
                    .setOAuthAccessTokenSecret(accessToken.getTokenSecret())
                    .build();
            ImageUploadFactory imageUploadFactory = new ImageUploadFactory(conf);
            ImageUpload upload = imageUploadFactory.getInstance();
            Twitter twitter = new TwitterFactory(conf).getInstance();

            // With no image file the text is posted alone.
            try {
                if (imageFile != null && (imageFile.exists() || imageFile.length() > 0)) {
                    resp = upload.upload(imageFile, uploadString);
                } else {
                    response = twitter.updateStatus(uploadString);
                    Log.e("Twitter Response--->>>", "" + response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
            } finally {
                // The cache file is removed after every attempt, successful or not, so a later
                // split post must download the image again.
                if(imageFile != null) {
                    imageFile.delete();
                    imageFile = null;
                }
            }

            if (!StringUtils.isNotBlank(resp)) {
                return (response != null && StringUtils.isNotBlank("" + response)) ? "" + response : null;
            }
            return resp;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(final String result) {
            // A non-blank result means Twitter accepted the post; otherwise the error text,
            // matched by substring, picks the duplicate toast, the split retry or a generic error
            // toast.
            if (StringUtils.isNotBlank(result)) {
                Toast.makeText(context,
                        context.getString(R.string.twitter_tweet_posted),
                        Toast.LENGTH_SHORT).show();

                setSMOAcknowledgement("Twitter", Globals.shareType, Globals.dealRewardPlaceId, Globals.placeId);

            } else if (StringUtils.isNotBlank(error)) {
                if (error.contains("Status is a duplicate")) {
                    Toast.makeText(context,
                            context.getString(R.string.twitter_tweet_duplicate),
                            Toast.LENGTH_SHORT).show();
                } else if (error.contains("Status is over 140 characters.")) {
                    // Splitting reads userComment again, which still holds the text although the
                    // dialog has been dismissed.
                    divideTwitterMsgAndPost();
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.twitter_tweet_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
