/*
 * Receives a broadcast that carries a long id and an int code. It looks up the pending entry for
 * that id through f_2.a() and passes the entry's callback a result code together with the entry's
 * a and b fields. When the action equals z[2], the code passed is the fixed value b_2.b; for any
 * other action it is the int extra. A null intent or a missing id returns early. Otherwise
 * f_2.a().b(context) runs last, whether or not an entry was found.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.TagAliasCallback;

public class TagAliasReceiver extends BroadcastReceiver {

    /**
     * Decoded strings are used by index; z[5] is the first argument of every log call below.
     */
    private static final String[] z;

    static {
        // Strings are XOR-encoded with a repeating five-value key and decoded here
        String[] ss = {"", "", "", "", "", "", "", "", "", "", ""};
        for (int n = 0; n < ss.length; n++) {
            char[] cs = ss[n].toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 62;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
                i++;
            } while (i < cs.length);
            ss[n] = new String(cs).intern();
        }
        z = ss;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            cn.jpush.android.d.f_2.h(z[5], z[8]);
            return;
        }
        // -1 marks a missing id and ends processing below; a missing code defaults to 0.
        long longExtra = intent.getLongExtra(z[4], -1);
        int intExtra = intent.getIntExtra(z[10], 0);
        if (longExtra == -1) {
            cn.jpush.android.d.f_2.g(z[5], z[1]);
            return;
        }
        cn.jpush.android.d.f_2.a(z[5], z[7] + longExtra + z[6] + String.valueOf(f_2.a().b()));
        cn.jpush.android.api.a_2 entry;
        if (z[2].equals(intent.getAction())) {
            cn.jpush.android.d.f_2.a(z[5], z[3] + longExtra);
            entry = f_2.a().a(longExtra);
            if (entry != null) {
                // The callback is read into a local before b(longExtra) is called, so it is still
                // at hand for the call that follows.
                TagAliasCallback tagAliasCallback = entry.c;
                f_2.a().b(longExtra);
                if (tagAliasCallback != null) {
                    tagAliasCallback.gotResult(cn.jpush.android.api.b_2.b, entry.a, entry.b);
                }
            } else {
                // An id with no pending entry is only logged; no callback runs.
                cn.jpush.android.d.f_2.g(z[5], z[0] + longExtra);
            }
        } else {
            cn.jpush.android.d.f_2.a(z[5], z[9] + intExtra + z[7] + longExtra);
            entry = f_2.a().a(longExtra);
            if (entry != null) {
                TagAliasCallback tagAliasCallback2 = entry.c;
                f_2.a().b(longExtra);
                if (tagAliasCallback2 != null) {
                    tagAliasCallback2.gotResult(intExtra, entry.a, entry.b);
                }
            } else {
                cn.jpush.android.d.f_2.g(z[5], z[0] + longExtra);
            }
        }
        f_2.a().b(context);
    }
}
