/*
 * Keeps the current user's guild relation in the static currentGuild field and mirrors guild
 * relations and guild conversations into the local database through DatabaseManager2. Reads return
 * their result directly from callBlocking, while writes are queued with runOnDbThread and return
 * at once, so a read made right after a write may not see it yet. refreshGuild fetches the user's
 * own guild summary and then its detail over the network, merges them with buildGuildRelation and
 * stores the result with saveGuildRelation; on error it falls back to setDefaultGuildInfo.
 * currentGuild is written both on the caller's thread (saveGuildRelation, getGuildRelation) and
 * inside queued database tasks (removeGuild, setCurrentGuild).
 */
package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.enums.DbOperation;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildDetailInfoRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.GuildSummaryRes;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.GuildSummaryNetRes;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * 公会的相关缓存
 */

public class GuildCache {

	/**
	 * 当前用户所在的公会
	 */
	private static GuildRelationInfo currentGuild;

	// region 公会相关会话

	public static MConversation getConversation(String conversationId, int sessionType) {
		// Falls back to a new conversation stamped with the current time when none is stored, so
		// this never returns null; the new object is only persisted if a caller saves it, as
		// saveGuildRelation does when hasSession is true.
		MConversation conversation = loadConversation(conversationId);
		if (conversation == null) {
			conversation = new MConversation(System.currentTimeMillis());
			conversation.setSessionId(conversationId);
			conversation.setConversationType(sessionType);
		}
		return conversation;
	}

	/**
	 * 从本地数据库读取会话
	 *
	 * @param conversationId
	 * 		会话的id
	 *
	 * @return 与上面的id对应的会话
	 */
	private static MConversation loadConversation(final String conversationId) {
		// The query result is returned to the caller directly, so this method does not return
		// until the read finishes; a missing conversation comes back as null.
		return DatabaseManager2.callBlocking(new Callable<MConversation>() {
			@Override
			public MConversation call() throws Exception {
				return DatabaseManager2.initDefaultDbName().getConversation(conversationId);
			}
		});
	}

	// endregion

	// region 公会内部跟用户相关

	/**
	 * 读取本地数据库获取公会内部的用户的关系
	 * @param guildId 公会的id
	 * @return 公会关系的简单表示
	 */
	public static GuildRelationInfo getGuildRelation(long guildId) {
		// The cache is reused only when it holds the same guild id; asking for guild 42 while
		// guild 7 is cached replaces currentGuild with guild 42's relation, so alternating ids
		// re-read the database each time.
		if (currentGuild == null || currentGuild.getGuildId()!=guildId) {
			currentGuild = loadGuildRelation(guildId);
		}
		return currentGuild;
	}

	/**
	 * 从本地读取公会的关系
	 *
	 * @param guildId 公会的id
	 * @return 公会用户的关系
	 */
	public static GuildRelationInfo loadGuildRelation(final long guildId) {
		GuildRelationInfo guildRelationInfo = DatabaseManager2.callBlocking(new Callable<GuildRelationInfo>() {
			@Override
			public GuildRelationInfo call() throws Exception {
				return DatabaseManager2.initDefaultDbName().getGuildRelation(guildId, true);
			}
		});
		// A guild with no stored row gets a new relation holding only its id, so this method never
		// returns null; getGuildRelation, buildGuildRelation and updateUserCount rely on that.
		if (guildRelationInfo == null) {
			guildRelationInfo = new GuildRelationInfo(guildId);
		}
		return guildRelationInfo;
	}

	/**
	 * 根据获取到的公会的详情创建公会相对于当前用户的信息
	 *
	 * @param guildDetail 公会的详细信息响应
	 * @return 公会内部用户相关信息
	 */
	public static GuildRelationInfo buildGuildRelation(GuildDetailInfoRes guildDetail) {
		return buildGuildRelation(guildDetail, null);
	}

