/*
 * Hex RGB colour values for each progress state; BLUE is the default colour of a new
 * ProgressMonitor.
 */
package com.jalvilia.rapiddeploy.utilities.progress;

public interface ProgressColours {
	String BLUE = "#1E3B83";
	String RED = "#C5191A";
	String GREEN = "#39870A";
	String GREY = "#C4C4C4";
	String YELLOW = "#E8EA59";
	String ORANGE = "#FF9900";
	String VIOLET = "#9C6079";
}
