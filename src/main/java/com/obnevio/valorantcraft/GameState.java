/*
 * Match phases, from idle WAITING through buy, live, post-plant and round end.
 */
package com.obnevio.valorantcraft;

enum GameState {
    WAITING, BUY_PHASE, LIVE, POST_PLANT, ROUND_END
}