	/**
	 * 根据获取到的公会的详情创建公会相对于当前用户的信息
	 *
	 * @param guildDetail  公会的详细信息响应
	 * @param guildSummary 公会概要信息响应，
	 * @return 公会内部用户相关信息
	 */
	public static GuildRelationInfo buildGuildRelation(GuildDetailInfoRes guildDetail, GuildSummaryRes guildSummary) {
		GuildBasicInfoRes guildBasic;
		// Detail takes precedence over summary for the basic info; with both null nothing is
		// built, and saveGuildRelation ignores the null result.
		if (guildDetail != null) {
			guildBasic = guildDetail.getGuildBasicInfo();
		} else if (guildSummary != null) {
			guildBasic = guildSummary.getGuildBasicInfo();
		} else {
			return null;
		}

		// Starting from the stored relation keeps every field that the given responses do not
		// supply at its saved value.
		GuildRelationInfo guildRelationInfo = loadGuildRelation(guildBasic.getGuildId());
		guildRelationInfo.setGuildBasic(guildBasic);

		// Detail supplies the notification switch and title number, summary the member counts;
		// saveGuildSummary passes only a summary, so the stored title number is kept.
		if (guildDetail != null) {
			guildRelationInfo.setNotificationSwitch(guildDetail.isSilenceSwitch());
			guildRelationInfo.setTitleNumber(guildDetail.getTitleNumber());
		}
		if (guildSummary != null) {
			guildRelationInfo.setUserCount(guildSummary.getCurrentUserCount());
			guildRelationInfo.setMaxUserCount(guildSummary.getMaxUserCount());
		}

		return guildRelationInfo;
	}

	/**
	 * 保存用户的公会关系
	 *
	 * @param guildRelationInfo 公会内部用户的相关信息
	 */
	public static void saveGuildRelation(final GuildRelationInfo guildRelationInfo, boolean hasSession) {
		// Null input is ignored; the cache is updated at once, while the database write runs later
		// on the database thread.
		if (guildRelationInfo != null) {
			currentGuild = guildRelationInfo;
			// The guild conversation id is derived from the guild id with session type 3, the same
			// derivation removeGuild and setCurrentGuild use.
			String sessionId = MConversation.createId(guildRelationInfo.getGuildId(), 3);
			// With hasSession a missing conversation is created through getConversation and then
			// saved; without it only an already stored conversation is saved again and none is
			// created.
			final MConversation conversation = hasSession ? getConversation(sessionId, 3) : loadConversation(sessionId);
			DatabaseManager2.runOnDbThread(new Runnable() {
				@Override
				public void run() {
					DatabaseManager2.initDefaultDbName().saveGuildRelation(guildRelationInfo, true);

					// conversation is null only when hasSession is false and nothing was stored;
					// then only the relation is written.
					if (conversation != null) {
						DatabaseManager2.initDefaultDbName().saveConversation(conversation);
						conversation.notifyDB(DbOperation.INSERT);
					}
				}
			});
		}
	}

	//endregion

	// region 公会数据刷新和更新

