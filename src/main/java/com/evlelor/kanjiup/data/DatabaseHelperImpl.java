/*
 * Keeps the learner's own study data in a local SQLite database named "database" at schema version
 * 4: lesson test scores, a story text per fact, star marks, spaced-repetition counters per fact,
 * and which lessons are switched on for review. onCreate builds all tables at once, while
 * onUpgrade adds tables version by version and, when coming from version 1, copies the old story
 * table into annotation by resolving kanji text to fact ids through KanjiDbHelper. Almost every
 * write looks up the row by its key first and then updates it or inserts a new one. Dates are
 * stored as GMT text "yyyy-MM-dd HH:mm:ss", except in lesson_score, which keeps epoch
 * milliseconds. The score, story, star and SRS-lesson methods are synchronized on this instance;
 * the four per-fact srs methods and openWritableDatabase are not.
 */
package com.evlelor.kanjiup.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.KanjiSrsData;
import com.evlelor.kanjiup.model.LessonScore;
import com.evlelor.kanjiup.util.Logger;
import com.evlelor.kanjiup.util.SrsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * SQLiteOpenHelper calls onCreate or onUpgrade lazily, on the first getWritableDatabase call made
 * by any method below, not in the constructor.
 */
public class DatabaseHelperImpl extends SQLiteOpenHelper implements DatabaseHelper {
    private static final String TAG = DatabaseHelperImpl.class.getSimpleName();

    /**
     * Used only while migrating stories, to turn stored kanji strings into fact ids.
     */
    protected KanjiDbHelper kanjiDbHelper;
    protected Context context;

