/*
 * Keeps a shared stack of screen names in an ArrayDeque, where push, peek and pop all work at the
 * head. addScreen appends to the tail instead, so a name added that way comes out last. ArrayDeque
 * rejects null, so pushing or adding a null name throws.
 */
package zte.com.cn.driver.mode.controller;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import zte.com.cn.driver.mode.utils.DMLog;

public final class ScreenHistory {
    private final Deque<String> screenStack = new ArrayDeque<String>();

    private static ScreenHistory instance = new ScreenHistory();

    private ScreenHistory() {
    }

    public static ScreenHistory getInstance() {
        return instance;
    }

    public String peekScreen() {
        return screenStack.peek();
    }

    /**
     * null when empty, as peekScreen.
     */
    public String popScreen() {
        return screenStack.poll();
    }

    public void pushScreen(String screen) {
        screenStack.push(screen);
    }

    public void clearScreens() {
        screenStack.clear();
    }

    public void addScreen(String screen) {
        screenStack.add(screen);
    }

    public void printScreens() {
        Iterator<String> it = screenStack.iterator();
        while (it.hasNext()) {
            DMLog.logDebug("resultMap screen:" + it.next());
        }
    }
}
