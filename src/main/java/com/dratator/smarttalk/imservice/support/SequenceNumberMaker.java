/*
 * Hands out increasing local message ids from one process-wide counter.
 */
package com.dratator.smarttalk.imservice.support;

/**
 * Local ids for messages not yet acknowledged by the server, kept above the server's range.
 */
public class SequenceNumberMaker {
    private static final SequenceNumberMaker instance = new SequenceNumberMaker();
    private int localSequence = 90000000;

    public static SequenceNumberMaker getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent callers never get the same id; the first call returns 90000001,
     * and each new process starts counting from there again.
     */
    public synchronized int makelocalUniqueMsgId() {
        return ++localSequence;
    }
}
