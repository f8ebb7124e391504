package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    private static <T extends Activity> T search(MainActivity main, int tab, String key, Class<T> screen) throws Exception {
        View page = tab(main, tab);
        ((EditText) page.findViewById(R.id.editText1)).setText(key);
        page.findViewById(R.id.searchButton).performClick();
        return loaded(openNext(main, screen), R.id.listView);
    }

    // J2
    @Test
    public void mainSearchListsMatchesOpensASingleOneAndReportsNone() throws Exception {
        MainActivity main = firstStart();
        MainSearchResultActivity result = search(main, 0, "马上", MainSearchResultActivity.class);
        assertEquals(Arrays.asList("马", "上", "马上"), rows((ListView) result.findViewById(R.id.listView)));

        result = search(main, 0, "Ma0", MainSearchResultActivity.class);
        assertTrue(result.isFinishing());
        assertEquals("吗", shadowOf(result).getNextStartedActivity().getStringExtra("bean"));

        result = search(main, 0, "xyz", MainSearchResultActivity.class);
        assertTrue(result.isFinishing());
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());

        View page = tab(main, 0);
        ((EditText) page.findViewById(R.id.editText1)).setText("");
        page.findViewById(R.id.searchButton).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // J6
    @Test
    public void cangjieSearchListsTheCodesCharactersOpensASingleOneAndReportsNone() throws Exception {
        MainActivity main = firstStart();
        CangJieSearchResultActivity result = search(main, 4, "a", CangJieSearchResultActivity.class);
        assertEquals(Arrays.asList("日", "曰"), rows((ListView) result.findViewById(R.id.listView)));

        result = search(main, 4, "nvsm", CangJieSearchResultActivity.class);
        assertTrue(result.isFinishing());
        assertEquals("马", shadowOf(result).getNextStartedActivity().getStringExtra("bean"));

        result = search(main, 4, "zz", CangJieSearchResultActivity.class);
        assertTrue(result.isFinishing());
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
    }
}
