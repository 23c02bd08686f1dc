/*
 * A Callable that attaches mainMT's model under its headingNode and returns null.
 */
package jp.co.brisatro.mms.tinyar;

import java.util.concurrent.Callable;

class ModelAttachTask implements Callable {
	MainMT mainMT;

	public Void attachModel() {
		mainMT.headingNode.attachChild( mainMT.model );
		return null;
	}

	public Object call() {
		return attachModel();
	}
}
