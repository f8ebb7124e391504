package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melderen.zidiancn.bean.HanZiBean;

import com.melderen.zidiancn.db.MySPEdit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way a user does and waits for the work it hands to background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetStatics() throws Exception {
        // Robolectric reuses the app's classes across tests, but each test has a new app and data
        // folder: drop what an earlier test left in static fields.
        Field instance = MySPEdit.class.getDeclaredField("instance");
        // The field is private; only reflection can reset it.
        instance.setAccessible(true);
        instance.set(null, null);
        // Closing first keeps the earlier test's database file from staying open into this test.
        if (MainActivity.sqliteDatabase != null) {
            MainActivity.sqliteDatabase.close();
        }
        MainActivity.sqliteDatabase = null;
        // Left set, these would carry objects of an earlier test's app into this one.
        MainActivity.handler = null;
        MainActivity.typeface = null;
    }

    /** Runs the main looper, and waits for background work, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Each pass runs posted main-thread work, then sleeps 10 ms so background threads can
        // progress; 20 seconds in all.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The first start, in the order the code expects: the copying thread keeps its handle before
     * the main looper handles LOADING_SUCCESS. The screen is measured at once, as a device's first
     * frame does long before a full-size dictionary is copied.
     */
    protected static MainActivity firstStart(Intent intent) throws Exception {
        // Only create() here: starting and resuming wait until the dictionary is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        controller.get().getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        long deadline = System.currentTimeMillis() + 20000;
        // Waiting without idling the main looper keeps LOADING_SUCCESS queued until the copying
        // thread has set sqliteDatabase.
        while (MainActivity.sqliteDatabase == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("the dictionary was not opened");
            }
            Thread.sleep(10);
        }
        final MainActivity activity = controller.start().resume().visible().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A start intent that leads to another screen finishes the main screen instead of
                // showing tabs, so finishing also ends the wait.
                return activity.isFinishing() || ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null;
            }
        });
        return activity;
    }

    protected static MainActivity firstStart() throws Exception {
        return firstStart(null);
    }

    /** Shows a tab of the main screen and returns its page once the page is built. */
    protected static View tab(MainActivity main, int position) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // FragmentPagerAdapter tags each page this way, from the pager id and the position.
        String tag = "android:switcher:" + pager.getId() + ":" + position;
        idleUntil(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
            // A page with a view has run onCreateView; before that its widgets can't be found.
            return page != null && page.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits until a result screen has shown its list, or has closed. */
    protected static <T extends Activity> T loaded(T screen, int listId) throws Exception {
        // A closed screen counts as loaded, so tests of missing entries don't wait out the 20
        // seconds.
        idleUntil(() -> screen.isFinishing() || ((ListView) screen.findViewById(listId)).getAdapter() != null);
        return screen;
    }

    /** The characters and words in a list of HanZiBean rows, header rows included. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row must be a HanZiBean, or the cast fails.
            rows.add(((HanZiBean) list.getAdapter().getItem(i)).getZi());
        }
        return rows;
    }

    /** Opens a detail screen for a character or word, and waits until it has shown it or closed. */
    protected static <T extends Activity> T detail(Class<T> screen, String bean) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("bean", bean)).setup().get();
        // Character screens show meanings in an expandable list; other detail screens use
        // ziListView.
        int content = screen == DetailHanZiActivity.class ? R.id.expandableListView : R.id.ziListView;
        // && binds tighter than ||: ready means closed, or the content visible with its adapter
        // set.
        idleUntil(() -> activity.isFinishing() || activity.findViewById(content).getVisibility() == View.VISIBLE
                && ((ListView) activity.findViewById(content)).getAdapter() != null);
        return activity;
    }

    /** Opens the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is opened
        // at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the started intent so its extras reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
