package com.yancy.gallerypick.d;

import java.util.List;

/**
 * Stand-in for the gallery picker's result callback (the picker is served by no registry).
 */
public interface a_2 {

	/** The picker opened. */
	void a();

	/** The paths of the images picked. */
	void a(List<String> photoList);

	/** The picker was cancelled. */
	void b();

	/** The picker closed, after any of the others. */
	void c();

	/** The images could not be listed. */
	void d();
}
