/*
 * Wraps a WebResult whose Result is a list of pharmacies, read-only here.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;
import java.util.List;

public class DrugStoreWebModel extends WebResult implements Serializable
{
	private List<Pharmacy> Result;

	public List<Pharmacy> getResult()
	{
		return Result;
	}
}
