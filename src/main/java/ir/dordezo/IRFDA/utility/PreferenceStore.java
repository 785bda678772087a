/*
 * Keeps app data in a SQLite database opened through SQLiteAssetHelper: inbox messages, history
 * entries, key-value settings, and the people-report complaint tree with its data types, which is
 * only read here. Each method opens the database, runs its statement and turns rows into model
 * objects, reading columns by position, so table layouts and these indexes must change together.
 * Errors are caught and printed. Depending on the method the caller then gets false, 0, an empty
 * string, an empty or partial list, or null.
 */
package ir.dordezo.IRFDA.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import ir.dordezo.IRFDA.model.MessageItem;
import ir.dordezo.IRFDA.model.history.Code16History;
import ir.dordezo.IRFDA.model.history.HistoryElement;
import ir.dordezo.IRFDA.model.history.HistoryType;
import ir.dordezo.IRFDA.model.history.PeopleReportHistory;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintChildrenLayoutType;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintDataType;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreferenceStore extends SQLiteAssetHelper implements Serializable {

    public PreferenceStore(Context context) {
        // The file name and schema version 2 go to SQLiteAssetHelper, which takes the initial
        // database file from the app's assets.
        super(context, "irfdadb6.db", null, 2);
    }

    public void insertMessage(MessageItem msg) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", msg.getTitle());
            contentValues.put("body", msg.getBody());
            contentValues.put("sendTime", msg.getTime());
            contentValues.put("sendDate", msg.getDate());
            // Only these five columns are written; id and newMessage are left to the table.
            contentValues.put("imageLink", msg.getImageLink());

            db.insert("myMessageInbox", null, contentValues);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public boolean insertHistory(HistoryElement he) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("createdDate", he.getCreatedDate().getTimeMillis());
            // The type is stored as its ordinal and getHistory indexes HistoryType.values() with
            // it, so reordering or inserting constants changes how existing rows are read.
            contentValues.put("type", he.getType().ordinal());
            contentValues.put("ticket", he.getTicket());
            contentValues.put("ticketURL", he.getTicketURL());
            // getHistory parses this text with Gson for CODE_16 and PEOPLE_REPORT rows, so those
            // classes' toString must give JSON that Gson can read back.
            contentValues.put("jsonStr", he.toString());

            long result = db.insert("myHistory", null, contentValues);

            // insert returns -1 on failure, so any row id of 0 or more counts as success.
            return (result >= 0);
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public void clearHistory() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from myHistory");
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public List<MessageItem> getMessages() {
        List<MessageItem> result = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Newest first by id; columns are read by position: 0 id, 1 title, 2 body, 3 sendTime,
            // 4 sendDate, 5 newMessage, 6 imageLink.
            Cursor cursor = db.rawQuery("select * from myMessageInbox order by id desc", null);
            if (cursor.moveToFirst()) {
                do {
                    MessageItem mi = new MessageItem(cursor.getString(1),     //title
                                                     cursor.getString(2),     //body
                                                     cursor.getString(3),     //sendTime
                                                     cursor.getString(4),     //sendDate
                                                     cursor.getInt(5) != 0,   //new message
                                                     cursor.getString(6));    //imageLink

                    result.add(mi);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception error) {
            error.printStackTrace();
        }

        return result;
    }

    public List<HistoryElement> getHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<HistoryElement> result = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select * from myHistory order by id desc",
                                        null);
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    long createdDate = cursor.getLong(1);
                    // An ordinal outside HistoryType's range throws, is caught below and makes the
                    // whole call return null rather than a partial list.
                    HistoryType type = HistoryType.values()[cursor.getInt(2)];
                    String ticket = cursor.getString(3);
                    String ticketURL = cursor.getString(4);
                    String jsonStr = cursor.getString(5);

                    HistoryElement he;
                    switch (type) {
                        case CODE_16:
                            Gson gson = new Gson();
                            he = gson.fromJson(jsonStr, Code16History.class);
                            break;

                        case PEOPLE_REPORT:
                            gson = new Gson();
                            he = gson.fromJson(jsonStr, PeopleReportHistory.class);
                            break;

                        // Types other than the two JSON-backed ones get a bare HistoryElement that
                        // carries only the column values set below.
                        default:
                            he = new HistoryElement();
                            break;
                    }

                    // These are set after parsing and so replace any id, date or ticket fields
                    // restored from the JSON.
                    he.setId(id);
                    he.setCreatedDate(new Clock(createdDate));
                    he.setTicket(ticket);
                    he.setTicketURL(ticketURL);

                    result.add(he);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception error) {
            error.printStackTrace();
            // Failure gives null, unlike an empty table, which gives an empty list; callers must
            // handle both.
            return null;
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public List<ComplaintItem> getComplaints(Integer parent) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ComplaintItem> complaints = null;

        try {
            db = this.getReadableDatabase();
            complaints = new ArrayList<>();
            // parent is concatenated into the SQL; a null parent yields "parent_id = null", which
            // in SQL matches no rows and gives an empty list.
            String sql = "select * from peopleReportTree where parent_id = " + parent;
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                ComplaintChildrenLayoutType layoutType;
                do {
                    // A null column 5 means no layout type; a non-null value is an ordinal into
                    // ComplaintChildrenLayoutType. A null column 6 becomes 0.
                    if (cursor.isNull(5))
                        layoutType = null;
                    else
                        layoutType = ComplaintChildrenLayoutType.values()[cursor.getInt(5)];
                    complaints.add(new ComplaintItem(cursor.getInt(0), //id
                                              cursor.getString(1),
                                              cursor.getInt(2), //parentID
                                              cursor.getString(3),
                                              cursor.getInt(4),
                                              layoutType, //layoutType
                                              cursor.isNull(6) ? 0 : cursor.getInt(6)));
                } while (cursor.moveToNext());
            }

            // Second pass: one query per complaint fetches its data types from peopleReportTask,
            // where column 1 holds the enum constant name. Each earlier cursor is closed before
            // the next query, and the last one in finally.
            sql = "select * from peopleReportTask where report_id = ";
            for (int i = 0; i < complaints.size(); i++) {
                cursor.close();
                cursor = db.rawQuery(sql + complaints.get(i).getId(), null);
                if (cursor.moveToFirst()) {
                    do {
                        // valueOf throws on a name with no matching constant, which sends the
                        // whole call to the catch and returns null.
                        complaints.get(i).addPermissions(ComplaintDataType.valueOf(cursor.getString(1)));
                    } while (cursor.moveToNext());
                }

                //keep the data types in ascending order
                Collections.sort(complaints.get(i).getPermissions(), ComplaintDataType.ASCENDING);
            }
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return complaints;
    }

    public int getUnreadMessageCount() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Counts rows flagged newMessage = 1; markMessagesRead sets every flag back to 0.
            Cursor cursor = db.rawQuery("select count(*) from myMessageInbox where newMessage = 1", null);
            try {
                if (cursor.moveToFirst())
                    return cursor.getInt(0);
            } finally {
                cursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return 0;
    }

    public String getSetting(String key) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The key is bound as a parameter. A missing key or any failure, which the empty catch
            // hides, gives an empty string, so a stored empty value looks the same as no value.
            Cursor cursor = db.rawQuery("select mValue from mySetting where mKey=?", new String[]{key});
            try {
                if (cursor.moveToFirst())
                    return cursor.getString(0);
            } finally {
                cursor.close();
            }
        } catch (Exception error) {
        }

        return "";
    }

    public void markMessagesRead() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("update myMessageInbox set newMessage = 0");
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void saveSetting(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("mKey", key);
            contentValues.put("mValue", value);

            // insertWithOnConflict returns -1 when no row is inserted, and the update then
            // rewrites the value for that key, e.g. a second saveSetting("uuid", x) replaces the
            // stored value.
            int rowID = (int) db.insertWithOnConflict("mySetting", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            if (rowID == -1) {
                //row already exists, update instead
                db.update("mySetting", contentValues, "mKey=?", new String[]{key});
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            try {
                if (db != null)
                    db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
