/* Replacement for TalkingData game analytics, whose SDK and server no registry serves: each call is recorded, with its values, to the Android log under the tag "TalkingData". */
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91, WEIXIN }

    public enum Gender { MALE, FEMALE }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("account %s", accountId);
        return new TDGAAccount(accountId);
    }

    private void set(String field, Object value) {
        TalkingDataGA.record("account %s %s=%s", accountId, field, value);
    }

    public void setAccountType(AccountType accountType) {
        set("type", accountType);
    }

    public void setAccountName(String accountName) {
        set("name", accountName);
    }

    public void setAge(int age) {
        set("age", age);
    }

    public void setGender(Gender gender) {
        set("gender", gender);
    }

    public void setGameServer(String gameServer) {
        set("server", gameServer);
    }

    public void setLevel(int level) {
        set("level", level);
    }
}
