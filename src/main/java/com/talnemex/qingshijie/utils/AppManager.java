/*
 * Keeps one shared stack of weak references to activities, so that any code can look up, start
 * from or finish activities without keeping them alive. addActivity pushes onto the stack, and
 * removeActivity and the finish methods take entries off it. The last element is treated as the
 * current activity. The stack is a static field created only on the first add, so every query
 * method checks it for null first and returns null or does nothing until an activity has been
 * added.
 */
package com.talnemex.qingshijie.utils;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity管理类--单例
 */
public class AppManager {

  /**
   * Activity栈
   */
  private static Stack<WeakReference<Activity>> activityStack;

  /**
   * The JVM loads SingleApp only on first access here, so the instance is created lazily and only
   * once.
   */
  public static AppManager getInstance() {
    return SingleApp.INSTANCE;
  }

  /**
   * 静态内部类形式获取到单例
   */
  public static class SingleApp
  {
    public static AppManager INSTANCE = new AppManager();
  }

  /**
   * 添加Activity到堆栈
   */
  public void addActivity(Activity activity) {
    if (activityStack == null) {
      activityStack = new Stack<>();
    }
    // Pushes onto the top, so the most recently added activity becomes the current one. Adding the
    // same activity twice leaves two entries.
    activityStack.add(new WeakReference<Activity>(activity));
  }

  /**
   * 从堆栈移除Activity
   */
  public void removeActivity(Activity activity) {
    if (activityStack == null) return;
    // Compares by identity and removes only the first match; the break stops the for-each right
    // after the stack is modified.
    for (WeakReference<Activity> activityReference : activityStack){
      if (activityReference.get() == activity) {
        activityStack.remove(activityReference);
        break;
      }
    }
  }

  /**
   * 获取指定的Activity
   */
  public Activity getActivity(Class<?> cls) {
    if (activityStack != null) {
      for (WeakReference<Activity> activityReference : activityStack){
        Activity activity = activityReference.get();
        // Matches the exact runtime class, so a subclass of cls does not match. The scan runs from
        // bottom to top, so the oldest matching instance is returned.
        if (activity != null && activity.getClass().equals(cls)) {
          return activity;
        }
      }
    }
    return null;
  }

  /**
   * 获取当前Activity（栈顶Activity）
   */
  public Activity getCurrentActivity() {
      // Gives null for a missing stack, an empty stack, or a top entry whose activity has already
      // been collected.
      return activityStack == null || activityStack.isEmpty() ? null : activityStack.lastElement().get();
  }

  /**
   * 从当前Activity（栈顶Activity）打开指定的Activity
   */
  public void openActivity(Class<?> cls) {
    Intent intent = new Intent(getCurrentActivity(), cls);
    // Both calls read the top of the stack, which must hold a live activity at this point.
    getCurrentActivity().startActivity(intent);
  }

  /**
   * 获取activity堆栈
   */
  public Stack<WeakReference<Activity>> getActivityStack() {
    return activityStack;
  }

  /**
   * 结束指定的Activity
   */
  public void finishActivity(Activity activity) {
    // Skips activities that are already finishing, so such an activity stays in the stack until it
    // is removed elsewhere.
    if (activity != null && !activity.isFinishing()) {
      activity.finish();
      removeActivity(activity);
    }
  }

  /**
   * 结束指定类名的Activity
   */
  public void finishActivity(Class<?> cls) {
    if (activityStack == null) return;
    for (WeakReference<Activity> activityReference : activityStack){
      if (activityReference.get() != null && activityReference.get().getClass().equals(cls)) {
        // Only the first live match from the bottom is finished; the break ends the loop once
        // finishActivity has removed that entry.
        finishActivity(activityReference.get());
        break;
      }
    }
  }

  /**
   * 结束指定类名以外的所有Activity
   */
  public void finishOthersActivity(Class<?> cls) {
    if (activityStack != null) {
      // 遍历副本，循环中会从堆栈移除元素
      for (WeakReference<Activity> activityReference : new ArrayList<>(activityStack)){
        // The class test is exact, so all instances of cls are kept. Entries whose activity was
        // already collected are left in the stack.
        if (activityReference.get() != null && !activityReference.get().getClass().equals(cls)) {
            activityReference.get().finish();
            removeActivity(activityReference.get());
        }
      }
    }
  }

  /**
   * 结束所有Activity
   */
  public void finishAllActivity() {
    if (activityStack != null) {

      for (WeakReference<Activity> activityWeakReference : activityStack) {
        if (activityWeakReference.get() != null) activityWeakReference.get().finish();
      }
      // Clearing after the loop rather than inside it lets the for-each run over the unchanged
      // stack.
      activityStack.clear();
    }
  }

  /**
   * 退出应用程序
   */
  public void AppExit() {
    try {
      finishAllActivity();
      // Kills the process once the activities are finished; System.exit runs only if killProcess
      // returns.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    } catch (Exception e) {

    }
  }
}
