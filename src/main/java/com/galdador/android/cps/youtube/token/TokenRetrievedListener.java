/*
 * Callback through which both token fetchers deliver parsed Tokens.
 */
package com.galdador.android.cps.youtube.token;

public interface TokenRetrievedListener {
    void onTokensRetrieved(Tokens tokens);
}
