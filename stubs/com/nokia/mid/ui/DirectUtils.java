// Stand-in for Nokia's com.nokia.mid.ui.DirectUtils, which the phone supplies: its DirectGraphics
// draws through the MIDP Graphics it wraps.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor)
			{
				// Alpha is dropped, so fills draw opaque, unlike Nokia's.
				g.setColor(argbColor & 0xffffff);
				g.fillTriangle(x1, y1, x2, y2, x3, y3);
			}
		};
	}
}
