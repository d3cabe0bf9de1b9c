package com.renvivex.easiair.protocol.quiz;

/**
 * One student of a quiz selection result (StuSelectResultMessage); no field is read.
 */
public class Student {
}
