package com.melderen.zidiancn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;

import com.melderen.zidiancn.db.DBHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    // J1
    @Test
    public void firstStartCopiesTheDictionaryThenShowsTheTabs() throws Exception {
        MainActivity activity = firstStart();

        File db = activity.getDatabasePath(DBHelper.DB_NAME);
        assertTrue(db.length() > 0);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        String[] titles = new String[tabs.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getPageTitle(i).toString();
        }
        assertArrayEquals(new String[]{"搜索", "部首", "拼音", "注音", "仓颉", "已读"}, titles);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, ((ViewPager) second.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
