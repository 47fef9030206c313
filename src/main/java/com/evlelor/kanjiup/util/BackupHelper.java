package com.evlelor.kanjiup.util;

import android.os.Environment;
import android.util.Log;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.KanjiSrsData;
import com.evlelor.kanjiup.model.LessonScore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Helper to backup and restore user data to and from CSV format
 */
public class BackupHelper {

	private static final String LOG_TAG = BackupHelper.class.getSimpleName();

	//Timestamp used when creating backup file suffix
	private String timestamp;

	/**
	 * Creates a backup of all user data to the external storage directory
	 * @param kanjiDbHelper The Kanji database helper to load Kanji
	 * @param databaseHelper The user database helper to read user data to save
	 * @return The path of the backup directory
     * @throws IOException
     */
	public String backup(KanjiDbHelper kanjiDbHelper, DatabaseHelper databaseHelper) throws IOException {
		//Generate a timestamp
		timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		//Build CSV data
		File backupDirectory = getBackupDirectory();
		// Each writer renames an older file using this run's timestamp, so timestamp must be set
		// before these calls.
		writeStories(backupDirectory, kanjiDbHelper, databaseHelper);
		writeScores(backupDirectory, databaseHelper);
		writeStars(backupDirectory, kanjiDbHelper, databaseHelper);
		writeSrsLessons(backupDirectory, databaseHelper);
		writeSrsKanji(backupDirectory, kanjiDbHelper, databaseHelper);
		return backupDirectory.getAbsolutePath();
	}

	/**
	 * Get the external storage backup directory
	 * @return The backup directory
     */
	protected File getBackupDirectory() {
		// Backups go in a KanjiUP folder at the external storage root, and restore reads from the
		// same folder.
		File storageDir = new File(Environment.getExternalStorageDirectory(), "KanjiUP");

		//Make the directory
		storageDir.mkdirs();

		// If mkdirs fails, the failure only shows up later, when a file is opened for writing.
		return storageDir;
	}

