/*
 * Drives the radical, pinyin and zhuyin tabs of the main screen (tabs 1, 2 and 3) and the result
 * screens they open, under Robolectric. Each result list mixes stroke-count headers with
 * characters, and the slide bar beside a list moves the selection to a header. touch taps a slide
 * bar, and tapThirdTone goes from a slide-bar jump to a syllable row and its third-tone slot. Two
 * further tests check row recycling in the syllable adapters and a radical tab that is removed
 * while its RxJava load is held back.
 */
package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.zidiancn.adapter.MainPinYinAdapter;
import com.melderen.zidiancn.adapter.MainZhuYinAdapter;
import com.melderen.zidiancn.fragment.MainBuShouFragment;
import com.melderen.zidiancn.widget.IndexSlideBar;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IndexTest extends AppTestBase {

    /** Touches the slide bar at the given row of its letters, then lifts the finger. */
    static void touch(View slideBar, int row, int rows) {
        // Aims at the middle of the row's band so that rounding cannot land on a neighbour: for a
        // 400-pixel bar with 4 rows, row 3 gives 400 * 3.5 / 4 = 350.
        float y = slideBar.getHeight() * (row + 0.5f) / rows;
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and position, so the bar sees a tap rather than a slide.
        slideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        slideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Runs whatever the touch posted to the main looper, so the caller's checks of the float
        // letter and the selection see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radicalTabListsTheRadicalsCharactersUnderStrokeHeaders() throws Exception {
        MainActivity main = firstStart();
        ListView radicals = (ListView) tab(main, 1).findViewById(R.id.listView);
        // Nothing can be read from the list until the tab has set its adapter.
        idleUntil(() -> radicals.getAdapter() != null);
        // Row 1 is the two-stroke line, with one clickable span per radical; the first span is 人.
        TextView row = (TextView) radicals.getAdapter().getView(1, null, radicals);
        Spanned text = (Spanned) row.getText();
        assertEquals("2画  人(亻) ", text.toString());
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(row);

        BuShouSearchResultActivity result = loaded(openNext(main, BuShouSearchResultActivity.class), R.id.listView);
        ListView list = (ListView) result.findViewById(R.id.listView);
        // Headers and characters share one list, so the four headers sit at positions 0, 2, 5 and
        // 7.
        assertEquals(Arrays.asList("2画", "人", "5画", "他", "们", "6画", "休", "7画", "你"), rows(list));
        IndexSlideBar slideBar = (IndexSlideBar) result.findViewById(R.id.slideBar);
        // The last of four slide-bar rows is the fourth header, 7画, so it shows as the float
        // letter and position 7 is selected.
        touch(slideBar, 3, 4);
        assertEquals("7画", ((TextView) result.findViewById(R.id.float_letter)).getText().toString());
        assertEquals(7, list.getSelectedItemPosition());
    }

    /**
     * Taps the third-tone slot of a syllable in the pinyin or zhuyin tab, after the tab's slide
     * bar has jumped to the syllable's header; returns the result screen once loaded.
     */
    private static <T extends android.app.Activity> T tapThirdTone(MainActivity main, int tab, String header,
            int headerRow, String syllable, Class<T> screen) throws Exception {
        View page = tab(main, tab);
        ListView list = (ListView) page.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null);
        // The pinyin bar has 23 letters and the zhuyin bar 37; headerRow must index the letter
        // whose header is expected.
        touch(page.findViewById(R.id.slideBar), headerRow, tab == 2 ? 23 : 37);
        int position = list.getSelectedItemPosition();
        assertEquals(header, list.getAdapter().getItem(position));
        // Syllable rows read "syllable;flags;tones", so matching the syllable plus ";" passes over
        // a longer syllable with the same start, such as man when looking for ma.
        while (!((String) list.getAdapter().getItem(position)).startsWith(syllable + ";")) {
            position++;
        }
        list.getAdapter().getView(position, null, list).findViewById(R.id.pinyin3).performClick();
        return loaded(openNext(main, screen), R.id.listView);
    }

    @Test
    public void pinyinTabOpensTheCharactersOfOneExactReadingGroupedByStrokes() throws Exception {
        // M is row 11 of the pinyin bar; from its header, the loop walks on to the ma row.
        PinYinSearchResultActivity result = tapThirdTone(firstStart(), 2, "M", 11, "ma", PinYinSearchResultActivity.class);
        assertEquals("拼音：mǎ", ((TextView) result.findViewById(R.id.titleText)).getText().toString());
        ListView list = (ListView) result.findViewById(R.id.listView);
        assertEquals(Arrays.asList("3画", "马", "8画", "码", "10画", "馬"), rows(list));
        // Row 2 of the three stroke headers is 10画, at position 4.
        touch(result.findViewById(R.id.slideBar), 2, 3);
        assertEquals(4, list.getSelectedItemPosition());
        // a header row opens nothing; a character row opens its detail
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(result).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        // The character reaches the detail screen as the string extra "bean".
        assertEquals("马", shadowOf(result).getNextStartedActivity().getStringExtra("bean"));
    }

    @Test
    public void zhuyinTabOpensTheCharactersOfOneExactZhuyinGroupedByStrokes() throws Exception {
        ZhuYinSearchResultActivity result = tapThirdTone(firstStart(), 3, "ㄇ", 2, "ㄇㄚ", ZhuYinSearchResultActivity.class);
        assertEquals("注音：ㄇㄚˇ", ((TextView) result.findViewById(R.id.titleText)).getText().toString());
        ListView list = (ListView) result.findViewById(R.id.listView);
        assertEquals(Arrays.asList("3画", "马", "8画", "码", "10画", "馬"), rows(list));
        // Row 1 of three is 8画, at position 2; that is a header row, so the click below starts
        // nothing.
        touch(result.findViewById(R.id.slideBar), 1, 3);
        assertEquals(2, list.getSelectedItemPosition());
        list.performItemClick(null, 2, 0);
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void aSlideBarLetterWithNoHeaderLeavesTheListWhereItIs() throws Exception {
        View page = tab(firstStart(), 2);
        ListView list = (ListView) page.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null);
        touch(page.findViewById(R.id.slideBar), 11, 23);
        int atM = list.getSelectedItemPosition();
        // no syllable of the sample starts with A
        touch(page.findViewById(R.id.slideBar), 0, 23);
        assertEquals("A", ((TextView) page.findViewById(R.id.float_letter)).getText().toString());
        // The float letter still shows A, but with no header to go to, the selection stays at M.
        assertEquals(atM, list.getSelectedItemPosition());
    }

    @Test
    public void aRecycledSyllableRowShowsOnlyTheTonesOfItsOwnFlags() throws Exception {
        MainActivity main = firstStart();
        // Row 0 sets five tone flags and row 1 sets only one, so row 1 must clear what row 0
        // filled in.
        BaseAdapter[] adapters = {
                new MainPinYinAdapter(main, new ArrayList<>(Arrays.asList("ma;11111;mā,má,mǎ,mà,ma", "ta;1;tā"))),
                new MainZhuYinAdapter(main, new ArrayList<>(Arrays.asList("ㄇㄚ;11111;ㄇㄚ", "ㄊㄚ;1;ㄊㄚ")))};
        for (BaseAdapter adapter : adapters) {
            // Hands row 0's view back as the convertView for row 1, as a ListView does when it
            // recycles a row.
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals("", ((TextView) row.findViewById(R.id.pinyin2)).getText().toString());
            assertFalse(row.findViewById(R.id.pinyin0).hasOnClickListeners());
        }
    }

    @Test
    public void leavingTheRadicalTabWhileItsListLoadsRaisesNoError() throws Exception {
        MainActivity main = firstStart();
        ListView radicals = (ListView) tab(main, 1).findViewById(R.id.listView);
        // Waits for the tab's own load first, so the load caught below is the new fragment's.
        idleUntil(() -> radicals.getAdapter() != null);
        List<Runnable> loads = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // the load is held back until the tab has gone, as a slow one is on a device
        RxJavaPlugins.setScheduleHandler(load -> {
            loads.add(load);
            return () -> { };
        });
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Fragment page = new MainBuShouFragment();
            main.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
            main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            // Runs the held load only now, after the fragment is gone; anything RxJava routes to
            // its error handler ends up in errors.
            loads.get(0).run();
        } finally {
            // Restores the default scheduling and error handling even when a step fails, so later
            // tests are not held back.
            RxJavaPlugins.reset();
        }
        // Comparing with an empty list, rather than testing isEmpty, prints any collected errors
        // when the test fails.
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
