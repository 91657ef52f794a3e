package com.zalrelor.uac.android.common.stat;

final class StatReporter$2 implements Runnable {
    final String message;

    StatReporter$2(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        StatReporter.post(StatReporter.buildUri("uac/m/statreport/info").toString(), message);
    }
}
