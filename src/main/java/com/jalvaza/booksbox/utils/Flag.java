package com.jalvaza.booksbox.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A boolean that threads can wait on. set and clear wake waiters only when the value actually
 * changes.
 */
public class Flag {
  private final AtomicBoolean flag;
 
  /**
   * Default constructor, has an initial state of false.
   */
  public Flag() {
    this(false);
  }
 
  /**
   * Alternative constructor, uses initial to determine the initial
   * state, get() will return the initial state.
   *
   */
  public Flag(boolean initial) {
    this.flag = new AtomicBoolean(initial);
  }
 
  /**
   * Returns the current state of this flag
   */
  public boolean get() {
    return flag.get();
  }
 
  /**
   * Atomically sets the flag to true and notifies all waiting threads.
   */
  public synchronized void set() {
    if (flag.compareAndSet(false, true))
      notifyAll();
  }
 
  /**
   * Atomically sets the flag to false and notifies all waiting threads.
   */
  public synchronized void clear() {
    if (flag.compareAndSet(true, false))
      notifyAll();
  }
 
  /**
   * Obtains a lock on this flag and waits for a period equal to the
   * specified timeout or until the flag is changed (by another thread)
   * and returns the state of the flag.
   */
  public synchronized boolean waitFor(TimeUnit unit, long timeout) {
    try {
      // timedWait releases this monitor while waiting. A timeout of zero or less returns at once.
      unit.timedWait(this, timeout);
    } catch (InterruptedException e) {
      // The interrupt status is set again, so the caller can tell that the wait was interrupted.
      Thread.currentThread().interrupt();
    }
    return get();
  }
}
