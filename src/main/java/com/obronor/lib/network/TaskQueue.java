/*
 * Shared singleton that starts Runnables on new threads, at most 20 at once, holding the rest in
 * first-in, first-out order.
 */
package com.obronor.lib.network;

import java.util.ArrayList;

public class TaskQueue {
	private static TaskQueue instance;
	private ArrayList<Runnable> running = new ArrayList<Runnable>();
	private ArrayList<Runnable> pending = new ArrayList<Runnable>();

	public static TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	public void enqueue(Runnable task) {
		pending.add(task);
		// start right away while fewer than 20 tasks are running
		if (running.size() < 20) {
			startNext();
		}
	}

	private void startNext() {
		if (!pending.isEmpty()) {
			Runnable task = pending.get(0);
			pending.remove(0);
			running.add(task);
			new Thread(task).start();
		}
	}

	/**
	 * Frees the task's slot and starts one pending task. A task that never calls this, as
	 * HttpTask.run does, keeps its slot taken.
	 */
	public void finish(Runnable task) {
		running.remove(task);
		startNext();
	}
}
