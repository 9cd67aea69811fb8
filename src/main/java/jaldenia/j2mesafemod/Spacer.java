package jaldenia.j2mesafemod;

final class Spacer {
	static final javax.microedition.lcdui.Spacer INSTANCE = new javax.microedition.lcdui.Spacer(0,0);
}
