package com.melrovo.kgamebox.listener;

import com.melrovo.kgamebox.callback.NotifyListener;

/**
 * A listener for the qualifying-match notifications (match found, rematch, ready, room info).
 */
public interface MatchNotifyListener extends NotifyListener {
}