	/**
	 * Open a file for writing, renaming an existing file with timestamp suffix
	 * @param backupDirectory The directory where to create the file
	 * @param filename Filename to use for new file, existing file is renamed with a timestamp suffix
     * @return An open file for writing
     */
	protected Writer openWriter(File backupDirectory, String filename) throws FileNotFoundException, UnsupportedEncodingException {
		//Open file
		File file = new File(backupDirectory, filename);
		// The path is read before the rename, so the new data is written under the original name.
		String path = file.getAbsolutePath();

		//Rename existing file if it exists
		if (file.exists()) {
			// For example, stories.csv becomes stories_<timestamp>.csv. replace acts on every
			// ".csv" in the name.
			File suffixed = new File(backupDirectory, filename.replace(".csv", String.format("_%s.csv", timestamp)));
			// If renameTo returns false, the old file stays put and the stream below truncates it.
			file.renameTo(suffixed);
		}

		// UTF-8 is set explicitly so kanji text round-trips with openReader, which also reads
		// UTF-8.
		return new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(path), "UTF-8"));
	}

	/**
	 * Open a file for reading
	 * @param backupDirectory The directory containing the file
	 * @param filename Filename of the file to read
	 * @return An open file for reading, or null if the file does not exist
	 */
	protected Reader openReader(File backupDirectory, String filename) throws FileNotFoundException, UnsupportedEncodingException {
		//Open file
		Reader reader = null;
		File file = new File(backupDirectory, filename);
		// A missing file gives null, and each read method treats that as nothing to restore.
		if (file.exists()) {
			String path = file.getAbsolutePath();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		}

		return reader;
	}

	/**
	 * Write the Kanji story file
	 * @param backupDirectory The output directory
	 * @param kdb The Kanji database helper
	 * @param dbHelp The data which needs backing up
	 * @return The number of stories skipped for unknown Kanji
	 * @throws IOException
     */
	private int writeStories(File backupDirectory, KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		Writer writer = openWriter(backupDirectory, "stories.csv");
		// CSVWriter quotes fields, so stories that contain commas, quotes or newlines stay in one
		// field.
		CSVWriter csvWriter = new CSVWriter(writer, ',');

		//Write header
		csvWriter.writeNext(new String[] {"Kanji", "Story"});
		int missing = 0;

		//Write stories
		int[] ids = dbHelp.getKanjiIdsWithStories();
		// Rows are keyed by kanji text, not id, so restore can map them to the ids of the current
		// kanji database.
		for (int id : ids) {
			String kanji = kdb.getKanjiText(id);
			if (kanji != null) {
				String story = dbHelp.getStory(id);
				csvWriter.writeNext(new String[]{kanji, story});
			} else {
				missing++;
			}
		}
		csvWriter.close();

		return missing;
	}

	/**
	 * Writes the lesson scores file
	 * @param backupDirectory The output directory
	 * @param dbHelp The data which needs backing up
	 * @throws IOException
     */
	private void writeScores(File backupDirectory, DatabaseHelper dbHelp) throws IOException {
		Writer writer = openWriter(backupDirectory, "scores.csv");
		CSVWriter csvWriter = new CSVWriter(writer, ',');

		//Write header
		csvWriter.writeNext(new String[] {"IndexType", "Index", "Best", "Last", "LastDate"});

		//Write scores
		LessonScore[] scores = dbHelp.getAllLessonScores();
		for (LessonScore score : scores) {
			// Under these headers the values are, in order: total, correct, best score, average
			// score, and date in epoch milliseconds.
			csvWriter.writeNext(new String[]{Integer.toString( score.getTotal() ),
								Integer.toString( score.getCorrect() ),
								Float.toString( score.getBestScore() ),
								Float.toString( score.getAverageScore() ),
								Long.toString( score.getDate().getTime() )});
		}
		csvWriter.close();
	}

	/**
	 * Write the stars (kanji to revise) file
	 * @param backupDirectory The output directory
	 * @param kdb The Kanji database helper
	 * @param dbHelp The data which needs backing up
	 * @return The number of stars skipped for unknown Kanji
	 * @throws IOException
     */
	private int writeStars(File backupDirectory, KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		Writer writer = openWriter(backupDirectory, "stars.csv");
		CSVWriter csvWriter = new CSVWriter(writer, ',');

		//Write header
		csvWriter.writeNext(new String[] {"Kanji"});
		int missing = 0;

		//Write stars
		Integer[] ids = dbHelp.getStarredIndexes();
		for (int id : ids) {
			String kanji = kdb.getKanjiText(id);
			if (kanji != null) {
				csvWriter.writeNext(new String[]{kanji});
			} else {
				missing++;
			}
		}
		csvWriter.close();

		return missing;
	}

	/**
	 * Write the SRS lessons file
	 * @param backupDirectory The output directory
	 * @param dbHelp The data which needs backing up
	 * @throws IOException
     */
	private void writeSrsLessons(File backupDirectory, DatabaseHelper dbHelp) throws IOException {
		Writer writer = openWriter(backupDirectory, "srs_lessons.csv");
		CSVWriter csvWriter = new CSVWriter(writer, ',');

		//Write header
		csvWriter.writeNext(new String[] {"IndexType", "Index"});

		//Write lesson indexes
		List<Integer> indexes = dbHelp.getSrsEnabledLessons(KanjiOrder.HEISIG);
		// Only HEISIG-order lessons are exported. Each row carries the order code so restore can
		// resolve it with fromCode.
		String indexType = Integer.toString( KanjiOrder.HEISIG.getCode() );
		for (int index : indexes) {
			csvWriter.writeNext(new String[]{indexType, Integer.toString(index)});
		}
		csvWriter.close();
	}

	/**
	 * Write the SRS kanji file
	 * @param backupDirectory The output directory
	 * @param kdb The Kanji database helper
	 * @param dbHelp The data which needs backing up
	 * @throws IOException
     */
	private void writeSrsKanji(File backupDirectory, KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		Writer writer = openWriter(backupDirectory, "srs_kanji.csv");
		CSVWriter csvWriter = new CSVWriter(writer, ',');

		//Write header
		csvWriter.writeNext(new String[] {"Kanji", "Correct", "Incorrect", "Streak", "LastDate"});
		List<KanjiSrsData> kanji = dbHelp.getAllSrsData();
		for (KanjiSrsData k : kanji) {
			// Unknown ids here are logged but not counted, unlike stories and stars.
			String kanjiText = kdb.getKanjiText(k.kanjiId);
			if (kanjiText != null) {
				csvWriter.writeNext(new String[]{kanjiText,
						Integer.toString(k.correct),
						Integer.toString(k.incorrect),
						Integer.toString(k.streak),
						Long.toString(k.lastDate.getTime())});
			} else {
				Log.w(LOG_TAG, String.format("No Kanji found for id: %d", k.kanjiId));
			}
		}
		csvWriter.close();
	}

	/**
	 * Restore user data from the CSV files
	 *
	 * @param kdb The Kanji database helper
	 * @param dbHelp The user database helper to restore into
     * @return The number of records dropped for references to missing Kanji
     */
	public int restore(KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		//Build CSV data
		int missing = 0;
		File backupDirectory = getBackupDirectory();
		// Nothing is deleted before restoring, and each file that exists is applied in turn. Only
		// stories, stars and SRS kanji add to the count.
		missing += readStories(backupDirectory, kdb, dbHelp);
		readScores(backupDirectory, dbHelp);
		missing += readStars(backupDirectory, kdb, dbHelp);
		readSrsLessons(backupDirectory, dbHelp);
		missing += readSrsKanji(backupDirectory, kdb, dbHelp);

		return missing;
	}

	/**
	 * Read the story file
	 * @param backupDirectory The input directory
	 * @param kdb The Kanji database helper
	 * @param dbHelp The database to restore into
	 * @return The number of references to unknown Kanji that were dropped
	 * @throws IOException
	 */
	private int readStories(File backupDirectory, KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		Reader reader = openReader(backupDirectory, "stories.csv");

		int missing = 0;
		if (reader != null) {
			CSVReader csvReader = new CSVReader(reader, ',');
			String[] line;

			//Read CSV lines
			int lineNumber = 0;
			int kanjiColumn = 0;
			int storyColumn = 0;

			while ((line = csvReader.readNext()) != null) {
				// The first row is always read as the header. A header name that is not found maps
				// to column 0.
				if (lineNumber == 0) {
					//Read header
					kanjiColumn = indexOfColumn(line, "Kanji");
					storyColumn = indexOfColumn(line, "Story");
				} else {
					//Read values
					String kanjiText = line[kanjiColumn];
					// A row shorter than a mapped column throws ArrayIndexOutOfBoundsException,
					// which ends the restore after the earlier files were applied.
					String story = line[storyColumn];

					//Find ID
					int id = kdb.getKanjiId(kanjiText);
					// A negative id means the text is not in the kanji database.
					if (id >= 0) {
						//Save story
						dbHelp.saveStory(id, story);
					} else {
						//Drop references to unknown Kanji
						missing++;
					}
				}

				lineNumber++;
			}
			csvReader.close();
		}

		return missing;
	}

	/**
	 * Read the scores file
	 * @param backupDirectory The input directory
	 * @param dbHelp The database to restore into
	 * @throws IOException
	 */
	private void readScores(File backupDirectory, DatabaseHelper dbHelp) throws IOException {
		Reader reader = openReader(backupDirectory, "scores.csv");

		if (reader != null) {
			CSVReader csvReader = new CSVReader(reader, ',');
			String[] line;

			//Read CSV lines
			int lineNumber = 0;
			int indexTypeColumn = 0;
			int indexColumn = 0;
			int bestColumn = 0;
			int lastColumn = 0;
			int lastDateColumn = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNumber == 0) {
					//Read header
					indexTypeColumn = indexOfColumn(line, "IndexType");
					indexColumn = indexOfColumn(line, "Index");
					bestColumn = indexOfColumn(line, "Best");
					lastColumn = indexOfColumn(line, "Last");
					lastDateColumn = indexOfColumn(line, "LastDate");
				} else {
					//Read values
					int indexType = Integer.parseInt(line[indexTypeColumn]);
					// A malformed number throws NumberFormatException. It is unchecked, so it
					// escapes restore without being declared.
					int index = Integer.parseInt(line[indexColumn]);
					float best = Float.parseFloat(line[bestColumn]);
					float last = Float.parseFloat(line[lastColumn]);
					long lastDate = Long.parseLong(line[lastDateColumn]);
					dbHelp.restoreLessonScore(indexType, index, best, last, lastDate);
				}

				lineNumber++;
			}
			csvReader.close();
		}
	}

	/**
	 * Read the stars file
	 * @param backupDirectory The input directory
	 * @param kdb The Kanji database helper
	 * @param dbHelp The database to restore into
	 * @return The number of references to unknown Kanji that were dropped
	 * @throws IOException
	 */
	private int readStars(File backupDirectory, KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		Reader reader = openReader(backupDirectory, "stars.csv");
		int missing = 0;
		if (reader != null) {
			CSVReader csvReader = new CSVReader(reader, ',');
			String[] line;

			//Read CSV lines
			int lineNumber = 0;
			int kanjiColumn = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNumber == 0) {
					//Read header
					kanjiColumn = indexOfColumn(line, "Kanji");
				} else {
					//Read values
					String kanjiText = line[kanjiColumn];

					//Find ID
					int id = kdb.getKanjiId(kanjiText);
					if (id >= 0) {
						//Save star
						dbHelp.setStar(id, true);
					} else {
						//Drop references to unknown Kanji
						missing++;
					}
				}

				lineNumber++;
			}
			csvReader.close();
		}

		return missing;
	}

	/**
	 * Read the srs lesson file
	 * @param backupDirectory The input directory
	 * @param dbHelp The database to restore into
	 * @throws IOException
	 */
	private void readSrsLessons(File backupDirectory, DatabaseHelper dbHelp) throws IOException {
		Reader reader = openReader(backupDirectory, "srs_lessons.csv");
		if (reader != null) {
			CSVReader csvReader = new CSVReader(reader, ',');
			String[] line;

			//Read CSV lines
			int lineNumber = 0;
			int indexTypeColumn = 0;
			int indexColumn = 0;
			while ((line = csvReader.readNext()) != null) {
				if (lineNumber == 0) {
					//Read header
					indexTypeColumn = indexOfColumn(line, "IndexType");
					indexColumn = indexOfColumn(line, "Index");
				} else {
					//Read values
					int indexType = Integer.parseInt(line[indexTypeColumn]);
					int index = Integer.parseInt(line[indexColumn]);

					//Find index
					KanjiOrder order = KanjiOrder.fromCode(indexType);
					// fromCode returns null for unknown codes. Those rows are logged and skipped
					// but not counted as missing.
					if (order != null) {
						//Save lesson index
						dbHelp.setSrsLessonActive(order, index, true);
					} else {
						//Skip unknown index types
						Log.w(LOG_TAG, String.format("Unknown lesson indextype: %d", indexType));
					}
				}

				lineNumber++;
			}
			csvReader.close();
		}
	}

	/**
	 * Read the srs kanji file
	 * @param backupDirectory The input directory
	 * @param kdb The Kanji database helper
	 * @param dbHelp The database to restore into
	 * @throws IOException
	 * @return The number of references to unknown Kanji that were dropped
	 */
	private int readSrsKanji(File backupDirectory, KanjiDbHelper kdb, DatabaseHelper dbHelp) throws IOException {
		Reader reader = openReader(backupDirectory, "srs_kanji.csv");
		int missing = 0;
		if (reader != null) {
			CSVReader csvReader = new CSVReader(reader, ',');
			String[] line;

			//Column indexes
			int lineNumber = 0;
			int kanjiColumn = 0;
			int correctColumn = 0;
			int incorrectColumn = 0;
			int streakColumn = 0;
			int lastDateColumn = 0;

			while ((line = csvReader.readNext()) != null) {
				if (lineNumber == 0) {
					//Read header
					kanjiColumn = indexOfColumn(line, "Kanji");
					correctColumn = indexOfColumn(line, "Correct");
					incorrectColumn = indexOfColumn(line, "Incorrect");
					streakColumn = indexOfColumn(line, "Streak");
					lastDateColumn = indexOfColumn(line, "LastDate");
				} else {
					String kanjiText = line[kanjiColumn];

					//Find ID for Kanji string
					int id = kdb.getKanjiId(kanjiText);
					// Numbers are parsed only for known kanji, so bad values on dropped rows never
					// throw.
					if (id >= 0) {
						int correct = Integer.parseInt(line[correctColumn]);
						int incorrect = Integer.parseInt(line[incorrectColumn]);
						int streak = Integer.parseInt(line[streakColumn]);
						long lastDate = Long.parseLong(line[lastDateColumn]);

						//Save SRS data
						dbHelp.saveSrsData(id, correct, incorrect, streak, lastDate);
					} else {
						//Drop references to unknown Kanji
						missing += 1;
					}
				}

				lineNumber ++;
			}
			csvReader.close();
		}

		return missing;
	}

	/**
	 * Find the index of a column name in CSV header line
	 * @param line Header row values
	 * @param name The column name to find
	 * @return The column index or 0
	 */
	private int indexOfColumn(String[] line, String name) {
		// Matching ignores case. For duplicate names the first one wins, and a missing name
		// returns 0, the first field.
		for (int i = 0; i < line.length; i++) {
			if (line[i].equalsIgnoreCase(name)) {
				return i;
			}
		}

		return 0;
	}
}