    @Inject
    public DatabaseHelperImpl(Context context, KanjiDbHelper kanjiDbHelper) {
        // Opens the file "database" with the default cursor factory; the version 4 given here is
        // what onUpgrade and onDowngrade compare the stored version against.
        super(context, "database", null, 4);
        this.context = context;
        this.kanjiDbHelper = kanjiDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets every table at the current version; lesson_score is only created
        // here, so upgrades rely on it already existing from version 1.
        createLessonScoreTable(db);
        createAnnotationTable(db);
        createStarTable(db);
        createSrsTable(db);
        createSrsLessonTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logInfo(TAG, String.format("Upgrading database from version %d to %d", oldVersion, newVersion));

        // The version checks are cumulative and run in order, so a version 1 database runs all
        // three blocks and a version 3 database runs only the last one.
        try {
            //Upgrade from version 1 to version 2
            if (oldVersion < 2) {
                // The annotation table must exist before migrateStories writes the old stories
                // into it.
                createAnnotationTable(db);
                migrateStories(db);
            }
            //Upgrade from version 2 to version 3
            if (oldVersion < 3) {
                createStarTable(db);
            }
            if (oldVersion < 4) {
                createSrsTable(db);
                createSrsLessonTable(db);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Error upgrading database", e);
            // Rethrowing aborts the open; SQLiteOpenHelper runs onUpgrade inside a transaction, so
            // the stored version stays old and the upgrade is tried again on the next open.
            throw new RuntimeException("Error upgrading database", e);
        }

        Logger.logInfo(TAG, "Database upgrade completed");
    }

    /**
     * Overriding with an empty body lets an older app version open a newer database with its
     * schema left as it is, instead of the default downgrade failure.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Nothing to do here yet
    }

    /**
     * Reads every row of the old story table, resolves all kanji to fact ids in one call, and
     * writes each story through writeStory with one shared timestamp.
     */
    private synchronized void migrateStories(SQLiteDatabase db) {
        Logger.logInfo(TAG, "Migrating stories - START");
        Cursor c = db.query("story", null, null, null, null, null, null);
        Map<String, String> stories = new HashMap<>();

        if (c.moveToFirst()) {
            int kanjiIdx = c.getColumnIndex("kanji");
            int storyIdx = c.getColumnIndex("story");

            do {
                String kanji = c.getString(kanjiIdx);
                String story = c.getString(storyIdx);

                // Keyed by kanji, so if the old table holds the same kanji twice, only the last
                // story read is kept.
                stories.put(kanji, story);
            } while (c.moveToNext());
        }
        c.close();

        String[] storyKanji = stories.keySet().toArray(new String[stories.keySet().size()]);

        if (storyKanji != null && storyKanji.length > 0) {
            // One batched lookup for all kanji instead of a query per story.
            Map<String, Integer> resolvedKanjiIds = kanjiDbHelper.getKanjiIds(storyKanji);
            Date now = new Date();

            for (Map.Entry<String, String> entry : stories.entrySet()) {
                String kanji = entry.getKey();
                String story = entry.getValue();
                Integer factId = resolvedKanjiIds.get(kanji);

                // writeStory calls toString on the id, so a kanji with no entry in
                // resolvedKanjiIds makes it throw, which onUpgrade turns into a failed upgrade.
                writeStory(db, factId, story, now);
            }
        } else {
            Logger.logInfo(TAG, "No stories found to migrate");
        }

        Logger.logInfo(TAG, "Finished migrating stories");
    }

    private void createLessonScoreTable(SQLiteDatabase db) {
        Logger.logInfo(TAG, "Creating Lesson Score Table");
        // last_tested holds epoch milliseconds (BIGINT), unlike the text dates in the other
        // tables.
        String table = "lesson_score(_id INTEGER PRIMARY KEY AUTOINCREMENT, lesson INTEGER NOT NULL, lesson_type INTEGER NOT NULL, last_tested BIGINT NOT NULL, last_score FLOAT NOT NULL, best_score FLOAT NOT NULL )";
        db.execSQL("CREATE TABLE " + table + ";");
        // The unique index allows at most one row per (lesson_type, lesson), the same pair the
        // score lookups query by.
        db.execSQL("CREATE UNIQUE INDEX lesson_score_lesson_type_lesson ON lesson_score(lesson_type, lesson);");
    }

    private void createAnnotationTable(SQLiteDatabase db) {
        Logger.logInfo(TAG, "Creating Annotation Table");
        // The unique index on fact_id gives each fact at most one story, which is why writeStory
        // can update by fact_id alone.
        String table = "annotation(_id INTEGER PRIMARY KEY AUTOINCREMENT, fact_id INTEGER NOT NULL, annotation TEXT NOT NULL, date_modified DATETIME NOT NULL, last_sync_date DATETIME )";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + ";");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS annotation_fact_id ON annotation(fact_id ASC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS annotation_date_modified ON annotation(date_modified ASC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS annotation_last_sync_date ON annotation(last_sync_date ASC);");
    }

    private void createStarTable(SQLiteDatabase db) {
        Logger.logInfo(TAG, "Creating Star Table");
        // star has no _id column; rows are matched by fact_id, and unstarring keeps the row with
        // active set to 0.
        String table = "star(fact_id INTEGER NOT NULL, active INTEGER NOT NULL, date_modified DATETIME NOT NULL, last_sync_date DATETIME )";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + ";");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS star_fact_id_active ON star(fact_id, active);");
    }

    private void createSrsTable(SQLiteDatabase db) {
        Logger.logInfo(TAG, "Creating Star Table");
        // One row per fact holds its answer counts, current streak and the GMT text time it was
        // last answered.
        String table = "srs(fact_id INTEGER NOT NULL, correct INTEGER NOT NULL, incorrect INTEGER NOT NULL, streak INTEGER NOT NULL, date_last_seen DATETIME NOT NULL, last_sync_date DATETIME )";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + ";");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS srs_fact_id_streak ON srs(fact_id, streak);");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS srs_fact_id_date_last_seen ON srs(fact_id, date_last_seen);");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS srs_fact_id_last_sync_date ON srs(fact_id, last_sync_date);");
    }

    private void createSrsLessonTable(SQLiteDatabase db) {
        Logger.logInfo(TAG, "Creating SRS Lesson Table");
        // study_order holds a KanjiOrder code, so the same lesson number can be switched on
        // separately for each study order.
        String table = "srs_lesson(study_order INTEGER NOT NULL, lesson_id INTEGER NOT NULL, active INTEGER NOT NULL, date_modified DATETIME NOT NULL, last_sync_date DATETIME )";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + ";");
        db.execSQL("CREATE INDEX IF NOT EXISTS srs_lesson_study_order ON srs_lesson(study_order);");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS srs_lesson_study_order_lesson_id ON srs_lesson(study_order,lesson_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS srs_lesson_study_order_lesson_id_active ON srs_lesson(study_order, lesson_id, active);");
        db.execSQL("CREATE INDEX IF NOT EXISTS srs_lesson_last_sync_date ON srs_lesson(last_sync_date);");
    }

    @Override
    public void openWritableDatabase() {
        // Opening here forces onCreate or onUpgrade to run now rather than on the first query.
        getWritableDatabase();
    }

    @Override
    public synchronized int[] getKanjiIdsWithStories() {
        Logger.logDebug(TAG, "Getting kanji ids with stories");
        SQLiteDatabase db = getWritableDatabase();
        // Takes every annotation row, so a fact whose story was saved as an empty string is still
        // listed.
        Cursor c = db.query("annotation", new String[]{"fact_id"}, null, null, null, null, null);
        List<Integer> results = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                int storyIndex = c.getColumnIndex("fact_id");
                int factId = c.getInt(storyIndex);
                results.add(factId);
            } while (c.moveToNext());
        }
        c.close();

        // Unboxes the list into a primitive array in query order.
        int[] numArray = new int[results.size()];
        int i = 0;
        for (Integer integer : results) {
            numArray[i] = integer;
            i++;
        }

        return numArray;
    }

    @Override
    public synchronized LessonScore[] getAllLessonScores() {
        Logger.logDebug(TAG, "getting stories");
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("lesson_score", null, null, null, null, null, null);
        List<LessonScore> results = new ArrayList<>();

        if (c.moveToFirst()) {
            // Column positions are looked up once, before the loop, and reused for every row.
            int idIdx = c.getColumnIndex("_id");
            int lessonIdx = c.getColumnIndex("lesson");
            int lessonTypeIdx = c.getColumnIndex("lesson_type");
            int lastTestedIdx = c.getColumnIndex("last_tested");
            int lastScoreIdx = c.getColumnIndex("last_score");
            int bestScoreIdx = c.getColumnIndex("best_score");

            do {
                int lesson = c.getInt(lessonIdx);
                long dateMillis = c.getLong(lastTestedIdx);
                // last_tested is stored as milliseconds and turned back into a Date here.
                Date lastTested = new Date(dateMillis);

                results.add(new LessonScore(
                            c.getLong(idIdx),
                            lesson,
                            c.getInt(lessonTypeIdx),
                            lastTested,
                            c.getFloat(lastScoreIdx),
                            c.getFloat(bestScoreIdx)));

            } while (c.moveToNext());
        }
        c.close();

        return results.toArray(new LessonScore[results.size()]);
    }

    @Override
    public synchronized LessonScore getLessonScore(KanjiOrder kanjiOrder, int lesson) {
        LessonScore score;
        Logger.logDebug(TAG, "getting score");
        SQLiteDatabase db = getWritableDatabase();
        // lesson_type is matched against the KanjiOrder code; the unique index means only the
        // first row can match.
        Cursor c = db.query("lesson_score", null, "lesson_type=? and lesson=?", new String[]{Integer.toString(kanjiOrder.getCode()), Integer.toString(lesson)}, null, null, null);

        if (c.moveToFirst()) {
            int idIdx = c.getColumnIndex("_id");
            int lessonIdx = c.getColumnIndex("lesson");
            int lessonTypeIdx = c.getColumnIndex("lesson_type");
            int lastTestedIdx = c.getColumnIndex("last_tested");
            int lastScoreIdx = c.getColumnIndex("last_score");
            int bestScoreIdx = c.getColumnIndex("best_score");

            int lessonId = c.getInt(lessonIdx);
            long dateMillis = c.getLong(lastTestedIdx);
            Date lastTested = new Date(dateMillis);

            score = new LessonScore(
                    c.getLong(idIdx),
                    lessonId,
                    c.getInt(lessonTypeIdx),
                    lastTested,
                    c.getFloat(lastScoreIdx),
                    c.getFloat(bestScoreIdx));

            c.close();
        } else {
            c.close();
            // With no stored row the caller gets a LessonScore built by its no-argument
            // constructor, not null.
            score = new LessonScore();
        }
        return score;
    }

    @Override
    public synchronized void saveLessonScore(KanjiOrder kanjiOrder, int lesson, float score) {
        Logger.logDebug(TAG, "saving score");
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("lesson_score", null, "lesson_type=? and lesson=?", new String[]{Integer.toString(kanjiOrder.getCode()), Integer.toString(lesson)}, null, null, null);
        ContentValues values = new ContentValues();

        // Updates the existing row by its _id, or inserts when the lesson has never been scored.
        if (c.moveToFirst()) {
            int prevIdIdx = c.getColumnIndex("_id");
            int prevBestScoreIdx = c.getColumnIndex("best_score");
            long prevId = c.getLong(prevIdIdx);
            float prevBestScore = c.getFloat(prevBestScoreIdx);
            c.close();

            values.put("lesson_type", kanjiOrder.getCode());
            values.put("lesson", lesson);
            values.put("last_tested", System.currentTimeMillis());
            values.put("last_score", score);
            // The best score only rises: with a stored best of 0.8 and a new score of 0.6,
            // last_score becomes 0.6 and best_score stays 0.8.
            values.put("best_score", Math.max(score, prevBestScore));

            db.update("lesson_score", values, "_id=?", new String[]{Long.toString(prevId)});
        } else {
            c.close();
            values.put("lesson_type", kanjiOrder.getCode());
            values.put("lesson", lesson);
            values.put("last_tested", System.currentTimeMillis());
            values.put("last_score", score);
            values.put("best_score", score);

            // "_id" is passed as the null column hack; values are never empty here, so it has no
            // effect on the insert.
            db.insert("lesson_score", "_id", values);
        }
    }

    @Override
    public synchronized void restoreLessonScore(int kanjiOrderCode, int lesson, float bestScore, float lastScore,
                                                long lastTestedMillis) {
        Logger.logDebug(TAG, "restore score");
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("lesson_score", null, "lesson_type=? and lesson=?", new String[]{Integer.toString(kanjiOrderCode), Integer.toString(lesson)}, null, null, null);
        ContentValues values = new ContentValues();

        if (c.moveToFirst()) {
            int prevIdIdx = c.getColumnIndex("_id");

            long prevId = c.getLong(prevIdIdx);
            c.close();

            values.put("lesson_type", kanjiOrderCode);
            values.put("lesson", lesson);
            values.put("last_tested", lastTestedMillis);
            values.put("last_score", lastScore);
            values.put("best_score", bestScore);

            db.update("lesson_score", values, "_id=?", new String[]{Long.toString(prevId)});
        } else {
            c.close();
            values.put("lesson_type", kanjiOrderCode);
            values.put("lesson", lesson);
            values.put("last_tested", lastTestedMillis);
            values.put("last_score", lastScore);
            values.put("best_score", bestScore);

            db.insert("lesson_score", "_id", values);
        }
    }

    @Override
    public synchronized String getStory(int factId) {
        Logger.logDebug(TAG, "getting story");
        // Returns an empty string when the fact has no annotation row.
        String text = "";

        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("annotation", new String[]{"annotation"}, "fact_id=?", new String[]{String.valueOf(factId)}, null, null, null);

        if (c.moveToFirst()) {
            int storyIndex = c.getColumnIndex("annotation");
            text = c.getString(storyIndex);
        }
        c.close();

        return text;
    }

    @Override
    public synchronized void saveStory(int factId, String text) {
        Logger.logDebug(TAG, "saving story");
        SQLiteDatabase db = getWritableDatabase();
        // The story's date_modified is the current time.
        writeStory(db, factId, text, new Date());
    }

    @SuppressLint("SimpleDateFormat")
    protected synchronized void writeStory(SQLiteDatabase db, Integer factId, String text, Date date) {
        Logger.logInfo(TAG, "saving story");
        Cursor c = db.query("annotation", null, "fact_id=?", new String[]{factId.toString()}, null, null, null);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStamp = sdf.format(date);
        ContentValues values = new ContentValues();

        // The cursor is only used to test whether a row exists, so it is closed before writing.
        if (c.moveToFirst()) {
            c.close();

            values.put("fact_id", factId);
            values.put("annotation", text);
            values.put("date_modified", timeStamp);
            // Only fact_id, annotation and date_modified change; last_sync_date keeps its stored
            // value on update and is left NULL on insert.
            db.update("annotation", values, "fact_id=?", new String[]{factId.toString()});

        } else {
            c.close();
            values.put("fact_id", factId);
            values.put("annotation", text);
            values.put("date_modified", timeStamp);

            db.insert("annotation", "_id", values);
        }
    }

    @Override
    public synchronized int countStars(Integer[] factIds) {
        Logger.logDebug(TAG, "getting star count");
        SQLiteDatabase db = getWritableDatabase();
        // The ids are joined straight into the IN list, so {3, 7} becomes "fact_id IN (3,7)"; only
        // rows with active = 1 are counted.
        SQLiteStatement statement = db.compileStatement("SELECT " +
                "COUNT(*) " +
                "FROM star " +
                "WHERE active = 1 AND " +
                "fact_id IN (" + TextUtils.join(",", factIds) + ");");

        long count = statement.simpleQueryForLong();
        statement.close();
        // COUNT is read as a long and narrowed to int.
        return (int) count;
    }

    @Override
    public synchronized Integer[] getStarredIndexes() {
        Logger.logDebug(TAG, "getting starred indexes");
        List<Integer> indexes = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        // Unstarred facts keep a row with active = 0, so the filter is what excludes them.
        Cursor c = db.query("star", new String[]{"fact_id"}, "active=?", new String[]{"1"}, null, null, null);
        if (c.moveToFirst()) {
            int idx = c.getColumnIndex("fact_id");
            do {
                Integer index = c.getInt(idx);
                indexes.add(index);
            } while (c.moveToNext());
        }
        c.close();

        return indexes.toArray(new Integer[indexes.size()]);
    }


    @Override
    public synchronized boolean isStarred(int factId) {
        Logger.logDebug(TAG, "getting star");
        boolean isStarred = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("star", new String[]{"active"}, "fact_id=?", new String[]{String.valueOf(factId)}, null, null, null);

        if (c.moveToFirst()) {
            int activeIdx = c.getColumnIndex("active");
            // Only the first matching row is read; a fact with no row counts as not starred.
            isStarred = c.getInt(activeIdx) == 1;
        }
        c.close();

        return isStarred;
    }

    @Override
    public synchronized void setStar(int factId, boolean star) {
        Logger.logDebug(TAG, "getting star");
        SQLiteDatabase db = getWritableDatabase();
        // Stamps date_modified with the current time.
        writeStar(db, factId, star, new Date());
    }

    @Override
    public synchronized void setStars(Integer[] factIds, boolean star) {
        Logger.logDebug(TAG, "setting stars");
        SQLiteDatabase db = getWritableDatabase();
        // One timestamp is shared by the whole batch; each id still gets its own query and write,
        // with no surrounding transaction.
        Date d = new Date();
        for (Integer factId : factIds) {
            writeStar(db, factId, star, d);
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected synchronized void writeStar(SQLiteDatabase db, int factId, boolean star, Date date) {
        Logger.logDebug(TAG, "setting star");
        Cursor c = db.query("star", null, "fact_id=?", new String[]{String.valueOf(factId)}, null, null, null);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStamp = sdf.format(date);
        ContentValues values = new ContentValues();

        // An existing row is updated in place, so unstarring stores active = 0 rather than
        // deleting the row.
        if (c.moveToFirst()) {
            c.close();

            values.put("fact_id", factId);
            values.put("active", (star ? 1 : 0));
            values.put("date_modified", timeStamp);
            db.update("star", values, "fact_id=?", new String[]{String.valueOf(factId)});
        } else {
            c.close();
            values.put("fact_id", factId);
            values.put("active", (star ? 1 : 0));
            values.put("date_modified", timeStamp);

            db.insert("star", null, values);
        }
    }

    @Override
    public synchronized List<Integer> getSrsEnabledLessons(KanjiOrder kanjiOrder) {
        Logger.logDebug(TAG, "getting lessons enabled for SRS");
        SQLiteDatabase db = getWritableDatabase();
        List<Integer> lessons = new ArrayList<>();

        // Only active lessons for the given study order are returned, sorted by lesson_id
        // ascending.
        String query = "SELECT lesson_id FROM srs_lesson " +
                "WHERE active = 1 AND " +
                "study_order = " + String.valueOf(kanjiOrder.getCode()) + " " +
                "ORDER BY lesson_id";

        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            int idx = c.getColumnIndex("lesson_id");
            do {
                int lesson = c.getInt(idx);
                lessons.add(lesson);
            } while (c.moveToNext());
        }
        c.close();

        return lessons;
    }

    @Override
    public synchronized void setSrsLessonActive(KanjiOrder kanjiOrder, int lessonId, boolean active) {
        Logger.logDebug(TAG, String.format("setting lesson stste for lessonId %d", lessonId));
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT lesson_id FROM srs_lesson WHERE lesson_id = " +
                String.valueOf(lessonId) + " AND study_order = " + String.valueOf(kanjiOrder.getCode()), null);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStamp = sdf.format(new Date());
        ContentValues cv = new ContentValues();

        // Updating changes only active and date_modified; study_order and lesson_id are written
        // only when the row is first inserted.
        if (c.moveToFirst()) {
            c.close();

            cv.put("active", (active ? 1 : 0));
            cv.put("date_modified", timeStamp);
            db.update("srs_lesson", cv, "lesson_id=? and study_order=?",
                    new String[]{String.valueOf(lessonId), String.valueOf(kanjiOrder.getCode())});
        } else {
            c.close();
            cv.put("study_order", kanjiOrder.getCode());
            cv.put("lesson_id", lessonId);
            cv.put("active", (active ? 1 : 0));
            cv.put("date_modified", timeStamp);
            db.insert("srs_lesson", null, cv);
        }
    }

    @Override
    public void addMissingSrsEntries(Integer[] factIds) {
        SQLiteDatabase db = getWritableDatabase();
        // The set drops duplicate ids, and every id already found in srs is removed from it,
        // leaving only the missing ones.
        Set<Integer> factIdMap = new HashSet<>(Arrays.asList(factIds));
        Cursor c = db.rawQuery("SELECT " +
                "fact_id " +
                "FROM srs " +
                "WHERE fact_id IN (" + TextUtils.join(",", factIds) + ");", null);

        if (c.moveToFirst()) {
            int factIdIdx = c.getColumnIndex("fact_id");

            do {
                int factId = c.getInt(factIdIdx);
                // remove autoboxes the int, so it matches the Integer stored in the set.
                factIdMap.remove(factId);
            } while (c.moveToNext());
        }
        c.close();

        for (int factId : factIdMap) {
            ContentValues values = new ContentValues();
            values.put("fact_id", factId);
            values.put("correct", 0);
            values.put("incorrect", 0);
            values.put("streak", 0);
            // This date is the start of epoch time in GMT, so it parses back to new Date(0) and
            // the fact looks as if it was last seen long ago.
            values.put("date_last_seen", "1970-01-01 00:00:00");

            db.insert("srs", null, values);
        }
    }

    /**
     * Adds one answer to a fact's counters; date becomes its last-seen time whether or not the
     * streak changes.
     */
    @Override
    public void recordSrsAnswer(Date date, int factId, boolean correct) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("srs", null, "fact_id=?", new String[]{String.valueOf(factId)}, null, null, null);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The formatter is also used to parse the stored date, so both sides are read as GMT.
        String dateStr = sdf.format(date);
        ContentValues values = new ContentValues();

        if (c.moveToFirst()) {
            ContentValues prevData = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, prevData);
            c.close();

            // Exactly one of the two counts goes up by one per answer.
            int correctCt = prevData.getAsInteger("correct") + (correct ? 1 : 0);
            int incorrectCt = prevData.getAsInteger("incorrect") + (correct ? 0 : 1);
            String lastSeenStr = prevData.getAsString("date_last_seen");
            int streak = prevData.getAsInteger("streak");
            if (!correct) {
                // A wrong answer resets the streak to 0 whatever it was.
                streak = 0;
            } else {
                try {
                    Date lastSeen = sdf.parse(lastSeenStr);
                    // A right answer raises the streak only when SrsUtil.isDueForReview returns
                    // true for this date, the last-seen date and the current streak; for example
                    // streak 2 becomes 3 when due and stays 2 when not.
                    if (SrsUtil.isDueForReview(date, lastSeen, streak)) {
                        //The streak only increases if the user got it correct
                        if (correct) {
                            streak++;
                        }
                    }
                } catch (ParseException e) {
                    //Some sort of error in the stored date
                }
            }

            values.put("fact_id", factId);
            values.put("correct", correctCt);
            values.put("incorrect", incorrectCt);
            values.put("streak", streak);
            values.put("date_last_seen", dateStr);
            db.update("srs", values, "fact_id=?", new String[]{String.valueOf(factId)});
        } else {
            c.close();
            values.put("fact_id", factId);
            values.put("correct", (correct ? 1 : 0));
            values.put("incorrect", (correct ? 0 : 1));
            // A first answer that is correct starts the streak at 1; a wrong one starts it at 0.
            values.put("streak", (correct ? 1 : 0));
            values.put("date_last_seen", dateStr);
            db.insert("srs", null, values);
        }
    }

    /**
     * Reads every srs row into KanjiSrsData, parsing the last-seen text as a GMT date.
     */
    @Override
    public List<KanjiSrsData> getAllSrsData() {
        List<KanjiSrsData> srsData = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("srs", null, null, null, null, null, null);

        if (c.moveToFirst()) {
            // One formatter is built only when there is at least one row, and is reused for all
            // rows.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            do {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, values);

                int factId = values.getAsInteger("fact_id");
                int correctCt = values.getAsInteger("correct");
                int incorrectCt = values.getAsInteger("incorrect");
                int streak = values.getAsInteger("streak");
                String lastSeenStr = values.getAsString("date_last_seen");

                try {
                    Date lastSeen = sdf.parse(lastSeenStr);
                    KanjiSrsData datum = new KanjiSrsData(factId, correctCt, incorrectCt, streak, lastSeen);
                    srsData.add(datum);
                } catch (ParseException e) {
                    //Some sort of error in the stored date
                }
            } while (c.moveToNext());
        }
        c.close();

        return srsData;
    }

    @Override
    public void saveSrsData(int factId, int correctCt, int incorrectCt, int streak, long dateLastSeenMillis) {
        SQLiteDatabase db = getWritableDatabase();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The text format keeps whole seconds only, so 1500 milliseconds is stored as "1970-01-01
        // 00:00:01" and reads back as 1000.
        String dateLastSeenStr = sdf.format(new Date(dateLastSeenMillis));

        Cursor c = db.query("srs", null, "fact_id=?", new String[]{String.valueOf(factId)}, null, null, null);
        ContentValues values = new ContentValues();
        // The cursor only tells whether the fact already has a row; it is closed before the write.
        if (c.moveToFirst()) {
            c.close();

            values.put("fact_id", factId);
            values.put("correct", correctCt);
            values.put("incorrect", incorrectCt);
            values.put("streak", streak);
            values.put("date_last_seen", dateLastSeenStr);
            db.update("srs", values, "fact_id=?", new String[]{String.valueOf(factId)});
        } else {
            c.close();
            values.put("fact_id", factId);
            values.put("correct", correctCt);
            values.put("incorrect", incorrectCt);
            values.put("streak", streak);
            values.put("date_last_seen", dateLastSeenStr);
            db.insert("srs", null, values);
        }
    }

}
