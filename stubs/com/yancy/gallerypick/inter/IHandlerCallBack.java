package com.yancy.gallerypick.inter;

import java.util.List;

/**
 * Stand-in for the gallery picker's result callback (the picker is served by no registry).
 */
public interface IHandlerCallBack {

	/** The picker opened. */
	void onStart();

	/** The paths of the images picked. */
	void onSuccess(List<String> photoList);

	/** The picker was cancelled. */
	void onCancel();

	/** The picker closed, after any of the others. */
	void onFinish();

	/** The images could not be listed. */
	void onError();
}
