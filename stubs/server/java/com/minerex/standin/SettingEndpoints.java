package com.minerex.standin;

/** The company server's endpoints for company settings: modules, managers, device binding and lookup lists (issue 21), answered from the store. */
final class SettingEndpoints {
    SettingEndpoints(Endpoints e) {
    }
}
