/*
 * Keeps a room's seat list and shows it as two columns: the first half of the seats in the left
 * ListView and the rest in the right, each through its own RoomSeatAdapter. Room notifications
 * (joins, leaves, readiness, seat switches, host changes) and game events (werewolves, deaths,
 * votes, the current user) change the seat and member objects or the id lists in place. Every
 * mutating method ends by notifying both adapters. The column lists hold the same seat objects as
 * seats, so a change made through any of them is seen by all. selfSeat and hostUserId are derived
 * from the members when the list is replaced, then updated by occupySeat and setHost.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.adapter.RoomSeatAdapter;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.model.RoomMemberRes;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.notify.GameRoomReadyChange;
import com.melrovo.kgamebox.model.notify.GameRoomSeatSwitchChange;
import com.melrovo.kgamebox.model.notify.GameRoomUserChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间座位管理器
 */

public class RoomSeatManager {
    private Context context;
    private ListView leftListView,rightListView;
    /**
     * These three id lists are given to both adapters at construction; the setters below clear and
     * refill them in place, so the adapters keep working with the same list objects.
     */
    private List<Long> markedUserIds;
    private List<Long> werewolfUserIds;
    private List<Long> voterIds;
    private List<RoomSeatRes> seats,leftSeats,rightSeats;
    private RoomSeatAdapter leftAdapter, rightAdapter;
    /**
     * The seat holding the signed-in user, or null when that user is not seated.
     */
    private RoomSeatRes selfSeat;
    /**
     * Zero when refreshHostAndSelf finds no member of type 0.
     */
    private long hostUserId;

    private boolean gameStarted;
    private long currentUserId;
    private final int maxSeatCount = 50;

