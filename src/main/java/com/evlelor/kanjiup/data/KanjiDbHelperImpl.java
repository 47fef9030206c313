/*
 * Answers the kanji lookups with SQL on one table, each query opening and closing its own cursor.
 * The public single-value lookups go through queryString, which is synchronized like getKanji,
 * getKanjiIds by frame and upgradeDatabase, so queries on the shared helper do not interleave.
 * onCreate makes the table empty; only upgradeDatabase fills it, and it does so inside one
 * transaction, so a failed import keeps the earlier table.
 */
package com.evlelor.kanjiup.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.util.Logger;
import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * SQLite store of the kanji, in its own database "kanji", apart from the user database.
 * upgradeDatabase rebuilds it from the shipped assets/kanji.csv (columns Id, Kanji, Frame,
 * Meaning, Onyomi, Kunyomi, Strokes; the stroke paths are separated by ';'). The data holds Heisig
 * frames only, so every order reads the same frame column.
 */
public class KanjiDbHelperImpl extends SQLiteOpenHelper implements KanjiDbHelper {
    private static final String TAG = KanjiDbHelperImpl.class.getSimpleName();

    /**
     * Needed only to open the asset file during an import.
     */
    private final Context context;

    @Inject
    public KanjiDbHelperImpl(Context context) {
        // Database file "kanji" at schema version 1, kept apart from the user database.
        super(context, "kanji", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createKanjiTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgradeDatabase rebuilds the table from the shipped file
    }

    private void createKanjiTable(SQLiteDatabase db) {
        // The UNIQUE character column makes getKanjiId unambiguous and makes insertOrThrow fail on
        // a repeated character. The frame index serves both the range query and the equality
        // queries of getFrameCharacters.
        db.execSQL("CREATE TABLE IF NOT EXISTS kanji(_id INTEGER PRIMARY KEY, kanji TEXT NOT NULL UNIQUE, frame INTEGER NOT NULL, meaning TEXT NOT NULL, onyomi TEXT NOT NULL, kunyomi TEXT NOT NULL, strokes TEXT NOT NULL);");
        db.execSQL("CREATE INDEX IF NOT EXISTS kanji_frame ON kanji(frame);");
    }

    @Override
    public synchronized void upgradeDatabase() {
        Logger.logInfo(TAG, "Importing kanji");
        SQLiteDatabase db = getWritableDatabase();
        // Drop, create and inserts commit together; if anything throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls all of it back.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS kanji;");
            createKanjiTable(db);

            // The asset is read as UTF-8 so the kanji characters decode the same on every device.
            CSVReader csvReader = new CSVReader(new InputStreamReader(context.getAssets().open("kanji.csv"), "UTF-8"), ',');
            // The names must follow the file's column order, since field i of a row goes into
            // columns[i]; a row with fewer than seven fields throws and rolls the import back.
            String[] columns = {"_id", "kanji", "frame", "meaning", "onyomi", "kunyomi", "strokes"};
            // The first row is the header
            String[] line = csvReader.readNext();
            while ((line = csvReader.readNext()) != null) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    // Every value is put as a string; SQLite's INTEGER affinity stores
                    // integer-looking text in _id and frame as integers, which the numeric
                    // comparisons rely on.
                    values.put(columns[i], line[i]);
                }
                // A failed insert throws an unchecked SQLException that is not caught here, so it
                // passes through the finally block and rolls back.
                db.insertOrThrow("kanji", null, values);
            }
            csvReader.close();

            db.setTransactionSuccessful();
        } catch (IOException e) {
            // Read errors are rethrown unchecked so the interface method needs no throws clause.
            throw new RuntimeException("Error importing kanji", e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized Integer[] getKanjiIds(KanjiOrder order, int startFrame, int endFrame) {
        List<Integer> ids = new ArrayList<>();
        // BETWEEN includes both ends. For example, frames 1 to 3 return the ids of frames 1, 2 and
        // 3 in frame order.
        Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM kanji WHERE frame BETWEEN ? AND ? ORDER BY frame",
                new String[]{String.valueOf(startFrame), String.valueOf(endFrame)});
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();

        // Empty when no frame lies in the range.
        return ids.toArray(new Integer[ids.size()]);
    }

    @Override
    public Map<String, Integer> getKanjiIds(String[] kanji) {
        Map<String, Integer> ids = new HashMap<>();
        for (String text : kanji) {
            int id = getKanjiId(text);
            // Unknown characters get no entry, and a repeated input string keeps a single key.
            if (id >= 0) {
                ids.put(text, id);
            }
        }

        return ids;
    }

    @Override
    public String getFrameCharacters(KanjiOrder order, Integer... frames) {
        // Only frames[0] and frames[1] are read, so fewer than two values throws and more are
        // ignored. For example, {1, 15} gives the kanji of frame 1 followed by the kanji of frame
        // 15.
        String first = queryString("SELECT kanji FROM kanji WHERE frame = ?", String.valueOf(frames[0]));
        String last = queryString("SELECT kanji FROM kanji WHERE frame = ?", String.valueOf(frames[1]));

        return (first == null || last == null) ? null : first + last;
    }

    @Override
    public synchronized Kanji getKanji(int id) {
        Kanji kanji = null;
        Cursor c = getReadableDatabase().rawQuery("SELECT kanji, frame, meaning, onyomi, kunyomi, strokes FROM kanji WHERE _id = ?",
                new String[]{String.valueOf(id)});
        if (c.moveToFirst()) {
            // String.split drops trailing empty strings, so "A;B;" yields two strokes, and the
            // count is taken from the array rather than a column.
            String[] strokes = c.getString(5).split(";");
            // Columns 0 to 4 are kanji, frame, meaning, onyomi and kunyomi in the SELECT order;
            // the frame becomes the Kanji index.
            kanji = new Kanji(c.getString(0), c.getInt(1), strokes.length, c.getString(2), c.getString(3), c.getString(4), strokes);
        }
        c.close();

        return kanji;
    }

    @Override
    public String getKanjiText(int id) {
        return queryString("SELECT kanji FROM kanji WHERE _id = ?", String.valueOf(id));
    }

    @Override
    public int getKanjiId(String kanji) {
        String id = queryString("SELECT _id FROM kanji WHERE kanji = ?", kanji);

        // -1 is the not-found mark; real ids come from the file's Id column.
        return (id == null) ? -1 : Integer.parseInt(id);
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    private synchronized String queryString(String sql, String... args) {
        // Only the first column of the first row is read, and the cursor is closed before
        // returning.
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();

        return value;
    }
}
