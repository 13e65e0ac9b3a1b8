package zte.com.cn.driver.mode.controller;

import java.util.ArrayDeque;
import java.util.Deque;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The queue of what to do when the current speech ends (1 wake-up, 2 recognise, 3 end of the SMS
 * barge-in, 10 quit, ...). Actions, commands and the flow state are one deque: handleCommand clears
 * it and adds the command, the state is its head, and the end of speech takes the head out with
 * nextAction.
 */
public final class CommandController {
    private final Deque<Integer> actionQueue = new ArrayDeque<Integer>();

    private static CommandController instance = new CommandController();

    private CommandController() {
    }

    public static CommandController getInstance() {
        return instance;
    }

    /**
     * Puts the action at the head, so it runs before anything already queued.
     */
    public synchronized void pushAction(Integer action) {
        DMLog.logDebug("pushAction:" + action);
        actionQueue.push(action);
    }

    public synchronized void addAction(Integer action) {
        DMLog.logDebug("addAction:" + action);
        actionQueue.offer(action);
    }

    public synchronized void sendCommand(Integer action) {
        addAction(action);
    }

    /**
     * null when nothing is queued.
     */
    public synchronized Integer peekAction() {
        return actionQueue.peek();
    }

    /**
     * Takes the head action out; null when nothing is queued.
     */
    public synchronized Integer nextAction() {
        return actionQueue.poll();
    }

    public synchronized boolean isEmpty() {
        return actionQueue.isEmpty();
    }

    public synchronized void clearActions() {
        actionQueue.clear();
    }

    public synchronized void addCommand(int command) {
        actionQueue.offer(command);
    }

    public synchronized void clearCommands() {
        actionQueue.clear();
    }

    public synchronized void resetCommand() {
        actionQueue.clear();
    }

    public Deque<Integer> getCommands() {
        return actionQueue;
    }

    public synchronized Integer getCurrentCommand() {
        return actionQueue.peek();
    }

    public synchronized Integer getPendingCommand() {
        return actionQueue.peek();
    }

    /**
     * The head action; null when nothing is queued.
     */
    public synchronized Integer getState() {
        return actionQueue.peek();
    }

    public synchronized void setState(Integer state) {
        pushAction(state);
    }

    public synchronized void clearState() {
        actionQueue.clear();
    }

    /**
     * Back to a clean normal mode: nothing queued.
     */
    public synchronized void reset() {
        actionQueue.clear();
    }
}