    public RoomSeatManager(Context context, ListView leftListView, ListView rightListView, final ItemActionListener listener) {
        this.context = context;
        this.leftListView = leftListView;
        this.rightListView = rightListView;

        markedUserIds = new ArrayList<>();
        werewolfUserIds = new ArrayList<>();
        voterIds = new ArrayList<>();
        seats = new ArrayList<>();
        leftSeats = new ArrayList<>();
        rightSeats = new ArrayList<>();

        leftAdapter = new RoomSeatAdapter(context, leftSeats, markedUserIds, werewolfUserIds, voterIds);
        rightAdapter = new RoomSeatAdapter(context, rightSeats, markedUserIds, werewolfUserIds, voterIds);

        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is the index into leftSeats, and rows with a
                // negative id are ignored. The listener gets the clicked view and the seat, with
                // action code 12.
                if (id >= 0) {
                    RoomSeatRes seat = leftSeats.get((int) id);
                    if (seat != null && listener != null) {
                        listener.onItemAction(view, 12, seat);
                    }
                }
            }
        });
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the left column, indexing rightSeats.
                if (id >= 0) {
                    RoomSeatRes seat = rightSeats.get((int) id);
                    if (seat != null && listener != null) {
                        listener.onItemAction(view, 12, seat);
                    }
                }
            }
        });

        // default
        initSeats(16);
    }

    /**
     * 设置高亮显示用户, 一般用来显示自己
     */

    public void setHighlightUserId(long uid) {
        // Both adapters get the id so the highlight can appear in either column; resetRoundState
        // passes -1 here.
        if (leftAdapter != null)
            leftAdapter.setMyUserId(uid);
        if (rightAdapter != null)
            rightAdapter.setMyUserId(uid);
        refreshAdapters();
    }


    /**
     * Returns every seated member to status 0, alive and type 0, then clears the round state: the
     * started flag, votes, current user, werewolf ids and highlight. setCurrentUserId and
     * setHighlightUserId each refresh too, so the adapters are notified several times.
     */
    public void resetRoundState() {
        for (RoomSeatRes seat : seats) {
            RoomMemberRes member = seat.getRoomMember();
            if (member != null) {
                member.setStatus(0);
                member.setDead(false);
                member.setLangrenType(0);
            }
        }
        gameStarted = false;
        voterIds.clear();
        setCurrentUserId(-1);
        werewolfUserIds.clear();
        setHighlightUserId(-1);

        refreshAdapters();
    }


    public void resetStatuses() {
        for (RoomSeatRes seat : getSeats()) {
            if (seat.getRoomMember() != null)
                seat.getRoomMember().setStatus(0);
        }
        refreshAdapters();
    }

    /**
     * Gives type 2 to the members whose user id is in uids and stops once as many matches as ids
     * have been found. An empty list therefore stops at the first occupied seat without marking
     * anything.
     */
    public void markWerewolves(List<Long> uids) {
        int matchCount = 0;
        for (RoomSeatRes seat : getSeats()) {
            if (seat.getRoomMember() == null)
                continue;
            if (uids.contains(seat.getRoomMember().getUserId())) {
                seat.getRoomMember().setLangrenType(2);
                matchCount++;
            }
            // Example: for uids [7, 9] the scan ends right after the seat of whichever of the two
            // users is found second.
            if (matchCount >= uids.size())
                break;
        }
        refreshAdapters();
    }

    public void markDeadUsers(List<Long> uids) {
        int matchCount = 0;
        for (RoomSeatRes seat : getSeats()) {
            if (seat.getRoomMember() == null)
                continue;
            if (uids.contains(seat.getRoomMember().getUserId())) {
                seat.getRoomMember().setDead(true);
                // When the dead member is the current user, the current user is reset to -1, which
                // also clears the votes.
                if (seat.getRoomMember().getUserId() == currentUserId)
                    setCurrentUserId(-1);
                matchCount++;
            }
            if (matchCount >= uids.size())
                break;
        }
        refreshAdapters();
    }

    /**
     * Counts seats with status 1, the status occupySeat gives a taken seat; with 12 seats of which
     * 3 have status 1 the result is 3.
     */
    public int countSeatedUsers() {
        int count = 0;
        for (RoomSeatRes val : seats) {
            count = val.getStatus() == 1 ? ++count : count;
        }
        return count;
    }

    /**
     * Only the first member with the matching user id is updated; the adapters are refreshed even
     * when no member matches.
     */
    public void updateReadyStatus(GameRoomReadyChange readyChange) {
        for (RoomSeatRes seatRes : getSeats()) {
            RoomMemberRes roomMember = seatRes.getRoomMember();
            if (roomMember != null) {
                if (roomMember.getUserId() == readyChange.getUserId()) {
                    roomMember.setStatus(readyChange.getUserStatus());
                    break;
                }
            }
        }
        refreshAdapters();
    }


    /**
     * Fills the seat whose number matches the notification with a new member of status 0 and type
     * 1, and sets the seat status to 1. Returns that seat, or null when no seat number matches;
     * then nothing changes, but the adapters are still refreshed.
     */
    public RoomSeatRes occupySeat(GameRoomUserChange userChange) {
        RoomSeatRes res = null;
        for (RoomSeatRes seatRes : getSeats()) {
            if (seatRes.getSeatNum() == userChange.getSeatNum()) {
                res = seatRes;
                RoomMemberRes roomMember = new RoomMemberRes();
                roomMember.setStatus(0);
                roomMember.setUserId(userChange.getUserId());
                roomMember.setLevel(userChange.getLevel());
                roomMember.setNickName(userChange.getNickName());
                roomMember.setHeaderThumb(userChange.getHeaderThumb());
                roomMember.setMemberType(1);
                roomMember.setPopularityLevel(userChange.getPopularityLevel());
                seatRes.setStatus(1);
                seatRes.setRoomMember(roomMember);
                // When the joining user is the signed-in one, its seat is kept for getSelfSeat and
                // isSelfHost.
                if (userChange.getUserId() == MApplication.getUid())
                    selfSeat = seatRes;
                break;
            }
        }
        refreshAdapters();
        return res;
    }


    public void setHost(GameRoomUserChange userChange) {
        // The host id is stored even if no seat holds that user. When the member is found it gets
        // type 0, which refreshHostAndSelf treats as the host.
        hostUserId = userChange.getUserId();
        for (RoomSeatRes seatRes : getSeats()) {
            if (seatRes.getRoomMember() != null) {
                if (seatRes.getRoomMember().getUserId() == userChange.getUserId()) {
                    seatRes.getRoomMember().setMemberType(0);
                    seatRes.getRoomMember().setStatus(0);
                    break;
                }
            }
        }
        refreshAdapters();
    }

    /**
     * Detaches the user's member from the live seat, which keeps its number and status. Returns a
     * separate seat object still holding that member, so the caller can tell who left and from
     * which seat, or null when the user is not seated.
     */
    public RoomSeatRes vacateSeat(GameRoomUserChange userChange) {
        RoomSeatRes res = null;
        for (RoomSeatRes seatRes : getSeats()) {
            if (seatRes.getRoomMember() != null) {
                if (seatRes.getRoomMember().getUserId() == userChange.getUserId()) {
                    RoomMemberRes rmr = seatRes.getRoomMember();
                    seatRes.setRoomMember(null);
                    res = copySeatWithMember(seatRes, rmr);
                    break;
                }
            }
        }
        refreshAdapters();
        return res;
    }

    /**
     * A new object, so the returned seat is not part of seats, and later edits to it do not reach
     * the columns.
     */
    private RoomSeatRes copySeatWithMember(RoomSeatRes seat, RoomMemberRes rmr) {
        RoomSeatRes res = new RoomSeatRes();
        res.setSeatNum(seat.getSeatNum());
        res.setStatus(seat.getStatus());
        res.setRoomMember(rmr);
        return res;
    }


    /**
     * The adapters are refreshed only when a seat number matches.
     */
    public void updateSeatStatus(GameRoomSeatSwitchChange switchChange) {
        for (RoomSeatRes seatRes : getSeats()) {
            if (switchChange.getSeatNum() == seatRes.getSeatNum()) {
                seatRes.setStatus(switchChange.getSeatStatus());
                refreshAdapters();
                break;
            }
        }
    }


    /**
     * Recomputes both values from the members; if several members have type 0, the last one
     * scanned becomes the host.
     */
    private void refreshHostAndSelf() {
        hostUserId = 0;
        selfSeat = null;
        for (RoomSeatRes seat : getSeats()) {
            RoomMemberRes rmr = seat.getRoomMember();
            if (rmr != null) {
                if (rmr.getMemberType() == 0) {
                    hostUserId = rmr.getUserId();
                }
                if (rmr.getUserId() == MApplication.getUid())
                    selfSeat = seat;
            }
        }
    }

    /**
     * Placeholder seats give the columns rows before the first real seat list arrives; the
     * constructor asks for 16, of which setSeatList keeps the first 12.
     */
    private void initSeats(int count) {
        List<RoomSeatRes> seats = new ArrayList<>();
        for (int a = 0; a < count; a++) {
            seats.add(new RoomSeatRes());
        }

        setSeatList(seats);
    }

    /**
     * Replaces the contents, not the list objects, of seats, leftSeats and rightSeats, since both
     * adapters were built with the column lists. Exactly the first 12 entries of input are copied,
     * so input must hold at least 12, and further entries are dropped.
     */
    public synchronized void setSeatList(List<RoomSeatRes> input) {
        seats.clear();
        leftSeats.clear();
        rightSeats.clear();
        for (int a = 0; a < 12; a++) {
            seats.add(a, input.get(a));
        }

        if (!seats.isEmpty()) {
            int halfNum;
            // For an odd count the left column takes the extra seat, so 11 would split as 6 and 5;
            // the 12 seats copied above split 6 and 6.
            if (seats.size() % 2 == 1)
                halfNum = seats.size() / 2 + 1;
            else
                halfNum = seats.size() / 2;

            // The subList views are copied into the column lists, so each column holds the same
            // seat objects as seats.
            leftSeats.addAll(seats.subList(0, halfNum));
            rightSeats.addAll(seats.subList(halfNum, seats.size()));
        }

        // Host and self are derived again because the members have been replaced.
        refreshHostAndSelf();
        refreshAdapters();
    }

    public void refreshAdapters() {
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    public List<RoomSeatRes> getSeats() {
        return seats;
    }

    public RoomSeatRes getSelfSeat() {
        return selfSeat;
    }

    /**
     * 核查当前自己是否是房主
     */
    public boolean isSelfHost() {
        // True only when the signed-in user is seated and that seat's member id equals the stored
        // host id.
        return selfSeat != null && selfSeat.getRoomMember() != null
                && selfSeat.getRoomMember().getUserId() == hostUserId;
    }

    /**
     * Copies uids into the shared list; the argument list itself is not kept.
     */
    public void setMarkedUsers(List<Long> uids) {
        markedUserIds.clear();
        markedUserIds.addAll(uids);
        refreshAdapters();
    }

    public void setWerewolfPlayers(List<WereWolfPlayerModel> players) {
        werewolfUserIds.clear();
        for (WereWolfPlayerModel item : players)
            werewolfUserIds.add(item.getUserId());
        refreshAdapters();
    }

    /**
     * A null list just clears the votes.
     */
    public void setVoterIds(List<Long> voterIds) {
        this.voterIds.clear();
        if (voterIds != null)
            this.voterIds.addAll(voterIds);
        refreshAdapters();
    }

    /**
     * Both adapters receive the id as their sergeant id. Any change of current user also clears
     * the votes, which refreshes the adapters.
     */
    public void setCurrentUserId(long userId) {
        this.currentUserId = userId;
        leftAdapter.setSergeantId(currentUserId);
        rightAdapter.setSergeantId(currentUserId);
        clearVoters();
    }

    public void clearVoters() {
        voterIds.clear();
        refreshAdapters();
    }

    /**
     * Returns the live list shared with the adapters, not a copy.
     */
    public List<Long> getVoterIds() {
        return voterIds;
    }

    /**
     * 当前用户是否投票
     */
    public boolean isSelfVoted() {
        // True when the signed-in user's id is among the voter ids last set.
        return voterIds != null && voterIds.contains(MApplication.getUid());
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    /**
     * Only stores the flag; nothing is refreshed.
     */
    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }
}
