/*
 * Maps a role type code to a new role model, falling back to a villager for any code not listed,
 * so the result is never null.
 */
package com.melrovo.kgamebox.langren;

import com.melrovo.kgamebox.model.langrenmodel.BaseLangRen;
import com.melrovo.kgamebox.model.langrenmodel.Cupid;
import com.melrovo.kgamebox.model.langrenmodel.Hunter;
import com.melrovo.kgamebox.model.langrenmodel.Idiot;
import com.melrovo.kgamebox.model.langrenmodel.Prophet;
import com.melrovo.kgamebox.model.langrenmodel.Villager;
import com.melrovo.kgamebox.model.langrenmodel.WereWolf;
import com.melrovo.kgamebox.model.langrenmodel.Witch;

public class LangRenFactory {

    /**
     * Codes 1 to 7 each pick one role; example: code 9 or a negative code both return a new
     * Villager.
     */
    public static BaseLangRen createLangRen(int langRenType) {
        switch (langRenType) {
            case 2:
                return new WereWolf();
            case 1:
                return new Villager();
            case 3:
                return new Witch();
            case 4:
                return new Prophet();
            case 5:
                return new Hunter();
            case 6:
                return new Cupid();
            case 7:
                return new Idiot();
        }
        return new Villager();
    }

}
