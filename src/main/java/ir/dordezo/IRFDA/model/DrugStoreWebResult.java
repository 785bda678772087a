/*
 * Public-field holder for a count and a list of drug store items.
 */
package ir.dordezo.IRFDA.model;

import java.util.List;

public class DrugStoreWebResult {
	/**
	 * Nothing here ties this value to data's size.
	 */
	public int count;
	public List<DrugStoreItem> data;

}
