/*
 * Adds to WebResult's status envelope a Result payload carrying the verified user's email, first
 * name and last name.
 */
package ir.dordezo.IRFDA.model;

import java.io.Serializable;

public class LoginVerificationWebModel extends WebResult implements Serializable {
	private innerClass Result;
	public innerClass getResult() {
		return Result;
	}
	public void setResult(innerClass result) {
		Result = result;
	}
	/**
	 * Non-static, so each instance is tied to an enclosing model; its fields have no annotations,
	 * so JSON keys must match their names exactly.
	 */
	public class innerClass implements Serializable{
	private String Email;
	private String FirstName;
	private String LastName;
	public String getEmail() {
		return Email;
	}
	public String getFirstName() {
		return FirstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	}
	}
