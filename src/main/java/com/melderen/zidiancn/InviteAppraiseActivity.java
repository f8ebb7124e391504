/*
 * Asks the user to rate the app. Like opens the store page for this package, dislike opens an
 * email chooser for feedback, and ignore or back stores -10 as "usecount" in the "rate"
 * preferences. Each of the three buttons closes the screen afterwards.
 */
package com.melderen.zidiancn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class InviteAppraiseActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_appraise);
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(getString(R.string.invite_appraise, getString(R.string.app_name)));
        findViewById(R.id.likeButton).setOnClickListener(this);
        findViewById(R.id.notLikeButton).setOnClickListener(this);
        findViewById(R.id.ignoreButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.likeButton:
                goMarketRateMe();
                break;

            case R.id.notLikeButton:
                sendMail();
                break;

            case R.id.ignoreButton:
                // A negative use count pushes the next invitation further off. MainActivity raises
                // the count by one each start, so -10 delays it by ten counts.
                getSharedPreferences("rate", MODE_PRIVATE).edit().putInt("usecount", -10).apply();
                break;
        }
        // Runs for all three buttons, even after a failed store or email launch that only showed a
        // toast.
        finish();
    }

    private void goMarketRateMe() {
        try {
            // getPackageName makes the store link follow the installed package id.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(InviteAppraiseActivity.this, R.string.toast_nomarket, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void sendMail() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type asks the chooser for email-capable apps, and the subject
            // fills the app name into the feedback string.
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback, getString(R.string.app_name)));
            startActivity(Intent.createChooser(email, getString(R.string.select_email)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(InviteAppraiseActivity.this, R.string.no_email, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back counts as ignoring: the same -10 is stored before the default back
        // handling closes the screen.
        getSharedPreferences("rate", MODE_PRIVATE).edit().putInt("usecount", -10).apply();
        super.onBackPressed();
    }
}
