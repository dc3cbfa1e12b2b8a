package com.minerex.standin;

/** The company server's endpoints for the report tab: visits, new clients, daily reports and tasks (issue 18), answered from the store. */
final class ReportEndpoints {
    ReportEndpoints(Endpoints e) {
    }
}
