package edu.garvenex.dpcs.lsim.utils;

/**
 * Deployment parameters, handed in by DataBaseManager's caller. Values are read by key.
 */
public interface LSimParametersInternalInterface {

	public Object get(String key);

	public boolean containsKey(String key);

}
