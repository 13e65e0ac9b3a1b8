package zte.com.cn.driver.mode.controller;

import java.util.ArrayDeque;
import java.util.Deque;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The queue of what to do when the current speech ends (1 wake-up, 2 recognise, 3 end of the SMS
 * barge-in, 10 quit, ...). Actions, commands and the flow state are one deque: handleCommand clears
 * it and adds the command, the state is its head, and the end of speech takes the head out with
 * nextAction. The command that a prompt gave the flow stays pending after its action is taken,
 * until the commands are cleared, so a flow can start its next step from a result.
 */
public final class CommandController {
    /**
     * ArrayDeque rejects null, so a null action throws in pushAction, addAction and setState.
     */
    private final Deque<Integer> actionQueue = new ArrayDeque<Integer>();
    private Integer pendingCommand;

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
        // Goes to the tail, behind everything queued, unlike pushAction.
        actionQueue.offer(action);
    }

    /**
     * A null action fails when unboxed into addCommand's int.
     */
    public synchronized void sendCommand(Integer action) {
        addCommand(action);
    }

    /**
     * Takes the head action out; null when nothing is queued.
     */
    public synchronized Integer nextAction() {
        // For example, addCommand(2) then pushAction(1): getState is 1, and nextAction gives 1,
        // then 2, then null.
        return actionQueue.poll();
    }

    public synchronized boolean isEmpty() {
        return actionQueue.isEmpty();
    }

    public synchronized void clearActions() {
        actionQueue.clear();
    }

    public synchronized void addCommand(int command) {
        // Remembered and queued at the tail; clearActions, clearState and reset drop the queued
        // copy but keep pendingCommand.
        pendingCommand = command;
        actionQueue.offer(command);
    }

    public synchronized void clearCommands() {
        pendingCommand = null;
        actionQueue.clear();
    }

    public synchronized void resetCommand() {
        clearCommands();
    }

    public Deque<Integer> getCommands() {
        return actionQueue;
    }

    /**
     * The command of the flow's last prompt; null before any or after clearCommands.
     */
    public synchronized Integer getPendingCommand() {
        return pendingCommand;
    }

    /**
     * The head action; null when nothing is queued.
     */
    public synchronized Integer getState() {
        return actionQueue.peek();
    }

    public synchronized void setState(Integer state) {
        // The new state goes on top of the queue; nothing already queued is removed.
        pushAction(state);
    }

    public synchronized void clearState() {
        actionQueue.clear();
    }

    /**
     * Back to a clean normal mode: nothing queued (the pending command stays).
     */
    public synchronized void reset() {
        actionQueue.clear();
    }
}
