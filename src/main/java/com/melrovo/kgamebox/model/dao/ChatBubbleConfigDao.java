/*
 * Maps ChatBubbleConfig entities to the CHAT_BUBBLE_CONFIG table for greenDAO: createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity into a statement, and
 * the readEntity overloads rebuild one from a cursor row. The primary key is the primitive long
 * chatBubbleImageConfigId, and the four string columns for images and font colors are nullable.
 * Properties ordinals, DDL column order, bind indexes (ordinal + 1) and cursor offsets (offset +
 * ordinal) must stay aligned when a column is added. loadAllAndCloseCursor is overridden only to
 * make the superclass method public.
 */
package com.melrovo.kgamebox.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.ChatBubbleConfig;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_BUBBLE_CONFIG".
 */
public class ChatBubbleConfigDao extends AbstractDao<ChatBubbleConfig, Long> {

    /**
     * Table name used in the DDL below; the quoted name in createTable and dropTable must match
     * it.
     */
    public static final String TABLENAME = "CHAT_BUBBLE_CONFIG";

    /**
     * Properties of entity ChatBubbleConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Although the constant is named idProp, it refers to the chatBubbleImageConfigId field
         * and CHAT_BUBBLE_IMAGE_CONFIG_ID column, which is the primary key (true) at ordinal 0.
         */
        public final static Property idProp = new Property(0, long.class, "chatBubbleImageConfigId", true, "CHAT_BUBBLE_IMAGE_CONFIG_ID");
        /**
         * Ordinals here set the bind index (ordinal + 1) and cursor offset (offset + ordinal) used
         * by the methods below.
         */
        public final static Property chatBubbleIdProp = new Property(1, int.class, "chatBubbleId", false, "CHAT_BUBBLE_ID");
        public final static Property chatSceneTypeProp = new Property(2, int.class, "chatSceneType", false, "CHAT_SCENE_TYPE");
        public final static Property senderImgUrlProp = new Property(3, String.class, "senderImgUrl", false, "SENDER_IMG_URL");
        public final static Property receiverImgUrlProp = new Property(4, String.class, "receiverImgUrl", false, "RECEIVER_IMG_URL");
        public final static Property senderFontColorProp = new Property(5, String.class, "senderFontColor", false, "SENDER_FONT_COLOR");
        public final static Property receiverFontColorProp = new Property(6, String.class, "receiverFontColor", false, "RECEIVER_FONT_COLOR");
    }

    public ChatBubbleConfigDao(DaoConfig config) {
        super(config);
    }

    public ChatBubbleConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left untouched instead of raising
        // an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key, bubble id and scene type columns are NOT NULL, matching bindValues, which
        // binds just those three unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BUBBLE_CONFIG\" (" +
                "\"CHAT_BUBBLE_IMAGE_CONFIG_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: chatBubbleImageConfigId
                "\"CHAT_BUBBLE_ID\" INTEGER NOT NULL ," + // 1: chatBubbleId
                "\"CHAT_SCENE_TYPE\" INTEGER NOT NULL ," + // 2: chatSceneType
                "\"SENDER_IMG_URL\" TEXT," + // 3: senderImgUrl
                "\"RECEIVER_IMG_URL\" TEXT," + // 4: receiverImgUrl
                "\"SENDER_FONT_COLOR\" TEXT," + // 5: senderFontColor
                "\"RECEIVER_FONT_COLOR\" TEXT);"); // 6: receiverFontColor
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BUBBLE_CONFIG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the assigned key back into the entity in
        // updateKeyAfterInsert.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBubbleConfig entity) {
        // Bindings are cleared first because the statement is reused; each null string below is
        // then left unbound and stored as SQL NULL, not carried over from the previous entity.
        stmt.clearBindings();
        // The key is bound explicitly at index 1, so the entity's own value becomes the row id
        // instead of one SQLite picks.
        stmt.bindLong(1, entity.getChatBubbleImageConfigId());
        stmt.bindLong(2, entity.getChatBubbleId());
        // chatSceneType is an int and is widened to long for binding; readEntity reads it back
        // with getInt.
        stmt.bindLong(3, entity.getChatSceneType());

        // Each of the four URL and color strings gets the same null check, so any of them may be
        // null without failing the insert.
        String senderImgUrl = entity.getSenderImgUrl();
        if (senderImgUrl != null) {
            stmt.bindString(4, senderImgUrl);
        }

        String receiverImgUrl = entity.getReceiverImgUrl();
        if (receiverImgUrl != null) {
            // Index 5 matches receiverImgUrl's ordinal 4 plus one.
            stmt.bindString(5, receiverImgUrl);
        }

        String senderFontColor = entity.getSenderFontColor();
        if (senderFontColor != null) {
            stmt.bindString(6, senderFontColor);
        }

        String receiverFontColor = entity.getReceiverFontColor();
        if (receiverFontColor != null) {
            // Index 7 is the last column, receiverFontColor at ordinal 6.
            stmt.bindString(7, receiverFontColor);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBubbleConfig entity) {
        // Same binding as the DatabaseStatement overload but for the Android SQLiteStatement type;
        // changes to one must be copied to the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChatBubbleImageConfigId());
        stmt.bindLong(2, entity.getChatBubbleId());
        stmt.bindLong(3, entity.getChatSceneType());

        // Null URLs and colors are skipped here as well, leaving NULL in those nullable columns.
        String senderImgUrl = entity.getSenderImgUrl();
        if (senderImgUrl != null) {
            stmt.bindString(4, senderImgUrl);
        }

        String receiverImgUrl = entity.getReceiverImgUrl();
        if (receiverImgUrl != null) {
            stmt.bindString(5, receiverImgUrl);
        }

        String senderFontColor = entity.getSenderFontColor();
        if (senderFontColor != null) {
            stmt.bindString(6, senderFontColor);
        }

        String receiverFontColor = entity.getReceiverFontColor();
        if (receiverFontColor != null) {
            stmt.bindString(7, receiverFontColor);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which starts at offset in the
        // cursor row.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ChatBubbleConfig readEntity(Cursor cursor, int offset) {
        // Creates the entity from columns offset through offset + 6. For example, with offset 0
        // the bubble id comes from column 1 and the receiver font color from column 6.
        ChatBubbleConfig entity = new ChatBubbleConfig(
                cursor.getLong(offset + 0), // chatBubbleImageConfigId
                cursor.getInt(offset + 1), // chatBubbleId
                cursor.getInt(offset + 2), // chatSceneType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // senderImgUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // receiverImgUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderFontColor
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // receiverFontColor
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatBubbleConfig entity, int offset) {
        // Fills an existing entity in place with the same offsets as the constructor form; the two
        // readEntity methods must stay in step.
        entity.setChatBubbleImageConfigId(cursor.getLong(offset + 0));
        entity.setChatBubbleId(cursor.getInt(offset + 1));
        entity.setChatSceneType(cursor.getInt(offset + 2));
        entity.setSenderImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceiverImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSenderFontColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiverFontColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatBubbleConfig entity, long rowId) {
        // Copies the SQLite row id into the key field so that the entity matches its stored row.
        entity.setChatBubbleImageConfigId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatBubbleConfig entity) {
        // A null entity gives a null key; otherwise the primitive key is boxed and is never null.
        if (entity != null) {
            return entity.getChatBubbleImageConfigId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatBubbleConfig entity) {
        // Any call throws UnsupportedOperationException, so it cannot be used to test for a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Delegates unchanged to greenDAO's AbstractDao, whose version is protected; overriding it as
     * public lets other classes turn a raw query cursor into a list of entities, with the cursor
     * closed afterward.
     */
    @Override
    public List<ChatBubbleConfig> loadAllAndCloseCursor(Cursor cursor) {
        return super.loadAllAndCloseCursor(cursor);
    }
}
