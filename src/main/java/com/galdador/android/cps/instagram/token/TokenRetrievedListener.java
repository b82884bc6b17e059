package com.galdador.android.cps.instagram.token;

/**
 * Called on the thread that ran the token exchange, not the main thread.
 */
public interface TokenRetrievedListener {
    void onTokensRetrieved(Tokens tokens);
}
