/*
 * Runnable wrapper that calls showProjectView on the given fragment whenever it runs.
 */
package br.com.galvidor.egl.vogue.preflightview;

class ShowProjectViewRunnable implements Runnable {
	final PreflightProjectsFragment fragment;

	ShowProjectViewRunnable(PreflightProjectsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.showProjectView();
	}
}
