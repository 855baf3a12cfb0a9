/*
 * Lazily created singleton that hands out increasing packet sequence numbers; setValue seeds it,
 * and hasValue reports whether it holds a positive value.
 */
package com.melrovo.kgamebox.im.helper;

/**
 * 包序列号计数。
 */
public class SequenceCounter {
  private static SequenceCounter instance;

  private SequenceCounter() {}

  public static SequenceCounter getInstance() {
    if (instance == null) {
      instance = new SequenceCounter();
    }
    return instance;
  }

  // 起始值
  private int value = 0;

  public void setValue(int value) {
    this.value = value;
  }

  public boolean hasValue() {
    return value > 0;
  }

  // 自增后返回
  public int nextValue() {
    // Increments under the instance lock; on overflow, 2147483647 + 1 wraps to Integer.MIN_VALUE
    // and the counter restarts at 1, so the wrap never yields a negative number.
    synchronized (this) {
      value++;
      if (value == Integer.MIN_VALUE) {
        value = 1;
      }
      return value;
    }
  }
}
