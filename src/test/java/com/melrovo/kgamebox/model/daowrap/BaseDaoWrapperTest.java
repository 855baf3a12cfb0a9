/*
 * Checks GuildBasicInfoResDaoWrapper over a greenDAO session on the database "wrapper.db".
 * insertOrReplace with a repeated row must replace rather than add, and queryBuilder must filter
 * on the stored columns.
 */
package com.melrovo.kgamebox.model.daowrap;

import static org.junit.Assert.assertEquals;

import com.melrovo.kgamebox.db.DaoMaster;
import com.melrovo.kgamebox.db.DaoSession;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.dao.GuildBasicInfoResDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDaoWrapperTest {

    @Test
    public void queryBuilderFiltersStoredRows() {
        DaoSession session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "wrapper.db");
        GuildBasicInfoResDaoWrapper guilds = new GuildBasicInfoResDaoWrapper(session);
        guilds.insertOrReplace(new GuildBasicInfoRes(5, 100, "Wolves", 3, "w.png", 42));
        guilds.insertOrReplace(new GuildBasicInfoRes(6, 101, "Sheep", 1, "s.png", 43));
        // Repeats the first row's key, so this replaces the "Wolves" row; the count of 2 below
        // depends on that.
        guilds.insertOrReplace(new GuildBasicInfoRes(5, 100, "Wolves II", 4, "w.png", 42));

        // Of the two stored rows only the replaced one passes the level filter, which shows the
        // query reads the values written by the replacement.
        List<GuildBasicInfoRes> found = guilds.queryBuilder()
                .where(GuildBasicInfoResDao.Properties.guildLevel.gt(2)).list();

        assertEquals(2, guilds.count());
        assertEquals(1, found.size());
        assertEquals("Wolves II", found.get(0).getGuildName());
    }
}