	/**
	 * 刷新用户的公会相关数据
	 * @param guildId 公会的数据Id
	 */
	public static void refreshGuild(final long guildId) {
		final GuildSummaryNetRes guildSummary = new GuildSummaryNetRes();
		// Two chained requests: GUILD_OWN is parsed into a summary whose guild id drives the
		// GUILD_INFO request, and the callback parses that second body as GuildDetailInfoNetRes;
		// network work runs on the io scheduler and callbacks on the Android main thread.
		ApiClient.getString(ApiEndpoint.GUILD_OWN, null)
				.map(new Func1<String, GuildSummaryRes>() {
					@Override
					public GuildSummaryRes call(String response) {
						// A response carrying an error code, or one that fails to parse, maps to
						// null.
						if (!ResponseCallback.hasErrorCode(response)) {
							GuildSummaryNetRes res = BaseModel.parse(response, GuildSummaryNetRes.class);
							if (res != null) {
								return res.getGuild();
							}
						}
						return null;
					}
				}).flatMap(new Func1<GuildSummaryRes, Observable<String>>() {
					@Override
					public Observable<String> call(GuildSummaryRes guildSummaryRes) {
						// The detail request uses the id from the GUILD_OWN summary; the guildId
						// argument is used only in onError.
						return ApiClient.getString(ApiEndpoint.GUILD_INFO, null, guildSummaryRes.getGuildBasicInfo().getGuildId());
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<GuildDetailInfoNetRes>() {
			@Override
			public Class<GuildDetailInfoNetRes> getModelClass() {
				return GuildDetailInfoNetRes.class;
			}

			@Override
			protected void onSuccess(GuildDetailInfoNetRes data) {
				// A successful response without guild detail leaves stored data untouched and does
				// not take the error path.
				if (data == null || data.getGuild() == null) {
					return;
				}

				GuildRelationInfo guildRelationInfo = buildGuildRelation(data.getGuild(), guildSummary.getGuild());
				saveGuildRelation(guildRelationInfo, true);
			}

			@Override
			protected void onError(ErrorResponse errorResponse, Throwable throwable) {
				// A failure in any step of the chain stores default guild info for the id passed
				// to refreshGuild.
				setDefaultGuildInfo(guildId);
			}
		});
	}

	/**
	 * 设置默认的公会信息（GuildRelation的类型为6）
	 *
	 * @param guildId 公会Id
	 */
	private static void setDefaultGuildInfo(long guildId) {
		// Reuses the cached or stored relation, forces its title number to 6 and saves it with
		// hasSession true, so the guild conversation is created if missing.
		GuildRelationInfo guildRelationInfo = getGuildRelation(guildId);
		if (guildRelationInfo == null) {
			guildRelationInfo = new GuildRelationInfo(guildId, null, 6, "", false, 0, 0);
		}
		guildRelationInfo.setTitleNumber(6);
		saveGuildRelation(guildRelationInfo, true);
	}

	/**
	 * 更新公会内部的人数
	 *
	 * @param guildId     公会的id
	 * @param incremental 增量，增加的时候使用+1，减少的时候使用-1
	 */
	public static void updateUserCount(long guildId, int incremental) {
		// The increment is added as given, with no bound: a stored count of 10 with incremental -1
		// saves 9. Saving with hasSession false means no conversation is created.
		GuildRelationInfo guild = getGuildRelation(guildId);
		guild.setUserCount(guild.getUserCount() + incremental);
		saveGuildRelation(guild, false);
	}

	/**
	 * 移除公会相关信息
	 *
	 * @param guildId 公会的ID
	 */
	public static void removeGuild(final long guildId) {
		// Clearing currentGuild also happens inside the queued task, so getGuildRelation called
		// right after removeGuild can still return the old cached relation until the task runs.
		DatabaseManager2.runOnDbThread(new Runnable() {
			@Override
			public void run() {
				currentGuild = null;
				DatabaseManager2.initDefaultDbName().deleteGuildRelation(guildId);
				String sessionId = MConversation.createId(guildId, 3);
				DatabaseManager2.initDefaultDbName().deleteConversation(sessionId);
			}
		});
	}

	/**
	 * 刷新默认的公会
	 */
	public static void setCurrentGuild(final long guildId) {
		DatabaseManager2.runOnDbThread(new Runnable() {
			@Override
			public void run() {
				// A non-positive id means no current guild: the cache, the stored title numbers
				// and every type 3 conversation are cleared; a positive id drops the cache only if
				// it holds another guild and deletes that guild's type 3 conversation.
				if (guildId <= 0L) {
					currentGuild = null;
					DatabaseManager2.initDefaultDbName().clearGuildTitleNumber();
					DatabaseManager2.initDefaultDbName().deleteConversationsByType(3);
				} else {
					if(currentGuild != null && currentGuild.getGuildId() != guildId) {
						currentGuild = null;
					}
					String sessionId = MConversation.createId(guildId, 3);
					DatabaseManager2.initDefaultDbName().deleteConversationOfTypeAndSession(3, sessionId);
				}
			}
		});
	}

	/**
	 * 获取当前公会
	 *
	 * @return 当前公会的信息
	 */
	public static GuildRelationInfo getCurrentGuild() {
		return DatabaseManager2.callBlocking(new Callable<GuildRelationInfo>() {
			@Override
			public GuildRelationInfo call() throws Exception {
				// The guild is found by the stored relation that has a title, not from
				// currentGuild, which this method neither reads nor updates.
				GuildRelationInfo relation = DatabaseManager2.initDefaultDbName().getGuildRelationWithTitle();
				// with the guild's profile, which its callers show (the invite's guild header)
				return relation == null ? null : DatabaseManager2.initDefaultDbName().getGuildRelation(relation.getGuildId(), true);
			}
		});
	}

	/**
	 * 保存公会概要信息到本地数据库
	 *
	 * @param guildSummaryRes 公会概要信息的网络响应
	 */
	public static void saveGuildSummary(GuildSummaryRes guildSummaryRes) {
		// Only a summary is given, so the stored title number and notification switch are kept and
		// no conversation is created.
		GuildRelationInfo guildRelationInfo = buildGuildRelation(null, guildSummaryRes);
		GuildCache.saveGuildRelation(guildRelationInfo, false);
	}

	// endregion
}
