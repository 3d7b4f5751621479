/*
 * Per-platform bind entries of a user, read from the server's answer. Each getter returns its Item
 * or null, so callers must null-check before calling isBind. Item pairs the bind flag with the
 * other platform's account name, which the session exposes, for example as the Google account
 * name.
 */
package com.torrora.android.sdk.innerbean;

/** The user's bind entries, one per platform; a missing entry is null. */
public class BindInfo {
    private Item bindFB;
    private Item bindGoogle;
    private Item bindEmail;
    private Item bindVK;
    private Item bindPlay;
    private Item bindLine;
    private Item bindTwitter;
    private Item bindNaver;
    private Item bd94hi;
    private Item bdTapTap;
    private Item bdPPID;
    private Item signApple;
    private Item bdTiktok;
    private Item bdKakao;

    public Item getBindFB() { return bindFB; }
    public Item getBindGoogle() { return bindGoogle; }
    public Item getBindEmail() { return bindEmail; }
    public Item getBindVK() { return bindVK; }
    public Item getBindPlay() { return bindPlay; }
    public Item getBindLine() { return bindLine; }
    public Item getBindTwitter() { return bindTwitter; }
    public Item getBindNaver() { return bindNaver; }
    public Item getBd94hi() { return bd94hi; }
    public Item getBdTapTap() { return bdTapTap; }
    public Item getBdPPID() { return bdPPID; }
    public Item getSignApple() { return signApple; }
    public Item getBdTiktok() { return bdTiktok; }
    public Item getBdKakao() { return bdKakao; }

    /**
     * isBind defaults to false and otherAccountName to null when the answer omits them.
     */
    public static class Item {
        private boolean isBind;
        private String otherAccountName;

        public boolean isBind() { return isBind; }
        public String getOtherAccountName() { return otherAccountName; }
    }
}
