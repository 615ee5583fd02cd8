// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which the phone supplies: a Canvas that
// fills the whole screen; its soft keys reach keyPressed as -6 (left) and -7 (right).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's, commands can be added here.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
