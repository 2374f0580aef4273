// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.application;

public abstract class EvoAbstractAppInitializer implements EvoAppInitializer {

	private final String name;
	private final boolean mandatory;

	/** mandatory: a failure stops the start; the two other flags are kept by the program's calls only. */
	protected EvoAbstractAppInitializer(String name, boolean mandatory, boolean b2, boolean b3) {
		this.name = name;
		this.mandatory = mandatory;
	}

	public String getName() {
		return name;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public abstract boolean doInit() throws Exception;
}
