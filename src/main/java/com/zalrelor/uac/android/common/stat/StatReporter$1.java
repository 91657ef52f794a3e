package com.zalrelor.uac.android.common.stat;

final class StatReporter$1 implements Runnable {
    final String message;

    StatReporter$1(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        StatReporter.post(StatReporter.buildUri("uac/m/statreport/error").toString(), message);
    }
}
