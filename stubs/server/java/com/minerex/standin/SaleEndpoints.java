package com.minerex.standin;

/** The company server's endpoints for sales orders, walk-in visits and the address book (issue 19), answered from the store. */
final class SaleEndpoints {
    SaleEndpoints(Endpoints e) {
    }
}
