package app.support;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import evdavik.sudoku.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database, opened under the names "sudokus" and "Puntuaciones"; both get the same two
 * tables. sudokus holds the 400 puzzles of res/raw/sudokus.txt, one 81-digit line per puzzle in
 * id order (0 is an empty cell): difficulty d owns ids (d-1)*100+1 to d*100. The times, stars and
 * points are 0 until a win. sudokuPrueba holds one row with the premium flag.
 */
public class SudokuDatabase extends SQLiteOpenHelper {

	private final Context context;

	public SudokuDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/** SQLiteOpenHelper runs this inside one transaction, so the 400 inserts commit together. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sudokus (id INTEGER PRIMARY KEY, dificultad TEXT, sudoku TEXT,"
				+ " estado TEXT, data_juego_empezado TEXT, tiempo_empezado INTEGER,"
				+ " tiempo_final INTEGER, estrellas INTEGER, puntos INTEGER)");
		db.execSQL("CREATE TABLE sudokuPrueba (jugado TEXT)");
		// The only row starts as the text 'false'.
		db.execSQL("INSERT INTO sudokuPrueba (jugado) VALUES ('false')");

		// Every puzzle starts not_played, with an empty start date and zero times, stars and
		// points.
		SQLiteStatement insert = db.compileStatement("INSERT INTO sudokus VALUES (?, ?, ?,"
				+ " 'not_played', '', 0, 0, 0, 0)");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.sudokus), "US-ASCII"))) {
			String puzzle;
			// Ids start at 1 and follow the line order of the file.
			int id = 1;
			while ((puzzle = in.readLine()) != null) {
				insert.bindLong(1, id);
				// Difficulty from the id: ids 1 to 100 give "1"; id 250 gives (249 / 100) + 1 =
				// "3".
				insert.bindString(2, String.valueOf((id - 1) / 100 + 1));
				insert.bindString(3, puzzle);
				insert.executeInsert();
				id++;
			}
		} catch (IOException e) {
			// Throwing here leaves the creation transaction unsuccessful, so SQLite rolls back the
			// partly filled tables.
			throw new SQLException("Cannot read the puzzles", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
