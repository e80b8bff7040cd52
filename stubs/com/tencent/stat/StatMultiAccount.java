// Stand-in for Tencent MTA (com.tencent.stat, not served): an account reported to the statistics.
package com.tencent.stat;

public class StatMultiAccount {
    public enum AccountType {
        PHONE_NO
    }

    private final AccountType type;
    private final String account;
    private long lastTimeSec;
    private long expireTimeSec;

    public StatMultiAccount(AccountType type, String account) {
        this.type = type;
        this.account = account;
    }

    public AccountType getType() {
        return type;
    }

    public void setLastTimeSec(long lastTimeSec) {
        this.lastTimeSec = lastTimeSec;
    }

    public void setExpireTimeSec(long expireTimeSec) {
        this.expireTimeSec = expireTimeSec;
    }

    @Override
    public String toString() {
        return type + ":" + account + " last " + lastTimeSec + " expires " + expireTimeSec;
    }
}
