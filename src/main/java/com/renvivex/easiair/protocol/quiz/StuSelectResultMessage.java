/*
 * Pairs an int mode with an array of Student objects; the array reference is stored and returned
 * as is, so callers share it, and it stays null until set.
 */
package com.renvivex.easiair.protocol.quiz;

import com.renvivex.easiair.protocol.Message;

public class StuSelectResultMessage extends Message {
    private int mode;
    private Student[] students;

    public int getMode() {
        return mode;
    }

    public Student[] getStudents() {
        return students;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStudents(Student[] students) {
        this.students = students;
    }
}
