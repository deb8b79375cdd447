/*
 * Immutable record of one candidate account, filled once by the constructor. Only the username has
 * an accessor; uid, nick, loginTime and sface can be read only through toString, which prints
 * every field quoted.
 */
package cn.m4399.login.union.api;

/**
 * One of the accounts that a phone number holds, as the server lists them when it can't tell
 * which one logs in.
 */
public class AccountCandidate {
    private final String uid;
    private final String username;
    private final String nick;
    private final String loginTime;
    private final String sface;

    public AccountCandidate(String uid, String username, String nick, String loginTime, String sface) {
        this.uid = uid;
        this.username = username;
        this.nick = nick;
        this.loginTime = loginTime;
        this.sface = sface;
    }

    public String username() {
        return username;
    }

    @Override
    public String toString() {
        return "AccountCandidate{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", sface='" + sface + '\'' +
                '}';
    }
}
