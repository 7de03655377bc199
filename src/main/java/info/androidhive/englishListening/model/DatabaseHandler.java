/*
 * Gives the app's screens access to a prebuilt SQLite database shipped in the APK assets. On first
 * use createDataBase copies the asset file into the app's databases folder, and the query methods
 * then open that same file by name through SQLiteOpenHelper. Reads turn cursor rows into Content
 * objects, placing columns by position into whichever setters each method picks, so one Content
 * field carries different columns in different methods. Writes set favorite and download flags by
 * rowid and add or remove rows in tables such as Like and Country. createDataBase has to run
 * before the other methods, because onCreate makes no tables and the queries rely on the copied
 * file already holding them.
 */
package info.androidhive.englishListening.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade when this number is higher than the
     * version stored in the opened file.
     */
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "englishlisteningthtversion14052016V1.sqlite";
    /**
     * The table name "Like" is also used as a literal in idFromLike's SQL, so a rename must change
     * both places.
     */
    private static final String TABLE_like = "Like";
    private static final String KEY_ID = "Id";
    private static final String NAME = "name";
    private static final String KEY_TYPE = "Volume";
    private static final String Level1 = "Level1";
    private static final String Level2 = "Level2";
    private static final String Level3 = "Level3";
    /**
     * The fourth level's constant names the Story table; getAll and search use it for the "eight"
     * case.
     */
    private static final String Level4 = "Story";
    /**
     * SQLite's implicit row key, so filters on it work even for tables that declare no such
     * column.
     */
    private static final String ID = "rowid";

    /**
     * Static default that the constructor overwrites with the device's real databases folder;
     * checkDataBase, copyDataBase and openDataBase all build their paths from it, so every
     * instance shares the value set by the latest construction.
     */
    private static String DB_PATH = "/data/data/info.androidhive.englishListening/databases/";

    private final Context myContext;

    /**
     * Set only by openDataBase and released in close; the query methods do not use it and get
     * their connection from getWritableDatabase instead.
     */
    private SQLiteDatabase myDataBase;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.myContext = context;
        // getParent returns the folder without a trailing separator, so "/" is added before the
        // file name is appended elsewhere.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    /**
     * Copies the asset only when checkDataBase cannot open the file, so a database already on the
     * device is kept as it is, with its favorites and downloads.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if(dbExist){
            //do nothing - database already exist
        }else{

            //By calling this method and empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();

            // Overwrites the empty file that getReadableDatabase just created; an IOException from
            // the copy reaches the caller.
            copyDataBase();
        }
    }

    /**
     * The asset must carry exactly the name in DATABASE_NAME, because the same string names both
     * the source asset and the target file.
     */
    private void copyDataBase() throws IOException{
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH +DATABASE_NAME;

        OutputStream myOutput = null;
        try {
            //Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, and each write copies only
            // the bytes just read; a 2,500-byte asset is written as 1024, 1024 and 452 bytes, with
            // no stale buffer bytes at the end.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            //Close the streams, also when a read or write fails
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }

    }

    /**
     * Tests for the database by trying to open it read-only; openDatabase throws SQLiteException
     * when the file is missing or cannot be opened, and that is taken as "no database".
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        }catch(SQLiteException e){

            //database does't exist yet.

        }

        // The test connection is closed straight away, so the check leaves no open handle behind.
        if(checkDB != null){

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }


    /**
     * The two flags are separate bits, so adding them equals OR-ing them; with
     * CREATE_IF_NECESSARY, calling this before createDataBase yields an empty file instead of an
     * exception.
     */
    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH  +DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY+SQLiteDatabase.NO_LOCALIZED_COLLATORS);

    }


    /**
     * Left empty because every table comes from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);

        onCreate(db);
    }

    /**
     * Closes the connection from openDataBase first, then the helper's own connection through
     * super.close.
     */
    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * typeTable picks the source: "five", "six", "seven" and "eight" read the row of Level1,
     * Level2, Level3 or Story whose rowid is id, and any other value lists the whole Like table
     * and ignores id. For Like rows the positional mapping puts Id in name, Title in lyric, Volume
     * in author, rowid in id, Language in quiz and TitleSearch in ans.
     */
    public ArrayList<Content> getAll(String id, String typeTable){
        ArrayList<Content> mang_title = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = null;

        if(typeTable=="five") {
            selectQuery = "select Title,Content,AudioURL,Level,Quiz,Ans from " + Level1 + " WHERE "+ID+" = '"+id+"'";
        } else if(typeTable == "six") {
            selectQuery = "select Title,Content,AudioURL,Level,Quiz,Ans from " + Level2 + " WHERE "+ID+" = '"+id+"'";;
        } else if(typeTable == "seven"){
            selectQuery = "select Title,Content,AudioURL,Level,Quiz,Ans from " + Level3 + " WHERE "+ID+" = '"+id+"'";
        }else if(typeTable == "eight"){
            selectQuery = "select Title,Content,AudioURL,Level,Quiz,Ans from " + Level4 + " WHERE "+ID+" = '"+id+"'";
        }else {
            selectQuery = "select Id,Title,Volume,rowid,Language,TitleSearch from " + TABLE_like;
        }

        Cursor cursor = db.rawQuery(selectQuery,null);
        // moveToFirst is false on an empty result, so the method then returns an empty list, never
        // null.
        if(cursor.moveToFirst())
        {

            do{
                Content mang_tmp = new Content();
                mang_tmp.setName(cursor.getString(0));
                mang_tmp.setLyric(cursor.getString(1));
                mang_tmp.setAuthor(cursor.getString(2));
                mang_tmp.setId(cursor.getString(3));
                mang_tmp.setQuiz(cursor.getString(4));
                mang_tmp.setAns(cursor.getString(5));
                mang_title.add(mang_tmp);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return mang_title;
    }

    /**
     * Removes the rows of table name whose rowid equals id; id is placed into the clause without
     * quotes, so it should be a numeric string.
     */
    public void delete(String id, String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(name, ID + "=" + id, null);

    }

    /**
     * Removes the rows of table name whose Id and Volume both match; idtemp "12" and typeDatabase
     * "3" give the clause Id=12 and Volume=3.
     */
    public void delete2(String idtemp, String typeDatabase, String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(name, KEY_ID+"=" + idtemp + " and " + KEY_TYPE+"=" + typeDatabase, null);

    }

    /**
     * Returns rowid, Title and Favorite of rows whose Title contains key; the table is picked by
     * typeTable in the same way as in getAll.
     */
    public ArrayList<Content> search(String key, String typeTable, String lang){
        ArrayList<Content> mang = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = null;

        if(typeTable=="five") {
            selectQuery = "select "+ID+",Title,Favorite from " + Level1 + " where  Title LIKE ?";
        } else if(typeTable == "six") {
            selectQuery = "select "+ID+",Title,Favorite from " + Level2 + " where  Title LIKE ?";
        } else if(typeTable == "seven"){
            selectQuery = "select "+ID+",Title,Favorite from " + Level3 + " where  Title LIKE ?";
        }else if(typeTable == "eight"){
            selectQuery = "select "+ID+",Title,Favorite from " + Level4 + " where  Title LIKE ?";
        }

        // key is passed as a bound argument, so quotes inside it cannot break the SQL; "rain"
        // becomes "%rain%" and also matches "The Rain", since SQLite's LIKE ignores ASCII case.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + key + "%"});
        if(cursor.moveToFirst())
        {

            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(cursor.getString(0));
                mang_tmp.setName(cursor.getString(1));
                mang_tmp.setLike(cursor.getString(2));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return mang;
    }

    /**
     * Adds a Like row holding Id, Title and Volume; SQLite assigns its rowid, which idFromLike
     * later looks up.
     */
    public void insert(int id_g, String title, String type){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id_g);
        values.put("Title", title);
        values.put(KEY_TYPE, type);
        db.insert(TABLE_like, null, values);

    }
    // Number of rows in the given table
    public int sizeOfTable(String table){
        // Counts by fetching every row and reading getCount, so the cost grows with the table's
        // size.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from "+table;
        Cursor cursor = db.rawQuery(selectQuery,null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int sizeOfTableConversation(String level){
        SQLiteDatabase db = this.getWritableDatabase();
        // level goes into the SQL unquoted, so a numeric string is compared with Level as a
        // number.
        String selectQuery = "select * from Conversation where Level = "+level;
        Cursor cursor = db.rawQuery(selectQuery,null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int sizeOfTableIdiom(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from Idiom";
        Cursor cursor = db.rawQuery(selectQuery,null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Sets Favorite on the row with this rowid; the id is quoted as text, but SQLite converts '5'
     * to the integer 5 when it is compared with rowid.
     */
    public void update(int id, String like, String table){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Favorite", like);
        db.update(table, values, "rowid='"+id+"'", null);

    }

    /**
     * Works like update but writes the Down column.
     */
    public void updateDownload(int id, String like, String table){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Down", like);
        db.update(table, values, "rowid='"+id+"'", null);

    }

    /**
     * rowid is unique, so the list holds zero or one Content whose id is the Id stored in that
     * Like row.
     */
    public ArrayList<Content> idFromLike(String position){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Content> mang = new ArrayList<>();
        String selectQuery = "select Id From Like where rowid = "+position;
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(cursor.getString(0));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mang;
    }

    /**
     * Returns zero or one Content whose like field holds the Favorite value of that row in table.
     */
    public ArrayList<Content> getLike(String position, String table){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Content> mang = new ArrayList<>();
        String selectQuery = "select Favorite From "+table+" where rowid = "+position;
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                Content mang_tmp = new Content();
                mang_tmp.setLike(cursor.getString(0));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mang;
    }

    /**
     * Lists only Conversation rows of this Level whose Flag is 1; name and quiz both receive the
     * Title column.
     */
    public ArrayList<Content> searchConversationFromLevel(String type)
    {
        ArrayList<Content> mang = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "select rowid,Title,Content from Conversation where Level = "+type+" and Flag = 1";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(cursor.getString(0));
                mang_tmp.setName(cursor.getString(1));
                mang_tmp.setQuiz(cursor.getString(1));
                mang.add(mang_tmp);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return mang;
    }

    /**
     * Maps Content to quiz, Audio to lyric and Story to name for the Conversation row at this
     * rowid.
     */
    public ArrayList<Content> getConversation(String position)
    {
        ArrayList<Content> mang = new ArrayList<Content>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "select rowid,Content,Audio,Story from Conversation where rowid = "+position;
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(cursor.getString(0));
                mang_tmp.setQuiz(cursor.getString(1));
                mang_tmp.setLyric(cursor.getString(2));
                mang_tmp.setName(cursor.getString(3));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mang;
    }

    /**
     * Same lookup as getConversation but without the Audio column, so setLyric is never called.
     */
    public ArrayList<Content> getConversation4(String position)
    {
        ArrayList<Content> mang = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "select rowid,Content,Story from Conversation where rowid = "+position;
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                Content mang_tmp = new Content();
                mang_tmp.setId(cursor.getString(0));
                mang_tmp.setQuiz(cursor.getString(1));
                mang_tmp.setName(cursor.getString(2));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mang;
    }

    /**
     * Three modes: a non-empty type searches Name for it and ignores position; an empty type with
     * an empty position lists every idiom; otherwise the row at rowid position is returned.
     * getIdiom("7", "") gives row 7, getIdiom("", "go") gives names containing "go". A null type
     * throws NullPointerException at isEmpty.
     */
    public ArrayList<Content> getIdiom(String position, String type)
    {
        ArrayList<Content> mang = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "";
        String[] selectionArgs = null;
        if(type.isEmpty()) {
            if (position.isEmpty()) {
                selectQuery = "select rowid,Name,Detail from Idiom";
            } else {
                selectQuery = "select rowid,Name,Detail from Idiom where rowid = " + position;
            }
        }else {
            selectQuery ="select rowid,Name,Detail from Idiom where  Name Like ?";
            selectionArgs = new String[]{"%" + type + "%"};
        }

        // Null selection arguments are allowed here because the rowid and list-all queries contain
        // no placeholder.
        Cursor cursor = db.rawQuery(selectQuery,selectionArgs);
        if(cursor.moveToFirst())
        {

            do{
               Content mang_tmp = new Content();
                mang_tmp.setId(cursor.getString(0));
                mang_tmp.setName(cursor.getString(1));
                mang_tmp.setQuiz(cursor.getString(2));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mang;
    }

    /**
     * Writes to the column named by NAME ("name"), which getCountry reads as "Name"; SQLite
     * matches column names without regard to case, so both refer to the same column.
     */
    public void insertCountry(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        db.insert("Country", null, values);
    }

    /**
     * Returns every Country name in the order SQLite gives, with one Content per row and only the
     * name field set.
     */
    public ArrayList<Content> getCountry(){
        ArrayList<Content> mang = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select Name from Country";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                Content mang_tmp = new Content();
                mang_tmp.setName(cursor.getString(0));
                mang.add(mang_tmp);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return mang;
    }
}
