package com.renvivex.fridayreport.internal;

public interface Sender {
    void start();

    void stop();

    void setCallback(Callback cb);
}
