package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.db.DBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The main search's branches, against the dictionary as the first start copies it. */
public class DBManagerTest extends AppTestBase {

    private Context context;

    @Before
    public void copyTheDictionary() throws Exception {
        // Each test starts the app afresh, so the dictionary is copied before every test.
        context = firstStart();
    }

    private List<String> search(String keyword) {
        ArrayList<HanZiBean> found = DBManager.getListByMain(context, keyword);
        // Some keywords give null rather than an empty list; it is kept apart so tests can tell
        // the two.
        if (found == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (HanZiBean bean : found) {
            names.add(bean.getZi());
        }
        return names;
    }

    @Test
    public void strokeCountsAndTotalOutsidePairs() {
        assertEquals(Arrays.asList("日", "曰", "木"), search("4"));
        assertEquals(Arrays.asList("明", "林"), search("8-4"));
        // A pair with no match, three parts, or non-numbers gives null rather than an empty list.
        assertNull(search("3-12"));
        assertNull(search("1-2-3"));
        assertNull(search("a-b"));
    }

    @Test
    public void syllablesWithAndWithoutATone() {
        List<String> ma = search("ma");
        assertEquals(7, ma.size());
        // by stroke count: 马 3, 妈 and 吗 6 (either first), 码 8, 骂 9, 馬 10, 麻 11
        assertEquals(new HashSet<>(Arrays.asList("妈", "吗")), new HashSet<>(ma.subList(1, 3)));
        assertEquals(Arrays.asList("马", "码", "骂", "馬", "麻"),
                Arrays.asList(ma.get(0), ma.get(3), ma.get(4), ma.get(5), ma.get(6)));
        // An unknown syllable gives null, while "ma5" below gives an empty list.
        assertNull(search("xyz"));
        assertEquals(Arrays.asList("马", "码", "馬"), search("ma3"));
        assertEquals(Arrays.asList("吗"), search("ma0"));
        // the syllable hao has no first tone
        assertNull(search("hao1"));
        // 5 is not a tone: "ma5" is looked up as characters and as a word
        assertEquals(new ArrayList<String>(), search("ma5"));
    }

    @Test
    public void wildcardsAndRunsOfCharacters() {
        // % matches any run, the empty one included, so 马 is found along with 马上.
        assertEquals(Arrays.asList("马", "马上"), search("马%"));
        // The full-width ％ works as %.
        assertEquals(Arrays.asList("马", "马上"), search("马％"));
        assertEquals(Arrays.asList("马上"), search("马_"));
        // _ matches exactly one character, so alone it finds every one-character entry: 24 in the
        // copied dictionary.
        assertEquals(24, search("_").size());
        // A run of characters gives each character in order, then the whole run as a word.
        assertEquals(Arrays.asList("好", "人", "好人"), search("好人"));
    }

    @Test
    public void zhuyinListKeepsOnlyTheExactReading() {
        // LIKE finds every tone of ㄇㄚ; only the first tone stays
        assertEquals("妈", DBManager.getListByZhuYin(context, "ㄇㄚ").get(0).getZi());
        assertEquals(1, DBManager.getListByZhuYin(context, "ㄇㄚ").size());
    }
}
