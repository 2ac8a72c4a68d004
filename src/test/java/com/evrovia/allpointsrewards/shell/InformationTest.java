package com.evrovia.allpointsrewards.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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

    private InformationScreen open(Intent intent) {
        return Robolectric.buildActivity(InformationScreen.class, intent.setClass(app, InformationScreen.class)).setup().get();
    }

    private static ShadowWebView web(android.app.Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id));
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void helpFromHomeLoadsTheHelpPage() {
        InformationScreen help = open(new Intent().putExtra("type", "AndroidHowToContent").putExtra("navigateFromHomeScreen", true));
        assertEquals("Help", title(help));
        assertEquals("file:///android_asset/help.html", web(help, R.id.informationWebview).getLastLoadedUrl());
    }

    @Test
    public void anAboutPageShowsItsHtmlAndItsMailAndVideoLinksLeaveForTheirApps() {
        String html = app.getString(com.evrovia.forward.R.string.version_info);
        InformationScreen about = open(new Intent().putExtra("isAboutUs", true).putExtra("ContenType", "HTML").putExtra("InfoValue", html));
        ShadowWebView page = web(about, R.id.informationWebview);
        assertEquals(html, page.getLastLoadData().data);

        WebView view = about.findViewById(R.id.informationWebview);
        page.getWebViewClient().shouldInterceptRequest(view, "mailto:support@allpointrewards.example");
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@allpointrewards.example", email.getData().getSchemeSpecificPart());

        page.getWebViewClient().shouldInterceptRequest(view, "http://www.youtube.com/watch?v=Zb7Ww0nvOZk");
        Intent video = shadowOf(about).getNextStartedActivity();
        assertEquals("Zb7Ww0nvOZk", video.getStringExtra("VideoUrl"));
        PlayerViewDemoActivity player = Robolectric.buildActivity(PlayerViewDemoActivity.class, video).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void linksOfAboutAndPartnerDealsLoadTheirUrl() {
        InformationScreen link = open(new Intent().putExtra("isAboutUs", true).putExtra("ContenType", "LINK")
                .putExtra("InfoValue", "https://www.allpointrewards.example/about"));
        assertEquals("https://www.allpointrewards.example/about", web(link, R.id.informationWebview).getLastLoadedUrl());

        InformationScreen partner = open(new Intent().putExtra("partnerDealUrl", "https://deals.mphoria.example/201")
                .putExtra("partnerDealName", "MPhoria"));
        assertEquals("https://deals.mphoria.example/201", web(partner, R.id.informationWebview).getLastLoadedUrl());
    }

    @Test
    public void missingPlaceInformationSaysSoAndGoesBack() {
        InformationScreen info = open(new Intent().putExtra("navigateFromPlacesDetailScreen", true).putExtra("information", ""));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.evrovia.forward.R.string.infoNotAvailableText),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void webPagesOpenInTheWebViewScreenInBothForms() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.show(caller, "Offer details", "https://www.allpointrewards.example/offers/201");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("Offer details", title(page));
        assertEquals("https://www.allpointrewards.example/offers/201", web(page, R.id.webview).getLastLoadedUrl());

        WebViewActivity.show(caller, "https://www.allpointrewards.example/terms", com.evrovia.forward.R.drawable.ic_close_white_24dp);
        WebViewActivity link = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("https://www.allpointrewards.example/terms", web(link, R.id.webview).getLastLoadedUrl());
    }
}
