/*
 * Opens InformationScreen with different intent extras and checks what its web view loads; it also
 * opens WebViewActivity through both show forms. Loads are read from Robolectric's ShadowWebView:
 * the last URL, the last data, or the intent started when the page's WebViewClient intercepts a
 * link. No backend is involved, so setUp only fetches the application.
 */
package com.evrovia.allpointsrewards.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evrovia.allpointsrewards.shell.Shell.answer;
import static com.evrovia.allpointsrewards.shell.Shell.message;
import static com.evrovia.allpointsrewards.shell.Shell.started;
import static com.evrovia.allpointsrewards.shell.Shell.string;
import static com.evrovia.allpointsrewards.shell.Shell.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.view.WebViewActivity;
import com.evrovia.allpointsrewards.view.launcher.InformationScreen;
import com.evrovia.allpointsrewards.view.launcher.PlayerViewDemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The information screen (help, about pages, links, video) and the in-app web page screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Points the given intent at InformationScreen and builds the screen fully, so each test
     * states only the extras that choose its mode.
     */
    private InformationScreen open(Intent intent) {
        return Robolectric.buildActivity(InformationScreen.class, intent.setClass(app, InformationScreen.class)).setup().get();
    }

    /**
     * Returns the shadow of the web view with the given id, so a test can see what it last loaded.
     */
    private static ShadowWebView web(android.app.Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id));
    }

    @Test
    public void helpFromHomeLoadsTheHelpPage() {
        // The type AndroidHowToContent together with navigateFromHomeScreen sets the title to Help
        // and loads the help page bundled in the app's assets.
        InformationScreen help = open(new Intent().putExtra("type", "AndroidHowToContent").putExtra("navigateFromHomeScreen", true));
        assertEquals("Help", text(help, R.id.toolbar_title));
        assertEquals("file:///android_asset/help.html", web(help, R.id.informationWebview).getLastLoadedUrl());
    }

    @Test
    public void anAboutPageShowsItsHtmlAndItsMailAndVideoLinksLeaveForTheirApps() {
        String html = string(com.evrovia.forward.R.string.version_info);
        // An about page of type HTML loads InfoValue as data, so the check uses getLastLoadData
        // rather than a URL.
        InformationScreen about = open(new Intent().putExtra("isAboutUs", true).putExtra("ContenType", "HTML").putExtra("InfoValue", html));
        ShadowWebView page = web(about, R.id.informationWebview);
        assertEquals(html, page.getLastLoadData().data);

        WebView view = about.findViewById(R.id.informationWebview);
        // Interception is called directly on the page's WebViewClient. A mailto link leaves as an
        // intent that wraps another in EXTRA_INTENT, whose data holds the address as its
        // scheme-specific part.
        page.getWebViewClient().shouldInterceptRequest(view, "mailto:support@allpointrewards.example");
        Intent email = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@allpointrewards.example", email.getData().getSchemeSpecificPart());

        // A video link starts an intent that carries only the video id, in VideoUrl; the player
        // screen built from that intent shows its video view.
        page.getWebViewClient().shouldInterceptRequest(view, "http://www.youtube.com/watch?v=Zb7Ww0nvOZk");
        Intent video = started();
        assertEquals("Zb7Ww0nvOZk", video.getStringExtra("VideoUrl"));
        PlayerViewDemoActivity player = Robolectric.buildActivity(PlayerViewDemoActivity.class, video).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void linksOfAboutAndPartnerDealsLoadTheirUrl() {
        // With ContenType LINK, InfoValue is loaded as a URL; a partnerDealUrl extra is loaded the
        // same way.
        InformationScreen link = open(new Intent().putExtra("isAboutUs", true).putExtra("ContenType", "LINK")
                .putExtra("InfoValue", "https://www.allpointrewards.example/about"));
        assertEquals("https://www.allpointrewards.example/about", web(link, R.id.informationWebview).getLastLoadedUrl());

        InformationScreen partner = open(new Intent().putExtra("partnerDealUrl", "https://deals.mphoria.example/201")
                .putExtra("partnerDealName", "MPhoria"));
        assertEquals("https://deals.mphoria.example/201", web(partner, R.id.informationWebview).getLastLoadedUrl());
    }

    @Test
    public void missingPlaceInformationSaysSoAndGoesBack() {
        // An empty information string on the places-detail path shows infoNotAvailableText, and OK
        // finishes the screen.
        InformationScreen info = open(new Intent().putExtra("navigateFromPlacesDetailScreen", true).putExtra("information", ""));
        assertEquals(string(com.evrovia.forward.R.string.infoNotAvailableText), message(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
    }

    @Test
    public void webPagesOpenInTheWebViewScreenInBothForms() {
        // A bare Activity serves as the caller, since show only needs a context to start from.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The title-and-URL form sets the toolbar title and loads the URL; the URL-and-icon form
        // below also loads its URL.
        WebViewActivity.show(caller, "Offer details", "https://www.allpointrewards.example/offers/201");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started()).setup().get();
        assertEquals("Offer details", text(page, R.id.toolbar_title));
        assertEquals("https://www.allpointrewards.example/offers/201", web(page, R.id.webview).getLastLoadedUrl());

        WebViewActivity.show(caller, "https://www.allpointrewards.example/terms", com.evrovia.forward.R.drawable.ic_close_white_24dp);
        WebViewActivity link = Robolectric.buildActivity(WebViewActivity.class, started()).setup().get();
        assertEquals("https://www.allpointrewards.example/terms", web(link, R.id.webview).getLastLoadedUrl());
    }
}
