/*
 * An SQLiteOpenHelper that fills its database by copying a bundled raw resource over the file
 * instead of creating tables. onCreate copies when the file is missing or under 1,000,000 bytes.
 * onUpgrade deletes the file and copies again. Both wrap the copy in START_LOADING and
 * LOADING_SUCCESS messages to MainActivity.handler, so that handler must exist before the helper
 * first opens the database. Two static flags, shared by every instance, stop onUpgrade from
 * running after a create or a previous upgrade in the same process.
 */
package com.melderen.zidiancn.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melderen.zidiancn.MainActivity;
import com.melderen.zidiancn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SdCardPath")

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Set at the start of onCreate and onUpgrade, before initialDatabase and copyDataBase build
     * paths from it. If those ran first, the path would begin with "null".
     */
    private String DATABASE_PATH;
    /**
     * A version passed to the constructor that is higher than the stored one makes
     * SQLiteOpenHelper call onUpgrade, which replaces the whole file.
     */
    public static final int DB_VERSION = 29;
    public static final String DB_NAME = "zidian_tw.db";

    private SQLiteDatabase myDataBase = null;
    private Context myContext;

    /**
     * Static, so shared by all helpers in the process. Each is only ever set to true here, so once
     * set it stays set until the process ends.
     */
    private static boolean isUpdate;
    private static boolean isAlreadyCreate;

    public DBHelper(Context context, String name, int version) {
        super(context, name, null, version);
        myContext = context;
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Keeping write-ahead logging off leaves the data in the single database file, with no
        // -wal side file, which is the file that the size check and the copy deal with.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.disableWriteAheadLogging();
            // Recorded before the copy so that an onUpgrade in the same process returns without
            // copying a second time.
            isAlreadyCreate = true;
            DATABASE_PATH = myContext.getDatabasePath(DB_NAME).getParent();
            File dbFile = new File(DATABASE_PATH + File.separator + DB_NAME);
            Log.e("ok", "file.exists():" + dbFile.exists());
            Log.e("ok", "file.length():" + dbFile.length());
            // SQLiteOpenHelper has already created the file before calling onCreate, so the size
            // test usually decides. For example, a fresh 20,000-byte empty database is replaced,
            // while a file of 1,000,000 bytes or more is kept.
            if (!dbFile.exists() || dbFile.length() < 1000000) {
                //正在拷贝数据库
                MainActivity.handler.sendEmptyMessage(MainActivity.START_LOADING);
                initialDatabase();
                //拷贝完成，可以进行数据库数据读取了
                MainActivity.handler.sendEmptyMessage(MainActivity.LOADING_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any existing file and creates an empty one, then streams R.raw.poem into it in
     * 1024-byte chunks. The loop ends when read returns 0 or -1.
     */
    private void copyDataBase() throws IOException {
        File f = new File(DATABASE_PATH + File.separator + DB_NAME);
        if (f.exists())
            f.delete();
        f.createNewFile();
        FileOutputStream output = new FileOutputStream(f);
        byte[] buffer = new byte[1024];
        int length;
        InputStream input = myContext.getResources().openRawResource(R.raw.poem);
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
            output.flush();
        }
        input.close();
        output.flush();
        output.close();
    }

    /**
     * mkdir creates only one missing directory level. The copy then writes into DATABASE_PATH.
     */
    private void initialDatabase() throws IOException {
        File file = new File(DATABASE_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        copyDataBase();
    }

    /**
     * Deletes recursively, children first, because File.delete fails on a non-empty directory.
     * listFiles returns null on an I/O error, so then only the directory itself is tried. Failed
     * deletes are ignored.
     */
    public static void delete(File file) {
        if (file.isFile())
            file.delete();
        else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++)
                    delete(files[i]);
                file.delete();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Skips the upgrade when this process already created the database or already ran one
        // upgrade. This avoids several replacements at once.
        if (!isUpdate && !isAlreadyCreate) {  //防止同时多次更新
            isUpdate = true;
            try {
                Log.e("ok", "db onUpgrade");
                // Recomputed here because onCreate may never have run on this instance, leaving
                // the field null.
                DATABASE_PATH = myContext.getDatabasePath(DB_NAME).getParent();
                File file = new File(DATABASE_PATH + File.separator + DB_NAME);
                try {
                    if (file.exists()) {
                        delete(file);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Log.e("ok", "file.exists():" + file.exists());
                Log.e("ok", "file.length():" + file.length());
                // Just deleted, so this branch normally runs and copies the new dictionary in, as
                // onCreate does.
                if (!file.exists() || file.length() < 1000000) {
                    MainActivity.handler.sendEmptyMessage(MainActivity.START_LOADING);
                    initialDatabase();
                    MainActivity.handler.sendEmptyMessage(MainActivity.LOADING_SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
