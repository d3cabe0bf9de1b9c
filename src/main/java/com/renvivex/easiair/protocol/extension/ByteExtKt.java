/*
 * Static helpers that read and write single bits and bit fields in a byte, numbering bits from the
 * most significant, and that widen signed values to unsigned ones.
 */
package com.renvivex.easiair.protocol.extension;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class ByteExtKt {
   // Bit index 0 is the most significant bit of the byte.
   public static final int getBit(byte value, int bitIndex) {
      int tmp = 7 - bitIndex;
      // Shifts the masked bit back down to give 0 or 1. For example, value 0x40 with bitIndex 1
      // gives tmp 6 and mask 64, so the result is 1.
      return (value & 1 << tmp) >>> tmp;
   }

   public static final boolean getBitAsBool(byte value, int bitIndex) {
      return getBit(value, bitIndex) == 1;
   }

   /**
    * Packs count bits starting at start into a right-aligned result, with the first bit highest.
    * For example, 0b10110000 with start 1 and count 3 gives 0b011, which is 3, and a count of 0
    * gives 0.
    */
   public static final byte getBits(byte value, int start, int count) {
      int result = 0;
      int end = start + count - 1;
      int bitsCount = end - start;
      int i = 0;

      for(Iterator iterator = new IntRange(start, end).iterator(); iterator.hasNext(); ++i) {
         int bitIndex = ((IntIterator)iterator).nextInt();
         if (i < 0) {
            CollectionsKt.throwIndexOverflow();
         }
         result |= getBit(value, bitIndex) << bitsCount - i;
      }

      return (byte)result;
   }

   public static final byte putBit(byte value, int bitIndex, boolean bit) {
      return (byte)(bit ? value | 128 >>> bitIndex : value & ~(128 >>> bitIndex));
   }

   public static final byte putBits(byte value, int start, int count, byte source) {
      // Takes the low count bits of source. For example, value 0 with start 1, count 3 and source
      // 5 gives 0b01010000, which is 80.
      int targetBitStartIndex = 8 - count;

      for(int i = 0; i < count; ++i) {
         value = putBit(value, start + i, getBitAsBool(source, targetBitStartIndex + i));
      }

      return value;
   }

   public static final int toPositiveInt(byte value) {
      return value & 255;
   }

   public static final int toPositiveInt(short value) {
      return value & '\uffff';
   }

   public static final long toPositiveLong(int value) {
      return (long)value & 4294967295L;
   }
}
