package com.ralnerel.swapps.link;

/**
 * Holds a boolean that can be set and read back; it is false until set. setValue(null) throws on
 * unboxing. run has no work of its own.
 */
class PromptRunnable implements Runnable {

	private boolean v;
	
	void setValue(Boolean inV){
		v=inV;
	}
	Boolean getValue(){
		return v;
	}
	@Override
	public void run() {
	}
}
