// Plain stand-in of the maker's courses module (not rebuilt): written from the program's calls.
package com.evolute.genericpeople;

/** Holds the AutorizacaoLogic that the program registers. */
public class AutorizacaoLogicFactory {

	private static AutorizacaoLogicInterface logic;

	public static void setLogic(AutorizacaoLogicInterface logic) {
		AutorizacaoLogicFactory.logic = logic;
	}

	public static AutorizacaoLogicInterface getLogic() {
		return logic;
	}
}
