package edu.belsavel.schedulability.model;

import java.util.Date;

public class StSampleSchedulingWindows extends StDoubleSchedulingWindows {
	
	/**
	 * The 1000L literal keeps the arithmetic in long. 1000*60*60*24*30 is 2,592,000,000 ms, which
	 * is more than int can hold.
	 */
	public StSampleSchedulingWindows() {
		//Default is 10 windows starting now, each 30 days long
		this (new Date(), 1000L*60*60*24*30, 10, true);
	}

	/**
	 * A null date becomes now, and reversed dates are swapped.
	 */
	public StSampleSchedulingWindows(Date start, Date end) {
		if (start == null) {
			start = new Date();
		}

		if (end == null) {
			end = new Date();
		}

		if (start.getTime() > end.getTime()) {
			//swap the values
			Date temp = start;
			start = end;
			end = temp;
		}

		final int size = 10;
		// Ensures a span of at least 10 ms, so the increment is at least 1. Example: a 300,000,000
		// ms span gives an increment of 30,000,000 ms.
		if (end.getTime() - start.getTime() < size) {
			//end times are exclusive to the window being measured,
			//so there has to be at least size ms between them
			end = new Date(start.getTime() + size);
		}

		//if orient is true, then this starts at increasing availability and 
		//goes to decreasing, otherwise vica versa
		boolean orient = true;

		long increment = (end.getTime() - start.getTime()) / size;
		setWindows (start, increment, size, orient);
	}

	public StSampleSchedulingWindows(Date start, long increment, int size, boolean orient) {
		setWindows (start, increment, size, orient);
	}
	
	protected void setWindows(Date start, long increment, int size, boolean orient) {
		//if orient is true, then this starts at increasing availability and 
		//goes to decreasing, otherwise vice-versa
		boolean orient_ = orient;
		
		Double avail = null;
		Double limit = null;

		// The swap runs before each add, so orient true makes the first window -0.75, then 0.25,
		// alternating.
		if (orient) {
			avail = new Double(0.25);
			limit = new Double(-0.75);
		}
		else {
			limit = new Double(0.25);
			avail = new Double(-0.75);
		}
		Date next = start;

		// Adds size windows. The latest date ends up at start + size*increment.
		for (int i = 0; i < size; i++) {
			Double temp = limit;
			limit = avail;
			avail = temp;

			//flip the orientation
			orient_ = !orient_;

			// A rejected window is reported on stderr, and the loop goes on with the next date.
			try {
				add(next, avail);
			} catch (StModelException e) {
				System.err.println("Schedulability Error: starting date is before the current last window");
				e.printStackTrace();
			}

			next = new Date(next.getTime() + increment);

		}

		//mark the end of the last window
		try {
			setLatestDate(next);
		} catch (StModelException e) {
			System.err.println("Schedulability Error: starting date is before the current last window");
			e.printStackTrace();
		}
	}

	//Test Method
	public static void main(String[] args) {
		StSampleSchedulingWindows w1 = new StSampleSchedulingWindows(new Date(), 1000, 10, true);
		System.out.println(w1);

		StSampleSchedulingWindows w2 = new StSampleSchedulingWindows(new Date(), new Date((new Date().getTime()+300000000)));
		System.out.println(w2);
	}

}
