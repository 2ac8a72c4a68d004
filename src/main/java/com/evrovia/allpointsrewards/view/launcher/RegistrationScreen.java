package com.evrovia.allpointsrewards.view.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.forward.R;

/**
 * Asks the user to sign up or log in. The extras it was started with go on to the join or login
 * screen, which use them to decide where to go after success; either of those closes this screen.
 */
public class RegistrationScreen extends AppCompatCustomTabFragmentActivity implements View.OnClickListener {

    /**
     * The live instance from onCreate until onDestroy, so the join and login screens can close it.
     */
    public static Activity registrationActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_screen);
        registrationActivity = this;
        setHomeUpEnabled();
        setToolBarTitle(getString(R.string.registration_title));
        findViewById(com.evrovia.allpointsrewards.R.id.signup_Button).setOnClickListener(this);
        findViewById(com.evrovia.allpointsrewards.R.id.loginButton).setOnClickListener(this);
        View skip = findViewById(com.evrovia.allpointsrewards.R.id.skip);
        skip.setOnClickListener(this);
        // Skipping sign up is offered only after the tutorial, where there is no screen to go back to.
        skip.setVisibility(getIntent().getBooleanExtra("fromTutorialScreen", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.evrovia.allpointsrewards.R.id.signup_Button) {
            startActivity(new Intent(this, MyRewardsJoinScreen.class).putExtras(extras()));
        } else if (id == com.evrovia.allpointsrewards.R.id.loginButton) {
            startActivity(new Intent(this, MyRewardsLoginScreen.class).putExtras(extras()));
        } else if (id == com.evrovia.allpointsrewards.R.id.skip) {
            Globals.isFromTutorialScreen = false;
            Intent intent = new Intent(this, MyDashboardScreen.class);
            intent.putExtra("isFromTutorialScreen", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private Bundle extras() {
        return getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }

    @Override
    protected void onDestroy() {
        if (registrationActivity == this) {
            registrationActivity = null;
        }
        super.onDestroy();
    }
}
