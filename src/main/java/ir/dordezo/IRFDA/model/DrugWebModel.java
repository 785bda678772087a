/*
 * Wraps a WebResult whose Result is a list of drug index records, with a getter and setter.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;
import java.util.List;

public class DrugWebModel extends WebResult implements Serializable
{
	private List<DrugIndexVM> Result;

	public List<DrugIndexVM> getResult()
	{
		return Result;
	}

	public void setResult(List<DrugIndexVM> result)
	{
		Result = result;
	}
}
