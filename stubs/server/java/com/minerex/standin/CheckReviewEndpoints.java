package com.minerex.standin;

/** The company server's endpoints for attendance management: reviews, statistics, report tables and mail (issue 15), answered from the store. */
final class CheckReviewEndpoints {
    CheckReviewEndpoints(Endpoints e) {
    }
}
