/*
 * Tracks a percentage from 0 to 100 in a tree of monitors, where each child covers a share, max,
 * of its parent's 100. Every change made through increase or decrease first passes the scaled
 * amount up to the parent, then updates done and notifies the listeners. This keeps each parent's
 * total equal to what its children have passed up. While locked, the methods that change progress
 * throw ProgressLockedException until unlock is called. Subclasses add state by overriding
 * progress, progressAsString and getColour.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

import com.jalvilia.rapiddeploy.exceptions.ProgressLockedException;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ProgressMonitor implements Serializable {

	private static final long serialVersionUID = -9120738401266629130L;
	private float max = 100; // share of the parent's progress this monitor accounts for
	private float done = 0;
	private String colour = ProgressColours.BLUE;
	private ProgressMonitor parentMonitor = null;
	private List<ProgressMonitor> childMonitors = new ArrayList<ProgressMonitor>();
	private final List<ProgressMonitorListener> listeners = new ArrayList<ProgressMonitorListener>();
	private boolean locked = false;

	public ProgressMonitor() {
		super();
	}

	public synchronized float progress() {
		return done;
	}

	public synchronized float remaining() {
		return (100 - progress());
	}

	/**
	 * Gives the parent the share still outstanding and then sets done to 100 without notifying
	 * listeners. For example, with max 40 and done 25, the parent gains 40*75/100 = 30.
	 */
	public synchronized void completed() throws ProgressLockedException {
		if (locked) {
			throw new ProgressLockedException();
		}
		if (done < 100) {
			if (parentMonitor != null) {
				parentMonitor.increase(max * (100 - done) / 100);
			}
			done = 100;
		}
	}

	public void completed(boolean success) throws ProgressLockedException {
		if (success) {
			setColour(ProgressColours.GREEN);
		} else {
			setColour(ProgressColours.RED);
		}
		completed();
	}

	/**
	 * Goes through remaining and so through the overridable progress, so a subclass that reports
	 * 100 for some state counts as completed.
	 */
	public boolean isCompleted() {
		if (remaining() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The amount is clamped so that done never passes 100: with done at 90, increase(30) applies
	 * 10. The parent is updated before done, so a locked ancestor throws and leaves this monitor
	 * unchanged. For a child with max 40, increase(50) raises the parent by 20.
	 */
	public synchronized void increase(float percentage) throws ProgressLockedException {
		if (locked) {
			throw new ProgressLockedException();
		}
		if (done < 100 && percentage > 0) {
			float previousValue = done;
			float percentageDone = done + percentage > 100 ? 100 - done : percentage;
			if (parentMonitor != null) {
				parentMonitor.increase(max * percentageDone / 100);
			}
			done = done + percentageDone;
			if (previousValue != done) {
				for (ProgressMonitorListener listener : this.listeners) {
					listener.valueChanged(done);
				}
			}
		}
	}

	/**
	 * Mirrors increase: the amount is clamped so that done never drops below 0, and the parent
	 * loses the scaled share first.
	 */
	public synchronized void decrease(float percentage) throws ProgressLockedException {
		if (locked) {
			throw new ProgressLockedException();
		}
		if (done > 0 && percentage > 0) {
			float previousValue = done;
			float percentageUndone = done - percentage < 0 ? done : percentage;
			if (parentMonitor != null) {
				parentMonitor.decrease(max * percentageUndone / 100);
			}
			done = done - percentageUndone;
			if (previousValue != done) {
				for (ProgressMonitorListener listener : this.listeners) {
					listener.valueChanged(done);
				}
			}
		}
	}

	/**
	 * Values outside 0 to 100 are ignored without error; the lock is enforced by the increase or
	 * decrease call this delegates to.
	 */
	public synchronized void set(float percentage) throws ProgressLockedException {
		if (percentage < 0 || percentage > 100 || percentage == done) {
			return;
		}
		if (done > percentage) {
			decrease(done - percentage);
		} else {
			increase(percentage - done);
		}
	}

	public synchronized void reset() throws ProgressLockedException {
		decrease(done);
	}

	/**
	 * Links the child by setting its share and its parent; from then on the child's increases and
	 * decreases reach this monitor.
	 */
	public synchronized void createChild(ProgressMonitor child, float childPercentage) throws ProgressLockedException {
		if (locked) {
			throw new ProgressLockedException();
		}
		child.max = childPercentage;
		child.parentMonitor = this;
		childMonitors.add(child);
	}

	public synchronized ProgressMonitor createChild(float childPercentage) throws ProgressLockedException {
		ProgressMonitor child = new ProgressMonitor();
		createChild(child, childPercentage);
		return child;
	}

	public ProgressMonitor getParentMonitor() {
		return this.parentMonitor;
	}

	public List<ProgressMonitor> getChildMonitors() {
		return this.childMonitors;
	}

	/**
	 * Copies the share, done value and parent from another monitor, but not its children, colour,
	 * listeners or lock.
	 */
	public void setState(ProgressMonitor progressMonitor) {
		this.max = progressMonitor.max;
		this.done = progressMonitor.done;
		this.parentMonitor = progressMonitor.parentMonitor;
	}

	public ProgressMonitor getState() {
		return this;
	}

	public String getColour() {
		return this.colour;
	}

	public String progressAsString() {
		return MessageFormat.format("{0,number,integer}%", progress());
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getType() {
		return "PROGRESS";
	}

	public void addListener(ProgressMonitorListener listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}

	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}

}
