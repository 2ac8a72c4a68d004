/*
 * Robolectric tests that sign in a member, open the dashboard screen and build the share dialog
 * the way the deal detail screen does, then tap its list entries and check the screen or dialog
 * that each one leads to. Each test relies on setUp running first: the backend is reset, then the
 * member signs in, and only then is the activity built. The email test also asks the backend for
 * the member's points, so a share is shown to be counted there and not only sent from the app.
 */
package com.evrovia.allpointsrewards.shell;

import static com.evrovia.allpointsrewards.TestSupport.signInDana;
import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static com.evrovia.allpointsrewards.shell.Shell.started;
import static com.evrovia.allpointsrewards.shell.Shell.startedClass;
import static com.evrovia.allpointsrewards.shell.Shell.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.twitter.twitterutil.TwitterSession;
import com.evrovia.allpointsrewards.core.utility.dialog.ShareItDialog;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import twitter4j.auth.AccessToken;

/** The share dialog of the detail screens: email with the image, Facebook and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Application app;
    private MyDashboardScreen screen;

    @Before
    public void setUp() throws Exception {
        // Reset first so every test starts from the same backend data, which the points the email
        // test waits for depend on.
        TestSupport.resetBackend();
        app = RuntimeEnvironment.getApplication();
        signInDana(app);
        // setup() drives the activity through create, start and resume, so the dialogs below have
        // a live window to attach to.
        screen = Robolectric.buildActivity(MyDashboardScreen.class).setup().get();
    }

    /** The share dialog as the deal detail screen opens it for deal 201. */
    private ShareItDialog shareDeal(String picture) {
        // Sets the shared globals that the dialog reads for a deal share: type Deal, deal 201 and
        // no place.
        Globals.shareType = "Deal";
        Globals.dealRewardPlaceId = "201";
        Globals.placeId = null;
        ShareItDialog dialog = new ShareItDialog(screen, picture, "50c off any car wash", "Car wash 50c off", 0,
                CallbackManager.Factory.create());
        dialog.show();
        return dialog;
    }

    private static void choose(ShareItDialog dialog, int position) {
        ListView choices = dialog.findViewById(R.id.listview);
        // Clicks with a null view and uses the position as the id too; the tests use position 0
        // for email, 1 for Facebook and 2 for Twitter.
        choices.performItemClick(null, position, position);
    }

    private static String points() {
        // Scans the dashboard tiles for login 1001 and returns the DS_RewardPoints count, or null
        // when that tile is missing so that waitUntil keeps polling.
        for (JsonElement tile : Shell.post("ComponentsService.svc/GetDashboardInformation", "{\"LoginId\":\"1001\"}")
                .getAsJsonArray("DashBoardCounts")) {
            if (tile.getAsJsonObject().get("Key").getAsString().equals("DS_RewardPoints")) {
                return tile.getAsJsonObject().get("Count").getAsString();
            }
        }
        return null;
    }

    @Test
    public void emailSharesTheDealWithItsImageAndTheBackendCountsTheShare() throws Exception {
        File image = new File(app.getCacheDir(), "201.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(shareDeal(image.toURI().toString()), 0);
        // Polls until the screen has started an activity, because started() gives null before
        // that.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent email = started();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Check out this deal ", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Car wash 50c off"));
        assertTrue(new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // The share is counted by the backend, so this waits until the member's points read 1260.
        waitUntil(() -> "1260".equals(points()));
    }

    @Test
    public void facebookStartsItsSignInAndTwitterShowsTheTweetToPost() {
        choose(shareDeal(null), 1);
        // With no Facebook session, choosing Facebook starts the SDK's FacebookActivity.
        assertEquals(FacebookActivity.class.getName(), startedClass());

        // Stores a Twitter token first so that the Twitter entry finds a session and opens the
        // tweet dialog read below.
        new TwitterSession(screen).storeAccessToken(new AccessToken("1-token", "secret"), "dana");
        choose(shareDeal(null), 2);
        Dialog tweet = ShadowDialog.getLatestDialog();
        // The expected tweet is the fourth constructor argument, a comma, the third argument, then
        // the web site URL from the other module's strings.
        assertEquals("Car wash 50c off, 50c off any car wash " + string(com.evrovia.forward.R.string.WebSiteURL),
                ((EditText) tweet.findViewById(R.id.tweetDescription)).getText().toString());
    }
}
