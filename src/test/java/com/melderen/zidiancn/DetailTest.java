/*
 * Drives the character and word detail screens, the collection, the reading history and
 * pronunciation from start to finish, against the dictionary copied by firstStart. Each test
 * checks shown texts, adapter rows, started intents, toasts, dialogs and created media players.
 * The helpers read a view's text by id and tap a link inside spanned text.
 */
package com.melderen.zidiancn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the link over the given text and returns the screen it starts. */
    static Intent tapLink(TextView view, String linked) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(linked)) {
                span.onClick(view);
                return shadowOf((Activity) view.getContext()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no link over " + linked + " in " + text);
    }

    /**
     * 好 has two readings, so there are two groups, each headed "pinyin zhuyin". Within a group, a
     * word-class row such as 形容词 comes first, then numbered meanings. In group 0, 副词 sits at child
     * 3, after two 形容词 meanings, and group 1 holds 动词 plus two meanings. The share intent is
     * wrapped in a chooser, so the text is read from EXTRA_INTENT. 丁 is not in the dictionary, so
     * its screen closes with a toast.
     */
    @Test
    public void characterDetailShowsReadingsAndMeaningsGroupedByReadingAndWordClass() throws Exception {
        firstStart();
        DetailHanZiActivity detail = detail(DetailHanZiActivity.class, "好");
        assertEquals("好", text(detail, R.id.ziText));
        assertEquals("hǎo  hào", text(detail, R.id.pinyinText));
        assertEquals("ㄏㄠˇ  ㄏㄠˋ", text(detail, R.id.zhuyinText));
        assertEquals("部首 女  笔画 6  仓颉 VND", text(detail, R.id.moreText));

        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.expandableListView);
        ExpandableListAdapter meanings = list.getExpandableListAdapter();
        assertEquals(2, meanings.getGroupCount());
        assertEquals("hào ㄏㄠˋ", text(meanings.getGroupView(1, true, null, list), R.id.groupText));
        assertEquals("形容词", text(meanings.getChildView(0, 0, false, null, list), R.id.wordTypeText));
        View first = meanings.getChildView(0, 1, false, null, list);
        assertEquals(" 1.", text(first, R.id.indexText));
        assertEquals("优点多的；使人满意的。组词：“好人”。", text(first, R.id.explainText));
        assertEquals("副词", text(meanings.getChildView(0, 3, false, null, list), R.id.wordTypeText));
        assertEquals("动词", text(meanings.getChildView(1, 0, false, null, list), R.id.wordTypeText));
        assertEquals(3, meanings.getChildrenCount(1));
        Intent link = tapLink((TextView) first.findViewById(R.id.explainText), "好人");
        assertEquals(DetailCiYuActivity.class.getName(), link.getComponent().getClassName());

        detail.findViewById(R.id.shareButton).performClick();
        // The share text starts with the character, then a blank line, then the readings joined by
        // commas.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("好\n\nhǎo,hào\nㄏㄠˇ,ㄏㄠˋ"));

        assertTrue(detail(DetailHanZiActivity.class, "丁").isFinishing());
        assertEquals("没有找到该字词", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The word screen shows zhuyin above pinyin. Row 0 of its list is the numbered definition
     * text; a two-character link opens another word screen, and a one-character link opens a
     * character screen. Row 1 holds one cell per character: 马上 fills ziText0 and ziText1 and hides
     * ziText2. Tapping a cell opens that character.
     */
    @Test
    public void wordDetailShowsNumberedDefinitionsLinksAndACellPerCharacter() throws Exception {
        firstStart();
        DetailCiYuActivity detail = detail(DetailCiYuActivity.class, "马上");
        assertEquals("马上", text(detail, R.id.ziText));
        assertEquals("ㄇㄚˇ ㄕㄤˋ\nmǎ shàng", text(detail, R.id.pinyinText));
        ListView list = (ListView) detail.findViewById(R.id.ziListView);
        TextView meaning = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("1. 立刻，很快地。\n我马上就来。\n注意与“上马”区别\n2. 在马背上。\n参见“马”\n", meaning.getText().toString());
        assertEquals(DetailCiYuActivity.class.getName(), tapLink(meaning, "上马").getComponent().getClassName());
        assertEquals(DetailHanZiActivity.class.getName(), tapLink(meaning, "马").getComponent().getClassName());

        View cells = list.getAdapter().getView(1, null, list);
        assertEquals("上", text(cells, R.id.ziText1));
        assertEquals(View.GONE, cells.findViewById(R.id.ziText2).getVisibility());
        cells.findViewById(R.id.ziText0).performClick();
        assertEquals("马", shadowOf(detail).getNextStartedActivity().getStringExtra("bean"));

        detail.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1. 立刻，很快地。"));

        assertTrue(detail(DetailCiYuActivity.class, "马车").isFinishing());
        assertEquals("没有找到该字词", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The word is collected before the character, yet the collection lists 马 before 马上, so
     * characters come before words. A second click on each button removes the entry, the drawable
     * switches back, and the empty list shows hintText.
     */
    @Test
    public void collectButtonsToggleAndTheCollectionListsCharactersThenWords() throws Exception {
        MainActivity main = firstStart();
        DetailCiYuActivity word = detail(DetailCiYuActivity.class, "马上");
        word.findViewById(R.id.collectButton).performClick();
        DetailHanZiActivity zi = detail(DetailHanZiActivity.class, "马");
        android.widget.ImageButton collect = (android.widget.ImageButton) zi.findViewById(R.id.collectButton);
        collect.performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_xml, shadowOf(collect.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.collectButton).performClick();
        // openNext takes the intent started by the collect button on the main screen, and loaded
        // waits for the list's adapter.
        CollectActivity collection = loaded(openNext(main, CollectActivity.class), R.id.listView);
        assertEquals(java.util.Arrays.asList("马", "马上"), rows((ListView) collection.findViewById(R.id.listView)));

        collect.performClick();
        word.findViewById(R.id.collectButton).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.decollect_xml, shadowOf(collect.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.collectButton).performClick();
        collection = loaded(openNext(main, CollectActivity.class), R.id.listView);
        assertEquals(0, ((ListView) collection.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.hintText).getVisibility());
    }

    /**
     * Opening 马 twice leaves a single history row. Tab 5 is the history page, which shows 马上 only
     * after refreshButton is pressed; 马上 is row 1, after the earlier 马. Tapping a row opens that
     * entry by its text.
     */
    @Test
    public void readingHistoryListsEachOpenedEntryOnceAndClearsAfterAsking() throws Exception {
        MainActivity main = firstStart();
        detail(DetailHanZiActivity.class, "马");
        detail(DetailHanZiActivity.class, "马");
        View page = tab(main, 5);
        ListView list = (ListView) page.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        detail(DetailCiYuActivity.class, "马上");
        page.findViewById(R.id.refreshButton).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("马上", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals("马上", shadowOf(main).getNextStartedActivity().getStringExtra("bean"));

        // Clearing first asks: the rows stay until the dialog's negative button is clicked. With
        // nothing left to clear, a toast appears instead of the dialog.
        page.findViewById(R.id.clearButton).performClick();
        assertEquals(2, list.getAdapter().getCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.hintText).getVisibility());
        page.findViewById(R.id.clearButton).performClick();
        assertEquals("没有任何记录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every media source is given a 300 ms duration so shadow players can be created. The create
     * listener records each player in order. 马 has one reading, so the button plays ma3 at once; 好
     * has two, so the button opens PronounceActivity, and row 1, "ㄏㄠˋ, hào", plays hao4.
     */
    @Test
    public void pronounceButtonPlaysTheOnlySoundOrListsTheReadingsToPlay() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        firstStart();
        DetailHanZiActivity ma = detail(DetailHanZiActivity.class, "马");
        ma.findViewById(R.id.pronounceButton).performClick();
        assertEquals(1, players.size());
        assertEquals(R.raw.ma3, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        DetailHanZiActivity hao = detail(DetailHanZiActivity.class, "好");
        hao.findViewById(R.id.pronounceButton).performClick();
        PronounceActivity readings = openNext(hao, PronounceActivity.class);
        ListView list = (ListView) readings.findViewById(R.id.listView);
        assertEquals("ㄏㄠˋ, hào", text(list.getAdapter().getView(1, null, list), R.id.titleText));
        shadowOf(list).performItemClick(1);
        assertEquals(R.raw.hao4, players.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    /**
     * A detail screen opened before the dictionary exists finishes and starts another screen.
     * Passing that intent to firstStart makes the main screen finish after copying and start the
     * detail screen for 马.
     */
    @Test
    public void aCharacterOpenedBeforeTheFirstStartOpensOnceTheDictionaryIsCopied() throws Exception {
        DetailHanZiActivity early = Robolectric.buildActivity(DetailHanZiActivity.class,
                new Intent().putExtra("bean", "马")).setup().get();
        assertTrue(early.isFinishing());
        MainActivity main = firstStart(shadowOf(early).getNextStartedActivity());
        assertTrue(main.isFinishing());
        DetailHanZiActivity detail = openNext(main, DetailHanZiActivity.class);
        idleUntil(() -> detail.findViewById(R.id.expandableListView).getVisibility() == View.VISIBLE);
        assertEquals("马", text(detail, R.id.ziText));
    }

    /**
     * 馬's second child row says it simplifies to 马 and links to it. 日's meaning holds an ImageSpan
     * whose source is an assets path with a loaded bitmap behind it.
     */
    @Test
    public void aTraditionalFormPointsToItsSimplifiedFormAndMeaningsShowTheirImages() throws Exception {
        firstStart();
        DetailHanZiActivity traditional = detail(DetailHanZiActivity.class, "馬");
        ExpandableListView list = (ExpandableListView) traditional.findViewById(R.id.expandableListView);
        TextView simplified = (TextView) list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
                .findViewById(R.id.explainText);
        assertEquals("简化为“马”。", simplified.getText().toString());
        assertEquals("马", tapLink(simplified, "马").getStringExtra("bean"));

        DetailHanZiActivity sun = detail(DetailHanZiActivity.class, "日");
        list = (ExpandableListView) sun.findViewById(R.id.expandableListView);
        Spanned meaning = (Spanned) ((TextView) list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
                .findViewById(R.id.explainText)).getText();
        ImageSpan[] images = meaning.getSpans(0, meaning.length(), ImageSpan.class);
        assertEquals("images/ri.png", images[0].getSource());
        assertNotNull(((BitmapDrawable) images[0].getDrawable()).getBitmap());
    }

    /**
     * 码 lists a reading, but tapping it creates no player because no raw sound carries its name. A
     * stream volume of 3 brings up the low-volume hint. After its neutral button, a later click
     * shows no new dialog, and the two clicks on 马 have created two players by then.
     */
    @Test
    public void aReadingWithoutSoundPlaysNothingAndLowVolumeHintsUntilNever() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        firstStart();
        DetailHanZiActivity silent = detail(DetailHanZiActivity.class, "码");
        silent.findViewById(R.id.pronounceButton).performClick();
        PronounceActivity readings = openNext(silent, PronounceActivity.class);
        shadowOf((ListView) readings.findViewById(R.id.listView)).performItemClick(0);
        assertEquals(0, players.size());

        AudioManager audio = (AudioManager) silent.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        DetailHanZiActivity ma = detail(DetailHanZiActivity.class, "马");
        ma.findViewById(R.id.pronounceButton).performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        hint.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ma.findViewById(R.id.pronounceButton).performClick();
        // assertSame proves that no second hint dialog was built after the neutral choice.
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, players.size());
    }
}
