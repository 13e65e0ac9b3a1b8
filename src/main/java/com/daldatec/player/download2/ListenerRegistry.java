/*
 * Stores listeners in a Hashtable keyed by listener interface, each key mapping to a LinkedList
 * kept in registration order. addListener files a listener under a given interface,
 * registerListener files one object under every EventListener interface its class directly
 * declares, and getListeners returns the stored list. Keys must be interfaces that directly extend
 * EventListener; anything else makes the methods throw IllegalAccessError. All public methods
 * synchronize on the registry.
 */
package com.daldatec.player.download2;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * a registry of listeners with type safe
 */
public class ListenerRegistry {

	final Hashtable<Class<? extends EventListener>, LinkedList<? extends EventListener>> listenerMap;

	public ListenerRegistry() {

		listenerMap = new Hashtable<Class<? extends EventListener>, LinkedList<? extends EventListener>>();
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends EventListener> void addListener(
			Class<T> type, T listener) {

		// BasePlayer.StartListener is accepted, while a class, or an interface that extends
		// StartListener rather than EventListener, is rejected.
		Class<? extends EventListener> clazz = toListenerInterface(type);

		// Duplicates are not filtered, so a listener added twice is notified twice.
		if (!this.listenerMap.containsKey(clazz)) {
			LinkedList<T> list = new LinkedList<T>();
			list.add(listener);
			listenerMap.put(clazz, list);
		} else {
			((LinkedList<T>) listenerMap.get(clazz)).add(listener);
		}
	}

	public synchronized <T extends EventListener> void registerListener(
			T listener) {

		// For a class that implements DownloadCallback directly, this yields DownloadCallback; any
		// listed interface that extends EventListener only indirectly makes addListener throw.
		for (Class<EventListener> clazz : this.getListenerInterfaces(listener.getClass())) {
			this.addListener(clazz, listener);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends EventListener> List<T> getListeners(
			Class<T> type) {

		Class<? extends EventListener> clazz = toListenerInterface(type);

		// An unknown type gets an empty list stored, so a list the caller already holds later
		// receives listeners added under that type.
		if (!this.listenerMap.containsKey(clazz)) {
			LinkedList<T> list = new LinkedList<T>();
			this.listenerMap.put(clazz, list);
		}

		// The stored list itself is returned; Downloader.getCallbacks copies it before iterating.
		return (List<T>) this.listenerMap.get(clazz);
	}

	@SuppressWarnings("unchecked")
	private Class<? extends EventListener> toListenerInterface(Class<?> type) {

		// Only direct super-interfaces are checked, so EventListener must appear in the
		// interface's own extends clause.
		if (type.isInterface()) {

			if (type.getInterfaces().length > 0) {

				Class<?>[] interfaces = type.getInterfaces();

				for (Class<?> clazz : interfaces) {

					if (clazz == EventListener.class) {
						return (Class<? extends EventListener>) type;
					}
				}
			}
		}

		throw new IllegalAccessError(
				"can not find direct sub class of EventListener ");
	}

	@SuppressWarnings("unchecked")
	private List<Class<EventListener>> getListenerInterfaces(Class<?> type) {
		 List<Class<EventListener>> classes = new ArrayList<Class<EventListener>>();


		for (Class<?> clazz : type.getInterfaces()) {
			if (EventListener.class.isAssignableFrom(clazz)) {
				classes.add((Class<EventListener>) clazz);
			}
		}

		return classes;
	}

}
