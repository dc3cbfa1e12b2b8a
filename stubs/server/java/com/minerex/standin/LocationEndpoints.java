package com.minerex.standin;

/** The company server's endpoints for staff location: positions now, tracks, nearby clients, stays and offline records (issue 17), answered from the store. */
final class LocationEndpoints {
    LocationEndpoints(Endpoints e) {
    }
}
