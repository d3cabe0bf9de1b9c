/*
 * Groups integer constants with a mutable camera info holder whose fields, per their comments,
 * hold id, face, orientation, width and height. The holder fills its fields through constructors
 * or setters. It can copy another instance and prints its fields in a fixed format.
 */
package com.serenegiant.camera;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * 摄像头相关的常量与信息定义
 */
public interface b_2 {
    int a = -1;
    int b = 0;
    int c = 1;
    /**
     * 摄像头宽度
     */
    int d = 640;
    /**
     * 摄像头高度
     */
    int e = 480;

    /**
     * 摄像头信息
     */
    final class a_2 {
        // id
        public String a;
        // face
        public int b;
        // orientation
        public int c;
        // 宽度
        public int d;
        // 高度
        public int e;

        /**
         * Leaves the id null and all four int fields at 0.
         */
        public a_2() {
        }

        /**
         * Width and height stay 0 with this constructor.
         */
        public a_2(String id, int face, int orientation) {
            this.a = id;
            this.b = face;
            this.c = orientation;
        }

        public a_2(String id, int face, int orientation, int width, int height) {
            this.a = id;
            this.b = face;
            this.c = orientation;
            this.d = width;
            this.e = height;
        }

        /**
         * 设置face，id 随之设为 "FACE_" + face
         */
        public void a(int face) {
            this.b = face;
            // For example, face 1 gives the id "FACE_1"; Locale.US keeps the digits ASCII whatever
            // the default locale is.
            this.a = String.format(Locale.US, "FACE_%d", face);
        }

        /**
         * Overwrites all five fields in place, matching the five-argument constructor without
         * creating a new object.
         */
        public void c(String id, int face, int orientation, int width, int height) {
            this.a = id;
            this.b = face;
            this.c = orientation;
            this.d = width;
            this.e = height;
        }

        /**
         * 复制另一个摄像头信息的全部字段
         */
        public void b(@NonNull a_2 from) {
            // Copies field by field, so both objects then share the same id string reference.
            this.a = from.a;
            this.b = from.b;
            this.c = from.c;
            this.d = from.d;
            this.e = from.e;
        }

        @NonNull
        @Override
        public String toString() {
            // Example: width 640, height 480, face 1, id FACE_1 and orientation 90 print as
            // Size(640x480),face=1, id=FACE_1, orientation=90.
            return String.format(Locale.US, "Size(%dx%d),face=%d, id=%s, orientation=%d",
                    d, e, b, a, c);
        }
    }

    /**
     * 仅在源码中保留的注解
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface b_3 {
    }
}
