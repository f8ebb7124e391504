/*
 * Shows a character's readings as a list and plays the sound for the tapped reading. The character
 * arrives as a serialized HanZiBean under "bean", and its comma-separated pinyin and zhuyin
 * strings are split into parallel arrays for the adapter. Sounds are looked up once by unicode
 * into a map keyed by reading position. After play is called, an optional check warns when the
 * music volume is at or below a fifth of its maximum and offers to open the sound settings.
 */
package com.melderen.zidiancn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melderen.zidiancn.adapter.PronounceAdapter;
import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.db.DBManager;
import com.melderen.zidiancn.db.MySPEdit;

import java.util.HashMap;

public class PronounceActivity extends BaseHanziActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private PronounceAdapter adapter;
    private HanZiBean bean;
    /**
     * Sound lookup keyed by reading position as a string, "0" for the first reading.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pronounce);

        Bundle bundle = getIntent().getExtras();
        bean = (HanZiBean) bundle.getSerializable("bean");

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Null readings become empty strings, so split yields a one-element array holding ""
        // instead of failing; "a,b" gives two entries.
        String pinyin = bean.getPinyin() == null ? "" : bean.getPinyin();
        String zhuyin = bean.getZhuyin() == null ? "" : bean.getZhuyin();
        String[] pinyins = pinyin.split(",");
        String[] zhuyins = zhuyin.split(",");
        adapter = new PronounceAdapter(this, pinyins, zhuyins);
        listView.setAdapter(adapter);

        // Loaded once here; taps only read from the map.
        map = DBManager.getPronByUnicode(PronounceActivity.this, bean.getUnicode());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row goes to the adapter before its sound is played; position plus "" builds
        // the key, "1" for the second reading.
        adapter.refreshAdapter(position);

        play(map.get(position + ""));

        // The music stream volume is compared with its maximum: with a maximum of 15, a level of 4
        // (about 0.27) skips the dialog, while 3 (exactly 0.2) shows it, since only values above
        // 0.2 return early.
        if (MySPEdit.getInstance(PronounceActivity.this).getLowSoundHint()) {
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float volumePercent = (float) currentVolume / maxVolume;
            if (volumePercent > 0.2F) {
                return;
            }
            new AlertDialog.Builder(this).setTitle(R.string.hint)
                    .setMessage(R.string.low_sound_hint)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNeutralButton(R.string.never_hint, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The never-hint button turns the preference off, so later taps skip the
                    // volume check entirely.
                    MySPEdit.getInstance(PronounceActivity.this).setLowSoundHint(false);
                }
            }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The confirm button opens the system sound settings.
                    startActivity(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS));
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the screen, whatever the view.
        finish();
    }
}
