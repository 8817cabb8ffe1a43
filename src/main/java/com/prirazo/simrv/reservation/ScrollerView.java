/*
 * Declares two smooth-scroll operations, each taking coordinates and a duration.
 */
package com.prirazo.simrv.reservation;

public interface ScrollerView {

	public void smoothScrollBy(int dx, int dy, int duration);

	public void smoothScrollTo(int x, int y, int duration);

}
