/*
 * Exercises the settings screen opened from the main screen's more button. It covers meaning text
 * size, day or night colours, the app font or the system font, ad removal through the store's
 * billing service, the contact and more-apps links, and the choices kept when settings reopen.
 * Changes are checked on screens already open as well as on new ones. store binds a billing
 * service of the test's own under the store's component name and has it answer buy requests with a
 * chosen code; background reads a view's plain colour for the colour checks.
 */
package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {

    static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.moreButton).performClick();
        return openNext(main, SettingActivity.class);
    }

    /** Hands in a store app's billing service that answers the buy request with this code. */
    static void store(int buyResponse, PendingIntent buyIntent) {
        // Robolectric returns this binder for any bindService call on that component, so the
        // screen's billing connection reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub() {
                    @Override
                    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                        // An empty DETAILS_LIST means that no products are described.
                        Bundle details = new Bundle();
                        details.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                        return details;
                    }

                    @Override
                    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                        // RESPONSE_CODE carries buyResponse, such as 0 for OK or 7 for an item
                        // already owned in the billing API; BUY_INTENT is the purchase screen to
                        // launch and may be null.
                        Bundle buy = new Bundle();
                        buy.putInt("RESPONSE_CODE", buyResponse);
                        buy.putParcelable("BUY_INTENT", buyIntent);
                        return buy;
                    }
                });
    }

    static int background(View view) {
        // Works only while the background is a ColorDrawable; any other drawable makes the cast
        // fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void settingsChangeTheMeaningSizeRecolourOpenScreensAndUseTheAppFont() throws Exception {
        MainActivity main = firstStart();
        SettingActivity settings = settings(main);
        // radio1 picks the size checked below as 20sp; fontRadio2 drops the app font and restarts
        // the main screen.
        settings.findViewById(R.id.radio1).performClick();
        settings.findViewById(R.id.fontRadio2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        DetailHanZiActivity detail = detail(DetailHanZiActivity.class, "马");
        // The new detail screen no longer uses the app's own typeface.
        assertFalse(((TextView) detail.findViewById(R.id.ziText)).getTypeface() == MainActivity.typeface);
        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.expandableListView);
        TextView meaning = (TextView) list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
                .findViewById(R.id.explainText);
        // Converts 20sp with this screen's display metrics; the delta absorbs float rounding.
        float px20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, detail.getResources().getDisplayMetrics());
        assertEquals(px20, meaning.getTextSize(), 0.01);

        // Night colours are where the test starts, so the wrap layout begins black.
        int night = detail.getColor(R.color.bg_color_black);
        assertEquals(night, background(detail.findViewById(R.id.wrapLayout)));
        settings.findViewById(R.id.modeRadio1).performClick();
        // The recolour reaches the open detail screen only after idling, so the test waits for the
        // colour to change.
        idleUntil(() -> background(detail.findViewById(R.id.wrapLayout)) != night);
        assertEquals(detail.getColor(R.color.title_bg), background(detail.findViewById(R.id.wrapLayout)));
        // The main screen, open the whole time, is recoloured as well.
        assertEquals(detail.getColor(R.color.title_bg), background(main.findViewById(R.id.wrapLayout)));

        settings.findViewById(R.id.fontRadio1).performClick();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP and no other flag, so the restart closes any screens above the main one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        DetailHanZiActivity again = detail(DetailHanZiActivity.class, "马");
        // After switching back, new screens use the very typeface object the app holds.
        assertSame(MainActivity.typeface, ((TextView) again.findViewById(R.id.ziText)).getTypeface());
    }

    @Test
    public void removingAdsFailsWithoutAStoreAndAnAlreadyOwnedAnswerTurnsThemOff() throws Exception {
        MainActivity main = firstStart();
        SettingActivity settings = settings(main);
        // With no billing service bound, the attempt ends in the network-error toast and the ads
        // stay.
        settings.findViewById(R.id.removeAdsLayout).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MySPEdit.getInstance(settings).getProState());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adView).getVisibility());

        // Code 7, already owned, is taken as a purchase: pro is stored, the ad bar hides at once
        // and an alert dialog appears.
        store(7, null);
        SettingActivity owned = settings(main);
        owned.findViewById(R.id.removeAdsLayout).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(MySPEdit.getInstance(owned).getProState());
        assertEquals(View.GONE, owned.findViewById(R.id.adView).getVisibility());
        // The pro state is stored, so a freshly started main screen hides its ad too.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, restarted.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void contactMoreAppsAndTheRatingInvitationOnTheFourthStart() throws Exception {
        MainActivity main = firstStart();
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.connectUsLayout).performClick();
        // Contact starts an intent that wraps the email intent in its EXTRA_INTENT, as a chooser
        // does.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        settings.findViewById(R.id.getMoreLayout).performClick();
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());

        // The second and third starts invite nothing; the fourth does.
        for (int start = 2; start <= 3; start++) {
            MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(later).getNextStartedActivity());
        }
        MainActivity fourth = Robolectric.buildActivity(MainActivity.class).setup().get();
        InviteAppraiseActivity invite = openNext(fourth, InviteAppraiseActivity.class);
        assertEquals("喜欢汉语字典吗？给我们一个好评吧！", DetailTest.text(invite, R.id.titleText));
        invite.findViewById(R.id.likeButton).performClick();
        // Like opens the app's own store page and closes the invitation.
        assertEquals("market://details?id=com.melderen.zidiancn", shadowOf(invite).getNextStartedActivity().getDataString());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void settingsReopenWithTheStoredChoices() throws Exception {
        MainActivity main = firstStart();
        SettingActivity settings = settings(main);
        // The defaults are the second size, the second colour mode and the app font.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio2)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.modeRadio2)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.fontRadio1)).isChecked());
        settings.findViewById(R.id.radio3).performClick();
        settings.findViewById(R.id.modeRadio1).performClick();
        settings.findViewById(R.id.fontRadio2).performClick();

        SettingActivity reopened = settings(main);
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio3)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.modeRadio1)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.fontRadio2)).isChecked());
        // radio3 stores a font size of 28.
        assertEquals(28, MySPEdit.getInstance(reopened).getFontSize());
    }

    @Test
    public void aCancelledPurchaseFailsAndACompletedOneRemovesTheAds() throws Exception {
        MainActivity main = firstStart();
        // Response 0 with a real PendingIntent lets the flow go on to launch the purchase screen.
        store(0, PendingIntent.getActivity(main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.removeAdsLayout).performClick();
        // pDialog closes once the buy request has been answered.
        idleUntil(() -> !settings.pDialog.isShowing());
        // 1001 is the request code the screen's result handler answers; a cancelled result counts
        // as a failure and leaves pro off.
        shadowOf(settings).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals("购买失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(MySPEdit.getInstance(settings).getProState());

        // Only a productId is given in the purchase data, and that is enough for success here.
        shadowOf(settings).callOnActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.melderen\"}"));
        assertEquals("恭喜", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(MySPEdit.getInstance(settings).getProState());
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void contactAndMoreAppsSayWhenNothingHandlesThem() throws Exception {
        SettingActivity settings = settings(firstStart());
        // With activity checks on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, and the screen turns that into these toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.getMoreLayout).performClick();
        assertEquals("没有找到应用商店", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.connectUsLayout).performClick();
        assertEquals("没有找到邮件应用", ShadowToast.getTextOfLatestToast());
    }
}
