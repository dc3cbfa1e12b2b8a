package com.minerex.standin;

/** The company server's endpoints for registering a company and resetting a password by SMS (issue 13), answered from the store. */
final class RegisterEndpoints {
    RegisterEndpoints(Endpoints e) {
    }
}
