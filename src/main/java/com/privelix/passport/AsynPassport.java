package com.privelix.passport;

/** How the game receives the SDK's results: type 0 sign-in, 1 bind, share and logout, 11 payment; msg is JSON. */
public interface AsynPassport {
    void callBack(int type, String msg);
}
