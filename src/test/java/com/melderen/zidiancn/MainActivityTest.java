/*
 * Checks what happens as MainActivity starts. The dictionary is copied into the database file on
 * the first start and reused on later ones, a version change makes it copy again, and a use
 * counter in the "rate" preferences decides when the rating invitation appears. The tests share
 * the static MainActivity.sqliteDatabase handle; closing it and setting it to null stands for a
 * fresh process, so the next start has to open the file again.
 */
package com.melderen.zidiancn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.widget.ListView;

import com.melderen.zidiancn.db.DBHelper;
import com.melderen.zidiancn.db.DBManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstStartCopiesTheDictionaryThenShowsTheTabs() throws Exception {
        MainActivity activity = firstStart();

        File db = activity.getDatabasePath(DBHelper.DB_NAME);
        // A non-empty file at the helper's path shows that the copy ran.
        assertTrue(db.length() > 0);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The latest dialog, a progress dialog, is no longer showing once the tabs are there.
        assertFalse(dialog.isShowing());
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        String[] titles = new String[tabs.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getPageTitle(i).toString();
        }
        assertArrayEquals(new String[]{"搜索", "部首", "拼音", "注音", "仓颉", "已读"}, titles);

        // A second start, with the file already in place, still builds all six tabs.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, ((ViewPager) second.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aLaterStartOpensTheCopiedDictionaryWithoutCopyingItAgain() throws Exception {
        MainActivity main = firstStart();
        // The collect mark on 马 lives in the file, so it survives only if the next start keeps
        // that file.
        DBManager.updateCollect(main, "马", 1);
        MainActivity.sqliteDatabase.close();
        MainActivity.sqliteDatabase = null;
        // An unchanged dialog count after the next start shows that no dialog was raised for a
        // copy.
        int dialogs = ShadowDialog.getShownDialogs().size();

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("马", DBManager.getListByCollect(later).get(0).getZi());
    }

    @Test
    public void anUpdateCopiesTheNewDictionaryOverTheOldOne() throws Exception {
        MainActivity main = firstStart();
        ListView radicals = (ListView) tab(main, 1).findViewById(R.id.listView);
        idleUntil(() -> radicals.getAdapter() != null);
        MainActivity.sqliteDatabase.close();
        MainActivity.sqliteDatabase = null;
        SQLiteDatabase old = SQLiteDatabase.openDatabase(main.getDatabasePath(DBHelper.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Stamping the file with version 28 sends the next open down the helper's update path.
        old.setVersion(28);
        old.close();
        // the updated app starts in a new process, with the helper's guards unset
        for (String guard : new String[]{"isUpdate", "isAlreadyCreate"}) {
            // The guards are static fields, so they are set with a null target once made
            // accessible.
            Field field = DBHelper.class.getDeclaredField(guard);
            field.setAccessible(true);
            field.set(null, false);
        }

        MainActivity later = Robolectric.buildActivity(MainActivity.class).create().get();
        // The first query opens the database and so meets the file stamped with the old version.
        DBManager.getListByMain(later, "马");
        // LOADING_SUCCESS closes the handle that the update opened
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("马", DBManager.getListByMain(later, "马").get(0).getZi());
    }

    @Test
    public void theRatingInvitationComesOnceOnlyAndIgnoreOrBackPutsItOff() throws Exception {
        SharedPreferences rate = firstStart().getSharedPreferences("rate", Context.MODE_PRIVATE);
        rate.edit().putInt("usecount", 3).commit();
        InviteAppraiseActivity invite = openNext(Robolectric.buildActivity(MainActivity.class).setup().get(),
                InviteAppraiseActivity.class);
        // the count jumps past 3, so the next start invites no more
        assertEquals(5, rate.getInt("usecount", 0));
        // A further start with the count at 5 opens nothing.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());

        invite.findViewById(R.id.ignoreButton).performClick();
        assertTrue(invite.isFinishing());
        // Ignore sets the counter to -10, well below the 3 that brought the invitation.
        assertEquals(-10, rate.getInt("usecount", 0));

        rate.edit().putInt("usecount", 3).commit();
        invite = openNext(Robolectric.buildActivity(MainActivity.class).setup().get(), InviteAppraiseActivity.class);
        // Back is handled like ignore and leaves the same -10.
        invite.onBackPressed();
        assertEquals(-10, rate.getInt("usecount", 0));
    }
}
