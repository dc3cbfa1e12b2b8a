package com.minerex.standin;

/** The company server's endpoints for clocking in and out, check records, check places, staff hours and holidays (issues 14, 16), answered from the store. */
final class CheckEndpoints {
    CheckEndpoints(Endpoints e) {
    }
}
