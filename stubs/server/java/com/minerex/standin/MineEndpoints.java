package com.minerex.standin;

/** The company server's endpoints for the 我的 tab: profile, password, account, feedback and log (issue 20), answered from the store. */
final class MineEndpoints {
    MineEndpoints(Endpoints e) {
    }
}
