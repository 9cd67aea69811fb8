/*
 * A screen that accepts text produced by another screen and can be returned to.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Displayable;

public interface ResultTarget {
	public Displayable getScreen();
	
	public void setText(String result);
}
