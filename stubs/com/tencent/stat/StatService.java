// Stand-in for Tencent MTA (com.tencent.stat, not served): keeps the reported accounts by type.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class StatService {
    private static final Map<StatMultiAccount.AccountType, StatMultiAccount> accounts =
            new EnumMap<>(StatMultiAccount.AccountType.class);

    public static void reportMultiAccount(Context context, StatMultiAccount account) {
        // Only stored by type and logged here; Tencent MTA sends it to its servers.
        accounts.put(account.getType(), account);
        Log.d("StatService", "report " + account);
    }

    public static void removeMultiAccount(Context context, StatMultiAccount.AccountType type) {
        accounts.remove(type);
        Log.d("StatService", "remove " + type);
    }
}
