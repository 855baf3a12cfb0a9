/*
 * Base for the werewolf-game identities. Each subclass supplies an icon, a name, a description, a
 * goal and a type code, and this class caches the first usable answer for each. invoke lets a
 * subclass open its skill dialog, which is kept in skillImpl so that later calls and clear can
 * reach it. Static helpers map identity codes 1 to 7 to card images and name strings, and
 * getGameType reports 1 for every identity.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.BaseGameModel;

public abstract class BaseLangRen extends BaseGameModel {

    /**
     * name, characterDescription and target are filled lazily by the getters below from the first
     * Context passed in. Later calls with another Context, such as after a locale change, still
     * return the first strings.
     */
    private String name;
    private String characterDescription;
    private String target;
    /**
     * Cached icon, where 0 means not yet fetched. A subclass that returns 0 is therefore asked
     * again on each getImgRes call.
     */
    private int imgRes;
    /**
     * Dialog for the current skill step. invoke fills it, and clear and some invoke modes empty
     * it.
     */
    protected StepDialog skillImpl;
    /**
     * The identity type a subclass was built with; the subclass's getLangrenType still decides.
     */
    protected int createdType;

    protected BaseLangRen() {
    }

    protected BaseLangRen(int langrenType) {
        this.createdType = langrenType;
    }

    /**
     * The camp icon of the identity, 0 when it shows none.
     */
    public int getCampRes() {
        return 0;
    }

    public int getImgRes() {
        if (imgRes == 0)
            this.imgRes = getImgResChild();
        return imgRes;
    }

    public String getName(Context context) {
        if (name == null)
            this.name = getNameChild(context);
        return name;
    }

    public String getCharacterDescription(Context context) {
        if (characterDescription == null)
            this.characterDescription = getCharacterDescriptionChild(context);
        return characterDescription;
    }

    public String getTarget(Context context) {
        if (target == null) {
            this.target = getTargetChild(context);
        }
        return target;
    }


    @Override
    public int getGameType() {
        return 1;
    }

    protected abstract int getImgResChild();

    protected abstract String getNameChild(Context context);

    public abstract int getLangrenType();

    public abstract void invoke(int actionMode, String userId, Context context, Object... args);

    protected abstract String getCharacterDescriptionChild(Context context);

    protected abstract String getTargetChild(Context context);

    public StepDialog getSkillImpl() {
        return skillImpl;
    }

    /**
     * Installs a dialog from outside. Cupid and Hunter reuse whatever is set here, while Prophet,
     * Witch and WereWolf overwrite it when they open a dialog.
     */
    public void setSkillPerformance(StepDialog dialog){
        this.skillImpl = dialog;
    }

    /**
     * Classifies this instance by its subclass's getLangrenType code, not by createdType.
     */
    public boolean isGoodType() {
        return isGoodType(getLangrenType());
    }

    // every identity except the werewolf (type 2) is on the good side
    public static boolean isGoodType(int langrenType) {
        return langrenType != 2;
    }
    /**
     * Picks the card image for an identity code. goodFlag true gives the coloured card and false
     * the gray one, so (5, false) gives card_hunter_gray. Codes outside 1 to 7 return 0.
     */
    public static int getIdentityBuyCard(int identityId, boolean goodFlag) {
        int res = 0;
        switch (identityId) {
            case 1:
                res = goodFlag ? R.mipmap.card_villager : R.mipmap.card_villager_gray;
                break;
            case 2:
                res = goodFlag ? R.mipmap.card_wolf : R.mipmap.card_wolf_gray;
                break;
            case 3:
                res = goodFlag ? R.mipmap.card_witch : R.mipmap.card_witch_gray;
                break;
            case 4:
                res = goodFlag ? R.mipmap.card_prophet : R.mipmap.card_prophet_gray;
                break;
            case 5:
                res = goodFlag ? R.mipmap.card_hunter : R.mipmap.card_hunter_gray;
                break;
            case 6:
                res = goodFlag ? R.mipmap.card_cupid : R.mipmap.card_cupid_gray;
                break;
            case 7:
                res = goodFlag ? R.mipmap.card_idiot : R.mipmap.card_idiot_gray;
                break;
        }
        return res;
    }

    /**
     * Uses the same code table as getIdentityBuyCard but returns the name string resource. Unknown
     * codes give 0.
     */
    public static int getIdentityBuyName(int identityId) {
        int res = 0;
        switch (identityId) {
            case 1:
                res = R.string.villager;
                break;
            case 2:
                res = R.string.werewolf;
                break;
            case 3:
                res = R.string.witch;
                break;
            case 4:
                res = R.string.prophet;
                break;
            case 5:
                res = R.string.hunter;
                break;
            case 6:
                res = R.string.cupid;
                break;
            case 7:
                res = R.string.idiot;
                break;
        }
        return res;
    }

    /**
     * Drops skillImpl only when the given dialog is the one held, so a stale dialog finishing late
     * does not wipe out a newer one.
     */
    public void clear(StepDialog dialog) {
        if (dialog == skillImpl){
            skillImpl = null;
        }
    }
}
