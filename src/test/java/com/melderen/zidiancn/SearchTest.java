/*
 * Runs searches from the main search tab (tab 0) and the Cangjie tab (tab 4). A key with several
 * matches lists them. A key with exactly one match finishes the result screen and opens that
 * character's detail. A key with none finishes with a toast, and an empty key on the main tab
 * starts nothing. A last test blanks one character's zhuyin in the database and checks that the
 * character is still listed and opened.
 */
package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melderen.zidiancn.db.DBManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    /**
     * Types the key into the tab's field, presses search and returns the result screen once its
     * list is loaded.
     */
    private static <T extends Activity> T search(MainActivity main, int tab, String key, Class<T> screen) throws Exception {
        View page = tab(main, tab);
        ((EditText) page.findViewById(R.id.editText1)).setText(key);
        page.findViewById(R.id.searchButton).performClick();
        return loaded(openNext(main, screen), R.id.listView);
    }

    @Test
    public void mainSearchListsMatchesOpensASingleOneAndReportsNone() throws Exception {
        MainActivity main = firstStart();
        MainSearchResultActivity result = search(main, 0, "马上", MainSearchResultActivity.class);
        // Each character of the key is listed, followed by the word itself.
        assertEquals(Arrays.asList("马", "上", "马上"), rows((ListView) result.findViewById(R.id.listView)));

        result = search(main, 0, "Ma0", MainSearchResultActivity.class);
        assertTrue(result.isFinishing());
        // A single match skips the list: the result screen finishes and passes the character on as
        // the "bean" extra.
        assertEquals("吗", shadowOf(result).getNextStartedActivity().getStringExtra("bean"));

        result = search(main, 0, "xyz", MainSearchResultActivity.class);
        assertTrue(result.isFinishing());
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());

        View page = tab(main, 0);
        ((EditText) page.findViewById(R.id.editText1)).setText("");
        page.findViewById(R.id.searchButton).performClick();
        // An empty key is not searched, so no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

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

    @Test
    public void aCharacterMissingItsZhuyinIsStillListedAndOpened() throws Exception {
        MainActivity main = firstStart();
        // One query first ensures the static handle is open before the raw update runs on it.
        DBManager.getListByMain(main, "林");
        MainActivity.sqliteDatabase.execSQL("update hanzi set zhuyin = null where zi = ?", new Object[]{"林"});
        MainSearchResultActivity result = search(main, 0, "8-4", MainSearchResultActivity.class);
        ListView list = (ListView) result.findViewById(R.id.listView);
        // With zhuyin null, the row shows the pinyin in the zhuyin slot after two leading spaces.
        assertEquals("  lín", DetailTest.text(list.getAdapter().getView(1, null, list), R.id.zhuyinText));

        DetailHanZiActivity detail = detail(DetailHanZiActivity.class, "林");
        assertFalse(detail.isFinishing());
        assertEquals("lín", DetailTest.text(detail, R.id.pinyinText));
        detail.findViewById(R.id.pronounceButton).performClick();
        // The pronounce button still opens its screen for a character with no zhuyin.
        openNext(detail, PronounceActivity.class);
    }
}
