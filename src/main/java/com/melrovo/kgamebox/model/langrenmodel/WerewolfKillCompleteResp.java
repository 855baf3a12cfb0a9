/*
 * Signal payload carrying the killed player model and a text content string; the two are set
 * independently, with no checks, and read null until set.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

/**
 * 狼人击杀完成
 */

public class WerewolfKillCompleteResp extends BaseLangRenSignal {

    private WereWolfPlayerModel killed;

    private String content;

    public WereWolfPlayerModel getKilled() {
        return killed;
    }

    public void setKilled(WereWolfPlayerModel killed) {
        this.killed = killed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
